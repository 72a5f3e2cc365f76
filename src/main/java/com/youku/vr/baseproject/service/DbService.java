/*
 * Keeps history entries, video records and per-thread download progress in the lite_db SQLite file
 * through greenDAO. The constructor opens the database, letting DatabaseOpenHelper migrate an
 * older schema, then takes three DAOs from one session. Each public method first checks that its
 * DAO exists and that the database is open, returning null, false or nothing otherwise, so callers
 * must tell that apart from an empty result.
 */
package com.youku.vr.baseproject.service;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteFullException;
import android.text.TextUtils;
import android.util.Log;

import com.youku.vr.baseproject.Utils.CommonUtils;
import com.youku.vr.baseproject.Utils.Logger;
import com.youku.vr.baseproject.model.ThreadInfo;
import com.youku.vr.baseproject.model.VideoHistory;
import com.youku.vr.baseproject.model.VideoInfo2;
import com.youku.vr.baseproject.dao.DBUserDao;
import com.youku.vr.baseproject.dao.DBVideoDao;
import com.youku.vr.baseproject.dao.DaoMaster;
import com.youku.vr.baseproject.dao.DaoSession;
import com.youku.vr.baseproject.dao.ThreadInfoDao;

import de.greenrobot.dao.query.DeleteQuery;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

public class DbService implements DataService {

	private static final String TAG = DbService.class.getSimpleName();
	private static DbService instance;

	/**
	 * Returns null whenever CommonUtils.isMainProcess reports true. Elsewhere, the first call
	 * builds the instance and later calls reuse it, whatever context they pass.
	 */
	public static DbService getInstance(Context context) {
		if (instance == null) {
			if (CommonUtils.isMainProcess(context)) {
				return null;
			}
			instance = new DbService(context);
		}
		return instance;
	}

	private DBUserDao userDao;
	private DBVideoDao videoDao;
	private ThreadInfoDao threadInfoDao;

	private SQLiteDatabase database;
	private DaoMaster daoMaster;
	private DaoSession daoSession;

	private static class DatabaseOpenHelper extends DaoMaster.OpenHelper {

		public DatabaseOpenHelper(Context context, String name, CursorFactory factory) {
			super(context, name, factory);
		}

