/*
 * Carries the detail data of a live video: online, favor and play counts, title, intro,
 * thumbnails, detail and share addresses, zid, live status and count-down. It exposes them through
 * plain getters and setters. updateVideo copies part of that data onto an existing LiveVideo, so
 * the video object reflects the latest detail.
 */
package com.youku.vr.lite.model;

public class LiveDetailInfo {
    /**
     * These fields are package-private, so code in the same package can read and write them
     * without going through the accessors.
     */
    int onlineCount;
    String videoTitle;
    int favorCount;
    int playCount;
    String intro = null;
    String videoBigThumb = null;
    String videoThumb = null;
    int zid;
    String detailUrl = null;
    String sharePic = null;

    public int getFavorCount() {
        return favorCount;
    }

    public void setFavorCount(int favorCount) {
        this.favorCount = favorCount;
    }

    public int getPlayCount() {
        return playCount;
    }

    public void setPlayCount(int playCount) {
        this.playCount = playCount;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getVideoBigThumb() {
        return videoBigThumb;
    }

    public void setVideoBigThumb(String videoBigThumb) {
        this.videoBigThumb = videoBigThumb;
    }

    public String getVideoThumb() {
        return videoThumb;
    }

    public void setVideoThumb(String videoThumb) {
        this.videoThumb = videoThumb;
    }

    public int getZid() {
        return zid;
    }

    public void setZid(int zid) {
        this.zid = zid;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }

    public String getSharePic() {
        return sharePic;
    }

    public void setSharePic(String sharePic) {
        this.sharePic = sharePic;
    }

    /**
     * liveStatus and countDown get no initial value here, so both read 0 until their setters run.
     */
    int liveStatus;

    int countDown;

    public int getOnlineCount() {
        return onlineCount;
    }

    public void setOnlineCount(int onlineCount) {
        this.onlineCount = onlineCount;
    }

    public String getVideoTitle() {
        return videoTitle;
    }

    public void setVideoTitle(String videoTitle) {
        this.videoTitle = videoTitle;
    }

    public void setLiveStatus(int liveStatus) {
        this.liveStatus = liveStatus;
    }

    public int getLiveStatus() {
        return this.liveStatus;
    }

    public void setCountDown(int countDown) {
        this.countDown = countDown;
    }

    public int getCountDown() {
        return this.countDown;
    }

    /**
     * Overwrites seven fields of the passed video in place and returns that same instance:
     * count-down, online count, live status, intro, big picture, detail address and share picture.
     * Title, favor and play counts, zid and the small thumbnail are not copied. Null strings here
     * replace whatever the video held, and a null video throws NullPointerException on the first
     * assignment.
     */
    public LiveVideo updateVideo(LiveVideo video) {
        video.countDown = this.getCountDown();
        video.onlineCount = this.getOnlineCount();
        video.liveStatus = this.getLiveStatus();
        video.intro = this.getIntro();
        video.bigPic = this.getVideoBigThumb();
        video.detailUrl = getDetailUrl();
        video.sharePic = this.getSharePic();
        return video;
    }
}
