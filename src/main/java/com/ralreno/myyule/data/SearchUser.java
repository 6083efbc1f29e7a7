package com.ralreno.myyule.data;

/**
 * A user found by a search: user id, name, title and avatar.
 */
public class SearchUser implements java.io.Serializable {

    /** The user's mobile, which opens their domain. */
    public String mobile;
    private String resId;
    private String title;
    private String nickName;
    private String logo;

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

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }
}
