/*
 * Holds one video's listing, show and download metadata and moves it between three forms: a
 * fastjson object from a server response, an Android Parcel, and a VideoInfo2 database record.
 * Each conversion is done by a pair of methods that must agree on field order or pairing: the
 * Parcel constructor mirrors writeToParcel, and updateFrom(VideoInfo2) reads back the same
 * crosswise field pairing that genDBVideo writes. The update methods change state and then report
 * it through a single registered OnVideoChangeListener, either as a general change or as a
 * favorite change. getDefaulFileSize looks up a byte size inside the nested "file" JSON, using the
 * current transcoding type and the quality saved in PlayerPrefs.
 */
package com.youku.vr.lite.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.youku.vr.baseproject.model.VideoInfo2;
import com.youku.vr.lite.analytics.PlayerPrefs;

/**
 * Fields are public and also exposed by setters, so callers can bypass the clamping in
 * setFavorCount and the 1-fallbacks in the type getters by writing the fields directly.
 */
public class Video extends BaseContent {

    public int isParanoma;
    public User user;
    public String videoID;
    public String videoThumb;
    public String videoMiddleThumb;
    public String videoBigThumb;
    public String videoTitle;
    public double duration;
    public String showid;
    public String published;
    public boolean isFavorite;
    public long favorCount;
    public boolean isPlay;
    public long playCount;
    public boolean isRecommend;
    public String intro;
    public String shareUrl;
    public String sharePic;
    public long timestamp;
    public String userStr;
    /**
     * Starts at -1 until updateFrom sets it, so -1 means no quality was assigned yet.
     */
    public int formatRat = -1;
    public String bannerThumbUrl;
    /**
     * The four type fields start at 1, and their getters also return 1 for any stored value of 0
     * or below.
     */
    public int encodingType = 1;
    public int transcodingType = 1;
    public int rotateType = 1;
    public int dimensionType = 1;

    public double showScore;
    public String showPic;
    public String showIntro;
    public String[] showGenres;
    public String[] showDirectors;
    public String[] showPerformers;

    public boolean showDetail = false;

    /**
     * Starts at 2, but updateFrom(JSONObject) overwrites it with getIntValue, which gives 0 when
     * the "storeType" key is absent.
     */
    public int storeType = 2;
    /**
     * Raw text of the response's "file" value, which getDefaulFileSize parses; it can hold the
     * literal "null" when the key was missing.
     */
    public String fileStr;
    public long fileSize;
    public String traceID = null;
    public int status = 0;
    // A live video's detail page and live id (zid).
    public String detailUrl;
    public int zid;

    public int getIsParanoma() {
        return isParanoma;
    }

    public void setIsParanoma(int isParanoma) {
        this.isParanoma = isParanoma;
    }

    public User getUser() {
        return user;
    }

    private void setUser(User user) {
        this.user = user;
    }

    public String getVideoID() {
        return videoID;
    }

    public void setVideoID(String videoID) {
        this.videoID = videoID;
    }

    public String getVideoThumb() {
        return videoThumb;
    }

    public void setVideoThumb(String videoThumb) {
        this.videoThumb = videoThumb;
    }

    public String getVideoBigThumb() {
        return videoBigThumb;
    }

    public void setVideoBigThumb(String videoBigThumb) {
        this.videoBigThumb = videoBigThumb;
    }

    public String getVideoMiddleThumb() {
        return videoMiddleThumb;
    }

    public void setVideoMiddleThumb(String videoMiddleThumb) {
        this.videoMiddleThumb = videoMiddleThumb;
    }

    public String getVideoTitle() {
        return videoTitle;
    }

    public void setVideoTitle(String videoTitle) {
        this.videoTitle = videoTitle;
    }

    public double getDuration() {
        return duration;
    }

    public void setDuration(double duration) {
        this.duration = duration;
    }

    public String getShowid() {
        return showid;
    }

    public void setShowid(String showid) {
        this.showid = showid;
    }

    public String getPublished() {
        return published;
    }

    public void setPublished(String published) {
        this.published = published;
    }

    public boolean isFavorite() {
        return isFavorite;
    }

    public void setIsFavorite(boolean isFavorite) {
        this.isFavorite = isFavorite;
    }

