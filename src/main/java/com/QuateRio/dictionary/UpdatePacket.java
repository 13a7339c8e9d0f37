/*
 * Holds a dictionary entry together with a date value and an action string, all set in the
 * constructor and only read back through getters, with no setters.
 */
package com.QuateRio.dictionary;

public class UpdatePacket {
	private DictionaryEntry entry;
	private Long date;
	private String action;
	
	public UpdatePacket(DictionaryEntry entry, Long date, String action) {
		this.entry = entry;
		this.date = date;
		this.action = action;
	}
	
	public DictionaryEntry getEntry() {
		return entry;
	}
	
	public Long getDate() {
		return date;
	}
	
	public String getAction() {
		return action;
	}
	

}
