package com.ralreno.myyule.data;

/**
 * A music user: name, signature, avatar, follow counts and whether the signed-in user follows
 * them (followRelation "1", else "0").
 */
public class UserData implements java.io.Serializable {

    private String userId;
    private String nickName;
    private String signature;
    private String middleAvatar;
    private String followerCount;
    private String followingCount;
    private String followRelation;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getMiddleAvatar() {
        return middleAvatar;
    }

    public void setMiddleAvatar(String middleAvatar) {
        this.middleAvatar = middleAvatar;
    }

    public String getFollowerCount() {
        return followerCount;
    }

    public void setFollowerCount(String followerCount) {
        this.followerCount = followerCount;
    }

    public String getFollowingCount() {
        return followingCount;
    }

    public void setFollowingCount(String followingCount) {
        this.followingCount = followingCount;
    }

    public String getFollowRelation() {
        return followRelation;
    }

    public void setFollowRelation(String followRelation) {
        this.followRelation = followRelation;
    }
}
