/*
 * Builds one DAO per table from the master's config map, each with its own identity scope, and
 * maps every entity class to its DAO for session-wide calls.
 */
package com.youku.vr.baseproject.dao;

import android.database.sqlite.SQLiteDatabase;

import com.youku.vr.baseproject.model.ThreadInfo;
import com.youku.vr.baseproject.model.VideoHistory;
import com.youku.vr.baseproject.model.VideoInfo2;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * Holds one DAO per table for a DaoMaster's database.
 */
@SuppressWarnings("unchecked")
public class DaoSession extends AbstractDaoSession {

    private final DBUserDao dBUserDao;
    private final DBVideoDao dBVideoDao;
    private final ThreadInfoDao threadInfoDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type,
                      Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);
        dBUserDao = new DBUserDao(config(daoConfigMap, DBUserDao.class, type), this);
        dBVideoDao = new DBVideoDao(config(daoConfigMap, DBVideoDao.class, type), this);
        threadInfoDao = new ThreadInfoDao(config(daoConfigMap, ThreadInfoDao.class, type), this);
        // These entity-to-DAO links let generic session calls such as insert(entity) find the
        // right DAO.
        registerDao(VideoHistory.class, dBUserDao);
        registerDao(VideoInfo2.class, dBVideoDao);
        registerDao(ThreadInfo.class, threadInfoDao);
    }

    private static DaoConfig config(Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap,
                                    Class<?> daoClass, IdentityScopeType type) {
        // Cloned because the map is shared by every session of the master, so each session gets
        // its own identity scope. A DAO class that the master did not register gives null here,
        // and then a NullPointerException.
        DaoConfig config = daoConfigMap.get(daoClass).clone();
        config.initIdentityScope(type);
        return config;
    }

    public DBUserDao getDBUserDao() {
        return dBUserDao;
    }

    public DBVideoDao getDBVideoDao() {
        return dBVideoDao;
    }

    public ThreadInfoDao getThreadInfoDao() {
        return threadInfoDao;
    }
}
