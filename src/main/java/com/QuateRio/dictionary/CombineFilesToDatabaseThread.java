/*
 * Builds the dictionary database from bundled pieces in the background, then finishes on the UI
 * thread. The constructor starts the task itself, and doInBackground delegates the copy to
 * CombineFilesToDatabase. onPostExecute opens the result with ResultsDataHelper, sets its version
 * to 3, closes it and dismisses the progress dialog. A copy failure or a cancellation ends the
 * process.
 */
package com.QuateRio.dictionary;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import java.io.IOException;

class CombineFilesToDatabaseThread extends AsyncTask<String, Integer, String>
{
    ProgressDialog mProgressDialog;
    String databaseName;
    private Context context;

	public CombineFilesToDatabaseThread(Context context, String databaseName,
			ProgressDialog mProgressDialog)
	{
		this.databaseName = databaseName;
		this.mProgressDialog = mProgressDialog;
		this.context = context;
		// Creating the object starts the work; calling execute again on the same instance makes
		// AsyncTask throw IllegalStateException.
		execute();
	}
	
	protected void onProgressUpdate(Integer... progress)
	{
	}
	
	protected void onCancelled()
	{
		System.exit(0);
	}
	
	protected void onPostExecute(String unused) 
	{
		ResultsDataHelper tempdict = new ResultsDataHelper(context, databaseName);
		tempdict.setVersion(3);
		tempdict.close();
		
		try
		{
			// A failure to dismiss is only printed, so it cannot interrupt the end of the task.
			mProgressDialog.dismiss();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		super.onPostExecute(unused);
	}

	@Override
	protected String doInBackground(String... empty) 
	{
		CombineFilesToDatabase combine = new CombineFilesToDatabase();
		try
		{
			combine.copyDatabase(context.getApplicationContext(), 
					databaseName);
		}
		catch (IOException e)
		{
			e.printStackTrace();
			System.exit(-1);
		}
		
		return null;
	}
}
