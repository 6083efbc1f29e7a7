package com.ralreno.myyule.data;

/**
 * An album: id, title, uploader, cover (log), creation and publish time.
 */
public class AlbumData implements java.io.Serializable {

    /** The uploader's avatar, the album's collect and play counts. */
    public String smallAvatar;
    /** The uploader's mobile. */
    public String mobile;
    public String collectSum;
    public String trySum;
    private String resId;
    private String title;
    private String nickName;
    private String log;
    private String createTime;
    private String publishTime;

    public String getResId() {
        return resId;
    }

    public void setResId(String resId) {
        this.resId = resId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getLog() {
        return log;
    }

    public void setLog(String log) {
        this.log = log;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }
}
