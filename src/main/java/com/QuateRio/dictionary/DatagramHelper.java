/*
 * Keeps a log of dictionary changes in its own SQLite file under the app's files directory. Each
 * row holds one entry's fields, a timestamp and an action tag such as Insert or Delete. The
 * constructor opens the file or, if opening throws, creates it with the dictionary table, then
 * compiles reusable insert and update statements. insert, update and the delete methods change
 * rows, and getPackets and toString read every row back as UpdatePacket objects. The compiled
 * statements keep their bound values between calls, so calls on one instance must not overlap.
 */
package com.QuateRio.dictionary;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteStatement;

import java.io.File;
import java.util.Vector;

public class DatagramHelper 
{
  private static final String TABLE_NAME = "dictionary";
  private static final String INSERT = 
      "insert into "	   + TABLE_NAME + 
      " (id, simp, trad, pinyinInclTones, pinyinNoTones, defn, freq, date, action) " +
      "values (?, ?, ?, ?, ?, ?, ?, ?, ?)";
  private static final String UPDATE = 
		  "UPDATE " + TABLE_NAME + " " +
		  "SET simp = ?, " +
		  "trad = ?, " +
		  "pinyinInclTones = ?, " +
		  "pinyinNoTones = ?, " +
		  "defn = ?, " +
		  "freq = ?, " +
		  "date = ?, " +
		  "action = ? " +
		  "WHERE id = ?";
  
  public static final String ACTION_DELETE = "Delete";
  public static final String ACTION_FREQ_UP = "FreqUp";
  public static final String ACTION_INSERT = "Insert";
  public static final String ACTION_UPDATE = "Update";
  public static final String ACTION_STARRED = "Starred";
  
  public static final String DBNAME = "update.db";
  
  /**
   * These indexes assume a query with null columns returns them in table order, id through action,
   * as created in the constructor.
   */
  private static final int ID_COL = 0;
  private static final int SIMP_COL = 1;
  private static final int TRAD_COL = 2;
  private static final int PINYIN_INCL_TONES_COL = 3;
  private static final int PINYIN_NO_TONES_COL = 4;
  private static final int DEFN_COL = 5;
  private static final int FREQ_COL = 6;
  private static final int DATE_COL = 7;
  private static final int ACTION_COL = 8;
  
  private SQLiteDatabase db;
  private SQLiteStatement insertStmt, updateStmt;
  private String databaseName;
  private Context myContext;

  public DatagramHelper(Context context, String databaseName) 
  {
	this.myContext = context;
	this.databaseName = databaseName;
	String dbPath = context.getFilesDir() + File.separator + databaseName;
  
	try
	{
		db = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READWRITE);
	}
	catch (SQLiteException e)
	{
		// Any SQLiteException while opening read-write leads here, after which the file is opened
		// or created and the table is defined.
		db = SQLiteDatabase.openOrCreateDatabase(dbPath, null);
		db.execSQL("CREATE TABLE dictionary (" +
    		"id INTEGER, " + 
    		"simp UNICODE, " + 
    		"trad UNICODE, " +  
			"pinyinInclTones UNICODE, " + 
			"pinyinNoTones UNICODE, " + 
			"defn UNICODE, " + 
			"freq INT, " + 
			"date INTEGER NOT NULL, " + 
			"action UNICODE" + 
			");");
	}
    