		/**
		 * Runs each step in order in its own transaction and advances version only after that step
		 * commits. A failed step is logged and leaves version unchanged, so later steps still run
		 * and can raise it. For example, old version 3 with a failing first step can still end at
		 * 10, without the FORMAT_RAT column. Old version 7 runs the steps for 8 and 10 and keeps
		 * its data.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Logger.verbose(TAG + " version " + oldVersion + "-->" + newVersion);
			// version the schema has been upgraded to so far
			int version = oldVersion;
			if (version < 4) {
				db.beginTransaction();
				try {
					final String ALTER_VIDEO_COLUMN_QUALITY = "ALTER TABLE video ADD COLUMN FORMAT_RAT INTEGER NOT NULL DEFAULT 602;";
					db.execSQL(ALTER_VIDEO_COLUMN_QUALITY);
					db.setTransactionSuccessful();
					version = 4;
				} catch (SQLException e) {
					Log.e("greenDAO", e.getMessage(), e);
				} finally {
					db.endTransaction();
				}
			}
			if (version < 5) {
				db.beginTransaction();
				try {
					String ALTER_VIDEO_COLUMN_ENCODING_TYPE = "ALTER TABLE video ADD COLUMN ENCODING_TYPE INTEGER NOT NULL DEFAULT 1;";
					db.execSQL(ALTER_VIDEO_COLUMN_ENCODING_TYPE);
					String ALTER_VIDEO_COLUMN_TRANSCODING_TYPE = "ALTER TABLE video ADD COLUMN TRANSCODING_TYPE INTEGER NOT NULL DEFAULT 1;";
					db.execSQL(ALTER_VIDEO_COLUMN_TRANSCODING_TYPE);
					String ALTER_VIDEO_COLUMN_ROTATE_TYPE = "ALTER TABLE video ADD COLUMN ROTATE_TYPE INTEGER NOT NULL DEFAULT 1;";
					db.execSQL(ALTER_VIDEO_COLUMN_ROTATE_TYPE);
					String ALTER_VIDEO_COLUMN_DIMENSION_TYPE = "ALTER TABLE video ADD COLUMN DIMENSION_TYPE INTEGER NOT NULL DEFAULT 1;";
					db.execSQL(ALTER_VIDEO_COLUMN_DIMENSION_TYPE);
					db.setTransactionSuccessful();
					version = 5;
				} catch (SQLException e) {
					Log.e("greenDAO", e.getMessage(), e);
				} finally {
					db.endTransaction();
				}
			}
			if (version < 6) {
				db.beginTransaction();
				try {
					String ALTER_VIDEO_COLUMN_STORE_TYPE = "ALTER TABLE video ADD COLUMN STORE_TYPE INTEGER NOT NULL DEFAULT 2;";
					db.execSQL(ALTER_VIDEO_COLUMN_STORE_TYPE);
					db.setTransactionSuccessful();
					version = 6;
				} catch (SQLException e) {
					Log.e("greenDAO", e.getMessage(), e);
				} finally {
					db.endTransaction();
				}
			}
			if (version < 7) {
				db.beginTransaction();
				try {
					final String ALTER_VIDEO_COLUMN_TRACE_ID = "ALTER TABLE video ADD COLUMN TRACE_ID TEXT;";
					db.execSQL(ALTER_VIDEO_COLUMN_TRACE_ID);
					db.setTransactionSuccessful();
					version = 7;
				} catch (SQLException e) {
					Log.e("greenDAO", e.getMessage(), e);
				} finally {
					db.endTransaction();
				}
			}
			if (version < 8) {
				db.beginTransaction();
				try {
					final String ALTER_VIDEO_DOWNLOAD_STATUS = "ALTER TABLE video ADD COLUMN DOWNLOAD_STATUS INTEGER DEFAULT 0;";
					final String ALTER_VIDEO_FILE_SIZE = "ALTER TABLE video ADD COLUMN FILE_SIZE INTEGER DEFAULT 0;";
					final String ALTER_VIDEO_FILE_DESC = "ALTER TABLE video ADD COLUMN File_STR TEXT DEFAULT null;";
					db.execSQL(ALTER_VIDEO_DOWNLOAD_STATUS);
					db.execSQL(ALTER_VIDEO_FILE_SIZE);
					db.execSQL(ALTER_VIDEO_FILE_DESC);
					db.setTransactionSuccessful();
					// Runs after setTransactionSuccessful but before endTransaction, so the table
					// creation commits with the columns; the true flag skips it if the table
					// already exists.
					ThreadInfoDao.createTable(db, true);
					version = 8;
				} catch (SQLException e) {
					Log.e("greenDAO", e.getMessage(), e);
				} finally {
					db.endTransaction();
				}
			}

			// No step targets 9, so old versions 8 and 9 both run only this step.
			if (version < 10) {
				db.beginTransaction();
				try {
					final String ALTER_VIDEO_DOWNLOAD_STATUS = "ALTER TABLE video ADD COLUMN VIDEO_MIDDLE_THUMB TEXT DEFAULT null;";
					db.execSQL(ALTER_VIDEO_DOWNLOAD_STATUS);
					db.setTransactionSuccessful();
					version = 10;
				} catch (SQLException e) {
					Log.e("greenDAO", e.getMessage(), e);
				} finally {
					db.endTransaction();
				}
			}
			// Reached when the last step failed or the old version was above 10; every table is
			// dropped and recreated, discarding all rows.
			if (version != 10) {
				DaoMaster.dropAllTables(db, true);
				DaoMaster.createAllTables(db, true);
			}
		}
	}

	/**
	 * Getting the writable database creates the file or runs onUpgrade as needed. database is
	 * always null in a new object, so the first branch is the one taken.
	 */
	private DbService(Context context) {
		DatabaseOpenHelper helper = new DatabaseOpenHelper(context, "lite_db", null);
		if (database == null) {
			database = helper.getWritableDatabase();
		} else {
			if (!database.isOpen()) {
				database = helper.getWritableDatabase();
			}
		}

		// All three DAOs come from one session and share its connection and identity scope.
		daoMaster = new DaoMaster(database);
		daoSession = daoMaster.newSession();
		userDao = daoSession.getDBUserDao();
		videoDao = daoSession.getDBVideoDao();
		threadInfoDao = daoSession.getThreadInfoDao();
	}

