/*
 * Drives the entry editor in Robolectric. A search with no match shows the add bar, and EditScreen
 * is built from the intent that SearchMain started. Each saved, edited or deleted entry is then
 * checked in the search results and in the queue of changes in update.db. The helper open must
 * follow the click that starts EditScreen, and confirm must follow a click that raises a dialog.
 * The second test shows that an empty add form is not saved, and that deleting it closes the
 * screen without touching the dictionary or the queue.
 */
package com.QuateRio.dictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class EditTest {

	@Test
	public void addUpdateAndDeleteChangeTheDictionaryAndQueueTheChange() {
		ActivityController<SearchMain> controller = App.launch();
		SearchMain app = controller.get();
		App.type(app, "panda");
		// Typing panda first, a word the bundled dictionary lacks, leaves the add bar visible for
		// this click.
		app.findViewById(R.id.addnewentrybar).performClick();
		EditScreen add = open(app);
		type(add, R.id.edit_simplified, "熊猫");
		type(add, R.id.edit_traditional, "熊貓");
		type(add, R.id.edit_pinyin, "xiong2 mao1");
		type(add, R.id.edit_definition, "giant panda");
		add.findViewById(R.id.edit_save_imageview).performClick();
		// Save finishes the screen here because every field is filled; the second test shows that
		// an empty form keeps it open.
		assertTrue(add.isFinishing());
		App.type(app, "xiongmao");
		// The toneless search xiongmao finds the row that was saved with the toned pinyin xiong2
		// mao1.
		assertEquals(Arrays.asList("熊猫[熊貓] xiong2 mao1 giant panda"), App.rows(app));

		// Edit it from the long-press menu
		app.getListView().getChildAt(0).performLongClick();
		// Item 0 of the long-press menu is Edit (RowTest lists the items), and it starts
		// EditScreen for this entry.
		shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(0);
		EditScreen edit = open(app);
		assertEquals("熊猫", ((EditText) edit.findViewById(R.id.edit_simplified)).getText().toString());
		type(edit, R.id.edit_definition, "panda");
		edit.findViewById(R.id.edit_save_imageview).performClick();
		App.type(app, "panda");
		assertEquals(Arrays.asList("熊猫[熊貓] xiong2 mao1 panda"), App.rows(app));

		// and delete it
		EditScreen delete = Robolectric.buildActivity(EditScreen.class, edit.getIntent()).setup().get();
		delete.findViewById(R.id.edit_delete_imageview).performClick();
		// Delete asks first; the screen finishes only after the positive button is pressed.
		confirm();
		assertTrue(delete.isFinishing());
		App.type(app, "xiongmao");
		assertEquals("No entries found", App.info(app));

		List<UpdatePacket> queued = App.queued(app);
		// One packet per action, in the order the actions were taken: insert, update, delete.
		assertEquals(3, queued.size());
		// id 0 marks an insert, whose row id is not read back
		assertEquals("0 Insert giant panda", describe(queued.get(0)));
		// The update and delete carry id 41, one past the 40 rows that the second test counts in
		// the bundled dictionary.
		assertEquals("41 Update panda", describe(queued.get(1)));
		assertEquals("41 Delete panda", describe(queued.get(2)));
		controller.destroy();
	}

	@Test
	public void emptyAddFormSavesNothingAndDeleteJustCloses() {
		ActivityController<SearchMain> controller = App.launch();
		SearchMain app = controller.get();
		// Menu item 3 is Add entry (MenuTest checks the titles in order), so an empty EditScreen
		// opens without a search first.
		shadowOf(app).clickMenuItem(3);
		EditScreen add = open(app);
		add.findViewById(R.id.edit_save_imageview).performClick();
		// With every field empty, the save does nothing and the screen stays open.
		assertFalse(add.isFinishing());
		SQLiteDatabase db = SQLiteDatabase.openDatabase(
				new File(app.getFilesDir(), SearchMain.CHINESE_DATABASE_NAME).getPath(), null, SQLiteDatabase.OPEN_READONLY);
		// The file is opened separately, read-only, to count rows; 40 is the bundled count, so
		// nothing was inserted.
		assertEquals(40, DatabaseUtils.queryNumEntries(db, "ftsdict"));
		db.close();
		add.findViewById(R.id.edit_delete_imageview).performClick();
		// Deleting an entry that was never saved just closes the screen, so no packet is queued.
		confirm();
		assertTrue(add.isFinishing());
		assertEquals(0, App.queued(app).size());
		ResultsDataHelper dictionary = new ResultsDataHelper(app, SearchMain.CHINESE_DATABASE_NAME);
		// Id 41 still does not exist and id 37 is still the cat entry, so the delete removed no
		// row.
		assertNull(dictionary.searchID("41"));
		assertEquals("猫", dictionary.searchID("37").getSimp());
		dictionary.close();
		controller.destroy();
	}

	/**
	 * Presses the positive button of the latest dialog, then pause(0) runs what that click posted
	 * to the UI thread, so isFinishing reflects it.
	 */
	private static void confirm() {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		App.pause(0);
	}

	private static EditScreen open(SearchMain app) {
		// Takes the intent that SearchMain started last, so this must run right after the click
		// that starts EditScreen.
		Intent intent = shadowOf(app).getNextStartedActivity();
		return Robolectric.buildActivity(EditScreen.class, intent).setup().get();
	}

	private static void type(EditScreen screen, int field, String text) {
		((EditText) screen.findViewById(field)).setText(text);
	}

	/**
	 * Joins id, action and definition with spaces, for example 0 Insert giant panda.
	 */
	private static String describe(UpdatePacket packet) {
		return packet.getEntry().getId() + " " + packet.getAction() + " " + packet.getEntry().getDefinition();
	}
}
