/*
 * Maps rows of the thread_info table to ThreadInfo objects for greenDAO: it creates and drops the
 * table, binds an entity's fields to insert and update statements, and reads rows back into
 * entities. Column positions must agree in three places: the Properties ordinals, the createTable
 * column order and the cursor offsets in readEntity. bindValues uses the same order, counted from
 * one.
 */
package com.youku.vr.baseproject.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.youku.vr.baseproject.model.ThreadInfo;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * greenDAO DAO for the "thread_info" table: one row per download thread, mapped onto ThreadInfo.
 */
public class ThreadInfoDao extends AbstractDao<ThreadInfo, Long> {

    public static final String TABLENAME = "thread_info";

    /**
     * Ordinals are the column order of createTable.
     */
    public static class Properties {
        /**
         * The only primary-key property; its value is the SQLite row id.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property url = new Property(1, String.class, "url", false, "URL");
        public final static Property videoId = new Property(2, String.class, "videoId", false, "VIDEO_ID");
        public final static Property filePath = new Property(3, String.class, "filePath", false, "FILE_PATH");
        public final static Property start = new Property(4, Long.class, "start", false, "START");
        public final static Property end = new Property(5, Long.class, "end", false, "END");
        public final static Property progress = new Property(6, Long.class, "progress", false, "PROGRESS");
    }

    public ThreadInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT stops SQLite from reusing the id of a deleted row, so a new range row
        // never takes an old id.
        db.execSQL("CREATE TABLE " + constraint + "\"thread_info\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"URL\" TEXT," + // 1: url
                "\"VIDEO_ID\" TEXT," + // 2: videoId
                "\"FILE_PATH\" TEXT," + // 3: filePath
                "\"START\" INTEGER," + // 4: start
                "\"END\" INTEGER," + // 5: end
                "\"PROGRESS\" INTEGER);"); // 6: progress
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"thread_info\"");
    }

    /**
     * Statement indexes start at 1, one above the Property ordinals: url is ordinal 1 and binds at
     * 2.
     */
    @Override
    protected void bindValues(SQLiteStatement stmt, ThreadInfo entity) {
        // The statement is reused. Clearing it first makes any null field, which the helpers skip,
        // go in as SQL NULL instead of the previous row's value, so a null id lets SQLite pick the
        // key.
        stmt.clearBindings();
        bindLong(stmt, 1, entity.getId());
        bindString(stmt, 2, entity.getUrl());
        bindString(stmt, 3, entity.getVideoId());
        bindString(stmt, 4, entity.getFilePath());
        bindLong(stmt, 5, entity.getStart());
        bindLong(stmt, 6, entity.getEnd());
        bindLong(stmt, 7, entity.getProgress());
    }

    private static void bindLong(SQLiteStatement stmt, int index, Long value) {
        if (value != null) {
            stmt.bindLong(index, value);
        }
    }

    private static void bindString(SQLiteStatement stmt, int index, String value) {
        if (value != null) {
            stmt.bindString(index, value);
        }
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        // offset is the position of the _id column in the row, which may be past 0 when the query
        // selects other columns first.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    protected ThreadInfo readEntity(Cursor cursor, int offset) {
        ThreadInfo entity = new ThreadInfo();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    protected void readEntity(Cursor cursor, ThreadInfo entity, int offset) {
        // Each column is read at offset plus its ordinal; SQL NULL becomes a null field rather
        // than 0 or an empty string.
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.setUrl(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setVideoId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setFilePath(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setStart(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setEnd(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setProgress(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
    }

    @Override
    protected Long updateKeyAfterInsert(ThreadInfo entity, long rowId) {
        // Copies the new row id into the entity so that later updates and deletes by key reach
        // that row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected Long getKey(ThreadInfo entity) {
        // A null entity, or one never inserted, yields a null key.
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
