/*
 * Maps VideoInfo2 objects onto the thirty-column SQLite table "video" for greenDAO, in the same
 * shape as the user DAO: the untyped overrides cast the entity and pass it to bindVideo,
 * readVideo, readVideoInto and the key helpers. Slot n in bindVideo (1-based) is cursor column
 * offset+n−1 in the read methods and ordinal n−1 in Properties. All four lists and the CREATE
 * TABLE order must therefore change together. The key is the TEXT column VIDEO_ID at position 1,
 * filled from the entity's video URL. Getter and setter names differ from column names; the
 * positions in the code fix each pairing.
 */
package com.youku.vr.baseproject.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.youku.vr.baseproject.model.VideoInfo2;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Date;

public class DBVideoDao extends AbstractDao {

    public static final String TABLENAME = "video";

    @Override
    protected void bindValues(SQLiteStatement stmt, Object entity) {
        // The cast means only VideoInfo2 entities may be passed; anything else throws
        // ClassCastException.
        bindVideo(stmt, (VideoInfo2) entity);
    }

    @Override
    public Object getKey(Object entity) {
        return videoKeyOf((VideoInfo2) entity);
    }

    @Override
    public Object readEntity(Cursor cursor, int offset) {
        return readVideo(cursor, offset);
    }

    @Override
    public void readEntity(Cursor cursor, Object entity, int offset) {
        readVideoInto(cursor, (VideoInfo2) entity, offset);
    }

    @Override
    public Object readKey(Cursor cursor, int offset) {
        return readVideoKey(cursor, offset);
    }

    @Override
    protected Object updateKeyAfterInsert(Object entity, long rowId) {
        return videoKeyAfterInsert((VideoInfo2) entity, rowId);
    }

