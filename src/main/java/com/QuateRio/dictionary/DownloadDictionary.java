/*
 * Downloads the dictionary database from a URL into the app's files directory in the background
 * while driving a progress dialog. The constructor starts the task, and doInBackground streams the
 * response to disk in 1 KB chunks, publishing a percentage. onProgressUpdate moves the bar and
 * changes the message near the end. onPostExecute opens and closes the file through
 * ResultsDataHelper, then dismisses the dialog. Cancellation exits the process.
 */
package com.QuateRio.dictionary;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

class DownloadDictionary extends AsyncTask<String, Integer, String>
{
	String url;
	ProgressDialog mProgressDialog;
    String databaseName;
    private Context context;

	public DownloadDictionary(Context context, String url, String databaseName,
			ProgressDialog mProgressDialog)
	{
		this.url = url;
		this.databaseName = databaseName;
		this.mProgressDialog = mProgressDialog;
		this.context = context;
		// Starts the task at construction; doInBackground reads the url field rather than the
		// passed argument.
		execute(url);
	}
	
	protected void onProgressUpdate(Integer... progress)
	{
		mProgressDialog.setProgress(progress[0]);
		
		// From 95% onward the message changes, since the work that remains runs after the download
		// in onPostExecute.
		if (progress[0] >= 95)
		{
			mProgressDialog.setMessage("Indexing Database");
		}
	}
	
	protected void onCancelled()
	{
		System.exit(0);
	}
	
	protected void onPostExecute(String unused) 
	{
		// Runs on the UI thread even when the download failed and the file was deleted.
		ResultsDataHelper tempdict = new ResultsDataHelper(context, databaseName);
		tempdict.close();
		
		try
		{
			mProgressDialog.dismiss();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		super.onPostExecute(unused);
	}

	@Override
	protected String doInBackground(String... urls) 
	{
		// Download the database into the app's files directory
		String pathToDictionary = context.getFilesDir() + File.separator + databaseName;
		
		try 
		{
			URL downloadUrl = new URL(url);
			
			// The length comes from this connection, while the data is read through a separate
			// openStream call on the same URL.
			URLConnection conn = downloadUrl.openConnection();
            conn.connect();
            // total size, used for the 0-100% progress
            int lenghtOfFile = conn.getContentLength();
            if (lenghtOfFile == -1)
            	System.err.println("Length of file not set!");
            // download the file
            InputStream input = new BufferedInputStream(downloadUrl.openStream());
            OutputStream output = new FileOutputStream(pathToDictionary);

            byte data[] = new byte[1024];
            long total = 0;
            int count;
            
            while ((count = input.read(data)) != -1) 
            {
            	// total is a long, so total*100 cannot overflow for large files; 512000 of 1024000
            	// bytes publishes 50.
            	total += count;
                
                // publishing the progress....
                publishProgress((int)(total*100/lenghtOfFile));
                
                output.write(data, 0, count);
            }
            
            output.flush();
            output.close();
            input.close();

		} 
		catch (Exception e) 
		{
			// Any failure is printed and the partial file removed, so that onPostExecute finds no
			// dictionary rather than a broken one.
			System.err.println(e);
			new File(pathToDictionary).delete();
		}
		
		return null;
	}
}
