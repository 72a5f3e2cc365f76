/*
 * Parcelable form of a Video that also carries download state, so DownloadService can pass it
 * through intents and broadcasts. writeToParcel and the Parcel constructor extend Video's own
 * parceling with progress, the size text and status, and CREATOR rebuilds instances through that
 * constructor.
 */
package com.youku.vr.lite.download;

import android.os.Parcel;
import android.os.Parcelable;

import com.youku.vr.lite.model.Video;

public class DownloadVideo extends Video implements Parcelable {

    public static final Creator<DownloadVideo> CREATOR =
            new Creator<DownloadVideo>() {
                @Override
                public DownloadVideo createFromParcel(Parcel parcel) {
                    return new DownloadVideo(parcel);
                }

                @Override
                public DownloadVideo[] newArray(int size) {
                    return new DownloadVideo[size];
                }
            };

    public DownloadVideo() {
    }

    /**
     * Reads must follow the write order: Video's fields first, then progress, then
     * downloadPerSize, then status.
     */
    protected DownloadVideo(Parcel parcel) {
        super(parcel);
        progress = parcel.readInt();
        downloadPerSize = parcel.readString();
        status = parcel.readInt();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeInt(progress);
        parcel.writeString(downloadPerSize);
        // status comes from Video and is written here so the download state survives parceling.
        parcel.writeInt(status);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

    /**
     * Holds the text from CommonUtils.formatUsedTotalSize, reset to empty on cancel; progress runs
     * from 0 to 100.
     */
    public String downloadPerSize;
    public int progress;

    public String getDownloadPerSize() {
        return downloadPerSize;
    }

    public void setDownloadPerSize(String downloadPerSize) {
        this.downloadPerSize = downloadPerSize;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }
}
