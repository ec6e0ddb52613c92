/*
 * Stores search history in one SQLite table of auto-numbered rows. Recency comes from _id:
 * insertHistory deletes the old row before inserting, so a repeated keyword gets a new, larger id,
 * and queryAllHistory sorts by _id DESC. Each public method opens the database and closes the
 * helper itself, so callers need no open or close order.
 */
package com.welberen.app.common.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * @Des 本地搜索历史（SQLite），同一关键词只留最新一条，按最新在前列出
 */
public class SearchHistoryDB extends SQLiteOpenHelper {
  private static final String TABLE = "search_history";

  public SearchHistoryDB(Context context) {
    // Schema version 1. onUpgrade is empty, so raising this number would leave the existing table
    // unchanged.
    super(context, "search_history.db", null, 1);
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
    // AUTOINCREMENT never reuses ids, so a reinserted keyword always gets an _id larger than every
    // existing row, which the DESC ordering depends on.
    db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, content TEXT NOT NULL)");
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
  }

  public void insertHistory(String content) {
    SQLiteDatabase db = getWritableDatabase();
    // Delete and insert share one transaction, so a failure cannot leave the keyword deleted and
    // not reinserted.
    db.beginTransaction();
    try {
      db.delete(TABLE, "content = ?", new String[]{content});
      ContentValues values = new ContentValues();
      values.put("content", content);
      db.insert(TABLE, null, values);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
      // Closes the helper after every call; the next getWritableDatabase or getReadableDatabase
      // call reopens it.
      close();
    }
  }

  public ArrayList<String> queryAllHistory() {
    ArrayList<String> historys = new ArrayList<>();
    Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"content"}, null, null, null, null, "_id DESC");
    try {
      while (cursor.moveToNext()) {
        historys.add(cursor.getString(0));
      }
    } finally {
      // The cursor is closed before the helper, after every row has been copied into the list.
      cursor.close();
      close();
    }
    return historys;
  }

  public void deleteHistory(String content) {
    getWritableDatabase().delete(TABLE, "content = ?", new String[]{content});
    close();
  }

  public void deleteAllHistory() {
    getWritableDatabase().delete(TABLE, null, null);
    close();
  }
}
