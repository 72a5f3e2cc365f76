/*
 * Holds a content item's type code and its cover pictures, and lets it travel between Android
 * components as a Parcelable. writeToParcel writes the type and then the pictures, and the Parcel
 * constructor, reached through CREATOR, reads them back in that same order.
 */
package com.youku.vr.lite.model;

import android.os.Parcel;
import android.os.Parcelable;

public class BaseContent implements Parcelable {

    /**
     * 内容类型
     */
    public static final int TYPE_CONTENT_ERROR = 0; // 内容不正确
    public static final int TYPE_CONTENT_DEMANDVIDEO = 1; // 点播视频
    public static final int TYPE_CONTENT_CINEMA = 2; // 电影|电视剧
    public static final int TYPE_CONTENT_LIVEVIDEO = 3; // 直播视频
    public static final int TYPE_CONTENT_CATEGORY = 4; // 分类
    public static final int TYPE_CONTENT_CHANNEL = 5; // 频道
    public static final int TYPE_CONTENT_EPISODE = 6; // 专辑
    /**
     * 内容类型
     */
    public int type;

    /**
     * 封面图
     */
    public Pics pics;

    public int getType() {
        return type;
    }

    /**
     * Stores the code as given, with no check against the TYPE_CONTENT_ codes, so any int is kept
     * and later parceled unchanged.
     */
    public void setType(int type) {
        this.type = type;
    }

    public Pics getPics() {
        return pics;
    }

    public void setPics(Pics pics) {
        this.pics = pics;
    }

    @Override
    public String toString() {
        return "BaseContent{" +
                "type=" + type +
                ", pics=" + pics +
                '}';
    }

    public BaseContent() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here is the wire format. The Parcel constructor reads an int first and
        // then the Parcelable, so any change must be made on both sides.
        dest.writeInt(this.type);
        dest.writeParcelable(this.pics, flags);
    }

    protected BaseContent(Parcel in) {
        this.type = in.readInt();
        // The Pics class loader is passed so the nested object can be rebuilt. A null pics written
        // by writeParcelable comes back as null.
        this.pics = in.readParcelable(Pics.class.getClassLoader());
    }

    public static final Parcelable.Creator<BaseContent> CREATOR = new Parcelable.Creator<BaseContent>() {
        @Override
        public BaseContent createFromParcel(Parcel source) {
            return new BaseContent(source);
        }

        @Override
        public BaseContent[] newArray(int size) {
            return new BaseContent[size];
        }
    };
}
