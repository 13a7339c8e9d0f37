/*
 * Checks the order of search results and the states shown when nothing matches. Characters,
 * toneless or tone-numbered pinyin, and English each find entries, and an entry equal to the query
 * comes first: 好 before 好吃, and 茶 tea before teacher. With no match, the info bar reads No entries
 * found; for xyz the add bar also offers to add the query. Clearing the box or pressing back
 * returns to the history adapter.
 */
package com.QuateRio.dictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	@Test
	public void charactersPinyinAndEnglishListExactMatchesFirst() {
		ActivityController<SearchMain> controller = App.launch();
		SearchMain app = controller.get();
		App.type(app, "好");
		assertEquals(Arrays.asList("好[好] hao3 good; well; proper", "好吃[好吃] hao3 chi1 tasty; delicious",
				"好看[好看] hao3 kan4 good-looking; nice-looking"), App.rows(app));
		// no entry is 学 itself
		App.type(app, "学");
		assertEquals(Arrays.asList("学习[學習] xue2 xi2 to learn; to study", "学生[學生] xue2 sheng5 student; schoolchild"),
				App.rows(app));
		// hao also finds 你好, listed after the exact 好 and before 好吃 and 好看.
		App.type(app, "hao");
		assertEquals(Arrays.asList("好[好] hao3 good; well; proper", "你好[你好] ni3 hao3 hello; hi",
				"好吃[好吃] hao3 chi1 tasty; delicious", "好看[好看] hao3 kan4 good-looking; nice-looking"),
				App.rows(app));
		// "tea" itself before the commoner "teacher"
		App.type(app, "tea");
		assertEquals(Arrays.asList("茶[茶] cha2 tea", "绿茶[綠茶] lü4 cha2 green tea", "老师[老師] lao3 shi1 teacher"),
				App.rows(app));
		// A search with results leaves the info bar hidden, which info reports as an empty string.
		assertEquals("", App.info(app));
		controller.destroy();
	}

	@Test
	public void toneNumbersAndVForUmlautFindPinyin() {
		ActivityController<SearchMain> controller = App.launch();
		SearchMain app = controller.get();
		// A tone number is matched against the toned pinyin, so ni3 lists the three entries that
		// begin with ni3.
		App.type(app, "ni3");
		assertEquals(Arrays.asList("你[你] ni3 you", "你好[你好] ni3 hao3 hello; hi", "你们[你們] ni3 men5 you (plural)"),
				App.rows(app));
		// v stands for ü, so nv finds the two nü3 entries.
		App.type(app, "nv");
		assertEquals(Arrays.asList("女[女] nü3 female; woman; daughter", "女人[女人] nü3 ren2 woman"), App.rows(app));
		controller.destroy();
	}

	@Test
	public void noMatchOffersToAddItAndClearOrBackReturnToHistory() {
		ActivityController<SearchMain> controller = App.launch();
		SearchMain app = controller.get();
		// 鬼 is not in the bundled dictionary, so the info bar reports no entries.
		App.type(app, "鬼");
		assertEquals("No entries found", App.info(app));
		App.type(app, "tea");
		// After a search with results, the add bar is hidden.
		assertEquals(View.GONE, app.findViewById(R.id.addnewentrybar).getVisibility());
		// a stray quote makes no valid MATCH expression
		App.type(app, "tea\"");
		assertEquals("No entries found", App.info(app));
		App.type(app, "xyz");
		assertEquals("No entries found", App.info(app));
		// For xyz the add bar shows, and its label repeats the query.
		assertEquals(View.VISIBLE, app.findViewById(R.id.addnewentrybar).getVisibility());
		assertEquals("Add xyz to the dictionary", ((TextView) app.findViewById(R.id.addEntryLabel)).getText());
		assertEquals(Arrays.asList(), App.rows(app));

		// The clear button empties the box, hides the info and add bars, and brings back the
		// history adapter.
		app.findViewById(R.id.searchclearbutton).performClick();
		assertEquals("", ((TextView) app.findViewById(R.id.MainSearch)).getText().toString());
		assertEquals("", App.info(app));
		assertEquals(View.GONE, app.findViewById(R.id.addnewentrybar).getVisibility());
		assertSame(HistoryResultsArrayAdapterImpl.class, app.getListAdapter().getClass());

		App.type(app, "cat");
		assertEquals(Arrays.asList("猫[貓] mao1 cat"), App.rows(app));
		// Back from a results list returns to the history adapter and also empties the search box.
		app.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertSame(HistoryResultsArrayAdapterImpl.class, app.getListAdapter().getClass());
		assertEquals("", ((TextView) app.findViewById(R.id.MainSearch)).getText().toString());
		controller.destroy();
	}
}
