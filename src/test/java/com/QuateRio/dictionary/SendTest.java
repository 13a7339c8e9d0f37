/*
 * Starts the stub server with App.serve, which writes each change it receives as a line of the
 * record file. The test then stars two results and taps the starred button twice. With
 * perform_updates off, the two Starred packets stay queued in update.db and nothing is recorded.
 * With it on, both are sent as JSON lines and the queue empties. The stub process is destroyed and
 * awaited in finally, so it does not outlive a failing test.
 */
package com.QuateRio.dictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SendTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void tappingStarredSendsTheQueuedChangesWhenUpdatesAreOn() throws Exception {
		File record = folder.newFile();
		Process stub = App.serve(folder.newFile(), record);
		try {
			ActivityController<SearchMain> controller = App.launch();
			SearchMain app = controller.get();
			App.type(app, "good");
			// Each star queues a Starred packet, giving two before any send.
			app.getListView().getChildAt(0).findViewById(R.id.rowlayoutstarimageview).performClick();
			app.getListView().getChildAt(1).findViewById(R.id.rowlayoutstarimageview).performClick();

			PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("perform_updates", false).commit();
			app.findViewById(R.id.starredButton).performClick();
			// The send runs as an AsyncTask; finishTasks waits for it before the record file is
			// read.
			App.finishTasks();
			assertEquals(0, Files.readAllLines(record.toPath()).size());
			assertEquals(2, App.queued(app).size());

			PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("perform_updates", true).commit();
			app.findViewById(R.id.starredButton).performClick();
			App.finishTasks();
			List<String> sent = Files.readAllLines(record.toPath());
			assertEquals(2, sent.size());
			// the commoner entry (lower freq) last
			assertTrue(sent.get(0), sent.get(0).matches("\\{\"id\":34,\"simp\":\"好看\",.*\"action\":\"Starred\"}"));
			assertTrue(sent.get(1), sent.get(1).matches("\\{\"id\":5,\"simp\":\"好\",.*\"action\":\"Starred\"}"));
			assertEquals(0, App.queued(app).size());
			controller.destroy();
		} finally {
			stub.destroy();
			stub.waitFor();
		}
	}
}
