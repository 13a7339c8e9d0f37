package com.QuateRio.dictionary;

import java.sql.Date;

/**
 * One word from the search history, with the date it was recorded.
 */
public class HistoryEntry {
	private Date date;
	private String word;

	public HistoryEntry(Date date, String word) {
		this.date = date;
		this.word = word;
	}

	public String getWord() {
		return word;
	}
}
