/*
 * Holds the play addresses of one live item, two ids plus an m3u8 and an flv address for each of
 * three qualities, all set one by one through setters.
 */
package com.youku.vr.lite.model;

/**
 * Stream addresses of one live item, m3u8 and flv for the src, hd2 and hd qualities.
 */
public class LivePlayInfo {

    private int lid;
    private int sid;
    /**
     * Each quality has one field per format; a field stays null until its setter runs, so a reader
     * must be ready for a missing quality or format.
     */
    private String srcUrlm3u8;
    private String srcUrlflv;
    private String hd2Urlm3u8;
    private String hd2Urlflv;
    private String hdUrlm3u8;
    private String hdUrlflv;

    public int getLid() {
        return lid;
    }

    public void setLid(int lid) {
        this.lid = lid;
    }

    public int getSid() {
        return sid;
    }

    public void setSid(int sid) {
        this.sid = sid;
    }

    public String getSrcUrlm3u8() {
        return srcUrlm3u8;
    }

    public void setSrcUrlm3u8(String srcUrlm3u8) {
        this.srcUrlm3u8 = srcUrlm3u8;
    }

    public void setSrcUrlflv(String srcUrlflv) {
        this.srcUrlflv = srcUrlflv;
    }

    public String getHd2Urlm3u8() {
        return hd2Urlm3u8;
    }

    public void setHd2Urlm3u8(String hd2Urlm3u8) {
        this.hd2Urlm3u8 = hd2Urlm3u8;
    }

    public void setHd2Urlflv(String hd2Urlflv) {
        this.hd2Urlflv = hd2Urlflv;
    }

    public String getHdUrlm3u8() {
        return hdUrlm3u8;
    }

    public void setHdUrlm3u8(String hdUrlm3u8) {
        this.hdUrlm3u8 = hdUrlm3u8;
    }

    public void setHdUrlflv(String hdUrlflv) {
        this.hdUrlflv = hdUrlflv;
    }
}
