/*
 * Orders entries by ascending frequency; a null frequency on either entry throws
 * NullPointerException.
 */
package com.QuateRio.dictionary;

import java.util.Comparator;

public class DictionaryEntryCompartior implements Comparator<DictionaryEntry>
{
	public DictionaryEntryCompartior()
	{
		
	}
	
	@Override
	public int compare(DictionaryEntry object1, DictionaryEntry object2) 
	{
		return object1.getFrequency().compareTo(object2.getFrequency());
	}

}
