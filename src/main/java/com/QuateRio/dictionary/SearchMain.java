/*
 * Main search screen of a Chinese dictionary app. It shows one of three lists, search results,
 * history or starred entries, chosen by which adapter is set on the ListView. A background
 * SearchThread posts a message to the handler about once a second. On each tick the handler reads
 * the search box, updates the info bar from the status of the current SearchThread2, and starts a
 * new SearchThread2 whenever the trimmed text changes. The dictionary database is rebuilt or
 * downloaded behind a progress dialog, and dismissing that dialog reopens the database and
 * restarts polling.
 */
package com.QuateRio.dictionary;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

public class SearchMain extends ListActivity {

	public static final String HISTORY_DATABASE_NAME = "history.db";
	public static final String STARRED_DATABASE_NAME = "starred.db";
	public static final String CHINESE_DATABASE_NAME = "sqlitechinese.db";
	private SharedPreferences sharedPrefs;
	private ResultsDataHelper database = null;
	private TextView infoBar;
	private View entryBar;
	private TextView entryBarTextBox;
	private SearchThread searchTread;
	private Handler handler;
	/**
	 * Trimmed text of the last search that was started; each tick compares the box against it to
	 * decide whether a new search is needed.
	 */
	private String previousSearchString;
	private ArrayAdapter<DictionaryEntry> starredResultsArrayAdapter;
	private ArrayAdapter<HistoryEntry> historyResultsArrayAdapter;

	private ArrayAdapter<DictionaryEntry> resultsArrayAdapter;
	private EditText searchBox;
	/**
	 * Counts ticks since the last search was started. At a sleep of 1000 ms, reaching 10 means the
	 * text has stayed the same for about ten seconds.
	 */
	private int updateCount = 0;
	private StarredDataHelper starredDatabase;
	private HistoryHelper historyDatabase;
	/**
	 * The search task whose status the handler reads; it is replaced each time the text changes.
	 */
	private SearchThread2 thread = null;	
	private final static String UPDATE_URL = "http://dictionary.example/CurrentVersion.txt";
	/**
	 * Joined with the version string from the update check in onClickUpdateButton to form the
	 * download address.
	 */
	private final static String DEFAULT_DB_URL = "http://dictionary.example/sqlitechinese.db2";

	private ProgressDialog mProgressDialog;
	private ImageButton updateButton;

