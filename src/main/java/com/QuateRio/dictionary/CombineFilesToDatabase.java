/*
 * Rebuilds a single file in the app's files directory by appending a fixed list of raw resources,
 * in order, to one output stream. copyDatabase opens the target once, which replaces any existing
 * file of that name. It then calls copyFromFile for each resource, so the bytes of the result
 * follow the order of the calls.
 */
package com.QuateRio.dictionary;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CombineFilesToDatabase 
{
	/**
	 * Copies the database from the local raw resource directory to the application package data
	 * directory so the database can be opened.
	 * @throws IOException 
	 */
	public void copyDatabase(Context context, String outputFile) throws IOException 
	{
		String databaseFileName = context.getFilesDir() + File.separator + outputFile;
		
		OutputStream databaseOutput = new FileOutputStream(databaseFileName);
		
		// Reordering, adding or dropping any of these calls changes the bytes of the resulting
		// file, since each resource is appended right after the previous one.
		copyFromFile(context, databaseOutput, R.raw.xaa);
		copyFromFile(context, databaseOutput, R.raw.xab);
		copyFromFile(context, databaseOutput, R.raw.xac);
		copyFromFile(context, databaseOutput, R.raw.xad);
		copyFromFile(context, databaseOutput, R.raw.xae);
		copyFromFile(context, databaseOutput, R.raw.xaf);
		copyFromFile(context, databaseOutput, R.raw.xag);
		copyFromFile(context, databaseOutput, R.raw.xah);
		copyFromFile(context, databaseOutput, R.raw.xai);
		copyFromFile(context, databaseOutput, R.raw.xaj);
		copyFromFile(context, databaseOutput, R.raw.xak);
		copyFromFile(context, databaseOutput, R.raw.xal);
		copyFromFile(context, databaseOutput, R.raw.xam);
		copyFromFile(context, databaseOutput, R.raw.xan);
		copyFromFile(context, databaseOutput, R.raw.xao);
		copyFromFile(context, databaseOutput, R.raw.xap);
		copyFromFile(context, databaseOutput, R.raw.xaq);
		copyFromFile(context, databaseOutput, R.raw.xar);
		copyFromFile(context, databaseOutput, R.raw.xas);
		copyFromFile(context, databaseOutput, R.raw.xat);
		copyFromFile(context, databaseOutput, R.raw.xau);
		copyFromFile(context, databaseOutput, R.raw.xav);
		copyFromFile(context, databaseOutput, R.raw.xaw);
		copyFromFile(context, databaseOutput, R.raw.xax);
		copyFromFile(context, databaseOutput, R.raw.xay);
		
		databaseOutput.flush();
		databaseOutput.close();
	}
	
	private void copyFromFile(Context context, OutputStream output, int resource) throws IOException
	{
		int size = 1024;
		int length;
		byte[] buffer = new byte[size];
		InputStream databaseInput = 
			context.getResources().openRawResource(resource);
		  
		// Copies in chunks of up to 1024 bytes until read returns -1 at end of stream; a 2500-byte
		// resource is written as 1024, 1024 and 452 bytes.
		while ((length = databaseInput.read(buffer)) > 0)
			output.write(buffer, 0, length);
		  
		databaseInput.close();
	}
}
