package com.ralreno.oncon.activity.friendcircle;

import java.io.Serializable;

/**
 * A like on a friend-circle post: who (phone) liked it and when.
 */
public class Source_Up implements Serializable {

    public String phone;

    private String id;
    private String userId;
    private String feedId;
    private String nickname;
    private String createTime;

    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setFeedId(String feedId) {
        this.feedId = feedId;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
