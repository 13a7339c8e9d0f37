/*
 * Builds result rows for dictionary entries, showing the characters, pinyin, definition and a star
 * that reflects the starred database. Tapping a row copies the entry to the clipboard. Tapping the
 * star toggles the entry in the starred database. Starring, but not unstarring, also appends a
 * "Starred" row to "update.db".
 */
package com.QuateRio.dictionary;

import android.content.Context;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

public class ResultsArrayAdapterImpl extends ArrayAdapter<DictionaryEntry> {
	private Context context;
	private StarredDataHelper starredDatabase;
	private ResultsDataHelper chineseDatabase;
	private int textViewResourceId;
	
	public ResultsArrayAdapterImpl(Context context, int textViewResourceId,
								   StarredDataHelper starredDatabase,
								   ResultsDataHelper chineseDatabase) {
		super(context, textViewResourceId);
		this.context = context;
		this.textViewResourceId = textViewResourceId;
		this.starredDatabase = starredDatabase;
		this.chineseDatabase = chineseDatabase;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		if (rowView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
			// Rows are inflated only when no recycled view is passed in, so every view below is
			// reset on each call.
			rowView = inflater.inflate(R.layout.rowlayout, null);
		}
			
		TextView chineseTextView = (TextView)rowView.findViewById(R.id.chinese);
		TextView pinyinTextView = (TextView)rowView.findViewById(R.id.pinyin);
		TextView definitionTextView = (TextView)rowView.findViewById(R.id.definition);
		ImageView starImageView=(ImageView)rowView.findViewById(R.id.rowlayoutstarimageview);

		final DictionaryEntry entry = getItem(position);

		/* Write the text to the views */
		chineseTextView.setText(entry.getSimp() + "[" + entry.getTrad() + "]");
		// Displays "u:" as ü, so "lu:4" shows as "lü4"; the clipboard text keeps the raw form.
		pinyinTextView.setText(entry.getPinyinInclTones().replace("u:", "ü"));
		definitionTextView.setText(entry.getDefinition());

		/* Set the star button */
		if(starredDatabase.hasEntry(entry))
			starImageView.setImageResource(android.R.drawable.btn_star_big_on);
		else
			starImageView.setImageResource(android.R.drawable.btn_star_big_off);

		// The parts are joined with no separators, so simp "A", trad "B", pinyin "ni3" and
		// definition "you" give "A[B]ni3you".
		final String clipboardText = entry.getSimp() + "[" + entry.getTrad() + "]"
									+ entry.getPinyinInclTones() + entry.getDefinition();
		
		rowView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ClipboardManager clipboard = (ClipboardManager) context.getSystemService(
						Context.CLIPBOARD_SERVICE);
				clipboard.setText(clipboardText);
				Toast.makeText(context.getApplicationContext(), "Definition Copied to Clipboard", Toast.LENGTH_SHORT).show();
			}
		});



		// Returning false leaves the long click unconsumed.
		rowView.setOnLongClickListener(new View.OnLongClickListener() {
			public boolean onLongClick(View view) {

				return false;
			}
		});
		
		starImageView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The star is found again as the first child of its parent layout, so this depends
				// on the star being child 0 in the row layout.
				RelativeLayout vwParentRow = (RelativeLayout)v.getParent();
				ImageView rowStarImageView = (ImageView)vwParentRow.getChildAt(0);
				// The starred state is read again at tap time instead of using the value from
				// getView, so repeated taps toggle correctly.
				if(starredDatabase.hasEntry(entry)) {
					rowStarImageView.setImageResource(android.R.drawable.btn_star_big_off);
					starredDatabase.removeEntry(entry);
				} else {
					rowStarImageView.setImageResource(android.R.drawable.btn_star_big_on);
					starredDatabase.insert(entry);
					DatagramHelper updateDatabase = new DatagramHelper(context, "update.db");
					updateDatabase.insert(entry, "Starred");
					updateDatabase.close();
				}
				// Redraws the row after the star image is swapped.
				vwParentRow.refreshDrawableState();
			}
		});
		
		return rowView;
    }  
}
