/*
 * Checks for a newer app version without blocking the UI thread. doInBackground reads the text at
 * urlString line by line, parses each line as an integer and compares it with currentVersion,
 * recording the outcome in status. onPostExecute then runs on the UI thread and shows the update
 * button only when status is UPDATE_AVAILABLE. Any exception, including a non-numeric line, leaves
 * status as CHECK_FAILED.
 */
package com.QuateRio.dictionary;

import android.os.AsyncTask;
import android.widget.ImageButton;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;

public class CheckForUpdatesThread extends AsyncTask<String, Integer, Integer>
{
	public static enum Status {NOT_CHECKED, CHECKING_FOR_UPDATES, NO_UPDATE, UPDATE_AVAILABLE, CHECK_FAILED};
	
	ImageButton updateButton;
	String urlString;
	Integer newVersion, currentVersion;
	Status status;
	
	public CheckForUpdatesThread(ImageButton updateButton, 
			String urlString,
			Integer currentVersion)
	{
		this.newVersion = null;
		this.updateButton = updateButton;
		this.urlString = urlString;
		this.currentVersion = currentVersion;
		status = Status.NOT_CHECKED;
	}
	
	public Integer getNewVersion()
	{
		return newVersion;
	}
	
	protected void onProgressUpdate(Integer... progress)
	{
		
	}
	
	protected void onPostExecute(Integer result) 
	{
		if (status == Status.UPDATE_AVAILABLE)
			updateButton.setVisibility(ImageButton.VISIBLE);
	}

	@Override
	protected Integer doInBackground(String... urls) 
	{
		status = Status.CHECKING_FOR_UPDATES;
		
		String str;
		try 
		{
			URL url = new URL(urlString);
			BufferedReader in = new BufferedReader(new InputStreamReader(url.openStream()));
			
			while ((str = in.readLine()) != null)
			{
				// Each line overwrites newVersion and status, so only the last line decides: lines
				// "3" then "5" against currentVersion 4 end as UPDATE_AVAILABLE.
				newVersion = Integer.parseInt(str);
				
				if (newVersion > currentVersion)
					status = Status.UPDATE_AVAILABLE;
				else
					status = Status.NO_UPDATE;
			}
			in.close();
		} 
		catch (MalformedURLException e) 
		{
			e.printStackTrace();
			status = Status.CHECK_FAILED;
		} 
		catch (IOException e)
		{
			e.printStackTrace();
			status = Status.CHECK_FAILED;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			status = Status.CHECK_FAILED;
		}
		
		// The return value is unused; onPostExecute reads status instead.
		return null;
	}
}
