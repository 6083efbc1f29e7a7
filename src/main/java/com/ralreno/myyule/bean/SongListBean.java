package com.ralreno.myyule.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One song sheet (歌单) of a user: its id, title, owner and number of songs.
 */
public class SongListBean implements Parcelable {

    private String id;
    private String title;
    private String nickName;
    private String userId;
    private int songSum;
    private String createTime;
    private String modifyTime;

    public SongListBean() {
    }

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getNickName() { return nickName; }
    public void setNickName(String nickName) { this.nickName = nickName; }
    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
    public int getSongSum() { return songSum; }
    public void setSongSum(int songSum) { this.songSum = songSum; }
    public String getCreateTime() { return createTime; }
    public void setCreateTime(String createTime) { this.createTime = createTime; }
    public String getModifyTime() { return modifyTime; }
    public void setModifyTime(String modifyTime) { this.modifyTime = modifyTime; }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(id);
        out.writeString(title);
        out.writeString(nickName);
        out.writeString(userId);
        out.writeInt(songSum);
        out.writeString(createTime);
        out.writeString(modifyTime);
    }

    public static final Creator<SongListBean> CREATOR = new Creator<SongListBean>() {
        @Override
        public SongListBean createFromParcel(Parcel in) {
            SongListBean b = new SongListBean();
            b.id = in.readString();
            b.title = in.readString();
            b.nickName = in.readString();
            b.userId = in.readString();
            b.songSum = in.readInt();
            b.createTime = in.readString();
            b.modifyTime = in.readString();
            return b;
        }

        @Override
        public SongListBean[] newArray(int size) {
            return new SongListBean[size];
        }
    };
}
