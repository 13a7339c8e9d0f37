package com.QuateRio.dictionary;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start (not a test; surefire runs it only when asked): runs SearchMain in Robolectric
 * as Android launches it, then types each word of -Dwords into the search box and prints the info
 * bar and the rows that the list shows.
 * mvn -q test -Dtest=Start -Dwords="hello 好 nv"
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() {
		SearchMain app = App.launch().get();
		System.out.println("Dictionary set up");
		for (String word : System.getProperty("words", "").trim().split("\\s+")) {
			if (word.isEmpty()) {
				continue;
			}
			App.type(app, word);
			System.out.println("> " + word + "  " + App.info(app));
			for (String row : App.rows(app)) {
				System.out.println("    " + row);
			}
		}
	}
}
