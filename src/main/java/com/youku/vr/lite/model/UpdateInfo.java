package com.youku.vr.lite.model;

/**
 * Latest app release: version name, release text and APK url.
 */
public class UpdateInfo {

    public String version;
    public String text;
    public String url;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
