/*
 * Runs a dictionary search off the UI thread and streams its results into an ArrayAdapter.
 * doInBackground first clears the adapter with an empty progress update. If the first code point
 * is a CJK ideograph it searches the characters. Otherwise it tries exact pinyin, then exact
 * English, publishes those exact hits, and follows with broader searches whose results
 * onPostExecute appends. One map keyed by entry id is shared across every database call, so no
 * entry is added twice. onCancelled sets status to CANCELLED, which is checked between database
 * calls and in the UI callbacks, so a cancelled search stops early and changes nothing.
 */
package com.QuateRio.dictionary;

import android.os.AsyncTask;
import android.widget.ArrayAdapter;

import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

public class SearchThread2 extends AsyncTask<String, List<DictionaryEntry>, List<DictionaryEntry>> {
    ResultsDataHelper database;
	ArrayAdapter<DictionaryEntry> resultsArrayAdapter;
	String searchString;
	String searchPinyinString;
	public enum Status {
		NO_SEARCH,
		SEARCHING,
		NO_ENTRIES,
		CANCELLED,
		COMPLETE
	};
	Status status;
	String previousSearchString;
	int updateCount;
	final int PINYIN = 0;
	final int CHARACTERS = 1;
	final int ENGLISH = 2;
	final int UNKNOWN = 3;
	
	public SearchThread2(ArrayAdapter<DictionaryEntry> resultsArrayAdapter, ResultsDataHelper database) {
		this.resultsArrayAdapter = resultsArrayAdapter;
		this.database = database;
		status = Status.NO_SEARCH;
	}
	
	@Override
	protected void onProgressUpdate(List<DictionaryEntry>... values) {
		// Each update replaces the adapter contents rather than appending; publishProgress(null)
		// arrives here as a null array and so only clears the list.
		if (this.status != Status.CANCELLED) {
			resultsArrayAdapter.clear();
			if (values != null) {
				List<DictionaryEntry> list = values[0];
				try {
					for (DictionaryEntry entry : list) {
						resultsArrayAdapter.add(entry);
					}
				} catch (ConcurrentModificationException e) {
					System.err.print(e);
				}
			}
		}
	}
	
	@Override
	protected void onCancelled() {
		this.status = Status.CANCELLED;
		super.onCancelled();
	}
	
	@Override
	protected void onPostExecute(List<DictionaryEntry> result) {
		// Appends the broader matches after the exact ones already shown by the last progress
		// update; nothing is added when no entries were found or the search was cancelled.
		if (result != null && status != Status.NO_ENTRIES && status != Status.CANCELLED) {
			for (DictionaryEntry entry : result) {
				resultsArrayAdapter.add(entry);
			}
			status = Status.COMPLETE;
		}
	}
	
	/**
	 * Only the first code point is tested, so mixed input such as an ideograph followed by Latin
	 * letters counts as Chinese; the ranges are 0x4E00–0x9FFF and 0x3400–0x4DFF, and an empty
	 * string would throw here.
	 */
	private boolean isChineseCharacter(String searchString) {
		Integer chinMin = Integer.parseInt("4E00", 16);
		Integer chinMax = Integer.parseInt("9FFF", 16);
		Integer chinRareMin = Integer.parseInt("3400", 16);
		Integer chinRareMax = Integer.parseInt("4DFF", 16);
		Integer u = Character.codePointAt(searchString, 0);
		System.out.println(Character.codePointAt(searchString, 0));
		return ((u >= chinMin && u <= chinMax) || (u >= chinRareMin && u <= chinRareMax)); 
	}

	@Override
	protected List<DictionaryEntry> doInBackground(String... params) {
		searchString = params[0];
		// Pinyin columns are searched with "u:" in place of "v", so input "nv" is looked up as
		// "nu:".
		searchPinyinString = searchString.replace("v", "u:");
		
		status = Status.SEARCHING;
				
		int type;
		List<DictionaryEntry> list = new Vector<DictionaryEntry>();
		HashMap<Integer, DictionaryEntry> resultsSet = new HashMap<Integer, DictionaryEntry>();
		// A null varargs array tells onProgressUpdate to clear the previous results before any
		// search runs.
		publishProgress(null);
		
		// Must come before isChineseCharacter, which reads code point 0 and would throw on an
		// empty string.
		if (searchString.equals("")) {
			return null;
		}
		
		if (isChineseCharacter(searchString)) {
			// Exact character matches are added first so they lead the list; the substring search
			// then skips ids already in resultsSet.
			database.SearchExactCharacters(searchString, list, resultsSet);
			database.SearchCharacters(searchString, list, resultsSet);
			if (list.isEmpty() == true) {
				status = Status.NO_ENTRIES;
			} 
			return list;
		} else {
			if (status == Status.CANCELLED) {
				return null;
			}
					
			//Search for exact match of Pinyin
			database.SearchExactPinyin(searchPinyinString, list, resultsSet);
			// Fallback chain: exact pinyin, else exact English; type records which one produced
			// hits, or UNKNOWN if neither did.
			if (list.isEmpty() == true) {
				if (status == Status.CANCELLED) {
					return null;
				}
				database.SearchExactEnglish(searchString, list, resultsSet);
				if (list.isEmpty() == true) {
					type = UNKNOWN;
				} else {
					type = ENGLISH;
				}
			} else {
				type = PINYIN;
			}
			if (status == Status.CANCELLED) {
				return null;
			}
			// Exact matches are shown immediately, from a copy since the list is then cleared so
			// the final result holds only the broader matches; resultsSet still remembers them.
			publishProgress(new Vector<DictionaryEntry>(list));
			list.clear();
			// The broader search matches the kind that gave exact hits; for UNKNOWN nothing runs
			// here and the fallbacks below take over.
			if (type == PINYIN) {
				database.SearchPinyin(searchPinyinString, list, resultsSet);
			} else if (type == CHARACTERS) {
				database.SearchCharacters(searchString, list, resultsSet);
			} else if (type == ENGLISH){
				database.SearchEnglish(searchString, list, resultsSet);
			}
			if (status == Status.CANCELLED) {
				return null;
			}
			// When the preferred broader search added nothing, pinyin and then English substring
			// searches are tried; entries already published are skipped through resultsSet.
			if (list.isEmpty() == true) {
				database.SearchPinyin(searchPinyinString, list, resultsSet);
			}
			if (status == Status.CANCELLED) {
				return null;
			}
			if (list.isEmpty() == true) {
				database.SearchEnglish(searchString, list, resultsSet);
			}
			if (status == Status.CANCELLED) {
				return null;
			}
			// resultsSet is checked instead of list because list was cleared after publishing, so
			// NO_ENTRIES means that neither the exact nor the broad stage found anything.
			if (resultsSet.isEmpty() == true) {
				status = Status.NO_ENTRIES;
			}
		}
		return list;
	}
}
