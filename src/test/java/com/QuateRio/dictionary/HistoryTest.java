/*
 * Seeds the history database before launch, then checks the history list shown while the search
 * box is empty. A search left in the box is recorded, newest first, and a history row searches its
 * word again. A row's delete button removes one entry, and menu item 0 clears them all.
 */
package com.QuateRio.dictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.ListView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

	@Test
	public void aSearchLeftAloneIsRecordedNewestFirstSearchedAgainAndRemoved() {
		HistoryHelper history = new HistoryHelper(RuntimeEnvironment.getApplication(),
				SearchMain.HISTORY_DATABASE_NAME, "history");
		// Seeded before launch, so the first screen, with an empty box, shows this entry.
		history.insert("狗");
		history.close();
		ActivityController<SearchMain> controller = App.launch();
		SearchMain app = controller.get();
		assertEquals(Arrays.asList("狗"), App.rows(app));
		// a history row has no long-press menu
		App.pause(100);
		assertFalse(app.getListView().getChildAt(0).performLongClick());

		App.type(app, "猫");
		// The search stays in the box for nine seconds before it is cleared; its word then heads
		// the history, above the seeded one.
		App.pause(9000);
		app.findViewById(R.id.searchclearbutton).performClick();
		assertEquals(Arrays.asList("猫", "狗"), App.rows(app));

		ListView list = app.getListView();
		// Tapping a history row runs its word as a search; settle waits for the results.
		app.getListAdapter().getView(0, null, list).performClick();
		App.settle();
		assertEquals(Arrays.asList("猫[貓] mao1 cat"), App.rows(app));

		app.findViewById(R.id.historyButton).performClick();
		// Row 1 is 狗 because the list is newest first; its own delete button removes just that
		// entry.
		app.getListAdapter().getView(1, null, list).findViewById(R.id.deleteHistoryEntry).performClick();
		assertEquals(Arrays.asList("猫"), App.rows(app));
		// Menu item 0 is Clear history.
		shadowOf(app).clickMenuItem(0);
		assertEquals(Arrays.asList(), App.rows(app));
		// Switching to search and back rebuilds the history list, showing that the clear was
		// stored.
		app.findViewById(R.id.searchButton).performClick();
		app.findViewById(R.id.historyButton).performClick();
		assertEquals(Arrays.asList(), App.rows(app));
		controller.destroy();
	}
}