	@Override
	public List<VideoHistory> loadAllUsers() {
		// Null means the store is unavailable; an empty table gives an empty list.
		if (userDao == null || !userDao.getDatabase().isOpen()) {
			return null;
		}
		return userDao.loadAll();
	}

	@Override
	public void saveUser(VideoHistory user) {
		if (userDao == null || !userDao.getDatabase().isOpen()) {
			return;
		}
		// A row with the same key is overwritten, not duplicated.
		userDao.insertOrReplace(user);
	}

	@Override
	public void deleteAllUsers() {
		if (userDao == null || !userDao.getDatabase().isOpen()) {
			return;
		}
		userDao.deleteAll();
	}

	public List<VideoInfo2> loadAllVideos() {
		if (videoDao == null || !videoDao.getDatabase().isOpen()) {
			return null;
		}
		return videoDao.loadAll();
	}

	@Override
	public VideoInfo2 loadVideo(String videoId) {
		if (videoDao == null || !videoDao.getDatabase().isOpen()) {
			return null;
		}
		// Loads by primary key using videoId; returns null when no row has that key.
		return (VideoInfo2) videoDao.load(videoId);
	}

	/**
	 * Finds the stored row by comparing the VideoID property with videoInfo2.getVideoUrl(), then
	 * merges before writing. With stored status 3, an incoming 1 saves 3 and an incoming 2 saves
	 * 2. A stored size of 5000 replaces any incoming size, while a stored 0 lets the new size
	 * through. Only SQLiteFullException is caught: it is logged and the row is not written.
	 */
	@Override
	public void saveVideo(VideoInfo2 videoInfo2) {
		try {
			if (videoInfo2 == null || videoDao == null) {
				return;
			}
			if (videoDao != null && !videoDao.getDatabase().isOpen()) {
				return;
			}
			QueryBuilder<VideoInfo2> qb = videoDao.queryBuilder();
			qb.where(DBVideoDao.Properties.VideoID.eq(videoInfo2.getVideoUrl()));
			VideoInfo2 saveOne = qb.unique();
			if (saveOne != null) {
				if (videoInfo2.getDownloadStatus() == 1 || videoInfo2.getDownloadStatus() == 0) // 新状态为 1 或 0 时沿用数据库中已保存的状态
				{
					videoInfo2.setDownloadStatus(saveOne.getDownloadStatus());
				}
				if (saveOne.getFileSize() != 0) {
					// Logs the incoming size, before the stored one replaces it.
					Logger.debug("DBservice", "videoId: " + videoInfo2.getVideoId() + ", FileSize: " + videoInfo2.getFileSize());
					videoInfo2.setFileSize(saveOne.getFileSize());
				}
			}
			videoDao.insertOrReplace(videoInfo2);
		} catch (SQLiteFullException e) {
			Logger.error("DB", "Disk is Full!");
		}
	}

	/**
	 * Returns early on a null or empty videoId. Otherwise the row must already exist, since the
	 * result of unique() is used directly; update() then rewrites the whole row with its other
	 * values.
	 */
	public void updateDownloadStatus(String videoId, int downloadStatus) {
		if (TextUtils.isEmpty(videoId)) {
			return;
		}
		if (videoDao == null) {
			return;
		}
		if (videoDao != null && !videoDao.getDatabase().isOpen()) {
			return;
		}

		QueryBuilder<VideoInfo2> qb = videoDao.queryBuilder();
		qb.where(DBVideoDao.Properties.VideoID.eq(videoId));
		VideoInfo2 update = qb.unique();
		update.setDownloadStatus(downloadStatus);
		Logger.debug("dbservice", "filesize: " + update.getFileSize());
		videoDao.update(update);
	}

