/*
 * A clean first launch builds the dictionary database in the files directory at version 3. A
 * search for 猫 then lists the single cat row, so the built database can be searched.
 */
package com.QuateRio.dictionary;

import static org.junit.Assert.assertEquals;

import android.database.sqlite.SQLiteDatabase;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class FirstStartTest {

	@Test
	public void firstStartBuildsTheDictionaryFromItsPiecesThenSearches() {
		ActivityController<SearchMain> controller = App.launch();
		SearchMain app = controller.get();
		File file = new File(app.getFilesDir(), SearchMain.CHINESE_DATABASE_NAME);
		SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
		// UpdateTest treats a served version 3 as the same as this one and version 4 as newer.
		assertEquals(3, db.getVersion());
		db.close();

		App.type(app, "猫");
		assertEquals("[猫[貓] mao1 cat]", App.rows(app).toString());
		controller.destroy();
	}
}
