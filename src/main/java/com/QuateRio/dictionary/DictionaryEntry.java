/*
 * Holds one dictionary record: a numeric id, simplified and traditional forms, pinyin with and
 * without tones, a definition and a frequency. Each field has a getter, and each except
 * pinyinNoTones has a setter. toString joins the forms, toned pinyin and definition; simp "A",
 * trad "B", pinyin "p1" and definition "d" give "A[B] p1 d".
 */
package com.QuateRio.dictionary;

public class DictionaryEntry 
{	
	private Integer id;
	private String simp, trad, definition, pinyinInclTones, pinyinNoTones;
	private Integer frequency;

	public DictionaryEntry(Integer id, String simp, String trad, String pinyinInclTones, 
			String pinyinNoTones, String definition, Integer frequency)
	{
		this.id = id;
		this.simp = simp;
		this.trad = trad;
		this.pinyinInclTones = pinyinInclTones;
		this.pinyinNoTones = pinyinNoTones;
		this.definition = definition;
		this.frequency = frequency;
	}

	public String toString() 
	{
		return simp + "[" + trad + "] " + pinyinInclTones + " " + definition;
	}
	
	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getSimp() {
		return simp;
	}

	public void setSimp(String simp) {
		this.simp = simp;
	}

	public String getTrad() {
		return trad;
	}

	public void setTrad(String trad) {
		this.trad = trad;
	}

	public String getPinyinInclTones() {
		return pinyinInclTones;
	}

	/**
	 * There is no setter for this value, so it stays as passed to the constructor.
	 */
	public String getPinyinNoTones() {
		return pinyinNoTones;
	}

	public void setPinyinInclTones(String pinyinInclTones) {
		this.pinyinInclTones = pinyinInclTones;
	}

	public String getDefinition() {
		return definition;
	}

	public void setDefinition(String definition) {
		this.definition = definition;
	}

	public Integer getFrequency() {
		return frequency;
	}

	public void setFrequency(Integer frequency) {
		this.frequency = frequency;
	}
}