	private CheckForUpdatesThread updatesThread;
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mainsearch);
		sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);

		starredDatabase = new StarredDataHelper(getApplicationContext(),
				STARRED_DATABASE_NAME);
		
		historyDatabase = new HistoryHelper(getApplicationContext(),HISTORY_DATABASE_NAME, "history");
		
		previousSearchString = "";
		// Registering the list makes a long press call onCreateContextMenu.
		this.registerForContextMenu(getListView());
		searchBox = (EditText) findViewById(R.id.MainSearch);
		searchBox.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Hide the keyboard when enter is pressed
				if (event.getKeyCode() == KeyEvent.KEYCODE_9
						|| event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
					InputMethodManager imm = (InputMethodManager) getSystemService(
							Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
				// Returning false lets the EditText still handle the key itself, so typing and
				// Enter keep working after the keyboard is hidden.
				return false;
			}
		});

		infoBar = (TextView) findViewById(R.id.infobar);
		entryBarTextBox = (TextView) findViewById(R.id.addEntryLabel);
		entryBar = findViewById(R.id.addnewentrybar);
		entryBar.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), EditScreen.class);
				startActivity(intent);
			}
		});
		
		searchBox.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			public void onFocusChange(View v, boolean hasFocus) {
			}
		});
		
		starredResultsArrayAdapter = new StarResultsArrayAdapterImpl(this,
				R.layout.starredlayout, starredDatabase);
		historyResultsArrayAdapter = new HistoryResultsArrayAdapterImpl(this,
				R.layout.historylayout, historyDatabase, searchBox);
		resultsArrayAdapter = new ResultsArrayAdapterImpl(this,
				R.layout.rowlayout, starredDatabase, database);
		// Start by displaying the history
		historyDatabase.getAllEntries(historyResultsArrayAdapter);
		// History is the first adapter, so none of the handler's status branches apply until a
		// search switches to resultsArrayAdapter.
		setListAdapter(historyResultsArrayAdapter);
		ImageView clearBox = (ImageView) findViewById(R.id.searchclearbutton);
		clearBox.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Clear search box and give it the focus
				searchBox.setText("");
				previousSearchString = "";
				displayHistory();
				searchBox.requestFocus();
				InputMethodManager imm = (InputMethodManager) getSystemService(
						Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(searchBox, InputMethodManager.SHOW_IMPLICIT);
			}
		});
		// Created on the UI thread, so handleMessage runs there and may touch views. Each message
		// from SearchThread is one polling tick.
		handler = new Handler() {

			// The task returned by the last execute call, kept so it can be cancelled when the
			// text changes.
			private AsyncTask<String, List<DictionaryEntry>, List<DictionaryEntry>> runningTask = null;

			public void handleMessage(Message msg) {
				String searchText = searchBox.getText().toString();
				searchText = searchText.trim();
				ListAdapter listadapter = getListAdapter();
				// The status messages only apply while the results list is showing. Each branch
				// corresponds to one SearchThread2 status.
				if (listadapter == resultsArrayAdapter
						&& thread.status == SearchThread2.Status.NO_SEARCH) {
					infoBar.setText(R.string.enter_text);
					infoBar.setVisibility(View.VISIBLE);
				}
				if (listadapter == resultsArrayAdapter
						&& thread.status == SearchThread2.Status.SEARCHING) {
					infoBar.setText(R.string.searching);
					infoBar.setVisibility(View.VISIBLE);
				}
				if (listadapter == resultsArrayAdapter
						&& thread.status == SearchThread2.Status.NO_ENTRIES) {
					infoBar.setText(R.string.no_entries_found);
					infoBar.setVisibility(View.VISIBLE);
					// The "add entry" bar is offered only when a search found nothing, and it uses
					// the trimmed text.
					entryBarTextBox.setText("Add " + searchText + " to the dictionary");
					entryBar.setVisibility(View.VISIBLE);
				} 
				if (listadapter == resultsArrayAdapter
						&& thread.status == SearchThread2.Status.COMPLETE) {
					infoBar.setVisibility(View.GONE);
					entryBar.setVisibility(View.GONE);
				}
				// A blank or whitespace-only box is ignored, so the current list stays as it is.
				if (searchText.equals("") == false) {
					if (searchText.equals(previousSearchString)) {
						// Example: searching "ni" sets the count to 0; the next ten unchanged
						// ticks raise it to 10 and record "ni" once. Ticks 11, 12 and so on do not
						// record it again until the text changes.
						updateCount++;
						if (updateCount == 10) {
							// Only record the search in the history once the text
							// has stayed unchanged for a while
							updateHistory(searchText);
						}
					} else {
						// Show the search results
							setListAdapter(resultsArrayAdapter);
						updateCount = 0;
						previousSearchString = searchText;
						// The previous search is cancelled before the new one starts, so only one
						// search is live at a time.
						if (thread != null) {
							thread.cancel(true);
						}
						if (runningTask != null) {
							runningTask.cancel(true);
						}
						// A new SearchThread2 is created for every changed query, and the trimmed
						// text is passed to execute.
						thread = new SearchThread2(resultsArrayAdapter, database);
						runningTask = thread.execute(searchText);
					}
				}
			}

			private void updateHistory(String word) {
				// Opens its own helper on the history file and closes it after the insert; the
				// historyDatabase field is not used here.
				HistoryHelper history = new HistoryHelper(getApplicationContext(),HISTORY_DATABASE_NAME,"history");
				history.insert(word);
				history.close();
			}
		};
		searchBox.requestFocus();
		// The dictionary is opened after the handler exists, because every branch below and both
		// dismiss listeners need the handler to build a SearchThread.
		database = new ResultsDataHelper(getApplicationContext(),
				CHINESE_DATABASE_NAME);
		// An unopenable database and one older than version 3 are both rebuilt. Only a current
		// database starts polling right away.
		if (database.isOpened() == false) {
			// The database couldn't be opened
			DatabaseFirstStart(CHINESE_DATABASE_NAME);
		} else if (database.getVersion() < 3) {
			// The database is from a previous version
			DatabaseFirstStart(CHINESE_DATABASE_NAME);
		} else {
			updateButton = (ImageButton)findViewById(R.id.updateButton);
			// The database has been opened and is an up to date version
			updatesThread = new CheckForUpdatesThread(updateButton, UPDATE_URL, database.getVersion());
			searchTread = new SearchThread(handler);
			// The search task is assigned before polling starts, so the handler has a status to
			// read on its first tick.
			thread = new SearchThread2(resultsArrayAdapter, database);
			searchTread.start();
			// Run the get Latest Version Asynchronously
			
			if((sharedPrefs.getBoolean("perform_updates", true) == true) && (sharedPrefs.getBoolean("update_dictionary", true)== true)){
				updatesThread.execute(UPDATE_URL);
			}

		}


	}
	// Rebuilds the dictionary database while showing a progress dialog
	public void DatabaseFirstStart(String databaseName)
	{
		// Spinner-style dialog, because the rebuild reports no percentage.
		mProgressDialog = new ProgressDialog(SearchMain.this);
		mProgressDialog.setMessage("Setting up dictionary...");
		mProgressDialog.setIndeterminate(false);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// Reopen the dictionary and start searching once the dialog is dismissed
		mProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener(){

			// Dismissal marks the end of the rebuild. If the new file still won't open, the
			// activity finishes; otherwise searching and polling start fresh.
			public void onDismiss(DialogInterface dialog) {
			database = new ResultsDataHelper(getApplicationContext(),
					CHINESE_DATABASE_NAME);
			
			if(database.isOpened() == false)
			{
				//Database creation failed....not much we can do from here
				finish();
				return;
			}	
			thread = new SearchThread2(resultsArrayAdapter, database);
			searchTread = new SearchThread(handler);
			searchTread.start();
			}
		});
		// The open handle is closed before the file is deleted, and the dialog is shown before the
		// rebuild begins. The dialog is handed to CombineFilesToDatabaseThread.
		database.close();
    	deleteDatabase(CHINESE_DATABASE_NAME);
		mProgressDialog.show();
		new CombineFilesToDatabaseThread(getApplicationContext(),  databaseName, mProgressDialog);
		// The update button is hidden while the dictionary is being replaced.
		updateButton = (ImageButton)findViewById(R.id.updateButton);
		updateButton.setVisibility(View.INVISIBLE);

	}
	/**
	 * Works like DatabaseFirstStart, but downloads the dictionary from url into databaseName. It
	 * uses a horizontal bar with a maximum of 100.
	 */
	public void updateDatabase(String databaseName, String url)
	{
		mProgressDialog = new ProgressDialog(SearchMain.this);
		mProgressDialog.setMessage("Downloading Dictionary");
		mProgressDialog.setIndeterminate(false);
		mProgressDialog.setMax(100);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		// Reopen the dictionary and start searching once the dialog is dismissed
		mProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener(){

			public void onDismiss(DialogInterface dialog) {
			database = new ResultsDataHelper(getApplicationContext(),
					CHINESE_DATABASE_NAME);
			
			if(database.isOpened() == false)
			{
				//Database creation failed....not much we can do from here
				finish();
				return;
			}	
			thread = new SearchThread2(resultsArrayAdapter, database);
			searchTread = new SearchThread(handler);
			searchTread.start();
			}
		});
		// Searching stops while the dictionary is replaced; the dialog's dismiss starts it again
		searchTread.setThreadState(SearchThread.STATE_DONE);
		database.close();
    	deleteDatabase(CHINESE_DATABASE_NAME);
		mProgressDialog.show();
		new DownloadDictionary(getApplicationContext(), url, databaseName, mProgressDialog);
		updateButton = (ImageButton)findViewById(R.id.updateButton);
		updateButton.setVisibility(View.INVISIBLE);		
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ListAdapter adapter = getListAdapter();
			if (adapter != resultsArrayAdapter) {
				// Allow back to work - i.e. Provide the default behaviour
				result = super.onKeyDown(keyCode, event);
			} else {
				// Clear search box and give it the focus
				searchBox.setText("");
				// Resetting this keeps the next tick from treating old text as unchanged.
				previousSearchString = "";
				displayHistory();
				searchBox.requestFocus();
				InputMethodManager imm = (InputMethodManager) getSystemService(
						Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(searchBox, InputMethodManager.SHOW_IMPLICIT);
			}
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	// Send updates over the network if enabled in the settings
	private void sendNetworkUpdate() {
		if(sharedPrefs.getBoolean("perform_updates", true) == true){
			// The null is cast to String[] so the varargs execute call receives a null array as
			// its whole argument list.
			NetworkUpdateThread thread = new NetworkUpdateThread(new DatagramHelper(getApplicationContext(),"update.db"));
			thread.execute((String[]) null);
		}
	}

	/**
	 * Does nothing if history is already showing. Otherwise it hides both bars and clears the
	 * adapter before refilling it from the database.
	 */
	private void displayHistory() {
		ListAdapter adapter = getListAdapter();
		if (adapter != historyResultsArrayAdapter) {
			infoBar.setVisibility(View.GONE);
			entryBar.setVisibility(View.GONE);
			// Refresh the history view
			historyResultsArrayAdapter.clear();
			historyDatabase.getAllEntries(historyResultsArrayAdapter);
			setListAdapter(historyResultsArrayAdapter);
		}
	}

	/**
	 * Same pattern as displayHistory, applied to starred entries.
	 */
	private void displayStarred() {
		ListAdapter adapter = getListAdapter();
		if (adapter != starredResultsArrayAdapter) {
			infoBar.setVisibility(View.GONE);
			entryBar.setVisibility(View.GONE);
			// Reload the starredList
			starredResultsArrayAdapter.clear();
			starredDatabase.getAllEntries(starredResultsArrayAdapter);
			setListAdapter(starredResultsArrayAdapter);
		}
	}

	/**
	 * Only switches the adapter and does not start a search, so the last results are shown again.
	 */
	private void displayResults() {
		if (getListAdapter() != resultsArrayAdapter) {
			setListAdapter(resultsArrayAdapter);
		}
	}
	public void onClickHistoryButton(View v) {
		displayHistory();
	}

	public void onClickSearchButton(View v) {
		displayResults();
	}

	/**
	 * Opening the starred list also triggers the network update, which only runs when the
	 * perform_updates preference allows it.
	 */
	public void onClickStarredButton(View v) {
		displayStarred();
		sendNetworkUpdate();

	}

	public void onClickUpdateButton(View v)
	{

		// A null version means the update check has not produced one, so nothing is downloaded.
		if(updatesThread.getNewVersion() == null){
			System.err.println("Database version was not collected!");
		}
		else{
			// Example: a new version of "5" gives DEFAULT_DB_URL with "5" appended directly.
			updateDatabase(CHINESE_DATABASE_NAME, DEFAULT_DB_URL + updatesThread.getNewVersion());
		}
	}

	/**
	 * Item ids 0 to 5 match the cases handled in createPopupMenu.
	 */
	private void CreateMenu(Menu menu) {
		menu.add(0, 0, 0, R.string.clear_history).setIcon(android.R.drawable.ic_notification_clear_all);
		menu.add(0, 1, 1, R.string.clear_starred).setIcon(android.R.drawable.btn_star_big_off);
		menu.add(0, 2, 2, R.string.settings).setIcon(android.R.drawable.ic_menu_preferences);
		menu.add(0, 3, 3, R.string.add_entry).setIcon(android.R.drawable.ic_menu_add);
		menu.add(0, 4, 4, R.string.export_starred).setIcon(android.R.drawable.ic_menu_send);
		menu.add(0, 5, 5, R.string.exit).setIcon(android.R.drawable.ic_menu_close_clear_cancel);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		ListAdapter adapter = getListAdapter();
		// The menu is filled only while history is showing.
		if (adapter == historyResultsArrayAdapter) {
			CreateMenu(menu);
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return createPopupMenu(item);
	}

	private boolean createPopupMenu(MenuItem selected) {
		// Unknown ids return false so the framework can handle the item.
		boolean result = true;
		switch (selected.getItemId()) {
		case 0:
			Toast.makeText(SearchMain.this, R.string.all_history_cleared,
					Toast.LENGTH_SHORT).show();
			historyResultsArrayAdapter.clear();
			historyDatabase.deleteAll();
			break;
		case 1:
			starredResultsArrayAdapter.clear();
			starredDatabase.deleteAll();
			Toast.makeText(SearchMain.this, R.string.all_starred_cleared, Toast.LENGTH_SHORT).show();
			break;
		case 2:
			startActivity(new Intent(this, Settings.class));
			break;
		case 3:
			Intent intent = new Intent(getApplicationContext(), EditScreen.class);
			startActivity(intent);
			break;
		case 4:
			Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
			emailIntent.setType("text/plain");
			// The starred list is sent as plain text, using the helper's toString output.
			emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, starredDatabase.toString());
			startActivity(emailIntent);          
			break;
		case 5:
			SearchMain.this.finish();
			break;
		case 6:
			Toast.makeText(SearchMain.this, "You clicked on Item 7",
					Toast.LENGTH_LONG).show();
			break;
		default:
			result = false;
			break;
		}
		return result;
	}

	@Override
	// This method allows the operation to be chosen when an entry is long pressed
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		// Determine which item was clicked on to deal with the operation
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		// info.position indexes the adapter currently shown, so the entry is read from that
		// adapter.
		DictionaryEntry selectedEntry = null;
		if (getListAdapter() == resultsArrayAdapter) {
			selectedEntry = resultsArrayAdapter.getItem(info.position);
		} else if (getListAdapter() == starredResultsArrayAdapter) {
			selectedEntry = starredResultsArrayAdapter.getItem(info.position);
		} else {
			// History entries have no menu
			return;
		}
		displaySearchResultsMenu(menu, selectedEntry);
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	private void displaySearchResultsMenu(ContextMenu menu, final DictionaryEntry entry){
		// Header format is simplified[traditional].
		String title = entry.getSimp() + "["+entry.getTrad()+"]";
		menu.setHeaderTitle(title);

		// These values are copied into finals because the click listeners below capture them.
		final String simp = entry.getSimp();
		final String pinyin = entry.getPinyinNoTones();
		final String id = entry.getId().toString();
		CharSequence editString = getResources().getText(R.string.edit);
		MenuItem mnu1 = menu.add(0, 0, 0, editString + title);
		// Each listener returns true, which consumes the click before onContextItemSelected is
		// called.
		mnu1.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			public boolean onMenuItemClick(MenuItem item) {
				Intent intent = new Intent(getApplicationContext(), EditScreen.class);
				intent.putExtra("DictionaryEntryId", id);
				startActivity(intent);
				return true;
			}
		});
		CharSequence searchString = getResources().getText(R.string.search);
		MenuItem mnu2 = menu.add(0, 1, 1, searchString + entry.getSimp());
		mnu2.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() 
		{
			public boolean onMenuItemClick(MenuItem item) {
				// Setting the box text is enough to search: on the next tick the handler sees
				// changed text and starts a search.
				searchBox.setText(simp);
				return true;
			}
		});
		MenuItem mnu3 = menu.add(0, 2, 2, searchString + entry.getPinyinNoTones());
		mnu3.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() 
		{
			public boolean onMenuItemClick(MenuItem item) {
				searchBox.setText(pinyin);
				return true;
			}
		});
		MenuItem mnu4 = menu.add(0, 3, 3, R.string.copy);
		// The parts are joined with no separators: simplified[traditional], then pinyin with
		// tones, then the definition.
		final String clipboardText = entry.getSimp()+"["+entry.getTrad() + "]"+entry.getPinyinInclTones()+entry.getDefinition();
		mnu4.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			public boolean onMenuItemClick(MenuItem item) {
				// Uses the android.text ClipboardManager, which sets plain text directly.
				ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
				clipboard.setText(clipboardText);
				Toast.makeText(getApplicationContext(), "Definition Copied to Clipboard", Toast.LENGTH_SHORT).show();
				return true;
			}
		});
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean result = false;
		switch (item.getItemId()) {
		case 0:
			Toast.makeText(SearchMain.this, R.string.all_history_cleared,
					Toast.LENGTH_SHORT).show();
			result = true;
			break;
		default:
			result = super.onContextItemSelected(item);
			break;
		}
		return result;
	}

	@Override
	public void onPause() {
		super.onPause();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (searchTread != null)
		{
			// The loop checks this flag only after it sleeps and posts, so one more message can
			// arrive after this call.
			searchTread.setThreadState(SearchThread.STATE_DONE);
		}
		if (database != null)
		{
			database.close();
		}
		starredDatabase.close();
		historyDatabase.close();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	// Periodically posts a message to the handler so it can check the search box
	private class SearchThread extends Thread {

		/**
		 * One tick per second. This sets how fast the screen reacts and how long the text must
		 * stay unchanged (10 ticks) before it is saved to history.
		 */
		private static final int THREAD_SLEEP_TIME = 1000;
		static final int STATE_DONE = 0;
		static final int STATE_RUNNING = 1;
		Handler mHandler;
		int mState;
		int total;

		SearchThread(Handler h) {
			mHandler = h;
			// Running from creation, so a stop that comes before run() begins is not overwritten
			mState = STATE_RUNNING;
		}

		@Override
		public void run() {

			// Each pass sleeps, then posts an empty message; the handler does all the work.
			// Setting STATE_DONE ends the loop after the pass in progress.
			while (mState == STATE_RUNNING) {
				try {
					Thread.sleep(SearchThread.THREAD_SLEEP_TIME);
				} catch (InterruptedException e) {
					// An interruption is only logged, and the loop continues if the state is still
					// running.
					Log.e("ERROR", "Thread Interrupted");
				}
				Message msg = mHandler.obtainMessage();
				mHandler.sendMessage(msg);
			}
		}

		/**
		 * Also called from the UI thread in updateDatabase and onDestroy to stop this thread.
		 */
		public void setThreadState(int state) {
			mState = state;
		}
	}

}
