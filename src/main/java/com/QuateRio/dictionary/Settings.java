/*
 * Shows the app's preference screen, built from the preferenceslayout resource when the activity
 * starts.
 */
package com.QuateRio.dictionary;

import android.os.Bundle;
import android.preference.PreferenceActivity;

public class Settings extends PreferenceActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.layout.preferenceslayout);
	}
}
