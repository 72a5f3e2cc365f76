/*
 * Bean holding each top-level part of a play-info reply in its own field. Only the error and the
 * stream array can be read back; every other part has a setter and no getter, so values stored
 * there stay inside the object.
 */
package com.youku.upsplayer.module;

/**
 * The play-info reply of one video, filled by VideoInfoParser. Parts missing from the reply stay null.
 */
public class VideoInfo {
    /**
     * Read back through getError; null when the reply had no error part.
     */
    private PlayError error;
    private Ups ups;
    private Video video;
    /**
     * One entry per stream the reply offered; null when the reply had no stream part, so callers
     * check for null before looping.
     */
    private Stream[] stream;
    private Show show;
    private Fee fee;
    private Dvd dvd;
    private Videos videos;
    private Trial trial;
    private User user;
    private Vip vip;
    private Ticket ticket;
    private Uploader uploader;
    private Preview preview;
    private Album album;
    private Token token;
    private Controller controller;
    private Network network;
    private Playlog playlog;
    private Pay pay;
    private VideoLike videolike;
    private VipPayInfo vip_pay_info;
    private ZPdPayInfo zpd_pay_info;
    private AppBuyInfo app_buy_info;
    /**
     * Kept as raw text rather than as a parsed object.
     */
    private String ad;

    public PlayError getError() {
        return error;
    }

    public void setError(PlayError error) {
        this.error = error;
    }

    /**
     * Each setter overwrites the previous value, and passing null clears the part.
     */
    public void setUps(Ups ups) {
        this.ups = ups;
    }

    public void setVideo(Video video) {
        this.video = video;
    }

    /**
     * Returns the stored array itself, so changing its entries changes this object's streams.
     */
    public Stream[] getStream() {
        return stream;
    }

    /**
     * Takes the caller's array as is; later changes to it show through getStream.
     */
    public void setStream(Stream[] stream) {
        this.stream = stream;
    }

    public void setShow(Show show) {
        this.show = show;
    }

    public void setFee(Fee fee) {
        this.fee = fee;
    }

    public void setDvd(Dvd dvd) {
        this.dvd = dvd;
    }

    public void setVideos(Videos videos) {
        this.videos = videos;
    }

    public void setTrial(Trial trial) {
        this.trial = trial;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public void setVip(Vip vip) {
        this.vip = vip;
    }

    public void setTicket(Ticket ticket) {
        this.ticket = ticket;
    }

    public void setUploader(Uploader uploader) {
        this.uploader = uploader;
    }

    public void setPreview(Preview preview) {
        this.preview = preview;
    }

    public void setAlbum(Album album) {
        this.album = album;
    }

    public void setToken(Token token) {
        this.token = token;
    }

    public void setController(Controller controller) {
        this.controller = controller;
    }

    public void setNetwork(Network network) {
        this.network = network;
    }

    public void setPlaylog(Playlog playlog) {
        this.playlog = playlog;
    }

    public void setPay(Pay pay) {
        this.pay = pay;
    }

    public void setVideolike(VideoLike videolike) {
        this.videolike = videolike;
    }

    public void setVip_pay_info(VipPayInfo vip_pay_info) {
        this.vip_pay_info = vip_pay_info;
    }

    public void setZpd_pay_info(ZPdPayInfo zpd_pay_info) {
        this.zpd_pay_info = zpd_pay_info;
    }

    public void setApp_buy_info(AppBuyInfo app_buy_info) {
        this.app_buy_info = app_buy_info;
    }

    public void setAd(String ad) {
        this.ad = ad;
    }
}