	/**
	 * Has the same precondition as updateDownloadStatus but no empty-id check.
	 */
	public void updateFileSize(String videoId, int fileSize) {
		if (videoDao == null) {
			return;
		}
		if (videoDao != null && !videoDao.getDatabase().isOpen()) {
			return;
		}

		QueryBuilder<VideoInfo2> qb = videoDao.queryBuilder();
		qb.where(DBVideoDao.Properties.VideoID.eq(videoId));
		VideoInfo2 update = qb.unique();
		update.setFileSize(fileSize);
		videoDao.update(update);
	}

	/**
	 * Inserts a new row on every call without a duplicate check and does not write the generated
	 * key back; call hasThreadInfo first to avoid duplicates.
	 */
	public void saveThreadInfo(ThreadInfo threadInfo) {
		if (threadInfoDao == null) {
			return;
		}
		if (threadInfoDao != null && !threadInfoDao.getDatabase().isOpen()) {
			return;
		}
		threadInfoDao.insertWithoutSettingPk(threadInfo);
	}

	/**
	 * Deletes every row for videoId in one statement, without detaching objects already loaded
	 * into the session.
	 */
	public void deleteThreadInfos(String videoId) {
		if (threadInfoDao == null) {
			return;
		}
		if (threadInfoDao != null && !threadInfoDao.getDatabase().isOpen()) {
			return;
		}
		QueryBuilder<ThreadInfo> qb = threadInfoDao.queryBuilder();
		qb.where(ThreadInfoDao.Properties.videoId.eq(videoId));
		DeleteQuery<ThreadInfo> bd = qb.buildDelete();
		bd.executeDeleteWithoutDetachingEntities();
	}

	/**
	 * Changes only the row matching both videoId and URL; a missing row or a progress of 0 writes
	 * nothing.
	 */
	public void updateThreadProgress(String videoId, String URL, long progress) {
		if (threadInfoDao == null) {
			return;
		}
		if (threadInfoDao != null && !threadInfoDao.getDatabase().isOpen()) {
			return;
		}

		QueryBuilder<ThreadInfo> qb = threadInfoDao.queryBuilder();
		qb.where(qb.and(ThreadInfoDao.Properties.videoId.eq(videoId),
				ThreadInfoDao.Properties.url.eq(URL)));
		ThreadInfo keep = qb.unique();
		if (keep != null && progress != 0) {
			keep.setProgress(progress);
			threadInfoDao.update(keep);
		}
	}

	/**
	 * Returns every row for videoId, or an empty list when none match.
	 */
	public List<ThreadInfo> loadThreadInfos(String videoId) {
		if (threadInfoDao == null) {
			return null;
		}
		if (threadInfoDao != null && !threadInfoDao.getDatabase().isOpen()) {
			return null;
		}
		QueryBuilder<ThreadInfo> qb = threadInfoDao.queryBuilder();
		qb.where(ThreadInfoDao.Properties.videoId.eq(videoId));
		return qb.list();
	}

	/**
	 * True when a row matches both videoId and URL; two such rows make unique() throw instead of
	 * returning.
	 */
	public boolean hasThreadInfo(String videoId, String URL) {
		if (threadInfoDao == null) {
			return false;
		}
		if (threadInfoDao != null && !threadInfoDao.getDatabase().isOpen()) {
			return false;
		}

		QueryBuilder<ThreadInfo> qb = threadInfoDao.queryBuilder();
		qb.where(qb.and(ThreadInfoDao.Properties.videoId.eq(videoId),
				ThreadInfoDao.Properties.url.eq(URL)));
		ThreadInfo keep = qb.unique();
		return keep != null;
	}
}
