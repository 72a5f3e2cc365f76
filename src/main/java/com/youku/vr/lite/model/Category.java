/*
 * Holds a category or album with its pictures, counters and nested contents, filled through public
 * fields or setters and passed between components as a Parcelable. writeToParcel and the Parcel
 * constructor must stay in step: the base part first, then the same fields in the same order and
 * types, and CREATOR calls that constructor to rebuild the object.
 */
package com.youku.vr.lite.model;

import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Category or album (content types 4 and 6) with its nested contents. The icon drawable is local
 * only and not parcelled.
 */
public class Category extends BaseContent {

    public String id;
    public String name;
    public String icon;
    public String bigPic;
    public String middlePic;
    public String smallPic;
    public int videoTotal;
    public long playTotal;
    public String published;
    public boolean hasNew;
    public int ver;
    public String intro;
    public List<BaseContent> contents;
    /**
     * Set only through setIconDrawable; a Category rebuilt from a Parcel has this null until it is
     * set again.
     */
    private Drawable iconDrawable;

    public Category() {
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

    public String getIcon() {
        return icon;
    }

    public String getBigPic() {
        return bigPic;
    }

    public String getMiddlePic() {
        return middlePic;
    }

    public String getSmallPic() {
        return smallPic;
    }

    public int getVideoTotal() {
        return videoTotal;
    }

    public long getPlayTotal() {
        return playTotal;
    }

    public String getPublished() {
        return published;
    }

    public boolean isHasNew() {
        return hasNew;
    }

    public void setHasNew(boolean hasNew) {
        this.hasNew = hasNew;
    }

    public int getVer() {
        return ver;
    }

    public String getIntro() {
        return intro;
    }

    public List<BaseContent> getContents() {
        return contents;
    }

    public void setContents(List<BaseContent> contents) {
        this.contents = contents;
    }

    public Drawable getIconDrawable() {
        return iconDrawable;
    }

    public void setIconDrawable(Drawable iconDrawable) {
        this.iconDrawable = iconDrawable;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as Category(Parcel).
        super.writeToParcel(dest, flags);
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(icon);
        dest.writeString(bigPic);
        dest.writeString(middlePic);
        dest.writeString(smallPic);
        dest.writeInt(videoTotal);
        dest.writeLong(playTotal);
        dest.writeString(published);
        // hasNew goes as an int, 1 or 0, and the constructor maps only 1 back to true, so any
        // other number would read as false.
        dest.writeInt(hasNew ? 1 : 0);
        dest.writeInt(ver);
        dest.writeString(intro);
        // writeList stores each element with its class, so every item must be Parcelable or
        // another type Parcel can write; a null list comes back as null.
        dest.writeList(contents);
    }

    protected Category(Parcel in) {
        // Must run first, because super.writeToParcel wrote the BaseContent fields ahead of these.
        super(in);
        id = in.readString();
        name = in.readString();
        icon = in.readString();
        bigPic = in.readString();
        middlePic = in.readString();
        smallPic = in.readString();
        videoTotal = in.readInt();
        playTotal = in.readLong();
        published = in.readString();
        hasNew = in.readInt() == 1;
        ver = in.readInt();
        intro = in.readString();
        // The BaseContent class loader lets Parcel find the concrete subclass of each item, such
        // as LiveVideo or Channel; the result is an ArrayList whatever list type was written.
        contents = in.readArrayList(BaseContent.class.getClassLoader());
    }

    public static final Parcelable.Creator<Category> CREATOR = new Parcelable.Creator<Category>() {
        @Override
        public Category createFromParcel(Parcel source) {
            return new Category(source);
        }

        @Override
        public Category[] newArray(int size) {
            return new Category[size];
        }
    };
}
