/*
 * Holds one live item for lists and detail screens and passes it between components as a
 * Parcelable. It is filled from content JSON, and checkSwitchField can then backfill id, title and
 * pictures from detail-style keys. writeToParcel writes the BaseContent part and then fourteen
 * fields, and the Parcel constructor, reached through CREATOR, reads them back in the same order.
 */
package com.youku.vr.lite.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSONObject;

/**
 * A live item (content type 3). liveStatus: 0 upcoming, 1 on air, 2 and 3 ended.
 */
public class LiveVideo extends BaseContent {

    public String id;
    public String name;
    public int liveStatus;
    public int countDown;
    public String beginTime;
    public long onlineCount;
    public long replayCount;
    public String bigPic;
    public String middlePic;
    public String detailUrl;
    public String intro;
    public String sharePic;
    /**
     * Both types start at 1, so an item whose source sets neither keeps 1; an item rebuilt from a
     * Parcel takes the written values instead.
     */
    public int rotateType = 1;
    public int dimensionType = 1;

    public LiveVideo() {
    }

    /**
     * Takes the id, title and pictures from the live detail payload's own key names (as in
     * LiveDetailInfo) where the item has none under the content key names.
     */
    public void checkSwitchField(JSONObject json) {
        // A null payload leaves the item unchanged.
        if (json == null)
            return;
        // Each field is replaced only while null, so values already set win; for example an item
        // with id "a" keeps "a" even if the payload's zid is "b". With fastjson a missing key
        // gives null, so the field then simply stays null.
        if (id == null)
            id = json.getString("zid");
        if (name == null)
            name = json.getString("videoTitle");
        if (bigPic == null)
            bigPic = json.getString("videoBigThumb");
        if (middlePic == null)
            middlePic = json.getString("videoThumb");
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getLiveStatus() {
        return liveStatus;
    }

    public int getCountDown() {
        return countDown;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public long getOnlineCount() {
        return onlineCount;
    }

    public long getReplayCount() {
        return replayCount;
    }

    public String getBigPic() {
        return bigPic;
    }

    public String getMiddlePic() {
        return middlePic;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public String getIntro() {
        return intro;
    }

    public String getSharePic() {
        return sharePic;
    }

    public int getRotateType() {
        return rotateType;
    }

    public int getDimensionType() {
        return dimensionType;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as LiveVideo(Parcel).
        super.writeToParcel(dest, flags);
        dest.writeString(id);
        dest.writeString(name);
        dest.writeInt(liveStatus);
        dest.writeInt(countDown);
        dest.writeString(beginTime);
        dest.writeLong(onlineCount);
        dest.writeLong(replayCount);
        dest.writeString(bigPic);
        dest.writeString(middlePic);
        dest.writeString(detailUrl);
        dest.writeString(intro);
        dest.writeString(sharePic);
        // The two ints go last, after sharePic, and the constructor reads them in that position,
        // so a field added in between must be added at the same place on both sides.
        dest.writeInt(rotateType);
        dest.writeInt(dimensionType);
    }

    protected LiveVideo(Parcel in) {
        // Base part first, as writeToParcel writes it first.
        super(in);
        id = in.readString();
        name = in.readString();
        liveStatus = in.readInt();
        countDown = in.readInt();
        beginTime = in.readString();
        onlineCount = in.readLong();
        replayCount = in.readLong();
        bigPic = in.readString();
        middlePic = in.readString();
        detailUrl = in.readString();
        intro = in.readString();
        sharePic = in.readString();
        rotateType = in.readInt();
        dimensionType = in.readInt();
    }

    public static final Parcelable.Creator<LiveVideo> CREATOR = new Parcelable.Creator<LiveVideo>() {
        @Override
        public LiveVideo createFromParcel(Parcel source) {
            return new LiveVideo(source);
        }

        @Override
        public LiveVideo[] newArray(int size) {
            return new LiveVideo[size];
        }
    };
}
