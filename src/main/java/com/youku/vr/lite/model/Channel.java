/*
 * Holds one user channel with avatars, follow state, counters and nested contents, and passes it
 * between components as a Parcelable. Serialising writes the BaseContent part and then nine
 * fields, and the Parcel constructor, reached through CREATOR, must read them back in that same
 * order and type.
 */
package com.youku.vr.lite.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * A followed or recommended user's channel (content type 5) with its latest contents.
 */
public class Channel extends BaseContent {

    public String id;
    public String name;
    public String avatar;
    public String avatar_large;
    public String intro;
    public boolean focused;
    /**
     * playedCount is a long and travels with writeLong and readLong; switching one side to int
     * would misread every field after it.
     */
    public long playedCount;
    public int newCount;
    public List<BaseContent> contents;

    public Channel() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getAvatar_large() {
        return avatar_large;
    }

    public String getIntro() {
        return intro;
    }

    public boolean isFocused() {
        return focused;
    }

    public void setFocused(boolean focused) {
        this.focused = focused;
    }

    public long getPlayedCount() {
        return playedCount;
    }

    public int getNewCount() {
        return newCount;
    }

    public void setNewCount(int newCount) {
        this.newCount = newCount;
    }

    public List<BaseContent> getContents() {
        return contents;
    }

    public void setContents(List<BaseContent> contents) {
        this.contents = contents;
    }

    /**
     * Only sets focused; changing follow state touches no counter or content list here.
     */
    public void updateByFocus(boolean focused) {
        setFocused(focused);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as Channel(Parcel).
        super.writeToParcel(dest, flags);
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(avatar);
        dest.writeString(avatar_large);
        dest.writeString(intro);
        // focused goes as 1 or 0, and the reader maps only 1 back to true.
        dest.writeInt(focused ? 1 : 0);
        dest.writeLong(playedCount);
        dest.writeInt(newCount);
        dest.writeList(contents);
    }

    protected Channel(Parcel in) {
        // Reads the BaseContent part first because writeToParcel writes it first; skipping or
        // moving this shifts every field after it.
        super(in);
        id = in.readString();
        name = in.readString();
        avatar = in.readString();
        avatar_large = in.readString();
        intro = in.readString();
        focused = in.readInt() == 1;
        playedCount = in.readLong();
        newCount = in.readInt();
        // As in Category, each element is rebuilt through the BaseContent class loader, and a list
        // written as null comes back null.
        contents = in.readArrayList(BaseContent.class.getClassLoader());
    }

    public static final Parcelable.Creator<Channel> CREATOR = new Parcelable.Creator<Channel>() {
        @Override
        public Channel createFromParcel(Parcel source) {
            return new Channel(source);
        }

        @Override
        public Channel[] newArray(int size) {
            return new Channel[size];
        }
    };
}
