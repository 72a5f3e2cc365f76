/*
 * Holds the profile strings of a user or channel: avatars, id, name, description, latest published
 * and recommended. It makes them Parcelable and printable. writeToParcel and the Parcel
 * constructor handle the seven strings in one fixed order, so both must change together.
 */
package com.youku.vr.lite.model;

import android.os.Parcel;
import android.os.Parcelable;

public class User implements Parcelable {
    /**
     * Avatar of VR Lite user(original size)
     */
    public String avatar_large;
    /**
     * Avatar of VR Lite user
     */
    public String avatar;
    /**
     * Id of VR Lite user
     */
    public String id;
    /**
     * Nickname of VR Lite user
     */
    public String name;
    /**
     * Description of VR Lite user or channel
     */
    public String description;
    /**
     * Latest_published of VR Lite user or channel
     */
    public String latestPublished;
    /**
     * Recommended of VR Lite user or channel
     */
    public String recommended;

    /**
     * Leaves every field null until it is set through the public fields or the setters.
     */
    public User() {
    }


    public String getAvatar_large() {
        return avatar_large;
    }

    public void setAvatar_large(String avatar_large) {
        this.avatar_large = avatar_large;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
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

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLatestPublished() {
        return latestPublished;
    }

    public void setLatestPublished(String latestPublished) {
        this.latestPublished = latestPublished;
    }

    public String getRecommended() {
        return recommended;
    }

    public void setRecommended(String recommended) {
        this.recommended = recommended;
    }

    /**
     * Public, unlike the protected Parcel constructors of BaseContent and Pics, so code other than
     * CREATOR can build a User from a parcel. The parcel must be positioned at the start of data
     * written by writeToParcel.
     */
    public User(Parcel in) {
        this.avatar_large = in.readString();
        this.avatar = in.readString();
        this.id = in.readString();
        this.name = in.readString();
        this.description = in.readString();
        this.latestPublished = in.readString();
        this.recommended = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order avatar_large, avatar, id, name, description, latestPublished, recommended must
        // match the constructor's reads. Swapping two writes would swap those values on the other
        // side without any error.
        dest.writeString(this.avatar_large);
        dest.writeString(this.avatar);
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.description);
        dest.writeString(this.latestPublished);
        dest.writeString(this.recommended);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel source) {
            return new User(source);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };

    /**
     * For a user with id 7, name x and every other field null, it prints
     * user::{avatar_large=null,avatar=null,id=7,name=x,description=null,latestPublished=null,recommended=null}.
     * The last field gets no trailing comma.
     */
    @SuppressWarnings("StringBufferReplaceableByString")
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("user::{");
        sb.append("avatar_large=").append(avatar_large).append(",");
        sb.append("avatar=").append(avatar).append(",");
        sb.append("id=").append(id).append(",");
        sb.append("name=").append(name).append(",");
        sb.append("description=").append(description).append(",");
        sb.append("latestPublished=").append(latestPublished).append(",");
        sb.append("recommended=").append(recommended);
        sb.append("}");
        return sb.toString();
    }
}
