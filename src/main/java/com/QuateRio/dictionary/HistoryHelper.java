package com.QuateRio.dictionary;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteStatement;
import android.widget.ArrayAdapter;

import java.io.File;
import java.sql.Date;
import java.sql.Timestamp;
import java.util.TimeZone;

/**
 * Wraps a single-table SQLite store of looked-up words, each unique and stamped with the time it
 * was added.
 */
public class HistoryHelper {
    private SQLiteDatabase db;
    private SQLiteStatement insertStmt;
    private String databaseName;
    private String tableName;
    
    private static final int DATABASE_VERSION = 1;
    private static final int DATE_COL = 0;
    private static final int WORD_COL = 1;
    private static final int PINYIN_INCL_TONES_COL = 3;
    private static final int PINYIN_NO_TONES_COL = 4;
    private static final int DEFN_COL = 5;
    
    /**
     * Declared limit for history queries; getAllEntries does not apply it.
     */
    static final private String QUERY_LIMIT = "30";
    
    /**
     * Constructor
     * @param context
     */
    public HistoryHelper(Context context, String databaseName, String tableName) {
        this.databaseName = databaseName;
        this.tableName = tableName;
        
        /* create the db in the files directory */
        String path = context.getFilesDir() + File.separator + databaseName;
        try {
            /* Open the database if it already exists */
            this.db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READWRITE);
        } catch (SQLiteException e) {
            // The table is created only when the file did not open; an existing file is assumed to
            // already hold the table.
            this.db = SQLiteDatabase.openOrCreateDatabase(path, null);
            this.db.execSQL("CREATE TABLE " + tableName + 
                    " (date DATE NOT NULL DEFAULT current_timestamp, word UNICODE PRIMARY KEY);");
        }
        // The word column is the primary key, so "or ignore" makes re-adding a word a no-op that
        // keeps its original date.
        String insert = "insert or ignore into " + tableName + " (word) values (?)";
        this.insertStmt = this.db.compileStatement(insert);
         
    }
    
    /**
     * This is used to add a new entry to the database
     * @param word
     * @return
     */
    public long insert(String word) {
        this.insertStmt.bindString(1, word);
        // Returns the new rowid, or -1 when the word was already present and the insert was
        // ignored.
        return this.insertStmt.executeInsert();
    }
 
    /**
     * This is used to delete every entry in the database
     */
    public void deleteAll() {
        this.db.delete(tableName, null, null);
    }
 
    /**
     * This function converts a cursor to the HistoryEntry data structure
     * that is needed for the history view
     * @param cursor
     * @return HistoryEntry
     * @throws IllegalArgumentException
     */
    private HistoryEntry getEntry(Cursor cursor) throws IllegalArgumentException {
        // The date column holds current_timestamp's text, "yyyy-mm-dd hh:mm:ss" in UTC, which
        // valueOf reads as local time; text it can't read throws IllegalArgumentException.
        long millis = Timestamp.valueOf(cursor.getString(DATE_COL)).getTime();
        millis += TimeZone.getDefault().getOffset(millis);
        Date date = new Date(millis);
        String word = cursor.getString(WORD_COL);
        return new HistoryEntry(date, word);
    }
    
    /**
     * Appends every stored word to the adapter, newest first; rows that fail conversion are
     * skipped.
     */
    public void getAllEntries(ArrayAdapter<HistoryEntry> resultsArrayAdapter) {
        Cursor cursor = this.db.query(tableName, 
                        new String[] { "date", "word" }, 
                        null, null, null, null, "date desc");
        if (cursor.moveToFirst()) {
            do {
                try {
                    resultsArrayAdapter.add(getEntry(cursor));
                } catch (IllegalArgumentException e) {
                    System.out.println("error");
                }
            } while (cursor.moveToNext());
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }
    
    /** 
     * This is used to check to see if a word is already stored in the
     * database or not
     * @param word
     * @return boolean
     */
    public boolean hasEntry(String word) {
        String where = "word = ?";
        Cursor cursor = this.db.query(tableName, new String[] { "word" }, 
                        where, new String[] { String.valueOf(word) }, null, null, null);
        // Any matching row counts; the primary key allows at most one.
        if(cursor.getCount() != 0) {
            cursor.close();
            return true;
        } else {
            cursor.close();
            return false;
        }
    }
    
    /**
     * This function is used to remove the entry
     * @param word
     */
    public void removeEntry(String word) {
        String del = "DELETE from " + tableName + " where word = ?";
        this.db.execSQL(del, new Object[] { String.valueOf(word) });
    }
 
    public void close() {
        if(db != null) {
            this.db.close();
        }
    }
 
}
