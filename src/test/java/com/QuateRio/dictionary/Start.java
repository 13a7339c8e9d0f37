package com.QuateRio.dictionary;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start (not a test; surefire runs it only when asked): runs SearchMain in Robolectric
 * as Android launches it, first start and all, then starts it again as a user would later on,
 * when it checks for a newer dictionary and, if the update button shows, taps it. Then it types
 * each word of -Dwords into the search box and prints the info bar, the "Add ..." bar when it
 * shows, and the rows that the list shows.
 * mvn -q test -Dtest=Start -Dwords="hello 好 nv"
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() {
		App.launch().destroy();
		System.out.println("Dictionary set up");
		SearchMain app = App.launch().get();
		App.finishTasks();
		if (app.findViewById(R.id.updateButton).getVisibility() == View.VISIBLE) {
			System.out.println("Update button shown: downloading the newer dictionary");
			app.findViewById(R.id.updateButton).performClick();
			App.dialogDone();
		}
		for (String word : System.getProperty("words", "").trim().split("\\s+")) {
			if (word.isEmpty()) {
				continue;
			}
			App.type(app, word);
			TextView addBar = (TextView) app.findViewById(R.id.addEntryLabel);
			System.out.println("> " + word + "  " + App.info(app)
					+ (addBar.isShown() ? "  [" + addBar.getText() + "]" : ""));
			for (String row : App.rows(app)) {
				System.out.println("    " + row);
			}
		}
	}
}
