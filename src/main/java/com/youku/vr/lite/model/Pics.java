/*
 * Wraps a single poster image address and makes it Parcelable, so it can travel inside BaseContent
 * when that is parceled.
 */
package com.youku.vr.lite.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Pics implements Parcelable {

    public String poster_448_672;

    public String getPoster_448_672() {
        return poster_448_672;
    }

    public void setPoster_448_672(String poster_448_672) {
        this.poster_448_672 = poster_448_672;
    }

    @Override
    public String toString() {
        return "Pics{" +
                "poster_448_672='" + poster_448_672 + '\'' +
                '}';
    }

    public Pics() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The whole parcel is this one string, so the Parcel constructor reads exactly one string
        // back. A null address round-trips as null.
        dest.writeString(this.poster_448_672);
    }

    protected Pics(Parcel in) {
        this.poster_448_672 = in.readString();
    }

    public static final Parcelable.Creator<Pics> CREATOR = new Parcelable.Creator<Pics>() {
        @Override
        public Pics createFromParcel(Parcel source) {
            return new Pics(source);
        }

        @Override
        public Pics[] newArray(int size) {
            return new Pics[size];
        }
    };
}
