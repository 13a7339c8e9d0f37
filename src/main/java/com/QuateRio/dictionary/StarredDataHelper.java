/*
 * Keeps starred dictionary entries in an SQLite file under the app's files directory, in a
 * seven-column table that mirrors DictionaryEntry. The constructor opens or creates the file; when
 * the stored schema version is not 2 it copies rows from the older "dictionary" table into the new
 * one and drops the old table. Inserts and updates reuse statements compiled in the constructor.
 * The Search methods build equality or LIKE clauses and funnel into searchDatabase, which appends
 * up to 30 rows ordered by frequency to a caller's list and skips ids already in a shared map,
 * letting a caller chain several searches without duplicates.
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
import java.util.Vector;

public class StarredDataHelper {
	private static final String TABLE_NAME = "starred";
	private static final String OLD_TABLE_NAME = "dictionary";
	/**
	 * Kept as a string because SQLiteDatabase.query takes its limit as text; it caps every search
	 * at 30 rows.
	 */
	private static final String QUERY_LIMIT = "30";
	/**
	 * Positional indices match the CREATE TABLE order and hold only for queries that pass a null
	 * column list.
	 */
	private static final int ID_COL = 0;
	private static final int SIMP_COL = 1;
	private static final int TRAD_COL = 2;
	private static final int PINYIN_INCL_TONES_COL = 3;
	private static final int PINYIN_NO_TONES_COL = 4;
	private static final int DEFN_COL = 5;
	private static final int FREQ_COL = 6;
	/**
	 * A database whose version differs from 2 triggers the table migration in the constructor.
	 */
	private static final int NEW_VERSION = 2;
	private static final String INSERT = "insert into " + TABLE_NAME 
			+ " (id, simp, trad, pinyinInclTones, pinyinNoTones, defn, freq) values (?, ?, ?, ?, ?, ?, ?)";
	/**
	 * id is bound last, as parameter 7, because it sits in the WHERE clause after the six SET
	 * values.
	 */
	private static final String UPDATE = "UPDATE " + TABLE_NAME + " SET simp = ?, trad = ?, pinyinInclTones = ?, " +
			"pinyinNoTones = ?, defn = ?, freq = ? WHERE id = ?";

	private Context myContext;
	/**
	 * Both statements are compiled once and rebound on each call, so every call overwrites the
	 * previous bindings.
	 */
	private SQLiteStatement insertStmt;
	private SQLiteStatement updateStmt;
	private SQLiteDatabase db;
	private String databaseName;
	
	
	
	public StarredDataHelper(Context context, String databaseName) {
		this.myContext = context;
		this.databaseName = databaseName;
		
		String path = context.getFilesDir() + File.separator + databaseName;
		try {
			// Opening read-write fails when the file does not exist yet; the new file then gets
			// the table and version 2 straight away, which skips the migration below.
			db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READWRITE);
		} catch (SQLiteException e) {
			db = SQLiteDatabase.openOrCreateDatabase(path, null);
			db.execSQL("CREATE TABLE " + TABLE_NAME + " (id INTEGER, simp UNICODE, trad UNICODE, pinyinInclTones UNICODE," +
			" pinyinNoTones UNICODE, defn UNICODE, freq INT);");
			db.setVersion(NEW_VERSION);
		}
		// The order matters: the old rows are read before the drop removes them, and insertStmt is
		// compiled before the loop that uses it.
		if (db.getVersion() != NEW_VERSION) {
			//Move entries from the old table into the new one
			db.execSQL("CREATE TABLE " + TABLE_NAME + " (id INTEGER, simp UNICODE, trad UNICODE, pinyinInclTones UNICODE," +
					" pinyinNoTones UNICODE, defn UNICODE, freq INT);");
			db.setVersion(NEW_VERSION);
			
			Vector<DictionaryEntry> entries = getAllOldEntries();
			db.execSQL("drop table " + OLD_TABLE_NAME);
			
			//Compile Statements
			insertStmt = db.compileStatement(INSERT);
			updateStmt = db.compileStatement(UPDATE);
			
			for (DictionaryEntry entry : entries) {
				insert(entry);
			}
		} else {
			//Compile Statements
			insertStmt = db.compileStatement(INSERT);
			updateStmt = db.compileStatement(UPDATE);
		}
	}

	/**
	 * bindString rejects null, and a null id or freq fails when unboxed, so every field must be
	 * set.
	 */
	public long insert(Integer id, String simp, String trad, String pinyinInclTones, String pinyinNoTones, String defn, Integer freq) {
		insertStmt.bindLong(1, id);
		insertStmt.bindString(2, simp);
		insertStmt.bindString(3, trad);
		insertStmt.bindString(4, pinyinInclTones);
		insertStmt.bindString(5, pinyinNoTones);
		insertStmt.bindString(6, defn);
		insertStmt.bindLong(7, freq);
		// executeInsert returns the new row id, or -1 when the insert fails.
		return insertStmt.executeInsert();

	}

	public long insert(DictionaryEntry entry) {
		insertStmt.bindLong(1, entry.getId());
		insertStmt.bindString(2, entry.getSimp());
		insertStmt.bindString(3, entry.getTrad());
		insertStmt.bindString(4, entry.getPinyinInclTones());
		insertStmt.bindString(5, entry.getPinyinNoTones());
		insertStmt.bindString(6, entry.getDefinition());
		insertStmt.bindLong(7, entry.getFrequency());
		return insertStmt.executeInsert();

	}
	
	public long update(Integer id, String simp, String trad, String pinyinInclTones, String pinyinNoTones, String defn, Integer freq) {		
		updateStmt.bindString(1, simp);
		updateStmt.bindString(2, trad);
		updateStmt.bindString(3, pinyinInclTones);
		updateStmt.bindString(4, pinyinNoTones);
		updateStmt.bindString(5, defn);
		updateStmt.bindLong(6, freq);
		updateStmt.bindLong(7, id);
		// Returns the number of rows changed, 0 when no row has that id.
		return updateStmt.executeUpdateDelete();

	}

	/**
	 * Builds one line per row in table order; the string grows by concatenation, so cost rises
	 * with table size.
	 */
	public String toString() {
		Cursor cursor = db.query(TABLE_NAME, null, null, null, null, null, null);
		
		String dbString = "";
		if (cursor.moveToFirst()) {
			do {
				DictionaryEntry entry = getEntry(cursor);
				dbString = dbString + entry.toString() + "\n";
			} while (cursor.moveToNext());
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return dbString;
	}

	public void deleteAll() {
		db.delete(TABLE_NAME, null, null);
	}


	public boolean deleteEntry(Integer id) {
		// id is an Integer, so only digits reach the clause; returns true when at least one row
		// was deleted.
		String whereClause = "id = " + id;
		return db.delete(TABLE_NAME, whereClause, null) > 0;
	}

	
	/**
	 * Reads columns by position, so the cursor must come from a query that selects every column in
	 * table order.
	 */
	private DictionaryEntry getEntry(Cursor cursor) {
		Integer id = cursor.getInt(ID_COL);
		String simp = cursor.getString(SIMP_COL);
		String trad = cursor.getString(TRAD_COL);
		String pinyinInclTones = cursor.getString(PINYIN_INCL_TONES_COL);
		String pinyinNoTones = cursor.getString(PINYIN_NO_TONES_COL);
		String defn = cursor.getString(DEFN_COL);
		Integer freq = cursor.getInt(FREQ_COL);
		return new DictionaryEntry(id, simp, trad, pinyinInclTones, pinyinNoTones, defn, freq);

	}
	
	/**
	 * LIKE without added wildcards matches the whole value, ignoring ASCII case; both columns are
	 * compared so toned or untoned input both match.
	 */
	public void SearchExactPinyin(String pinyinNoSpace, List<DictionaryEntry> list, 
			HashMap<Integer, DictionaryEntry> resultsSet) {
		String searchString = "pinyinNoTones LIKE ? OR pinyinInclTones LIKE ?";
		String[] whereArgs = new String[] {String.valueOf(pinyinNoSpace), String.valueOf(pinyinNoSpace)};
		searchDatabase(list, resultsSet, searchString, whereArgs);
	}
	
	public void SearchPinyin(String pinyinNoSpace, List<DictionaryEntry> list, 
			HashMap<Integer, DictionaryEntry> resultsSet) {
		String searchString = "pinyinNoTones LIKE ? OR pinyinInclTones LIKE ?";
		// Wrapping in % gives a substring match: "ni" matches "nin" as well as "ni".
		String[] whereArgs = new String[] {"%" + pinyinNoSpace + "%", "%" + pinyinNoSpace + "%"};
		searchDatabase(list, resultsSet, searchString, whereArgs);
	}

	private void searchDatabase(List<DictionaryEntry> list,
			HashMap<Integer, DictionaryEntry> resultsSet, String  whereClause, String[] whereArgs) {
		DictionaryEntry entry;
		Cursor cursor;
		try {
			// Lowest freq first; an IllegalStateException from the query leaves the list and map
			// untouched.
			cursor = db.query(TABLE_NAME, null, whereClause, whereArgs, null, null, "Freq Asc", QUERY_LIMIT);
		} catch (IllegalStateException e) {
			return;
		}
		if (cursor.moveToFirst()) {
			do {
				entry = getEntry(cursor);
				// Ids found by an earlier search sharing this map are skipped; the list gets a
				// second object read from the same row, not the one stored in the map.
				if (!resultsSet.containsKey(entry.getId())) {
					resultsSet.put(entry.getId(), entry);
					list.add(getEntry(cursor));
				}
			} while (cursor.moveToNext());
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}	
	}
	
	public void SearchExactCharacters(String searchString, List<DictionaryEntry> list, 
			HashMap<Integer, DictionaryEntry> resultsSet) {
		String whereClause = "simp = ? OR trad = ?";
		String[] whereArgs = new String[] {String.valueOf(searchString), String.valueOf(searchString)};
		searchDatabase(list, resultsSet, whereClause, whereArgs);
	}
	
	public void SearchCharacters(String searchString, List<DictionaryEntry> list, 
			HashMap<Integer, DictionaryEntry> resultsSet) {
		String whereClause = "simp LIKE ? OR trad LIKE ?";
		String[] whereArgs = new String[] {"%" + searchString + "%", "%" + searchString + "%"};
		searchDatabase(list, resultsSet, whereClause, whereArgs);
	}
	
	public void SearchExactEnglish(String searchString, List<DictionaryEntry> list,
			HashMap<Integer, DictionaryEntry> resultsSet) {
		// Matches the term as a word inside the definition, as text right before a space, or as
		// the whole definition: "run" matches "to run away", "run away" and "run".
		String whereClause = "defn LIKE ? OR defn LIKE ? OR defn = ?";
		String[] whereArgs = new String[] {"% " + searchString + " %", "%" + searchString + " %",
				String.valueOf(searchString)};
		searchDatabase(list, resultsSet, whereClause, whereArgs);
	}
	public void SearchEnglish(String searchString, List<DictionaryEntry> list, 
			HashMap<Integer, DictionaryEntry> resultsSet) {
		// Plain substring match, so "cat" also matches "education".
		String whereClause = "defn LIKE ?";
		String[] whereArgs = new String[] {"%" + searchString + "%"};
		searchDatabase(list, resultsSet, whereClause, whereArgs);
	}
	
	public void getAllEntries(ArrayAdapter<DictionaryEntry> resultsArrayAdapter) {
		// ROWID descending lists later-inserted rows first.
		Cursor cursor = db.query(TABLE_NAME, null, null, null, null, null, "ROWID Desc");

		if (cursor.moveToFirst()) {
			do {
				resultsArrayAdapter.add(getEntry(cursor));
			} while (cursor.moveToNext());
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}

	}
	
	/**
	 * Reads the pre-version-2 table with the same column positions; the constructor calls it
	 * before dropping that table.
	 */
	public Vector<DictionaryEntry> getAllOldEntries() {
		Vector<DictionaryEntry> entries = new Vector<DictionaryEntry>();
		Cursor cursor = db.query(OLD_TABLE_NAME, null, null, null, null, null, "ROWID Desc");

		if (cursor.moveToFirst()) {
			do {
				entries.add(getEntry(cursor));
			} while (cursor.moveToNext());
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return entries;
		

	}
	
	public Vector<DictionaryEntry> getAllEntries() {
		Vector<DictionaryEntry> entries = new Vector<DictionaryEntry>();
		Cursor cursor = db.query(TABLE_NAME, null, null, null, null, null, "ROWID Desc");

		if (cursor.moveToFirst()) {
			do {
				entries.add(getEntry(cursor));
			} while (cursor.moveToNext());
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return entries;
		

	}
	
    /**
     * Later queries or statement calls fail once the database is closed.
     */
    public void close() {
        if (db != null) {
        	db.close();
        }
        
    }

	public void removeEntry(DictionaryEntry entry) {
		// The id is quoted, but SQLite applies the INTEGER column's affinity, so '5' still matches
		// 5; every row with that id is removed.
		String sql = "DELETE from " + TABLE_NAME + " where id = '" + entry.getId() + "'";
		db.execSQL(sql);
	}

	public boolean hasEntry(DictionaryEntry entry) {
		// A count above zero means the entry is starred; the cursor is closed on both branches.
		String whereClause = "id = '" + entry.getId() + "'";
		Cursor cursor = db.query(TABLE_NAME, new String[] {"id"}, whereClause , null, null, null, null);
		if (cursor.getCount() != 0) {
			cursor.close();
			return true;
		} else {
			cursor.close();
			return false;
		}
	}
	
	public DictionaryEntry searchID(String id) {
		DictionaryEntry entry = null;
		String whereClause = "id = ?";
		Cursor cursor = null;
		try {
			// The id is bound as an argument; the first matching row is returned, or null when
			// none matches.
			cursor = db.query(TABLE_NAME, null, whereClause, new String[] {String.valueOf(id)}, null, null, null, QUERY_LIMIT);
		} catch (IllegalStateException e) {
		}
		if (cursor.moveToFirst()) {
			entry = getEntry(cursor);
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return entry;
	}
}
