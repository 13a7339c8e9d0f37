/*
 * Each test first launches once so the bundled dictionary is set up. It then serves a copy of that
 * dictionary with 熊猫 added, at a chosen version, and launches again. With version 4 served, the
 * update button shows and tapping it downloads the copy; with version 3, or with update_dictionary
 * off, the button stays invisible. breakingServer cuts each download in half, which makes the app
 * finish, and the next launch sets the bundled dictionary up again. served must run after a first
 * launch, because it copies the installed database.
 */
package com.QuateRio.dictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.preference.PreferenceManager;
import android.view.View;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void aNewerDictionaryShowsTheUpdateButtonWhichDownloadsIt() throws Exception {
		// The first launch sets the dictionary up, so served has an installed file to copy.
		App.launch().destroy();
		Process stub = App.serve(served(4), folder.newFile());
		try {
			ActivityController<SearchMain> controller = App.launch();
			SearchMain app = controller.get();
			// The version check runs as an AsyncTask; finishTasks waits for it before the button
			// is read.
			App.finishTasks();
			View update = app.findViewById(R.id.updateButton);
			assertEquals(View.VISIBLE, update.getVisibility());
			update.performClick();
			App.dialogDone();
			App.type(app, "panda");
			// The search finds 熊猫, so the downloaded copy is now the dictionary being searched.
			assertEquals(Arrays.asList("熊猫[熊貓] xiong2 mao1 giant panda"), App.rows(app));
			// one thread checks the search box, as before the update
			assertEquals(1, App.searchThreads());
			controller.destroy();
		} finally {
			stub.destroy();
			stub.waitFor();
		}
	}

	@Test
	public void noUpdateButtonForTheSameVersionOrWithUpdatesOff() throws Exception {
		App.launch().destroy();
		Process stub = App.serve(served(3), folder.newFile());
		try {
			assertEquals(View.INVISIBLE, updateButtonAtStart());
			// Rewrites served.db at version 4, so in the second check the preference, not the
			// version, is what differs.
			served(4);
			Context context = RuntimeEnvironment.getApplication();
			PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("update_dictionary", false).commit();
			assertEquals(View.INVISIBLE, updateButtonAtStart());
		} finally {
			stub.destroy();
			stub.waitFor();
		}
	}

	@Test
	public void aDownloadThatBreaksOffClosesTheAppAndTheNextStartSetsTheDictionaryUpAgain() throws Exception {
		App.launch().destroy();
		// The breaking server binds port 80 on loopback, the port App.serve waits on, so the app's
		// requests reach it.
		ServerSocket server = breakingServer(Files.readAllBytes(served(4).toPath()));
		try {
			ActivityController<SearchMain> controller = App.launch();
			SearchMain app = controller.get();
			App.finishTasks();
			app.findViewById(R.id.updateButton).performClick();
			App.dialogDone();
			// with no whole dictionary to search, the app closes
			assertTrue(app.isFinishing());
			controller.destroy();
		} finally {
			// Closing the server socket makes accept throw, which ends the serving thread through
			// its catch.
			server.close();
		}
		// and its next start sets up the bundled dictionary again
		ActivityController<SearchMain> next = App.launch();
		App.type(next.get(), "cat");
		// The cat search works, so the bundled dictionary is searchable again after the failed
		// download.
		assertEquals(Arrays.asList("猫[貓] mao1 cat"), App.rows(next.get()));
		next.destroy();
	}

	/** Announces version 4, then drops each download of the dictionary halfway, with a reset. */
	private static ServerSocket breakingServer(byte[] dictionary) throws IOException {
		// Bound to loopback only, with a backlog of 50 pending connections.
		ServerSocket server = new ServerSocket(80, 50, InetAddress.getLoopbackAddress());
		new Thread(() -> {
			try {
				while (true) {
					Socket client = server.accept();
					// Only the request line is read, which is enough to tell the version check
					// from the download.
					String request = new BufferedReader(new InputStreamReader(client.getInputStream())).readLine();
					// Any request that is not for CurrentVersion.txt is answered with the
					// dictionary bytes.
					byte[] body = request.contains("CurrentVersion.txt") ? "4\n".getBytes() : dictionary;
					OutputStream out = client.getOutputStream();
					out.write(("HTTP/1.1 200 OK\r\nContent-Length: " + body.length + "\r\n\r\n").getBytes());
					// The version reply is sent whole, but the dictionary only up to half its
					// length, while the header still announces the full length: a 1000-byte file
					// sends 500 bytes under Content-Length: 1000.
					out.write(body, 0, body == dictionary ? body.length / 2 : body.length);
					out.flush();
					// The pause lets the client read what was sent before the connection is
					// dropped.
					Thread.sleep(200);
					// Linger on with a zero timeout makes close send a TCP reset instead of a
					// normal close, so the client sees an error rather than a clean end.
					client.setSoLinger(true, 0);
					client.close();
				}
			} catch (Exception e) {
				// the server was closed
			}
		}).start();
		return server;
	}

	/**
	 * Launches, waits for the version check, reads the button's visibility, then destroys the
	 * activity so the next launch starts fresh.
	 */
	private static int updateButtonAtStart() {
		ActivityController<SearchMain> controller = App.launch();
		App.finishTasks();
		int visibility = controller.get().findViewById(R.id.updateButton).getVisibility();
		controller.destroy();
		return visibility;
	}

	/** The installed dictionary with 熊猫 added, at the given version, as the stub serves it. */
	private static File served(int version) throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		File file = new File(context.getFilesDir(), "served.db");
		// REPLACE_EXISTING lets a test call served again to rewrite the file at another version.
		Files.copy(new File(context.getFilesDir(), SearchMain.CHINESE_DATABASE_NAME).toPath(), file.toPath(),
				StandardCopyOption.REPLACE_EXISTING);
		ResultsDataHelper dictionary = new ResultsDataHelper(context, file.getName());
		// Only the copy gets 熊猫, so the installed dictionary finds panda only after a download.
		dictionary.insert("熊猫", "熊貓", "xiong2 mao1", "xiongmao", "giant panda", 500);
		// The version set on the copy decides the result: 4 counts as newer than the installed 3,
		// and 3 counts as the same.
		dictionary.setVersion(version);
		dictionary.close();
		return file;
	}
}