    /**
     * Properties of entity video.
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0–29 equal cursor positions relative to offset. The primary-key flag sits on
         * VideoID at ordinal 1, not on ordinal 0.
         */
        public final static Property IsParanoma = new Property(0, Integer.class, "isParanoma", false, "IS_PARANOMA");
        public final static Property VideoID = new Property(1, String.class, "videoID", true, "VIDEO_ID");
        public final static Property VideoThumb = new Property(2, String.class, "videoThumb", false, "VIDEO_THUMB");
        public final static Property VideoBigThumb = new Property(3, String.class, "videoBigThumb", false, "VIDEO_BIG_THUMB");
        public final static Property VideoTitle = new Property(4, String.class, "videoTitle", false, "VIDEO_TITLE");
        public final static Property Duration = new Property(5, Double.class, "duration", false, "DURATION");
        public final static Property Showid = new Property(6, String.class, "showid", false, "SHOWID");
        public final static Property Published = new Property(7, String.class, "published", false, "PUBLISHED");
        /**
         * Boolean properties are kept in INTEGER columns as 1 or 0, and the read methods treat any
         * nonzero value as true.
         */
        public final static Property IsFavorite = new Property(8, Boolean.class, "isFavorite", false, "IS_FAVORITE");
        public final static Property FavorCount = new Property(9, Long.class, "favorCount", false, "FAVOR_COUNT");
        public final static Property IsPlay = new Property(10, Boolean.class, "isPlay", false, "IS_PLAY");
        public final static Property PlayCount = new Property(11, Long.class, "playCount", false, "PLAY_COUNT");
        public final static Property IsRecommend = new Property(12, Boolean.class, "isRecommend", false, "IS_RECOMMEND");
        public final static Property Intro = new Property(13, String.class, "intro", false, "INTRO");
        public final static Property ShareUrl = new Property(14, String.class, "shareUrl", false, "SHARE_URL");
        public final static Property SharePic = new Property(15, String.class, "sharePic", false, "SHARE_PIC");
        public final static Property Timestamp = new Property(16, Long.class, "timestamp", false, "TIMESTAMP");
        public final static Property UserStr = new Property(17, String.class, "userStr", false, "USER_STR");
        /**
         * The Date is stored as epoch milliseconds in the INTEGER column CREATE_TIME.
         */
        public final static Property CreateTime = new Property(18, java.util.Date.class, "createTime", false, "CREATE_TIME");
        public final static Property FormatRat = new Property(19, Integer.class, "formatRat", false, "FORMAT_RAT");
        public final static Property EncodingType = new Property(20, Integer.class, "encodingType", false, "ENCODING_TYPE");
        public final static Property TranscodingType = new Property(21, Integer.class, "transcodingType", false, "TRANSCODING_TYPE");
        public final static Property RotateType = new Property(22, Integer.class, "rotateType", false, "ROTATE_TYPE");
        public final static Property DimensionType = new Property(23, Integer.class, "dimensionType", false, "DIMENSION_TYPE");
        public final static Property StoreType = new Property(24, Integer.class, "storeType", false, "STORE_TYPE");
        public final static Property TraceID = new Property(25, Integer.class, "traceID", false, "TRACE_ID");
        public final static Property DownloadStatus = new Property(26, Integer.class, "downloadStatus", false, "DOWNLOAD_STATUS");
        public final static Property FileSize = new Property(27, Integer.class, "fileSize", false, "FILE_SIZE");
        public final static Property FileStr = new Property(28, String.class, "fileStr", false, "FILE_STR");
        public final static Property VideoMiddleThumb = new Property(29, String.class, "videoMiddleThumb", false, "VIDEO_MIDDLE_THUMB");
    }


    public DBVideoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS "video" (...), so
        // it can run against an existing schema without an SQL error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        /** video 数据表*/
        db.execSQL("CREATE TABLE " + constraint + "\"video\" (" +
                "\"IS_PARANOMA\" INTEGER," + // isParanoma
                "\"VIDEO_ID\" TEXT PRIMARY KEY NOT NULL ," + // 1: videoID
                "\"VIDEO_THUMB\" TEXT," + // videoThumb
                "\"VIDEO_BIG_THUMB\" TEXT," + // 3: videoBigThumb
                "\"VIDEO_TITLE\" TEXT," + // 4: videoTitle
                "\"DURATION\" REAL," + // 5: duration
                "\"SHOWID\" TEXT," + // 6: showid
                "\"PUBLISHED\" TEXT," + // 7: published
                "\"IS_FAVORITE\" INTEGER," + // isFavorite
                "\"FAVOR_COUNT\" INTEGER," + // favorCount
                "\"IS_PLAY\" INTEGER," + // 10: isPlay
                "\"PLAY_COUNT\" INTEGER," + // 11: playCount
                "\"IS_RECOMMEND\" INTEGER," + // isRecommend
                "\"INTRO\" TEXT," + // 13: intro
                "\"SHARE_URL\" TEXT," + // 14: shareUrl
                "\"SHARE_PIC\" TEXT," + // 15: sharePic
                "\"TIMESTAMP\" INTEGER," + // 16: timestamp
                "\"USER_STR\" TEXT," + // 17: userStr
                "\"CREATE_TIME\" INTEGER," + // 18: createTime
                "\"FORMAT_RAT\" INTEGER," + // formatRat
                "\"ENCODING_TYPE\" INTEGER," + // encodingType
                "\"TRANSCODING_TYPE\" INTEGER," + // 21: transcodingType
                "\"ROTATE_TYPE\" INTEGER," + // rotateType
                "\"DIMENSION_TYPE\" INTEGER," + // dimensionType
                "\"STORE_TYPE\" INTEGER," + // 24: storeType
                "\"TRACE_ID\" TEXT," + // traceID
                "\"DOWNLOAD_STATUS\" INTEGER," + // downloadStatus
                "\"FILE_SIZE\" INTEGER," + // fileSize
                "\"File_STR\" TEXT," + // 28: fileStr
                "\"VIDEO_MIDDLE_THUMB\" TEXT);"); // 29: videoMiddleThumb
    }


    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist makes execSQL throw an
        // SQLiteException.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"video\"";
        db.execSQL(sql);
    }

    /**
     * Binds the given Entity into the given SQLiteStatement.
     */
    protected void bindVideo(SQLiteStatement stmt, VideoInfo2 entity) {
        // greenDAO reuses compiled statements, so clearing comes first. Each null field below is
        // left unbound and lands as NULL instead of keeping the previous entity's value.
        stmt.clearBindings();

        // Slot 1 (IS_PARANOMA) takes the download id. The Integer is unboxed and widened to the
        // long that bindLong expects.
        Integer isParanoma = entity.getDownloadId();
        if (isParanoma != null) {
            stmt.bindLong(1, isParanoma);
        }

        // VIDEO_ID is the NOT NULL primary key and is bound unchecked, so getVideoUrl must not
        // return null. Android's bindString throws IllegalArgumentException on null.
        stmt.bindString(2, entity.getVideoUrl());

        String videoThumb = entity.getTitle();
        if (videoThumb != null) {
            stmt.bindString(3, videoThumb);
        }

        String videoBigThumb = entity.getShowName();
        if (videoBigThumb != null) {
            stmt.bindString(4, videoBigThumb);
        }

        String title = entity.getVideoId();
        if (title != null) {
            stmt.bindString(5, title);
        }

        // Duration goes into the REAL column through bindDouble, and both read methods take it
        // back with getDouble.
        Double duration = entity.getDuration();
        if (duration != null) {
            stmt.bindDouble(6, duration);
        }

        String showid = entity.getCoverUrl();
        if (showid != null) {
            stmt.bindString(7, showid);
        }

        String published = entity.getLanguage();
        if (published != null) {
            stmt.bindString(8, published);
        }

        // Booleans become 1L or 0L. For example, getFinished() true writes 1 into IS_FAVORITE, and
        // readVideo turns any nonzero short back into true.
        Boolean isFavorite = entity.getFinished();
        if (isFavorite != null) {
            stmt.bindLong(9, isFavorite ? 1L : 0L);
        }

        // Long-valued fields go straight into INTEGER columns with no conversion. The same holds
        // for the update time and total size below.
        Long favorCount = entity.getCreateTime();
        if (favorCount != null) {
            stmt.bindLong(10, favorCount);
        }

        Boolean isPlay = entity.getPaused();
        if (isPlay != null) {
            stmt.bindLong(11, isPlay ? 1L : 0L);
        }

        Long playCount = entity.getUpdateTime();
        if (playCount != null) {
            stmt.bindLong(12, playCount);
        }

        Boolean isRecommend = entity.getFavorite();
        if (isRecommend != null) {
            stmt.bindLong(13, isRecommend ? 1L : 0L);
        }
        String intro = entity.getDescription();
        if (intro != null) {
            stmt.bindString(14, intro);
        }

        String shareUrl = entity.getAuthor();
        if (shareUrl != null) {
            stmt.bindString(15, shareUrl);
        }

        String sharePic = entity.getCategory();
        if (sharePic != null) {
            stmt.bindString(16, sharePic);
        }

        Long timestamp = entity.getTotalSize();
        if (timestamp != null) {
            stmt.bindLong(17, timestamp);
        }

        String userStr = entity.getTag();
        if (userStr != null) {
            stmt.bindString(18, userStr);
        }

        // A publish date whose getTime() is 86400000 is written as 86400000, and column 18 is
        // rebuilt with new Date(86400000) on read.
        java.util.Date publishDate = entity.getPublishDate();
        if (publishDate != null) {
            stmt.bindLong(19, publishDate.getTime());
        }

        // Integer fields from here to slot 28 are unboxed into bindLong; the read side takes them
        // back with getInt.
        Integer quality = entity.getQuality();
        if (quality != null) {
            stmt.bindLong(20, quality);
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
            stmt.bindLong(24, dimensionType);
        }

        Integer storeType = entity.getFormat();
        if (storeType != null) {
            stmt.bindLong(25, storeType);
        }

        // Slot 26 is the TRACE_ID column declared TEXT. The local path string is written here, and
        // both read methods take it back with getString.
        String fileType = entity.getLocalPath();
        if (fileType != null) {
            stmt.bindString(26, fileType);
        }

        Integer downloadStatus = entity.getDownloadStatus();
        if (downloadStatus != null) {
            stmt.bindLong(27, downloadStatus);
        }

        Integer fileSize = entity.getFileSize();
        if (fileSize != null) {
            stmt.bindLong(28, fileSize);
        }

        String fileStr = entity.getFileDesc();
        if (fileStr != null) {
            stmt.bindString(29, fileStr);
        }

        // Slot 30 is the last and pairs with cursor column offset+29. Adding a column means
        // extending this method, both read methods, Properties and createTable in step.
        String videoMiddleThumb = entity.getFilePath();
        if (videoMiddleThumb != null) {
            stmt.bindString(30, videoMiddleThumb);
        }
    }

    /**
     * The key is the second column, hence offset+1 rather than offset+0.
     */
    public String readVideoKey(Cursor cursor, int offset) {
        return cursor.getString(offset + 1);
    }


    public VideoInfo2 readVideo(Cursor cursor, int offset) {
        // Thirty values are passed positionally in column order. Each nullable column is guarded
        // by isNull, so SQL NULL becomes Java null instead of 0 or false. A ternary of null and a
        // primitive has a boxed type, so no unboxing happens here. Column 1 skips the check
        // because the schema makes it NOT NULL.
        VideoInfo2 entity = new VideoInfo2( //
                cursor.isNull(offset + 0) ? null : cursor.getInt(offset + 0), // 1.isParanoma
                cursor.getString(offset + 1), // 2.视频ID
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // 3.视频封面
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // 4.视频大图
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // 5.视频标题
                cursor.isNull(offset + 5) ? null : cursor.getDouble(offset + 5), // 6.视频时长
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // 7.视频节目ID
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // 8.published
                cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0, // 9.是否收藏
                cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9), // 10.收藏数
                cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0, // 11.是否播放
                cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11), // 12.播放量
                cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12) != 0, // 13.是否推荐
                cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // 14.节目简介
                cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // 15.分享链接
                cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // 16.分享图片
                cursor.isNull(offset + 16) ? null : cursor.getLong(offset + 16), // 17.时间戳
                cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // 18.用户字段
                cursor.isNull(offset + 18) ? null : new java.util.Date(cursor.getLong(offset + 18)), // 19.创建时间
                cursor.isNull(offset + 19) ? null : cursor.getInt(offset + 19), // 20.formatRat
                cursor.isNull(offset + 20) ? null : cursor.getInt(offset + 20), // 21.视频编码格式
                cursor.isNull(offset + 21) ? null : cursor.getInt(offset + 21), // 22.视频转码格式
                cursor.isNull(offset + 22) ? null : cursor.getInt(offset + 22), // 23.视频旋转模式
                cursor.isNull(offset + 23) ? null : cursor.getInt(offset + 23), // 24.dimensionType
                cursor.isNull(offset + 24) ? null : cursor.getInt(offset + 24), // 25.存储类型
                cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // 26.traceID
                cursor.isNull(offset + 26) ? null : cursor.getInt(offset + 26), // 27.下载状态
                cursor.isNull(offset + 27) ? null : cursor.getInt(offset + 27), // 28.文件大小
                cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28), // 29.fileStr
                cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29) // 30.videoMiddleThumb
        );
        return entity;
    }

    public void readVideoInto(Cursor cursor, VideoInfo2 entity, int offset) {
        // Refreshes an existing VideoInfo2 in place. It pairs each column with the setter that
        // matches the getter bindVideo used for that slot, so a bind followed by this read returns
        // every field to the same property.
        entity.setDownloadId(cursor.isNull(offset + 0) ? null : cursor.getInt(offset + 0)); // isParanoma
        entity.setVideoUrl(cursor.getString(offset + 1)); // videoID
        entity.setTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2)); // videoThumb
        entity.setShowName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3)); // videoBigThumb
        entity.setVideoId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4)); // videoTitle
        entity.setDuration(cursor.isNull(offset + 5) ? null : cursor.getDouble(offset + 5)); // duration
        entity.setCoverUrl(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6)); // showid
        entity.setLanguage(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7)); // published
        entity.setFinished(cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0); // isFavorite
        entity.setCreateTime(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9)); // favorCount
        entity.setPaused(cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0); // isPlay
        entity.setUpdateTime(cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11)); // playCount
        entity.setFavorite(cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12) != 0); // isRecommend
        entity.setDescription(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13)); // intro
        entity.setAuthor(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14)); // shareUrl
        entity.setCategory(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15)); // sharePic
        entity.setTotalSize(cursor.isNull(offset + 16) ? null : cursor.getLong(offset + 16)); // timestamp
        entity.setTag(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17)); // userStr
        entity.setPublishDate(cursor.isNull(offset + 18) ? null : new java.util.Date(cursor.getLong(offset + 18))); // createTime
        entity.setQuality(cursor.isNull(offset + 19) ? null : cursor.getInt(offset + 19)); // formatRat
        entity.setEncodingType(cursor.isNull(offset + 20) ? null : cursor.getInt(offset + 20)); // encodingType
        entity.setTranscodingType(cursor.isNull(offset + 21) ? null : cursor.getInt(offset + 21)); // transcodingType
        entity.setRotateType(cursor.isNull(offset + 22) ? null : cursor.getInt(offset + 22)); // rotateType
        entity.setDimensionType(cursor.isNull(offset + 23) ? null : cursor.getInt(offset + 23)); // dimensionType
        entity.setFormat(cursor.isNull(offset + 24) ? null : cursor.getInt(offset + 24)); // storeType
        entity.setLocalPath(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25)); // traceID
        entity.setDownloadStatus(cursor.isNull(offset + 26) ? null : cursor.getInt(offset + 26)); // downloadStatus
        entity.setFileSize(cursor.isNull(offset + 27) ? null : cursor.getInt(offset + 27)); // fileSize
        entity.setFileDesc(cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28)); // fileStr
        entity.setFilePath(cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29)); // videoMiddleThumb
    }

    protected String videoKeyAfterInsert(VideoInfo2 entity, long rowId) {
        // rowId is not used: the key is the TEXT video URL already bound into VIDEO_ID, not the
        // SQLite row id.
        return entity.getVideoUrl();
    }

    public String videoKeyOf(VideoInfo2 entity) {
        // A null entity yields a null key instead of an exception.
        return entity != null ? entity.getVideoUrl() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Lets the greenDAO base class modify entities, so after an insert it continues to
        // videoKeyAfterInsert.
        return true;
    }

}