    public long getFavorCount() {
        return favorCount;
    }

    /**
     * Negative counts are stored as 0, so unfavoriting at a count of 0 gives 0 and not -1.
     */
    public void setFavorCount(long favorCount) {
        if (favorCount < 0)
            this.favorCount = 0;
        else
            this.favorCount = favorCount;
    }

    public boolean isPlay() {
        return isPlay;
    }

    public void setPlay(boolean isPlay) {
        this.isPlay = isPlay;
    }

    public long getPlayCount() {
        return playCount;
    }

    public void setPlayCount(long playCount) {
        this.playCount = playCount;
    }

    public boolean isRecommend() {
        return isRecommend;
    }

    public void setIsRecommend(boolean isRecommend) {
        this.isRecommend = isRecommend;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getSharePic() {
        return sharePic;
    }

    public void setSharePic(String sharePic) {
        this.sharePic = sharePic;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Android uses this factory to rebuild Video objects and arrays from a Parcel; it delegates to
     * the Parcel constructor.
     */
    public static final Parcelable.Creator<Video> CREATOR = new Parcelable.Creator<Video>() {
        @Override
        public Video createFromParcel(Parcel source) {
            return new Video(source);
        }

        @Override
        public Video[] newArray(int size) {
            return new Video[size];
        }
    };

    public Video() {
    }

    /**
     * Reads must follow exactly the order and types written by writeToParcel, or every later field
     * shifts. userStr, fileSize, the show* fields, showDetail and the listener are not in the
     * Parcel, so they keep their defaults here.
     */
    public Video(Parcel in) {
        this.isParanoma = in.readInt();
        this.user = in.readParcelable(User.class.getClassLoader());
        this.videoID = in.readString();
        this.videoThumb = in.readString();
        this.videoMiddleThumb = in.readString();
        this.videoBigThumb = in.readString();
        this.videoTitle = in.readString();
        this.duration = in.readDouble();
        this.showid = in.readString();
        this.published = in.readString();
        // Booleans travel as ints, and only the value 1 reads back as true.
        this.isFavorite = in.readInt() == 1;
        this.favorCount = in.readLong();
        this.isPlay = in.readInt() == 1;
        this.playCount = in.readLong();
        this.isRecommend = in.readInt() == 1;
        this.intro = in.readString();
        this.shareUrl = in.readString();
        this.sharePic = in.readString();
        this.timestamp = in.readLong();
        this.formatRat = in.readInt();

        this.encodingType = in.readInt();
        this.transcodingType = in.readInt();
        this.rotateType = in.readInt();
        this.dimensionType = in.readInt();

        this.storeType = in.readInt();
        this.traceID = in.readString();
        this.status = in.readInt();

        this.fileStr = in.readString();

        this.bannerThumbUrl = in.readString();
        this.detailUrl = in.readString();
        this.zid = in.readInt();
    }

    public void setUserStr(String userStr) {
        this.userStr = userStr;
    }

    public String getUserStr() {
        return userStr;
    }

    public void setFormatRat(int formatRat) {
        this.formatRat = formatRat;
    }

    public int getFormatRat() {
        return formatRat;
    }

    public void setStoreType(int storeType) {
        this.storeType = storeType;
    }

    public String getTraceID() {
        return traceID;
    }

    public void setTraceID(String traceID) {
        this.traceID = traceID;
    }

    public int getStoreType() {
        return storeType;
    }

    /**
     * A stored 0 or negative comes back as 1. For example, a missing "encodingType" key parsed as
     * 0 is reported as 1, and genDBVideo stores that 1.
     */
    public int getEncodingType() {
        return (encodingType <= 0) ? 1 : encodingType;
    }

    public void setEncodingType(int encodingType) {
        this.encodingType = encodingType;
    }

    public int getTranscodingType() {
        return (transcodingType <= 0) ? 1 : transcodingType;
    }

    public void setTranscodingType(int transcodingType) {
        this.transcodingType = transcodingType;
    }

    public int getRotateType() {
        return (rotateType <= 0) ? 1 : rotateType;
    }

    public void setRotateType(int rotateType) {
        this.rotateType = rotateType;
    }

    public int getDimensionType() {
        return (dimensionType <= 0) ? 1 : dimensionType;
    }

    public void setDimensionType(int dimensionType) {
        this.dimensionType = dimensionType;
    }

    public void setShowGenres(String[] showGenres) {
        this.showGenres = showGenres;
    }

    public void setShowDirectors(String[] showDirectors) {
        this.showDirectors = showDirectors;
    }

    public void setShowPerformers(String[] showPerformers) {
        this.showPerformers = showPerformers;
    }

    public double getShowScore() {
        return showScore;
    }

    public void setShowScore(double showScore) {
        this.showScore = showScore;
    }

    public String getShowPic() {
        return showPic;
    }

    public void setShowPic(String showPic) {
        this.showPic = showPic;
    }

    public String getShowIntro() {
        return showIntro;
    }

    public void setShowIntro(String showIntro) {
        this.showIntro = showIntro;
    }

    public String[] getShowGenres() {
        return showGenres;
    }

    public String[] getShowDirectors() {
        return showDirectors;
    }

    public String[] getShowPerformers() {
        return showPerformers;
    }

    public boolean isShowDetail() {
        return showDetail;
    }

    public void setShowDetail(boolean showDetail) {
        this.showDetail = showDetail;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileStr(String fileStr) {
        this.fileStr = fileStr;
    }

    public String getFileStr() {
        return fileStr;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public int getZid() {
        return zid;
    }

    public String getBannerThumbUrl() {
        return bannerThumbUrl;
    }

    public void setBannerThumbUrl(String bannerThumbUrl) {
        this.bannerThumbUrl = bannerThumbUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.isParanoma);
        dest.writeParcelable(this.user, flags);
        dest.writeString(this.videoID);
        dest.writeString(this.videoThumb);
        dest.writeString(this.videoMiddleThumb);
        dest.writeString(this.videoBigThumb);
        dest.writeString(this.videoTitle);
        dest.writeDouble(this.duration);
        dest.writeString(this.showid);
        dest.writeString(this.published);
        dest.writeInt(this.isFavorite ? 1 : 0);
        dest.writeLong(this.favorCount);
        dest.writeInt(this.isPlay ? 1 : 0);
        dest.writeLong(this.playCount);
        dest.writeInt(this.isRecommend ? 1 : 0);
        dest.writeString(this.intro);
        dest.writeString(this.shareUrl);
        dest.writeString(this.sharePic);
        dest.writeLong(this.timestamp);
        dest.writeInt(this.formatRat);

        dest.writeInt(this.encodingType);
        dest.writeInt(this.transcodingType);
        dest.writeInt(this.rotateType);
        dest.writeInt(this.dimensionType);

        dest.writeInt(this.storeType);
        dest.writeString(this.traceID);
        dest.writeInt(this.status);

        dest.writeString(this.fileStr);
        dest.writeString(this.bannerThumbUrl);
        dest.writeString(this.detailUrl);
        dest.writeInt(this.zid);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("video::{");
        sb.append("isParanoma=").append(isParanoma).append(",");
        sb.append("user=").append(user).append(",");
        sb.append("videoID=").append(videoID).append(",");
        sb.append("videoThumb=").append(videoThumb).append(",");
        sb.append("videoMiddleThumb=").append(videoMiddleThumb).append(",");
        sb.append("videoBigThumb=").append(videoBigThumb).append(",");
        sb.append("videoTitle=").append(videoTitle).append(",");
        sb.append("duration=").append(duration).append(",");
        sb.append("showid=").append(showid).append(",");
        sb.append("published=").append(published);
        sb.append("isFavorite=").append(isFavorite);
        sb.append("favorCount=").append(favorCount);
        sb.append("isPlay=").append(isPlay);
        sb.append("playCount=").append(playCount);
        sb.append("isRecommend=").append(isRecommend);
        sb.append("intro=").append(intro);
        sb.append("shareUrl=").append(shareUrl);
        sb.append("sharePic=").append(sharePic);
        sb.append("timestamp=").append(timestamp);
        sb.append("formatRat=").append(formatRat);

        sb.append("encodingType=").append(encodingType);
        sb.append("transcodingType=").append(transcodingType);
        sb.append("rotateType=").append(rotateType);
        sb.append("dimensionType=").append(dimensionType);

        sb.append("showScore=").append(showScore);
        sb.append("showGenres=").append(showGenres);
        sb.append("showDirectors=").append(showDirectors);
        sb.append("showPerformers=").append(showPerformers);
        sb.append("showPic=").append(showPic);
        sb.append("showIntro=").append(showIntro);
        sb.append("storeType=").append(storeType);
        sb.append("traceID=").append(traceID);
        sb.append("downloadStatus=").append(status);

        sb.append("fileStr=").append(fileStr);

        sb.append("bannerThumbUrl=").append(bannerThumbUrl);
        sb.append("}");
        return sb.toString();
    }

    /**
     * Fills this object from one server JSON item and fires onChange once at the end; a null item
     * changes nothing and fires nothing. Missing keys become null, false or 0 through fastjson's
     * getString, get*Value and getIntValue. formatRat comes from the caller and not from the item.
     */
    public void updateFrom(JSONObject item, int formatRat, Context context) {
        if (item != null) {
            // The user is replaced only when the "user" key is present, so an item without it
            // keeps the previous user and userStr.
            JSONObject u = item.getJSONObject("user");
            if (u != null) {
                User user = JSON.parseObject(u.toJSONString(), User.class);
                setUser(user);
                setUserStr(u.toJSONString());
            }
            setIsParanoma(item.getBooleanValue("isPanoramic") ? 1 : 0);
            setVideoID(item.getString("id"));
            setVideoThumb(item.getString("smallPic"));
            setVideoMiddleThumb(item.getString("middlePic"));
            setVideoBigThumb(item.getString("bigPic"));
            setVideoTitle(item.getString("name"));
            setDuration(item.getDoubleValue("duration"));
            setShowid(item.getString("showid"));
            setPublished(item.getString("published"));
            setIsFavorite(item.getBooleanValue("isFavorite"));
            setFavorCount(item.getLongValue("favorCount"));
            setPlay(item.getBooleanValue("isPlayed"));
            setPlayCount(item.getLongValue("playCount"));
            setIsRecommend(item.getBooleanValue("isRecommend"));
            setIntro(item.getString("intro"));
            setShareUrl(item.getString("shareUrl"));
            setSharePic(item.getString("sharePic"));
            setTimestamp(item.getLongValue("timestamp"));
            setFormatRat(formatRat);
            setStoreType(item.getIntValue("storeType"));
            setTraceID(item.getString("traceID"));
            // setTranscodingType must run before getDefaulFileSize below, because the size lookup
            // branches on getTranscodingType.
            setEncodingType(item.getIntValue("encodingType"));
            setTranscodingType(item.getIntValue("transcodingType"));
            setRotateType(item.getIntValue("rotateType"));
            setDimensionType(item.getIntValue("dimensionType"));

            setShowScore(item.getDoubleValue("score"));
            // An absent array leaves the field null, not an empty array.
            setShowGenres(parseToStrings(item.getJSONArray("genres")));
            setShowDirectors(parseToStrings(item.getJSONArray("directors")));
            setShowPerformers(parseToStrings(item.getJSONArray("performers")));

            // String.valueOf turns a missing "file" value into the text "null", which
            // getDefaulFileSize treats as no data.
            String fileStr = String.valueOf(item.get("file"));
            setFileStr(fileStr);
            // The size comes from the file JSON and not from a response field, so it depends on
            // the quality currently saved in PlayerPrefs.
            setFileSize(getDefaulFileSize(getFileStr(), context));

            onChange();
        }
    }

    /**
     * Returns the byte size of one encoding from the file JSON, or 0 when fileStr is empty,
     * "null", "{}", unparseable, or lacks any level on the path. A missing level makes
     * optJSONObject return null, and the next call on that null throws NullPointerException. The
     * catch below handles this and leaves 0.
     */
    public long getDefaulFileSize(String fileStr, Context context) {
        long defaultSize = 0;
        try {
            if (!TextUtils.isEmpty(fileStr) && !fileStr.toLowerCase().equals("null") && !"{}".equals(fileStr.toLowerCase())) {
                // Path in the file JSON: h264 -> 360 -> 2d -> projection -> quality -> fileLength
                org.json.JSONObject jFileString = new org.json.JSONObject(fileStr);
                jFileString = jFileString.optJSONObject("h264");
                jFileString = jFileString.optJSONObject("360");
                jFileString = jFileString.optJSONObject("2d");
                // getTranscodingType maps 0 or below to 1, so "common" is chosen only for stored
                // values of 3 or more; for example, 2 gives cubemap and 0 gives sphere.
                if (getTranscodingType() == 2) {
                    jFileString = jFileString.optJSONObject("cubemap");
                } else if (getTranscodingType() == 1) {
                    jFileString = jFileString.optJSONObject("sphere");
                } else
                    jFileString = jFileString.optJSONObject("common");
                // Quality is read from saved preferences, not from this object's formatRat. 3
                // selects hd3, 2 hd2, 1 hd, 0 sd, and anything else falls back to hd3.
                int mFormat = PlayerPrefs.getFormatRate(context);
                if (mFormat == 3) {
                    jFileString = jFileString.optJSONObject("hd3");
                } else if (mFormat == 2) {
                    jFileString = jFileString.optJSONObject("hd2");
                } else if (mFormat == 1) {
                    jFileString = jFileString.optJSONObject("hd");
                } else if (mFormat == 0) {
                    jFileString = jFileString.optJSONObject("sd");
                } else {
                    jFileString = jFileString.optJSONObject("hd3");
                }
                // optLong gives 0 when "fileLength" is absent from an otherwise complete path.
                defaultSize = jFileString.optLong("fileLength");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultSize;
    }

    /**
     * Copies each element with getString; it returns null for a null array and an empty array for
     * an empty one.
     */
    private String[] parseToStrings(JSONArray js) {
        String[] strings = null;
        if (js != null) {
            strings = new String[js.size()];
            for (int index = 0; index < js.size(); ++index) {
                strings[index] = js.getString(index);
            }
        }
        return strings;
    }

    /**
     * Restores fields from a database record using the same crosswise pairing that genDBVideo
     * writes; for example, VideoInfo2's videoUrl holds videoID and its downloadId holds
     * isParanoma. Changing one side without the other breaks the round trip. traceID,
     * videoMiddleThumb and the show* fields are not restored here. Fires onChange once for a
     * non-null record.
     */
    public void updateFrom(VideoInfo2 video) {
        if (video != null) {
            // The user is re-parsed from the tag JSON, the same text later kept as userStr.
            setUser(JSON.parseObject(video.getTag(), User.class));

            setVideoID(video.getVideoUrl());
            setVideoThumb(video.getTitle());
            setVideoBigThumb(video.getShowName());
            setVideoTitle(video.getVideoId());
            setDuration(video.getDuration());
            setShowid(video.getCoverUrl());
            setPublished(video.getLanguage());
            setIsFavorite(video.getFinished());
            // favorCount passes through setFavorCount, so a negative stored value comes back as 0.
            setFavorCount(video.getCreateTime());
            setPlay(video.getPaused());
            setPlayCount(video.getUpdateTime());
            setIsRecommend(video.getFavorite());
            setIntro(video.getDescription());
            setShareUrl(video.getAuthor());
            setSharePic(video.getCategory());
            setTimestamp(video.getTotalSize());
            setUserStr(video.getTag());

            setTranscodingType(video.getTranscodingType());
            setEncodingType(video.getEncodingType());
            setRotateType(video.getRotateType());
            setDimensionType(video.getDimensionType());

            setFormatRat(video.getQuality());
            setStatus(video.getDownloadStatus());
            setStoreType(video.getFormat());

            setIsParanoma(video.getDownloadId());

            setFileStr(video.getFileDesc());
            setFileSize(video.getFileSize());

            onChange();
        }
    }

    /**
     * Builds a new database record from this object through the getters, so the four type fields
     * are stored as at least 1. videoMiddleThumb and the show* fields are not stored.
     */
    public VideoInfo2 genDBVideo() {
        VideoInfo2 v = new VideoInfo2();
        v.setDownloadId(getIsParanoma());
        v.setVideoUrl(getVideoID());
        v.setTitle(getVideoThumb());
        v.setShowName(getVideoBigThumb());
        v.setVideoId(getVideoTitle());
        v.setDuration(getDuration());
        v.setCoverUrl(getShowid());
        v.setLanguage(getPublished());
        v.setFinished(isFavorite());
        v.setCreateTime(getFavorCount());
        v.setPaused(isPlay());
        v.setUpdateTime(getPlayCount());
        v.setFavorite(isRecommend());
        v.setDescription(getIntro());
        v.setAuthor(getShareUrl());
        v.setCategory(getSharePic());
        v.setTotalSize(getTimestamp());
        v.setTag(getUserStr());
        v.setEncodingType(getEncodingType());
        v.setTranscodingType(getTranscodingType());
        v.setRotateType(getRotateType());
        v.setDimensionType(getDimensionType());
        v.setQuality(getFormatRat());
        v.setFormat(getStoreType());

        // traceID is written into localPath but is not read back by updateFrom(VideoInfo2).
        v.setLocalPath(getTraceID());
        v.setDownloadStatus(getStatus());
        v.setFileDesc(getFileStr());
        // The cast keeps only the low 32 bits; a size of 3,000,000,000 bytes becomes a negative
        // int.
        v.setFileSize((int) getFileSize());
        return v;
    }

    /**
     * Acts only when the requested state differs from the current one, so repeated calls with the
     * same value neither change the count nor notify. Example: not favorite with count 5, then
     * true, gives count 6 and one onFavoriteChange(true).
     */
    public void updateByFavorite(boolean isFavorite) {
        if (!((isFavorite() && isFavorite) || (!isFavorite() && !isFavorite))) {
            setIsFavorite(isFavorite);
            // Unfavoriting at count 0 computes -1, which setFavorCount stores as 0.
            setFavorCount(isFavorite ? getFavorCount() + 1 : getFavorCount() - 1);
            onFavoriteChange();
        }
    }

    /**
     * Skips the write when the status is unchanged; it never notifies the listener.
     */
    public void updateDownLoadStatus(int status) {
        if (status != getStatus()) {
            setStatus(status);
        }
    }

    /**
     * Like updateDownLoadStatus, it changes only formatRat and sends no notification.
     */
    public void updateByFormat(int format) {
        if (getFormatRat() != format) {
            setFormatRat(format);
        }
    }

    /**
     * Unlike updateByFavorite, it has no same-state guard, so every call moves playCount by one
     * and fires onChange. setPlayCount does not clamp, so false at count 0 gives -1.
     */
    public void updateByPlay(boolean isPlay) {
        setPlay(isPlay);
        setPlayCount(isPlay ? getPlayCount() + 1 : getPlayCount() - 1);
        if (isPlay) {
            // Only a play records the current time; a false call keeps the old timestamp.
            setTimestamp(System.currentTimeMillis());
        }
        onChange();
    }

    public void setPlayTime(long time) {
        setTimestamp(time);
    }

    public interface OnVideoChangeListener {
        void onChange(Video v);

        void onFavoriteChange(boolean isFavorite);
    }

    /**
     * A single listener slot shared by onChange and onFavoriteChange; it is not parceled.
     */
    public OnVideoChangeListener mOnVideoChangeListener;

    /**
     * Does nothing when no listener is set; updateFrom and updateByPlay call it after changing
     * fields.
     */
    public void onChange() {
        if (mOnVideoChangeListener != null) {
            mOnVideoChangeListener.onChange(this);
        }
    }

    /**
     * Passes the favorite state as it is after the change; only updateByFavorite calls it.
     */
    public void onFavoriteChange() {
        if (mOnVideoChangeListener != null) {
            mOnVideoChangeListener.onFavoriteChange(isFavorite);
        }
    }

    /**
     * Replaces any earlier listener, since only one is held.
     */
    public void setOnVideoChangeListener(OnVideoChangeListener listener) {
        this.mOnVideoChangeListener = listener;
    }

    /**
     * Clears the slot only when the same instance is passed, so removing a stale listener does not
     * drop a newer one.
     */
    public void removeOnVideoChangeListener(OnVideoChangeListener listener) {
        if (mOnVideoChangeListener == listener) {
            mOnVideoChangeListener = null;
        }
    }
}
