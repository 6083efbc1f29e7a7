package com.ralreno.myyule.service;
public class MusicPlaybackTrack implements android.os.Parcelable {
    public int describeContents() { return 0; }
    public void writeToParcel(android.os.Parcel p, int f) {}
}
