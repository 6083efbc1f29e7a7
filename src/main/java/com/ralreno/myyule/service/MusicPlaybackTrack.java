package com.ralreno.myyule.service;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One song of the player's queue, of a song sheet, of the collection or of the downloads. The
 * song id (resId) is the track's id. path is the song's address on the media host (relative, or
 * a full URL), localPath the downloaded file. isCollect is "0" for not collected, empty when not
 * yet known; downType "0" means the song may be downloaded.
 */
public class MusicPlaybackTrack implements Parcelable {

    public long resId;
    public String title;
    /** The uploader. */
    public String nickName;
    public String singer;
    public String userId;
    public String mobile;
    public String logo;
    public String path;
    public String localPath;
    public String fileName;
    public String descn;
    public String lyrics;
    public String createTime;
    public String money;
    public String resType;
    public String collectId;
    public String isCollect;
    public String downType;
    public String tags;
    public String typeId;
    public String detailWeexUrl;
    public boolean local;

    public MusicPlaybackTrack() {
    }

    public long getId() { return resId; }
    public void setId(long id) { resId = id; }
    public long getResId() { return resId; }
    public void setResId(long id) { resId = id; }
    public long getSongId() { return resId; }
    public void setSongId(long id) { resId = id; }

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getName() { return title; }
    public String getSongName() { return title; }
    public String getMusicName() { return title; }
    public String getOriginalName() { return title; }

    public String getNickName() { return nickName; }
    public void setNickName(String nickName) { this.nickName = nickName; }
    public String getNickname() { return nickName; }
    public void setNickname(String nickName) { this.nickName = nickName; }

    public String getSinger() { return singer; }
    public void setSinger(String singer) { this.singer = singer; }
    public void setSonger(String singer) { this.singer = singer; }
    public String getArtist() { return getSingerName(); }
    public void setArtist(String singer) { this.singer = singer; }

    /** The singer, or the uploader when no singer is known. */
    public String getSingerName() {
        return singer == null || singer.length() == 0 ? nickName : singer;
    }

    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
    public String getMobile() { return mobile; }
    public void setMobile(String mobile) { this.mobile = mobile; }

    public String getLogo() { return logo; }
    public void setLogo(String logo) { this.logo = logo; }
    public String getCoverPath() { return logo; }
    public String getImagePath() { return logo; }

    public String getPath() { return path; }
    public void setPath(String path) { this.path = path; }
    public String getLocalPath() { return localPath; }
    public void setLocalPath(String localPath) { this.localPath = localPath; }
    public String getFileName() { return fileName; }
    public void setFileName(String fileName) { this.fileName = fileName; }

    public String getDescn() { return descn; }
    public void setDescn(String descn) { this.descn = descn; }
    public String getDescription() { return descn; }
    public void setDescription(String descn) { this.descn = descn; }
    public String getLyrics() { return lyrics; }
    public void setLyrics(String lyrics) { this.lyrics = lyrics; }

    public String getCreateTime() { return createTime; }
    public void setCreateTime(String createTime) { this.createTime = createTime; }
    public String getMoney() { return money; }
    public void setMoney(String money) { this.money = money; }
    public String getResType() { return resType; }
    public void setResType(String resType) { this.resType = resType; }
    public String getCollectId() { return collectId; }
    public void setCollectId(String collectId) { this.collectId = collectId; }
    public String getIsCollect() { return isCollect; }
    public void setIsCollect(String isCollect) { this.isCollect = isCollect; }
    public String getDownType() { return downType; }
    public void setDownType(String downType) { this.downType = downType; }
    public String getTags() { return tags; }
    public void setTags(String tags) { this.tags = tags; }
    public String getTypeId() { return typeId; }
    public void setTypeId(String typeId) { this.typeId = typeId; }
    public String getDetailWeexUrl() { return detailWeexUrl; }
    public void setDetailWeexUrl(String url) { detailWeexUrl = url; }
    public boolean isLocal() { return local; }
    public void setLocal(boolean local) { this.local = local; }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeLong(resId);
        for (String s : new String[]{title, nickName, singer, userId, mobile, logo, path, localPath, fileName, descn,
                lyrics, createTime, money, resType, collectId, isCollect, downType, tags, typeId, detailWeexUrl}) {
            out.writeString(s);
        }
        out.writeInt(local ? 1 : 0);
    }

    public static final Creator<MusicPlaybackTrack> CREATOR = new Creator<MusicPlaybackTrack>() {
        @Override
        public MusicPlaybackTrack createFromParcel(Parcel in) {
            MusicPlaybackTrack t = new MusicPlaybackTrack();
            t.resId = in.readLong();
            t.title = in.readString();
            t.nickName = in.readString();
            t.singer = in.readString();
            t.userId = in.readString();
            t.mobile = in.readString();
            t.logo = in.readString();
            t.path = in.readString();
            t.localPath = in.readString();
            t.fileName = in.readString();
            t.descn = in.readString();
            t.lyrics = in.readString();
            t.createTime = in.readString();
            t.money = in.readString();
            t.resType = in.readString();
            t.collectId = in.readString();
            t.isCollect = in.readString();
            t.downType = in.readString();
            t.tags = in.readString();
            t.typeId = in.readString();
            t.detailWeexUrl = in.readString();
            t.local = in.readInt() == 1;
            return t;
        }

        @Override
        public MusicPlaybackTrack[] newArray(int size) {
            return new MusicPlaybackTrack[size];
        }
    };
}
