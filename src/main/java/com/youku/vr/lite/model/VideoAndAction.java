package com.youku.vr.lite.model;

/**
 * A content item with the time of the user's action on it (play or favorite).
 */
public class VideoAndAction {

    public BaseContent content;
    public long timestamp;

    public BaseContent getContent() {
        return content;
    }

    public void setContent(BaseContent content) {
        this.content = content;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
