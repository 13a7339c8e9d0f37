package com.QuateRio.dictionary;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Runs SearchMain in Robolectric as Android launches it and drives it as a user would: the start
 * (Start) and the tests share it.
 */
class App {

	static ActivityController<SearchMain> launch() {
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		ActivityController<SearchMain> app = Robolectric.buildActivity(SearchMain.class, intent).setup();
		dialogDone();
		return app;
	}

	/** Waits for the progress dialog of a first start ("Setting up dictionary...") or a download. */
	static void dialogDone() {
		waitFor(() -> {
			Dialog dialog = ShadowDialog.getLatestDialog();
			return dialog == null || !dialog.isShowing();
		});
	}

	/** Starts the stand-in servers of stubs/: they serve dictionary and record the changes sent. */
	static Process serve(File dictionary, File record) throws IOException {
		Process stub = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
				"stubs/DictionaryServer.java", dictionary.getPath(), record.getPath()).inheritIO().start();
		waitFor(() -> {
			try (Socket server = new Socket("dictionary.example", 80)) {
				return true;
			} catch (IOException e) {
				return false;
			}
		});
		return stub;
	}

	/** The changes queued in update.db to be sent to the update server. */
	static List<UpdatePacket> queued(Context context) {
		DatagramHelper updates = new DatagramHelper(context, DatagramHelper.DBNAME);
		List<UpdatePacket> packets = updates.getPackets();
		updates.close();
		return packets;
	}

	/** How many of SearchMain's threads that check the search box are running. */
	static int searchThreads() {
		int count = 0;
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread.getClass().getName().endsWith("SearchThread")) {
				count++;
			}
		}
		return count;
	}

	static void waitFor(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 20000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			pause(20);
		}
	}

	/** Lets the app's threads run for a while, handling what they post to the UI thread. */
	static void pause(long millis) {
		long end = System.currentTimeMillis() + millis;
		do {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		} while (System.currentTimeMillis() < end);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits until every task handed to AsyncTask so far has run. */
	static void finishTasks() {
		CountDownLatch latch = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(latch::countDown);
		waitFor(() -> latch.getCount() == 0);
		pause(0);
	}

	/** Types text into the search box and waits for the search and the info bar it leads to. */
	static void type(ListActivity app, String text) {
		((EditText) app.findViewById(R.id.MainSearch)).setText(text);
		settle();
	}

	/** Waits for the search that the search box leads to, and the info bar that follows it. */
	static void settle() {
		// The search box is checked once a second; the info bar follows at the check after the search
		pause(1200);
		finishTasks();
		pause(1200);
	}

	static String info(ListActivity app) {
		TextView infoBar = app.findViewById(R.id.infobar);
		return infoBar.getVisibility() == View.VISIBLE ? infoBar.getText().toString() : "";
	}

	/** What each row of the list shows: simp[trad] pinyin definition, or the history word. */
	static List<String> rows(ListActivity app) {
		ListAdapter adapter = app.getListAdapter();
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, app.getListView());
			TextView word = row.findViewById(R.id.history);
			rows.add(word != null ? word.getText().toString()
					: ((TextView) row.findViewById(R.id.chinese)).getText() + " "
					+ ((TextView) row.findViewById(R.id.pinyin)).getText() + " "
					+ ((TextView) row.findViewById(R.id.definition)).getText());
		}
		return rows;
	}
}
