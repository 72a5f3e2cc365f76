/*
 * Maps DBVideo objects to rows of the SQLite table video for greenDAO's AbstractDao, keyed by the
 * text VIDEO_ID column, which is the second of 24 columns rather than the first. createTable and
 * dropTable manage the table. bindValues copies an entity into a prepared statement, and the two
 * readEntity methods copy a cursor row back, both in the same column order. Booleans are stored as
 * 1 or 0, the Date as epoch milliseconds and the Double as REAL, and any null field becomes SQL
 * NULL.
 */
package com.youku.vr.lite.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.youku.vr.lite.model.DBVideo;
import com.youku.vr.baseproject.dao.DaoSession;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "video".
*/
public class DBVideoDao extends AbstractDao<DBVideo, String> {

    public static final String TABLENAME = "video";

    /**
     * Properties of entity DBVideo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 is a nullable Integer, not the key. The key is VideoId at ordinal 1, which is
         * why readKey reads offset+1.
         */
        public final static Property IsParanoma = new Property(0, Integer.class, "isParanoma", false, "IS_PARANOMA");
        /**
         * This is the only property whose fourth argument, the primary-key flag, is true.
         */
        public final static Property VideoId = new Property(1, String.class, "videoID", true, "VIDEO_ID");
        public final static Property VideoThumb = new Property(2, String.class, "videoThumb", false, "VIDEO_THUMB");
        public final static Property VideoBigThumb = new Property(3, String.class, "videoBigThumb", false, "VIDEO_BIG_THUMB");
        public final static Property VideoTitle = new Property(4, String.class, "videoTitle", false, "VIDEO_TITLE");
        public final static Property Duration = new Property(5, Double.class, "duration", false, "DURATION");
        public final static Property ShowId = new Property(6, String.class, "showid", false, "SHOWID");
        public final static Property Published = new Property(7, String.class, "published", false, "PUBLISHED");
        /**
         * IsFavorite, IsPlay and IsRecommend are Booleans held in INTEGER columns as 1 or 0.
         */
        public final static Property IsFavorite = new Property(8, Boolean.class, "isFavorite", false, "IS_FAVORITE");
        public final static Property FavorCount = new Property(9, Long.class, "favorCount", false, "FAVOR_COUNT");
        public final static Property IsPlay = new Property(10, Boolean.class, "isPlay", false, "IS_PLAY");
        public final static Property PlayCount = new Property(11, Long.class, "playCount", false, "PLAY_COUNT");
        public final static Property IsRecommend = new Property(12, Boolean.class, "isRecommend", false, "IS_RECOMMEND");
        public final static Property Intro = new Property(13, String.class, "intro", false, "INTRO");
        public final static Property ShareUrl = new Property(14, String.class, "shareUrl", false, "SHARE_URL");
        public final static Property SharePic = new Property(15, String.class, "sharePic", false, "SHARE_PIC");
        /**
         * Timestamp is a plain Long stored as is, unlike CreateTime, which is a Date converted to
         * milliseconds.
         */
        public final static Property Timestamp = new Property(16, Long.class, "timestamp", false, "TIMESTAMP");
        public final static Property UserStr = new Property(17, String.class, "userStr", false, "USER_STR");
        public final static Property CreateTime = new Property(18, java.util.Date.class, "createTime", false, "CREATE_TIME");
        /**
         * The last five properties are nullable Integers; each is bound with bindLong and read
         * back with getInt.
         */
        public final static Property FormatRat = new Property(19, Integer.class, "formatRat", false, "FORMAT_RAT");
        public final static Property EncodingType = new Property(20, Integer.class, "encodingType", false, "ENCODING_TYPE");
        public final static Property TranscodingType = new Property(21, Integer.class, "transcodingType", false, "TRANSCODING_TYPE");
        public final static Property RotateType = new Property(22, Integer.class, "rotateType", false, "ROTATE_TYPE");
        public final static Property DimensionType = new Property(23, Integer.class, "dimensionType", false, "DIMENSION_TYPE");
    };


    /**
     * The config carries the table's column metadata that the base class uses for its statements
     * and for cursor reads.
     */
    public DBVideoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }
    
    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, an existing table is left alone instead of making the statement
        // fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"video\" (" + //
                "\"IS_PARANOMA\" INTEGER," + // 0: isParanoma
                "\"VIDEO_ID\" TEXT PRIMARY KEY NOT NULL ," + // 1: videoID
                "\"VIDEO_THUMB\" TEXT," + // 2: videoThumb
                "\"VIDEO_BIG_THUMB\" TEXT," + // 3: videoBigThumb
                "\"VIDEO_TITLE\" TEXT," + // 4: videoTitle
                "\"DURATION\" REAL," + // 5: duration
                "\"SHOWID\" TEXT," + // 6: showid
                "\"PUBLISHED\" TEXT," + // 7: published
                "\"IS_FAVORITE\" INTEGER," + // 8: isFavorite
                "\"FAVOR_COUNT\" INTEGER," + // 9: favorCount
                "\"IS_PLAY\" INTEGER," + // 10: isPlay
                "\"PLAY_COUNT\" INTEGER," + // 11: playCount
                "\"IS_RECOMMEND\" INTEGER," + // 12: isRecommend
                "\"INTRO\" TEXT," + // 13: intro
                "\"SHARE_URL\" TEXT," + // 14: shareUrl
                "\"SHARE_PIC\" TEXT," + // 15: sharePic
                "\"TIMESTAMP\" INTEGER," + // 16: timestamp
                "\"USER_STR\" TEXT," + // 17: userStr
                "\"CREATE_TIME\" INTEGER," + // 18: createTime
                "\"FORMAT_RAT\" INTEGER," + // 19: formatRat
                "\"ENCODING_TYPE\" INTEGER," + // 20: encodingType
                "\"TRANSCODING_TYPE\" INTEGER," + // 21: transcodingType
                "\"ROTATE_TYPE\" INTEGER," + // 22: rotateType
                "\"DIMENSION_TYPE\" INTEGER);"); // 23: dimensionType
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Without ifExists, dropping an absent table makes execSQL throw an SQLException; with it,
        // the drop is skipped.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"video\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, DBVideo entity) {
        // Clearing matters because null fields are simply not bound, so they reach SQLite as NULL
        // rather than as a value left over from a previous entity.
        stmt.clearBindings();
 
        Integer isParanoma = entity.getIsParanoma();
        if (isParanoma != null) {
            // The Integer unboxes and widens to long. The bind index is always ordinal plus one,
            // so ordinal 0 binds at 1.
            stmt.bindLong(1, isParanoma);
        }
 
        // The key, at index 2, is bound without a null check. Android's bindString throws
        // IllegalArgumentException on null, so a video needs its videoID set before insert or
        // update.
        stmt.bindString(2, entity.getVideoID());
 
        String videoThumb = entity.getVideoThumb();
        if (videoThumb != null) {
            stmt.bindString(3, videoThumb);
        }
 
        String videoBigThumb = entity.getVideoBigThumb();
        if (videoBigThumb != null) {
            stmt.bindString(4, videoBigThumb);
        }
 
        String videoTitle = entity.getVideoTitle();
        if (videoTitle != null) {
            stmt.bindString(5, videoTitle);
        }
 
        Double duration = entity.getDuration();
        if (duration != null) {
            // bindDouble keeps the fraction to match the REAL column, so 12.5 reads back as 12.5
            // through getDouble.
            stmt.bindDouble(6, duration);
        }
 
        String showid = entity.getShowid();
        if (showid != null) {
            stmt.bindString(7, showid);
        }
 
        String published = entity.getPublished();
        if (published != null) {
            stmt.bindString(8, published);
        }
 
        Boolean isFavorite = entity.getIsFavorite();
        if (isFavorite != null) {
            // true binds 1 and false binds 0. readEntity maps any non-zero value back to true, so
            // a stored 2 would also read as true.
            stmt.bindLong(9, isFavorite ? 1l: 0l);
        }
 
        Long favorCount = entity.getFavorCount();
        if (favorCount != null) {
            stmt.bindLong(10, favorCount);
        }
 
        Boolean isPlay = entity.getIsPlay();
        if (isPlay != null) {
            stmt.bindLong(11, isPlay ? 1l: 0l);
        }
 
        Long playCount = entity.getPlayCount();
        if (playCount != null) {
            stmt.bindLong(12, playCount);
        }
 
        Boolean isRecommend = entity.getIsRecommend();
        if (isRecommend != null) {
            stmt.bindLong(13, isRecommend ? 1l: 0l);
        }
 
        String intro = entity.getIntro();
        if (intro != null) {
            stmt.bindString(14, intro);
        }
 
        String shareUrl = entity.getShareUrl();
        if (shareUrl != null) {
            stmt.bindString(15, shareUrl);
        }
 
        String sharePic = entity.getSharePic();
        if (sharePic != null) {
            stmt.bindString(16, sharePic);
        }
 
        Long timestamp = entity.getTimestamp();
        if (timestamp != null) {
            // Bound as the raw long, with no Date conversion.
            stmt.bindLong(17, timestamp);
        }
 
        String userStr = entity.getUserStr();
        if (userStr != null) {
            stmt.bindString(18, userStr);
        }
 
        java.util.Date createTime = entity.getCreateTime();
        if (createTime != null) {
            // The Date goes in as getTime() milliseconds at index 19, which is ordinal 18.
            stmt.bindLong(19, createTime.getTime());
        }
 
        Integer formatRat = entity.getFormatRat();
        if (formatRat != null) {
            stmt.bindLong(20, formatRat);
        }
 
        Integer encodingType = entity.getEncodingType();
        if (encodingType != null) {
            stmt.bindLong(21, encodingType);
        }
 
        Integer transcodingType = entity.getTranscodingType();
        if (transcodingType != null) {
            stmt.bindLong(22, transcodingType);
        }
 
        Integer rotateType = entity.getRotateType();
        if (rotateType != null) {
            stmt.bindLong(23, rotateType);
        }
 
        Integer dimensionType = entity.getDimensionType();
        if (dimensionType != null) {
            // The highest index is 24, one past the last ordinal, 23.
            stmt.bindLong(24, dimensionType);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // VIDEO_ID is the second column of the row slice, so the key sits at offset+1, not
        // offset+0.
        return cursor.getString(offset + 1);
    }    

    /** @inheritdoc */
    @Override
    public DBVideo readEntity(Cursor cursor, int offset) {
        // Arguments follow the column order. Only videoID skips the isNull check, because its
        // column is NOT NULL; every other column yields null for a NULL cell.
        DBVideo entity = new DBVideo( //
            cursor.isNull(offset + 0) ? null : cursor.getInt(offset + 0), // isParanoma
            cursor.getString(offset + 1), // videoID
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // videoThumb
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // videoBigThumb
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // videoTitle
            cursor.isNull(offset + 5) ? null : cursor.getDouble(offset + 5), // duration
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // showid
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // published
            cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0, // isFavorite
            cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9), // favorCount
            cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0, // isPlay
            cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11), // playCount
            cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12) != 0, // isRecommend
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // intro
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // shareUrl
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // sharePic
            cursor.isNull(offset + 16) ? null : cursor.getLong(offset + 16), // timestamp
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // userStr
            cursor.isNull(offset + 18) ? null : new java.util.Date(cursor.getLong(offset + 18)), // createTime
            cursor.isNull(offset + 19) ? null : cursor.getInt(offset + 19), // formatRat
            cursor.isNull(offset + 20) ? null : cursor.getInt(offset + 20), // encodingType
            cursor.isNull(offset + 21) ? null : cursor.getInt(offset + 21), // transcodingType
            cursor.isNull(offset + 22) ? null : cursor.getInt(offset + 22), // rotateType
            cursor.isNull(offset + 23) ? null : cursor.getInt(offset + 23) // dimensionType
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DBVideo entity, int offset) {
        // Writes into an existing DBVideo using the same offsets and conversions as the
        // constructor path. A field whose cell is NULL is set to null rather than left unchanged.
        entity.setIsParanoma(cursor.isNull(offset + 0) ? null : cursor.getInt(offset + 0));
        entity.setVideoID(cursor.getString(offset + 1));
        entity.setVideoThumb(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setVideoBigThumb(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setVideoTitle(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setDuration(cursor.isNull(offset + 5) ? null : cursor.getDouble(offset + 5));
        entity.setShowid(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setPublished(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        // getShort(...) != 0 rebuilds the Boolean, so a stored 1 gives true and 0 gives false.
        entity.setIsFavorite(cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0);
        entity.setFavorCount(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
        entity.setIsPlay(cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0);
        entity.setPlayCount(cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11));
        entity.setIsRecommend(cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12) != 0);
        entity.setIntro(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setShareUrl(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setSharePic(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setTimestamp(cursor.isNull(offset + 16) ? null : cursor.getLong(offset + 16));
        entity.setUserStr(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        // The stored long becomes a Date; for example, 1000 gives one second after the epoch.
        entity.setCreateTime(cursor.isNull(offset + 18) ? null : new java.util.Date(cursor.getLong(offset + 18)));
        entity.setFormatRat(cursor.isNull(offset + 19) ? null : cursor.getInt(offset + 19));
        entity.setEncodingType(cursor.isNull(offset + 20) ? null : cursor.getInt(offset + 20));
        entity.setTranscodingType(cursor.isNull(offset + 21) ? null : cursor.getInt(offset + 21));
        entity.setRotateType(cursor.isNull(offset + 22) ? null : cursor.getInt(offset + 22));
        entity.setDimensionType(cursor.isNull(offset + 23) ? null : cursor.getInt(offset + 23));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(DBVideo entity, long rowId) {
        // The key is the text videoID already in the entity, so the SQLite rowId is not used.
        return entity.getVideoID();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(DBVideo entity) {
        // A null entity yields a null key instead of a NullPointerException.
        if(entity != null) {
            return entity.getVideoID();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Constant true, which tells the base class that DBVideo rows may be updated in place.
        return true;
    }
    
}
