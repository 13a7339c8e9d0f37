/*
 * Builds the rows of a list of previously searched words. Tapping a row copies its word into the
 * shared search box and hides the soft keyboard. The delete icon removes that word from the
 * history database and from this adapter.
 */
package com.QuateRio.dictionary;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

public class HistoryResultsArrayAdapterImpl extends ArrayAdapter<HistoryEntry> {
	private Context context;
	private HistoryHelper historyDatabase;
	private int textViewResourceId;
	private EditText searchBox;
	
	public HistoryResultsArrayAdapterImpl(Context context, int textViewResourceId,
										  HistoryHelper historyDatabase,
										  EditText searchBox) {
		super(context, textViewResourceId);
		this.context = context;
		this.textViewResourceId = textViewResourceId;
		this.historyDatabase = historyDatabase;
		this.searchBox = searchBox;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		// A recycled row is reused as is; only a fresh row is inflated from the history layout.
		if (rowView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
			rowView = inflater.inflate(R.layout.historylayout, null);
		}
			
		TextView chineseTextView = (TextView)rowView.findViewById(R.id.history);
		ImageView historyImageView=(ImageView)rowView.findViewById(R.id.deleteHistoryEntry);

		final HistoryEntry entry = getItem(position);

		chineseTextView.setText(entry.getWord());

		rowView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				searchBox.setText(entry.getWord());
				InputMethodManager imm = (InputMethodManager)context.getSystemService(
					      Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(searchBox.getWindowToken(), 0);
			}
		});

		historyImageView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The word is removed from the database first, then from the adapter, whose remove
				// call refreshes the list.
				historyDatabase.removeEntry(entry.getWord());
				remove(entry);
			}
		});
		
		return rowView;
    }  
}
