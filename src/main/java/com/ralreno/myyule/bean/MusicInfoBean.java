/*
 * Wraps two display strings and makes them Parcelable; the Parcel constructor, called through
 * CREATOR, rebuilds an instance by reading the strings in the order writeToParcel wrote them.
 */
package com.ralreno.myyule.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class MusicInfoBean implements Parcelable {

    public String primaryText;
    public String secondaryText;

    /**
     * Reads must stay in the order primaryText then secondaryText, the order writeToParcel uses,
     * or the two values come back swapped.
     */
    public MusicInfoBean(Parcel in) {
        primaryText = in.readString();
        secondaryText = in.readString();
    }

    public MusicInfoBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(primaryText);
        dest.writeString(secondaryText);
    }

    public static final Creator<MusicInfoBean> CREATOR = new Creator<MusicInfoBean>() {
        @Override
        public MusicInfoBean createFromParcel(Parcel source) {
            return new MusicInfoBean(source);
        }

        @Override
        public MusicInfoBean[] newArray(int size) {
            return new MusicInfoBean[size];
        }
    };

}
