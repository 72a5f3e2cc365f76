/*
 * Registers the three DAO classes, creates or drops their tables together, and opens sessions that
 * each get a copy of the registered DAO configuration.
 */
package com.youku.vr.baseproject.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Entry to the app database: schema version, table creation and sessions.
 */
@SuppressWarnings("unchecked")
public class DaoMaster extends AbstractDaoMaster {
    /** DbService.DatabaseOpenHelper.onUpgrade migrates up to this version. */
    public static final int SCHEMA_VERSION = 10;

    /**
     * Called from OpenHelper.onCreate with ifNotExists false; with true, tables that already exist
     * are skipped instead of making CREATE fail.
     */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        DBUserDao.createTable(db, ifNotExists);
        DBVideoDao.createTable(db, ifNotExists);
        ThreadInfoDao.createTable(db, ifNotExists);
    }

    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        DBUserDao.dropTable(db, ifExists);
        DBVideoDao.dropTable(db, ifExists);
        ThreadInfoDao.dropTable(db, ifExists);
    }

    /**
     * Left abstract so that a subclass supplies onUpgrade; SQLiteOpenHelper calls it when the
     * stored version is below SCHEMA_VERSION.
     */
    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            createAllTables(db, false);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        // The cast through Class<?> is what the @SuppressWarnings covers; ThreadInfoDao needs
        // none, since it extends AbstractDao<ThreadInfo, Long>.
        registerDaoClass((Class<? extends AbstractDao<?, ?>>) (Class<?>) DBUserDao.class);
        registerDaoClass((Class<? extends AbstractDao<?, ?>>) (Class<?>) DBVideoDao.class);
        registerDaoClass(ThreadInfoDao.class);
    }

    @Override
    public DaoSession newSession() {
        // Session scope: within one session, loading the same key twice gives the same entity
        // object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
}
