package com.youku.vr.baseproject.widget.SearchView;

/**
 * One search text of the history, with its icon and the user it belongs to.
 */
public class SearchItem {
    private CharSequence _text;
    private int _icon;
    private String userId;

    public SearchItem() {
    }

    public SearchItem(String text, String userId) {
        this._text = text;
        this.userId = userId;
    }

    public CharSequence get_text() {
        return _text;
    }

    public void set_text(String text) {
        this._text = text;
    }

    public int get_icon() {
        return _icon;
    }

    public void set_icon(int icon) {
        this._icon = icon;
    }

    public String getUserId() {
        return userId;
    }
}