    insertStmt = db.compileStatement(INSERT);
    updateStmt = db.compileStatement(UPDATE);
  }

  public long insert(Integer id, String simp, String trad, 
      String pinyinInclTones, String pinyinNoTones, String definition, 
      Integer frequency, String action) 
  {
	  long rowId;
	  
	  insertStmt.bindLong(1, id);
	  insertStmt.bindString(2, simp);
	  insertStmt.bindString(3, trad);
	  insertStmt.bindString(4, pinyinInclTones);
	  insertStmt.bindString(5, pinyinNoTones);
	  insertStmt.bindString(6, definition);
	  insertStmt.bindLong(7, frequency);
	  // The date column records when the change was logged, in milliseconds since the epoch, not a
	  // property of the entry.
	  insertStmt.bindLong(8, System.currentTimeMillis());
	  insertStmt.bindString(9, action);
	  
	  try
	  {
		  rowId = insertStmt.executeInsert();
	  }
	  catch (SQLiteConstraintException e)
	  {
		  // On a constraint violation, every row with this id is deleted and the same still-bound
		  // values are inserted again; a second failure propagates to the caller.
		  deleteEntry(id);
		  rowId = insertStmt.executeInsert();
	  }
	  
	  return rowId;
  }
  
  /**
   * Does the same as the field-by-field insert, taking the values from entry.
   */
  public long insert(DictionaryEntry entry, String action)
  {
	  long rowId;
	  
	  insertStmt.bindLong(1, entry.getId());
	  insertStmt.bindString(2, entry.getSimp());
	  insertStmt.bindString(3, entry.getTrad());
	  insertStmt.bindString(4, entry.getPinyinInclTones());
	  insertStmt.bindString(5, entry.getPinyinNoTones());
	  insertStmt.bindString(6, entry.getDefinition());
	  insertStmt.bindLong(7, entry.getFrequency());
	  insertStmt.bindLong(8, System.currentTimeMillis());
	  insertStmt.bindString(9, action);

	  try
	  {
		  rowId = insertStmt.executeInsert();
	  }
	  catch (SQLiteConstraintException e)
	  {
		  deleteEntry(entry.getId());
		  rowId = insertStmt.executeInsert();
	  }
	  
	  return rowId;
  }

  /**
   * Parameters are bound in SET order with id last at index 9 to match the WHERE clause. Returns
   * the number of rows changed, 0 when no row has the id. Also refreshes date.
   */
  public long update(Integer id, String simp, String trad, 
      String pinyinInclTones, String pinyinNoTones, String defn, Integer freq, 
      String action) 
  {
	updateStmt.bindString(1, simp);
	updateStmt.bindString(2, trad);
	updateStmt.bindString(3, pinyinInclTones);
	updateStmt.bindString(4, pinyinNoTones);
	updateStmt.bindString(5, defn);
	updateStmt.bindLong(6, freq);
	updateStmt.bindLong(7, System.currentTimeMillis());
	updateStmt.bindString(8, action);
	updateStmt.bindLong(9, id);

    return updateStmt.executeUpdateDelete();
  }

  @Override
  public String toString()
  {
	  // Reads every row in no particular order and joins each packet's text with a newline; an
	  // empty table gives "".
	  Cursor c = db.query(TABLE_NAME, null, null,
            null, null, null, null);
	  
	  String list = "";

	  if (c.moveToFirst())
	  {
		  do
		  {
			UpdatePacket entry = getEntry(c);
			list += entry.toString() + "\n";
		  } while (c.moveToNext());
	  }
	  if (c != null && !c.isClosed())
		  c.close();
	  
	  return list;
  }

  public void deleteAll()
  {
	  // Removes every row but keeps the table.
	  db.delete(TABLE_NAME, null, null);
  }  
  
  public boolean deleteEntry(Integer id)
  {
	  // The id is placed straight into the clause text; a null id gives "id = null", which matches
	  // no row, so the method returns false.
	  String where = "id = " + id;
	  
	  return db.delete(TABLE_NAME, where, null) > 0;
  }
  
  /**
   * Reads the row the cursor currently points at, so the cursor must already be positioned on a
   * row.
   */
  private UpdatePacket getEntry(Cursor c)
  {
	  Integer id = c.getInt(ID_COL);
	  String simp = c.getString(SIMP_COL);
	  String trad = c.getString(TRAD_COL);
	  String pinyinInclTones = c.getString(PINYIN_INCL_TONES_COL);
	  String pinyinNoTones = c.getString(PINYIN_NO_TONES_COL);
	  String definition = c.getString(DEFN_COL);
	  Integer frequency = c.getInt(FREQ_COL);
	  Long date = c.getLong(DATE_COL);
	  String action = c.getString(ACTION_COL);
	  
	  DictionaryEntry entry = 
		  new DictionaryEntry(id, simp, trad, pinyinInclTones, pinyinNoTones, 
		      definition, frequency);
  
	  return new UpdatePacket(entry, date, action);
  }
  
  public void close()
  {
	  db.close();
  }

  public void removeEntry(DictionaryEntry entry) 
  {
	// Compares id with a quoted value; SQLite turns the text into a number for the INTEGER column,
	// so it matches like deleteEntry does, but reports no count.
	String removeEntrySQL = 
		"DELETE from " + DatagramHelper.TABLE_NAME + 
		" where id" + 
		" = '" + entry.getId() + "'";
	db.execSQL(removeEntrySQL);
  }

	public Vector<UpdatePacket> getPackets() 
	{
		Vector<UpdatePacket> packets = new Vector<UpdatePacket>();
		
		// Sorted by freq descending, so the highest-frequency changes come first; the order among
		// equal frequencies is not fixed.
		Cursor cursor =  db.query(DatagramHelper.TABLE_NAME, null, null, null, null, 
	    	  null, "freq Desc");
	
		if (cursor.moveToFirst())
		{
			do
			{
				packets.add(getEntry(cursor));
			} while (cursor.moveToNext());
		}
		if (cursor != null && !cursor.isClosed())
			cursor.close();

		return packets;
	}
}
