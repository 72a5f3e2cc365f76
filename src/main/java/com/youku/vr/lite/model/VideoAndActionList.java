/*
 * Holds one page of user action items as plain public fields with accessors; the list is whatever
 * was set, null until then, and no count is checked against it.
 */
package com.youku.vr.lite.model;

import java.util.List;

/**
 * One page of VideoAndAction items (history, favorites, search).
 */
public class VideoAndActionList {

    public int total;
    public int pn;
    public int pl;
    public List<VideoAndAction> data;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getPn() {
        return pn;
    }

    public void setPn(int pn) {
        this.pn = pn;
    }

    public int getPl() {
        return pl;
    }

    public void setPl(int pl) {
        this.pl = pl;
    }

    public List<VideoAndAction> getData() {
        return data;
    }

    public void setData(List<VideoAndAction> data) {
        this.data = data;
    }
}
