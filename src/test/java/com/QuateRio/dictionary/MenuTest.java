/*
 * Checks SearchMain's options menu: its six titles in order, and that item 2 opens Settings with
 * both update preferences checked. It also checks that Exit (item 5) finishes the activity and,
 * once the activity is destroyed, leaves no search-box thread running.
 */
package com.QuateRio.dictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.view.Menu;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	@Test
	public void theHistoryMenuOpensSettingsWithBothPreferences() {
		ActivityController<SearchMain> controller = App.launch();
		SearchMain app = controller.get();
		Menu menu = shadowOf(app).getOptionsMenu();
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < menu.size(); i++) {
			titles.add(menu.getItem(i).getTitle().toString());
		}
		assertEquals(Arrays.asList("Clear history", "Clear starred", "Settings", "Add entry", "Export starred", "Exit"),
				titles);

		// Settings is built from the intent SearchMain started; nothing set these preferences
		// beforehand, so the checks read their defaults.
		shadowOf(app).clickMenuItem(2);
		Intent intent = shadowOf(app).getNextStartedActivity();
		Settings settings = Robolectric.buildActivity(Settings.class, intent).setup().get();
		assertTrue(((CheckBoxPreference) settings.findPreference("perform_updates")).isChecked());
		assertTrue(((CheckBoxPreference) settings.findPreference("update_dictionary")).isChecked());

		controller.destroy();
	}

	@Test
	public void exitClosesTheApp() {
		ActivityController<SearchMain> controller = App.launch();
		shadowOf(controller.get()).clickMenuItem(5);
		assertTrue(controller.get().isFinishing());
		controller.destroy();
		// and the thread that checks the search box stops with it
		App.pause(1100);
		assertEquals(0, App.searchThreads());
	}
}
