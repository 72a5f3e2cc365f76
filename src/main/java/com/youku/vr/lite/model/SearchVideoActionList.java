/*
 * A VideoAndActionList with a searched flag that starts as true.
 */
package com.youku.vr.lite.model;

public class SearchVideoActionList extends VideoAndActionList {

    public boolean searched = true;


    public boolean isSearched() {
        return searched;
    }

    public void setSearched(boolean searched) {
        this.searched = searched;
    }
}
