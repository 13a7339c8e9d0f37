/*
 * Covers what a result row does on tap and on long press. A tap copies simp[trad] pinyin
 * definition to the clipboard, with no spaces between the parts, and shows a toast, in the results
 * list and the starred list alike. A long press opens a four-item dialog: Edit, search the
 * characters, search the pinyin, and Copy. longPress reads the dialog's titles and choose clicks
 * one of them, so choose must follow a longPress.
 */
package com.QuateRio.dictionary;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RowTest {

	@Test
	public void tappingAResultOrStarredRowCopiesIt() {
		ActivityController<SearchMain> controller = App.launch();
		SearchMain app = controller.get();
		ClipboardManager clipboard = app.getSystemService(ClipboardManager.class);
		App.type(app, "cat");
		app.getListView().getChildAt(0).performClick();
		// The copied text joins the parts without separators, unlike the rows the list shows.
		assertEquals("猫[貓]mao1cat", clipboard.getText().toString());
		assertEquals("Definition Copied to Clipboard", ShadowToast.getTextOfLatestToast());

		app.getListView().getChildAt(0).findViewById(R.id.rowlayoutstarimageview).performClick();
		// The clipboard is emptied so that the next check can pass only through the tap in the
		// starred list.
		clipboard.setText("");
		app.findViewById(R.id.starredButton).performClick();
		// Runs the UI thread queue so that the starred list's rows exist as children before
		// getChildAt reads them.
		App.pause(100);
		app.getListView().getChildAt(0).performClick();
		assertEquals("猫[貓]mao1cat", clipboard.getText().toString());
		controller.destroy();
	}

	@Test
	public void longPressMenuEditsSearchesCharactersOrPinyinAndCopies() {
		ActivityController<SearchMain> controller = App.launch();
		SearchMain app = controller.get();
		ListView list = app.getListView();
		App.type(app, "good");
		assertEquals(Arrays.asList("Edit 好[好]", "Search 好", "Search hao", "Copy"), longPress(list, 0));

		// Item 1 puts the characters into the search box; settle then waits for that search.
		choose(1);
		assertEquals("好", ((TextView) app.findViewById(R.id.MainSearch)).getText().toString());
		App.settle();
		assertEquals(Arrays.asList("好[好] hao3 good; well; proper", "好吃[好吃] hao3 chi1 tasty; delicious",
				"好看[好看] hao3 kan4 good-looking; nice-looking"), App.rows(app));

		longPress(list, 1);
		choose(2);
		// Item 2 puts the pinyin into the box without tones, here haochi from hao3 chi1.
		assertEquals("haochi", ((TextView) app.findViewById(R.id.MainSearch)).getText().toString());

		longPress(list, 2);
		choose(3);
		// Copy uses the same joined form as a tap and keeps the space inside the pinyin.
		assertEquals("好看[好看]hao3 kan4good-looking; nice-looking",
				app.getSystemService(ClipboardManager.class).getText().toString());

		longPress(list, 0);
		choose(0);
		Intent edit = shadowOf(app).getNextStartedActivity();
		assertEquals(EditScreen.class.getName(), edit.getComponent().getClassName());
		// Edit passes the entry's id as a string extra; 5 is the id of 好, the same id SendTest
		// sees sent.
		assertEquals("5", edit.getStringExtra("DictionaryEntryId"));
		controller.destroy();
	}

	private static List<String> longPress(ListView list, int position) {
		// Lets the list lay out after the last search or dialog so the row at this position is a
		// child.
		App.pause(100);
		list.getChildAt(position).performLongClick();
		ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < items.getAdapter().getCount(); i++) {
			titles.add(items.getAdapter().getItem(i).toString());
		}
		return titles;
	}

	private static void choose(int item) {
		shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(item);
	}
}
