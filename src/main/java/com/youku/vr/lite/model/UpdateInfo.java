/*
 * Holds one app release offer, version name, text and download URL, and carries it between
 * components as a Parcelable. Unlike the content models it implements Parcelable itself, so
 * writeToParcel and the Parcel constructor handle just these three strings, in the order version,
 * text, url.
 */
package com.youku.vr.lite.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Latest app release: version name, release text and APK url.
 */
public class UpdateInfo implements Parcelable {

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

    public UpdateInfo() {
    }

    protected UpdateInfo(Parcel in) {
        version = in.readString();
        text = in.readString();
        url = in.readString();
    }

    @Override
    public int describeContents() {
        // 0 says the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(version);
        dest.writeString(text);
        // Any of the strings may be null; Parcel writes a null marker and readString gives null
        // back.
        dest.writeString(url);
    }

    public static final Creator<UpdateInfo> CREATOR = new Creator<UpdateInfo>() {
        @Override
        public UpdateInfo createFromParcel(Parcel in) {
            return new UpdateInfo(in);
        }

        @Override
        public UpdateInfo[] newArray(int size) {
            return new UpdateInfo[size];
        }
    };
}
