/*
 * Maps VideoHistory objects onto the five-column SQLite table "user" for greenDAO. The base class
 * calls the untyped overrides, which cast the entity and pass it to the typed helpers below.
 * bindUser writes fields into statement slots 1–5, and readUser and readUserInto read cursor
 * columns offset+0 to offset+4 in that same order. The CREATE TABLE column order, the Properties
 * ordinals and both directions must therefore stay aligned. The TEXT primary key holds the
 * entity's title, not the SQLite row id.
 */
package com.youku.vr.baseproject.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.youku.vr.baseproject.model.VideoHistory;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Date;

public class DBUserDao extends AbstractDao {

    public static final String TABLENAME = "user";

    @Override
    protected void bindValues(SQLiteStatement stmt, Object entity) {
        // Every override casts to VideoHistory, so handing this DAO any other entity type throws
        // ClassCastException.
        bindUser(stmt, (VideoHistory) entity);
    }

    @Override
    public Object getKey(Object entity) {
        return userKeyOf((VideoHistory) entity);
    }

    @Override
    public Object readEntity(Cursor cursor, int offset) {
        return readUser(cursor, offset);
    }

    @Override
    public void readEntity(Cursor cursor, Object entity, int offset) {
        readUserInto(cursor, (VideoHistory) entity, offset);
    }

    @Override
    public Object readKey(Cursor cursor, int offset) {
        return readUserKey(cursor, offset);
    }

    @Override
    protected Object updateKeyAfterInsert(Object entity, long rowId) {
        return userKeyAfterInsert((VideoHistory) entity, rowId);
    }

    /**
     * Properties of entity user.
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 carries the primary-key flag; ordinals 0–4 are the cursor positions, relative
         * to offset, that the read methods use.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Avatar = new Property(2, String.class, "avatar", false, "AVATAR");
        public final static Property AvatarLarge = new Property(3, String.class, "avatar_large", false, "AVATAR_LARGE");
        public final static Property CreateTime = new Property(4, Date.class, "createTime", false, "CREATE_TIME");
    }


    public DBUserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS "user" (...), so
        // running it against an existing schema does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        /** video user表*/
        db.execSQL("CREATE TABLE " + constraint + "\"user\" (" +
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"AVATAR\" TEXT," + // 2: avatar
                "\"AVATAR_LARGE\" TEXT," + // 3: avatar_large
                "\"CREATE_TIME\" INTEGER);"); // 4: createTime
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"user\"");
    }

    /**
     * Binds the given Entity into the given SQLiteStatement.
     */
    protected void bindUser(SQLiteStatement stmt, VideoHistory entity) {
        // greenDAO reuses compiled statements, so clearing comes first. A null field below is then
        // simply left unbound, which SQLite stores as NULL, instead of keeping the previous
        // entity's value.
        stmt.clearBindings();

        // The title fills the NOT NULL key column and is bound without a null check. Android's
        // bindString rejects null with IllegalArgumentException, so the title must be set before
        // insert or update.
        stmt.bindString(1, entity.getTitle());

        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(2, url);
        }

        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(3, path);
        }

        String cover = entity.getCover();
        if (cover != null) {
            stmt.bindString(4, cover);
        }

        Date createTime = entity.getDate();
        if (createTime != null) {
            // Dates are stored as epoch milliseconds: a Date whose getTime() is 1500 is written as
            // INTEGER 1500, and readUser rebuilds it with new Date(1500).
            stmt.bindLong(5, createTime.getTime());
        }
    }

    /**
     * offset is where this entity's columns begin in the cursor, so the key is the first of them.
     */
    public String readUserKey(Cursor cursor, int offset) {
        return cursor.getString(offset + 0);
    }

    public VideoHistory readUser(Cursor cursor, int offset) {
        // The five columns are passed positionally in table order; readUserInto shows that they
        // correspond to title, url, path, cover and date. Column 0 skips the isNull check because
        // the schema declares it NOT NULL.
        VideoHistory entity = new VideoHistory( //
                cursor.getString(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // avatar
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // avatar_large
                cursor.isNull(offset + 4) ? null : new Date(cursor.getLong(offset + 4)) // createTime
        );
        return entity;
    }

    /**
     * 转变实体类
     */
    public void readUserInto(Cursor cursor, VideoHistory entity, int offset) {
        // Fills an existing object in place, column for column like readUser; a NULL column
        // overwrites the field with null rather than leaving it unchanged.
        entity.setTitle(cursor.getString(offset + 0));
        entity.setUrl(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPath(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCover(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDate(cursor.isNull(offset + 4) ? null : new Date(cursor.getLong(offset + 4)));
    }

    protected String userKeyAfterInsert(VideoHistory entity, long rowId) {
        // rowId is ignored because the key is the TEXT title, not the SQLite row id, so the key
        // after insert is the title that was bound.
        return entity.getTitle();
    }

    /**
     * 获取key
     */
    public String userKeyOf(VideoHistory entity) {
        // A null entity yields a null key instead of an exception.
        return entity != null ? entity.getTitle() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Tells the greenDAO base class that entities may be modified, so after an insert it goes
        // on to updateKeyAfterInsert.
        return true;
    }

}
