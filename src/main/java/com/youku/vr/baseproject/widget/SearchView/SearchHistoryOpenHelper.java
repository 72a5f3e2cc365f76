/*
 * Creates and versions the SQLite file that holds the search history table used by
 * SearchHistoryDao. Any schema version change, upward or downward, drops the table and recreates
 * it empty, so stored history does not survive a version change.
 */
package com.youku.vr.baseproject.widget.SearchView;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SearchHistoryOpenHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "search_history_database.db";

    public SearchHistoryOpenHelper(Context context) {
        // Schema version 2; changing this number triggers onUpgrade or onDowngrade, and both wipe
        // the history.
        super(context, DATABASE_NAME, null, 2);
    }

    public void onOpen(SQLiteDatabase db) {
    }

    public void onCreate(SQLiteDatabase db) {
        // The autoincrement _id gives the insertion order that the DAO sorts by; nothing
        // constrains text or user to be unique.
        db.execSQL("CREATE TABLE IF NOT EXISTS search_history ( _id INTEGER PRIMARY KEY AUTOINCREMENT, _text TEXT, user_id TEXT);");
    }

    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        dropTables(db);
        onCreate(db);
    }

    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // SQLiteOpenHelper's default downgrade throws, so routing it here drops and recreates the
        // table instead.
        onUpgrade(db, oldVersion, newVersion);
    }

    private void dropTables(SQLiteDatabase db) {
        dropSearchHistoryTable(db);
    }

    private void dropSearchHistoryTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS search_history");
    }
}
