/*
 * Shows a form for editing one dictionary entry, or for adding a new one when the launching intent
 * carries no extras. In edit mode the entry is looked up by the "DictionaryEntryId" extra and its
 * four text fields fill the form. Save writes to the main dictionary database and also appends a
 * row to "update.db" tagged "Update" or "Insert". Delete asks for confirmation, then appends a
 * "Delete" row before removing the entry. The dictionary database is opened in onCreate and closed
 * in onDestroy, so both click handlers depend on it staying open while the screen exists.
 */
package com.QuateRio.dictionary;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

public class EditScreen extends Activity {
	private String mIntentString;
	LayoutInflater mInflater;
	ResultsDataHelper chineseDatabase;
    String previousSearchString;

    private static final String CHINESE_DATABASE_NAME = "sqlitechinese.db";
    
    // Database names
    private static final String UPDATE_DATABASE_NAME = "update.db";
    
    /**
     * Frequency given to every entry added from this screen, and the starting value when no entry
     * is loaded.
     */
    private static final int BOTTOM_FREQUENCY = 99999999;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.editlayout);
		
		mInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        chineseDatabase = new ResultsDataHelper(getApplicationContext(), CHINESE_DATABASE_NAME);
        
		EditText simp = (EditText) findViewById(R.id.edit_simplified);
		EditText trad = (EditText) findViewById(R.id.edit_traditional);
		EditText pinyinInclTones = (EditText) findViewById(R.id.edit_pinyin);
		EditText defn = (EditText) findViewById(R.id.edit_definition);
		ImageView saveButton=(ImageView) findViewById(R.id.edit_save_imageview);
		ImageView deleteButton=(ImageView) findViewById(R.id.edit_delete_imageview);
		
		// In add mode id stays null and the four strings stay empty, so the save handler compares
		// the edited text against empty strings.
		Integer id = null;
		Integer frequency = BOTTOM_FREQUENCY;
		String simpString = "";
		String tradString = "";
		String pinyinInclTonesString = "";
		String defnString = "";
		
		// look in extras for an  id, otherwise bottom frequency
		Bundle extras = getIntent().getExtras();
		// The click handlers below capture this flag, so it must not be reassigned.
		boolean isUpdateOnly = isUpdate(extras);
		if(isUpdateOnly)
		{
			mIntentString = extras.getString("DictionaryEntryId");
			DictionaryEntry de = chineseDatabase.searchID(mIntentString);
			id = de.getId();
			frequency = de.getFrequency();
			simpString = de.getSimp();
			tradString = de.getTrad();
			pinyinInclTonesString = de.getPinyinInclTones();
			defnString = de.getDefinition();
			simp.setText(simpString);
			trad.setText(tradString);
			pinyinInclTones.setText(pinyinInclTonesString);
			defn.setText(defnString);
		}
		
		/* What is stored in the database prior to editing and saving */
		final String simpOriginal = simpString;
		final String tradOriginal = tradString;
		final String pinyinInclTonesOriginal = pinyinInclTonesString;
		final String defnOriginal = defnString;
		// id and frequency are reassigned inside the if block, so these final copies are what the
		// anonymous listeners capture.
		final Integer idCopy = id;
		final Integer frequencyCopy = frequency;
		
		saveButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {	
			     ProgressDialog savingDialogue = new ProgressDialog(EditScreen.this);
			     savingDialogue.setMessage("Saving...");
			     savingDialogue.setIndeterminate(false);
			     savingDialogue.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			     savingDialogue.show();
			     
				EditText simp = (EditText) findViewById(R.id.edit_simplified);
				EditText trad = (EditText) findViewById(R.id.edit_traditional);
				EditText pinyinInclTones = (EditText) findViewById(R.id.edit_pinyin);
				EditText defn = (EditText) findViewById(R.id.edit_definition);
				
				/* Strings edited and saved */
				String newSimpString = simp.getText().toString();
				String newTradString = trad.getText().toString();
				String newPinyinInclTonesString = pinyinInclTones.getText().toString();
				// Strips digits and spaces to build the tone-less pinyin, so "ni3 hao3" becomes
				// "nihao".
				String newPinyinNoTonesString = 
					pinyinInclTones.getText().toString().replaceAll("[0-9 ]", "");
				String newDefnString = defn.getText().toString();
				
				if(isUpdateOnly) {
					// With nothing changed, the dialog is dismissed and the screen stays open; no
					// database or update row is written.
					if(!isChanged(simpOriginal, newSimpString, tradOriginal, newTradString,
							pinyinInclTonesOriginal, newPinyinInclTonesString, 
							defnOriginal, newDefnString)) {
						savingDialogue.dismiss();
						return;
					}
					
					// update database and record the change for the server
					chineseDatabase.update(idCopy, newSimpString, newTradString,
							newPinyinInclTonesString, newPinyinNoTonesString,
							newDefnString, frequencyCopy);
					DatagramHelper updateDatabase = new DatagramHelper(getApplicationContext(),
							UPDATE_DATABASE_NAME);
					updateDatabase.insert(idCopy, newSimpString, newTradString,
							newPinyinInclTonesString, newPinyinNoTonesString,
							newDefnString, frequencyCopy, "Update");
					updateDatabase.close();
				} else {
					// Comparing against empty strings means a save goes ahead only if at least one
					// field was filled in; all four empty saves nothing.
					if(!isChanged("", newSimpString, "", newTradString, "",
							newPinyinInclTonesString, "", newDefnString)) {
						savingDialogue.dismiss();
						return;
					}
					chineseDatabase.insert(newSimpString, newTradString,
							newPinyinInclTonesString, newPinyinNoTonesString,
							newDefnString, BOTTOM_FREQUENCY);
					// update database and record the change for the server
					DatagramHelper updateDatabase = new DatagramHelper(getApplicationContext(),
							UPDATE_DATABASE_NAME);
					// The new row's id is not read back from the insert, so the update record is
					// written with id 0.
					updateDatabase.insert(0, newSimpString, newTradString,
							newPinyinInclTonesString, newPinyinNoTonesString,
							newDefnString, BOTTOM_FREQUENCY, "Insert");
					updateDatabase.close();
				}
				savingDialogue.dismiss();
				Toast.makeText(getApplicationContext(), "Thanks for sharing your wizdom!", Toast.LENGTH_SHORT).show();
				finish();
			}
			
			// Returns true if any of the four pairs differs by equals; tone-less pinyin is not
			// compared because it is derived from the pinyin field.
			private boolean isChanged(String simpString, String newSimpString,
									  String tradString, String newTradString,
									  String pinyinInclTonesString, 
									  String newPinyinInclTonesString,
									  String defnString, String newDefnString){
				return (!simpString.equals(newSimpString)
						|| !tradString.equals(newTradString)
						|| !pinyinInclTonesString.equals(newPinyinInclTonesString)
						|| !defnString.equals(newDefnString));
			}
		});
		
		deleteButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				new AlertDialog.Builder(EditScreen.this)
						.setIcon(android.R.drawable.ic_dialog_alert)
						.setTitle("Are you sure this isn't a word?")
						.setMessage("Confirm delete word")
						.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// In add mode there is nothing to delete; closing the screen is all
								if(!isUpdateOnly) {
									finish();
									return;
								}
								
								Toast.makeText(getApplicationContext(), "Deleting Entry", Toast.LENGTH_SHORT).show();
								// The entry is read again and written to the update database
								// before deleteEntry runs, so the recorded row carries the values
								// that were stored.
								DictionaryEntry deletedEntry = chineseDatabase.searchID(mIntentString);
								DatagramHelper updateDatabase = new DatagramHelper(getApplicationContext(),
										UPDATE_DATABASE_NAME);
								updateDatabase.insert(deletedEntry, "Delete");
								updateDatabase.close();
								chineseDatabase.deleteEntry(idCopy);
								finish();
							}
						})
						.setNegativeButton("No", null)
						.show();
			}
		});
	}
	
	/**
	 * True for any non-null extras bundle, whatever keys it holds, and that alone selects edit
	 * mode.
	 */
	private boolean isUpdate(Bundle b) {
		if(b != null) {
			return true;
		}
		return false;
	}
	
	@Override
	public void onPause() {
        super.onPause();
    }
    
	@Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the database opened in onCreate once the activity is torn down.
        chineseDatabase.close();
    }
}
