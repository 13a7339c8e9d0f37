/*
 * Renders starred dictionary entries as list rows showing simplified and traditional characters,
 * toned pinyin and the definition, beside a lit star. Tapping a row copies that text to the
 * clipboard. Tapping the star deletes the entry from the StarredDataHelper store and from this
 * adapter, so the stored stars and the visible list change together.
 */
package com.QuateRio.dictionary;

import android.content.Context;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

public class StarResultsArrayAdapterImpl extends ArrayAdapter<DictionaryEntry> {
	private Context context;
	private int textViewResourceId;
	private StarredDataHelper starredDatabase;

	public StarResultsArrayAdapterImpl(Context context, int textViewResourceId, StarredDataHelper starredDatabase) {
		super(context, textViewResourceId);
		this.context = context;
		this.textViewResourceId = textViewResourceId;
		this.starredDatabase = starredDatabase;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        View rowView;
        rowView = convertView;
        // A recycled row is reused as is; a new row is inflated only when the list offers none.
        if (rowView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.rowlayout, null);
        }
        
        TextView chineseTextView   =(TextView) rowView.findViewById(R.id.chinese);
    	TextView pinyinTextView    = (TextView) rowView.findViewById(R.id.pinyin);
        TextView definitionTextView   = (TextView) rowView.findViewById(R.id.definition);
        ImageView starImageView = (ImageView) rowView.findViewById(R.id.rowlayoutstarimageview);
        
        // entry and clipboardText are final so the listeners below capture this position's values;
        // the listeners are set on every bind so a recycled row never acts on its previous entry.
        final DictionaryEntry entry = getItem(position);
        chineseTextView.setText(entry.getSimp() + "[" + entry.getTrad() + "]");
        pinyinTextView.setText(entry.getPinyinInclTones());
        definitionTextView.setText(entry.getDefinition());
        starImageView.setImageResource(android.R.drawable.btn_star_big_on);
        // The copied text puts the traditional form in brackets and appends pinyin and definition
        // with no separator.
        final String clipboardText = entry.getSimp() + "[" + entry.getTrad() + "]" + entry.getPinyinInclTones() + entry.getDefinition();

        rowView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText(clipboardText);   
               
                Toast.makeText(context, "Definition Copied to Clipboard", Toast.LENGTH_SHORT).show();
            }
        });
        starImageView.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) {
        		starredDatabase.removeEntry(entry);
        		// Removing from the adapter as well as the database makes the row vanish at once
        		// without reloading the table.
        		remove(entry);
        	}
        });
        rowView.setOnLongClickListener(new View.OnLongClickListener() {
			public boolean onLongClick(View v) {
				// Returning false leaves the long press unconsumed, so it passes on to any other
				// handler.
				return false;
			}
		});
        
        return rowView;
	}
}
