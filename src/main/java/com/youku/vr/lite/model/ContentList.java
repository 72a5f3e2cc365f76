/*
 * Holds one page of a content listing as plain public fields with matching accessors; nothing
 * checks that total, the page values and the list size agree.
 */
package com.youku.vr.lite.model;

import java.util.List;

/**
 * One page of contents: total, page number, page length and the parsed items.
 */
public class ContentList {

    public int total;
    public int pn;
    public int pl;
    /**
     * Null until set; a caller that reads it before setContents gets null, not an empty list.
     */
    public List<BaseContent> contents;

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

    public List<BaseContent> getContents() {
        return contents;
    }

    public void setContents(List<BaseContent> contents) {
        this.contents = contents;
    }
}
