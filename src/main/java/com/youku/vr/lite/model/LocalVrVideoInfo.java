/*
 * Extends Video with the details of a video file on the device: path, name, date added, width and
 * height. These five fields are parceled after the fields Video itself writes.
 */
package com.youku.vr.lite.model;

import android.os.Parcel;
import android.os.Parcelable;

public class LocalVrVideoInfo extends Video implements Parcelable {

    public String filePath;
    public String fileName;
    public long addDate;
    public int width;
    public int height;

    public LocalVrVideoInfo() {
    }

    protected LocalVrVideoInfo(Parcel in) {
        // The Video part must be read first because writeToParcel calls super before writing the
        // five local fields. Reading in any other order would shift every value.
        super(in);
        this.filePath = in.readString();
        this.fileName = in.readString();
        this.addDate = in.readLong();
        this.width = in.readInt();
        this.height = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.filePath);
        dest.writeString(this.fileName);
        dest.writeLong(this.addDate);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
    }

    public static final Creator<LocalVrVideoInfo> CREATOR = new Creator<LocalVrVideoInfo>() {
        @Override
        public LocalVrVideoInfo createFromParcel(Parcel source) {
            return new LocalVrVideoInfo(source);
        }

        @Override
        public LocalVrVideoInfo[] newArray(int size) {
            return new LocalVrVideoInfo[size];
        }
    };
}
