/*
 * Wraps one SQLite full-text table of dictionary entries stored in the app's files directory. The
 * constructor opens it and precompiles the insert and update statements, and the other methods
 * read, write or search rows through that one connection. getEntry turns each row into a
 * DictionaryEntry by reading columns at fixed positions. Each search method builds a MATCH
 * expression and passes it to searchDatabase, which adds new hits to a list and map the caller
 * owns, so several searches can fill the same results in turn. Every method except isOpened,
 * getVersion, setVersion and close uses the connection without checking it, so they need the
 * constructor to have opened it.
 */
package com.QuateRio.dictionary;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteStatement;
import android.widget.ArrayAdapter;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class ResultsDataHelper {

	private static final String TABLE_NAME = "ftsdict";
	/**
	 * Passed as the query's limit string, so each search call returns at most 30 rows.
	 */
	private static final String QUERY_LIMIT = "30";
	// Columns
	private static final int ID_COL = 0;
	/**
	 * Indexes 0 to 6 follow the table's column order id, simp, trad, pinyinInclTones,
	 * pinyinNoTones, defn, freq. getEntry reads rows fetched with a null projection by these
	 * positions, so they hold only while the table keeps that order.
	 */
	private static final int SIMP_COL = ID_COL + 1;
	private static final int TRAD_COL = SIMP_COL + 1;
	private static final int PINYIN_INCL_TONES_COL = TRAD_COL + 1;
	private static final int PINYIN_NO_TONES_COL = PINYIN_INCL_TONES_COL + 1;
	private static final int DEFN_COL = PINYIN_NO_TONES_COL + 1;
	private static final int FREQ_COL = DEFN_COL + 1;
	// Statements
	private static final String INSERT = "insert into " + TABLE_NAME + " "
			+ "(id, simp, trad, pinyinInclTones, pinyinNoTones, defn, freq) values (?, ?, ?, ?, ?, ?, ?)";
	/**
	 * The id comes last in the WHERE clause, so update binds it at index 7 after the six SET
	 * values.
	 */
	private static final String UPDATE = "UPDATE " + TABLE_NAME + " SET simp = ?, " + "trad = ?, "
			+ "pinyinInclTones = ?, " + "pinyinNoTones = ?, " + "defn = ?, " + "freq = ?" + " WHERE id = ?";

	private Context myContext;
	private SQLiteDatabase db;
	private SQLiteStatement insertStmt;
	private SQLiteStatement updateStmt;
	private String path;
	private boolean databaseOpened;
	private String databaseName;

	public ResultsDataHelper(Context context, String databaseName) {
		databaseOpened = false;
		myContext = context;
		this.databaseName = databaseName;
		// OPEN_READWRITE is used without a create flag, so the file must already exist under the
		// files directory. If opening fails, databaseOpened stays false and db and both statements
		// may stay null.
		path = context.getFilesDir() + File.separator + databaseName;
		try {
			db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READWRITE);
			insertStmt = db.compileStatement(INSERT);
			updateStmt = db.compileStatement(UPDATE);
			databaseOpened = true;
		} catch (SQLiteException e) {
			databaseOpened = false;
		}
	}

	public long insert(String simp, String trad, String pinyinInclTones, String pinyinNoTones, String defn,
			Integer freq) {
		// The caller never supplies the id. getNewId takes it from the table, so if the largest id
		// is 41 the new row gets 42. A null freq throws when it is unboxed for bindLong.
		insertStmt.bindLong(1, getNewId());
		insertStmt.bindString(2, simp);
		insertStmt.bindString(3, trad);
		insertStmt.bindString(4, pinyinInclTones);
		insertStmt.bindString(5, pinyinNoTones);
		insertStmt.bindString(6, defn);
		insertStmt.bindLong(7, freq);

		// The one compiled statement is reused by every insert, and each call rebinds all seven
		// parameters first. The result is the new row's id, or -1 if the insert fails.
		return insertStmt.executeInsert();
	}

	/**
	 * Same as the other insert, but the fields come from the entry. The entry's own id is ignored
	 * in favour of getNewId.
	 */
	public long insert(DictionaryEntry entry) {
		insertStmt.bindLong(1, getNewId());
		insertStmt.bindString(2, entry.getSimp());
		insertStmt.bindString(3, entry.getTrad());
		insertStmt.bindString(4, entry.getPinyinInclTones());
		insertStmt.bindString(5, entry.getPinyinNoTones());
		insertStmt.bindString(6, entry.getDefinition());
		insertStmt.bindLong(7, entry.getFrequency());

		return insertStmt.executeInsert();
	}

	/**
	 * Reads max(id) on every call and adds one, so the id depends on the rows present at the
	 * moment of insert.
	 */
	private long getNewId() {
		String sql = "Select max(id) from " + TABLE_NAME;
		Cursor cursor = db.rawQuery(sql, null);
		cursor.moveToFirst();
		int result = cursor.getInt(0);
		result++;
		cursor.close();
		return result;
	}

	public long update(Integer id, String simp, String trad, String pinyinInclTones, String pinyinNoTones, String defn,
			Integer freq) {
		updateStmt.bindString(1, simp);
		updateStmt.bindString(2, trad);
		updateStmt.bindString(3, pinyinInclTones);
		updateStmt.bindString(4, pinyinNoTones);
		updateStmt.bindString(5, defn);
		updateStmt.bindLong(6, freq);
		updateStmt.bindLong(7, id);
		// Returns how many rows changed, which is 0 when no row has that id.
		return updateStmt.executeUpdateDelete();
	}

	@Override
	public String toString() {
		// Reads every row in the table's own order, one entry per line. An empty table gives "".
		Cursor cursor = db.query(TABLE_NAME, null, null, null, null, null, null);
		String result = "";

		if (cursor.moveToFirst()) {
			do {
				DictionaryEntry entry = getEntry(cursor);
				result += entry.toString() + "\n";
			} while (cursor.moveToNext());
		}

		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}

		return result;
	}

	public void deleteAll() {
		db.delete(TABLE_NAME, null, null);
	}

	public boolean deleteEntry(Integer id) {
		// As in searchID: the id column holds integers, which never equal the text '5'
		String where = "id = CAST(? AS INTEGER)";
		// True when at least one row with that id was removed.
		return db.delete(TABLE_NAME, where, new String[] { id.toString() }) > 0;
	}

	private DictionaryEntry getEntry(Cursor cursor) {
		Integer id = cursor.getInt(ID_COL);
		String simp = cursor.getString(SIMP_COL);
		String trad = cursor.getString(TRAD_COL);
		String pinyinInclTones = cursor.getString(PINYIN_INCL_TONES_COL);
		String pinyinNoTones = cursor.getString(PINYIN_NO_TONES_COL);
		String definition = cursor.getString(DEFN_COL);
		Integer freq = cursor.getInt(FREQ_COL);
		return new DictionaryEntry(id, simp, trad, pinyinInclTones, pinyinNoTones, definition, freq);
	}

	public void SearchExactPinyin(String pinyin, List<DictionaryEntry> resultsList,
			HashMap<Integer, DictionaryEntry> hashResultsList) {
		String where = TABLE_NAME + " MATCH ?";
		// For pinyin ni3 this builds pinyinNoTones:ni3 OR pinyinInclTones:ni3, so the term matches
		// in either pinyin column.
		String match = "pinyinNoTones:" + pinyin + " OR " + "pinyinInclTones:" + pinyin;
		searchDatabase(resultsList, hashResultsList, where, match);
	}

	public void SearchPinyin(String pinyin, List<DictionaryEntry> resultsList,
			HashMap<Integer, DictionaryEntry> hashResultsList) {
		String where = TABLE_NAME + " MATCH ?";
		// For ni the expression becomes pinyinNoTones:*ni* OR pinyinInclTones:*ni*.
		String match = "pinyinNoTones:*" + pinyin + "* OR " + "pinyinInclTones:*" + pinyin + "*";
		searchDatabase(resultsList, hashResultsList, where, match);
	}

	/**
	 * Runs one MATCH query, ordered by freq ascending and capped at QUERY_LIMIT. It adds only
	 * entries whose id is not already in hashResultsList, so running an exact search and then a
	 * partial one into the same collections keeps the earlier hits first and adds no duplicates.
	 */
	private void searchDatabase(List<DictionaryEntry> resultsList, HashMap<Integer, DictionaryEntry> hashResultsList,
			String where, String match) {
		Cursor cursor = null;
		try {
			// the match expression is bound as an argument rather than spliced into the SQL
			cursor = db.query(TABLE_NAME, null, where, new String[] { match }, null, null, "Freq Asc", QUERY_LIMIT);
			// the query runs here, where typed text that makes no valid MATCH expression fails
			cursor.moveToFirst();
		} catch (IllegalStateException e) {
			// Returns with both collections left unchanged.
			return;
		} catch (SQLiteException e) {
			// nothing matches text such as a stray quote
			cursor.close();
			return;
		}
		if (cursor.moveToFirst()) {
			do {
				DictionaryEntry entry = getEntry(cursor);
				// The map keyed by id is the only check against duplicates, and it spans every
				// search that shares it.
				if (!hashResultsList.containsKey(entry.getId())) {
					hashResultsList.put(entry.getId(), entry);
					resultsList.add(getEntry(cursor));
				}
			} while (cursor.moveToNext());
		}

		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}

	}

	public void SearchExactCharacters(String characters, List<DictionaryEntry> resultsList,
			HashMap<Integer, DictionaryEntry> hashResultsList) {
		String where = TABLE_NAME + " MATCH ?";
		// For 你 this builds simp:你 OR trad:你, matching either script.
		String match = "simp:" + characters + " OR " + "trad:" + characters;
		searchDatabase(resultsList, hashResultsList, where, match);
	}

	public void SearchCharacters(String characters, List<DictionaryEntry> resultsList,
			HashMap<Integer, DictionaryEntry> hashResultsList) {
		String where = TABLE_NAME + " MATCH ?";
		String match = "simp:*" + characters + "* OR " + "trad:*" + characters + "*";
		searchDatabase(resultsList, hashResultsList, where, match);
	}

	public void SearchExactEnglish(String english, List<DictionaryEntry> resultsList,
			HashMap<Integer, DictionaryEntry> hashResultsList) {
		// English searches look only in the definition column, and the user's text is bound as the
		// whole MATCH expression.
		String where = "defn MATCH ?";
		String match = english;
		searchDatabase(resultsList, hashResultsList, where, match);
	}

	public void SearchEnglish(String english, List<DictionaryEntry> resultsList,
			HashMap<Integer, DictionaryEntry> hashResultsList) {
		String where = "defn MATCH ?";
		// For dog the expression becomes *dog*.
		String match = "*" + english + "*";
		searchDatabase(resultsList, hashResultsList, where, match);
	}

	public void getAllEntries(ArrayAdapter<DictionaryEntry> resultsArrayAdapter) {
		// Adds every row, most frequent first, which is the reverse of the order the searches use.
		Cursor cursor = db.query(TABLE_NAME, null, null, null, null, null, "freq Desc");
		if (cursor.moveToFirst()) {
			do {
				resultsArrayAdapter.add(getEntry(cursor));
			} while (cursor.moveToNext());
		}

		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}

	}

	public void close() {
		if (db != null)
			db.close();
	}

	public void removeEntry(DictionaryEntry entry) {
		String sql = "DELETE from " + TABLE_NAME + " where id = '" + entry.getId() + "'";
		db.execSQL(sql);
	}

	public boolean hasEntry(DictionaryEntry entry) {
		String where = "id = '" + entry.getId() + "'";
		Cursor cursor = db.query(TABLE_NAME, new String[] { "id" }, where, null, null, null, null);
		boolean result;
		// Only the number of rows matters here: any row means the entry is present.
		if (cursor.getCount() == 0) {
			result = false;
			cursor.close();
		} else {
			result = true;
			cursor.close();
		}
		return result;
	}

	public int getMaxFreq() {
		// Gives the largest freq stored in the table.
		String sql = "Select max(freq) from " + TABLE_NAME;
		Cursor cursor = db.rawQuery(sql, null);
		cursor.moveToFirst();
		int result = cursor.getInt(0);
		cursor.close();
		return result;
	}

	public DictionaryEntry searchID(String id) {
		DictionaryEntry entry = null;
		// The text id is cast so that it compares with the integer id column. The method returns
		// null when no row matches.
		String where = "id = CAST(? AS INTEGER)";
		Cursor cursor = null;
		try {
			cursor = db.query(TABLE_NAME, null, where, new String[] { id }, null, null, null, QUERY_LIMIT);
		} catch (IllegalStateException e) {
			// do nothing, cursor will be null
		}
		if (cursor.moveToFirst()) {
			entry = getEntry(cursor);
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return entry;
	}

	public boolean isOpened() {
		return databaseOpened;
	}

	public Integer getVersion() {
		// Reports the database's user_version, or null when the constructor never got a
		// connection.
		return (db == null) ? null : db.getVersion();
	}

	public void setVersion(int version) {
		if (db != null)
			db.setVersion(version);
	}

}
