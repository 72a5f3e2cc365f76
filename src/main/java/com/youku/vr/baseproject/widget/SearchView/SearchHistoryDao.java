/*
 * Stores and reads per-user search history in the search_history table that
 * SearchHistoryOpenHelper creates. Every method fetches a database from the helper into the shared
 * database field and runs one statement; all but getHistoryByUser close it again. saveSearchItem
 * first calls hasRecord, which opens and closes its own readable handle, so the insert must reopen
 * a writable one afterwards. Each text is kept once per user only because of that check, since the
 * table has no unique constraint.
 */
package com.youku.vr.baseproject.widget.SearchView;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.youku.vr.baseproject.R;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryDao {
    private SQLiteDatabase database;
    private final SearchHistoryOpenHelper helper;

    public SearchHistoryDao(Context context) {
        this.helper = new SearchHistoryOpenHelper(context);
    }

    public void saveSearchItem(SearchItem searchItem) {
        // When the same text and user pair already exists, nothing is inserted, so a repeated
        // search keeps its old id and does not move to the front of the history.
        if (!hasRecord(searchItem.get_text().toString(), searchItem.getUserId())) {
            this.database = this.helper.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("_text", searchItem.get_text().toString());
            contentValues.put("user_id", searchItem.getUserId());
            this.database.insert("search_history", null, contentValues);
            this.database.close();
        }
    }

    private boolean hasRecord(String text, String userId) {
        this.database = this.helper.getReadableDatabase();
        Cursor cursor = this.database.rawQuery("SELECT * FROM search_history WHERE _text =? AND user_id =?", new String[]{text, userId});
        // moveToFirst is true only when at least one row matched.
        boolean moveToFirst = cursor.moveToFirst();
        cursor.close();
        this.database.close();
        return moveToFirst;
    }

    public List<SearchItem> getHistoryByUser(String userId) {
        List<SearchItem> arrayList = new ArrayList<>();
        this.database = this.helper.getWritableDatabase();
        // Newest first by autoincrement id, capped at 20 rows.
        Cursor cursor = this.database.rawQuery("SELECT * FROM search_history WHERE user_id =? ORDER BY _id DESC LIMIT 20", new String[]{userId});
        if (cursor.moveToFirst()) {
            do {
                SearchItem searchItem = new SearchItem();
                // Each returned item gets the history icon; the user id is not filled in.
                searchItem.set_icon(R.drawable.ic_search_history);
                // Column 1 is _text, given the column order in the table definition.
                searchItem.set_text(cursor.getString(1));
                arrayList.add(searchItem);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return arrayList;
    }

    public void clearAll() {
        this.database = this.helper.getWritableDatabase();
        // Deletes the rows of every user, unlike deleteRecord.
        this.database.delete("search_history", null, null);
        this.database.close();
    }

    public void deleteRecord(String text, String userId) {
        this.database = this.helper.getWritableDatabase();
        // Removes every row matching both the text and the user id.
        this.database.delete("search_history", "_text=? AND user_id=? ", new String[]{text, userId});
        this.database.close();
    }
}
