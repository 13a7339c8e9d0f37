/*
 * Follows a starred entry from start to end. Its star icon turns on and a Starred packet is
 * queued. The starred list shows it, Export starred sends it as text, and unstarring it from that
 * list removes it. Clear starred empties the list. A second test writes an older starred database
 * at version 1 before launch; its rows must then appear in the starred list and mark the matching
 * search result as starred. star reads which drawable resource the first row's star icon was
 * created from.
 */
package com.QuateRio.dictionary;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ImageView;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StarredTest {

	@Test
	public void aStarredResultIsStoredQueuedListedExportedUnstarredAndCleared() {
		ActivityController<SearchMain> controller = App.launch();
		SearchMain app = controller.get();
		App.type(app, "cat");
		assertEquals(android.R.drawable.btn_star_big_off, star(app));
		// One tap on the star stores the entry and also queues a Starred packet in update.db.
		app.getListView().getChildAt(0).findViewById(R.id.rowlayoutstarimageview).performClick();
		assertEquals(android.R.drawable.btn_star_big_on, star(app));
		List<UpdatePacket> queued = App.queued(app);
		assertEquals(1, queued.size());
		assertEquals("Starred", queued.get(0).getAction());
		assertEquals("猫", queued.get(0).getEntry().getSimp());

		app.findViewById(R.id.starredButton).performClick();
		assertEquals(Arrays.asList("猫[貓] mao1 cat"), App.rows(app));
		// Menu item 4 is Export starred: an ACTION_SEND intent whose text has one line per starred
		// entry, each ending in a newline.
		shadowOf(app).clickMenuItem(4);
		Intent export = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, export.getAction());
		assertEquals("猫[貓] mao1 cat\n", export.getStringExtra(Intent.EXTRA_TEXT));

		App.pause(100);
		// Unstarring from the starred list removes the row at once.
		app.getListView().getChildAt(0).findViewById(R.id.rowlayoutstarimageview).performClick();
		assertEquals(Arrays.asList(), App.rows(app));
		app.findViewById(R.id.searchButton).performClick();
		App.pause(100);
		// Back in the search results, the same row's star shows as off.
		assertEquals(android.R.drawable.btn_star_big_off, star(app));

		app.getListView().getChildAt(0).findViewById(R.id.rowlayoutstarimageview).performClick();
		// The entry is starred again, then menu item 1, Clear starred, runs; switching away and
		// back shows that the clear was stored.
		shadowOf(app).clickMenuItem(1);
		app.findViewById(R.id.historyButton).performClick();
		app.findViewById(R.id.starredButton).performClick();
		assertEquals(Arrays.asList(), App.rows(app));
		controller.destroy();
	}

	@Test
	public void anOlderStarredTableIsMovedIntoTheNewOne() {
		File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), SearchMain.STARRED_DATABASE_NAME);
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
		// The older layout is a table named dictionary with the entry's columns, in a database
		// marked version 1; the launch must carry its rows over.
		old.execSQL("CREATE TABLE dictionary (id INTEGER, simp UNICODE, trad UNICODE, pinyinInclTones UNICODE,"
				+ " pinyinNoTones UNICODE, defn UNICODE, freq INT)");
		old.execSQL("INSERT INTO dictionary VALUES (?, ?, ?, ?, ?, ?, ?)",
				new Object[] { 37, "猫", "貓", "mao1", "mao", "cat", 200 });
		old.setVersion(1);
		old.close();
		ActivityController<SearchMain> controller = App.launch();
		SearchMain app = controller.get();
		app.findViewById(R.id.starredButton).performClick();
		assertEquals(Arrays.asList("猫[貓] mao1 cat"), App.rows(app));
		App.type(app, "cat");
		// The carried-over row also marks the cat search result as starred.
		assertEquals(android.R.drawable.btn_star_big_on, star(app));
		controller.destroy();
	}

	private static int star(SearchMain app) {
		ImageView star = app.getListView().getChildAt(0).findViewById(R.id.rowlayoutstarimageview);
		// The shadow records the resource id the drawable came from, for example
		// android.R.drawable.btn_star_big_on.
		return shadowOf(star.getDrawable()).getCreatedFromResId();
	}
}
