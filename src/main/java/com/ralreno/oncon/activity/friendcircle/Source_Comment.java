package com.ralreno.oncon.activity.friendcircle;

import java.io.Serializable;

/**
 * A comment on a friend-circle post; a reply (type other than "0") names the one replied to in toMobile.
 */
public class Source_Comment implements Serializable {

    private String id;
    private String type;
    private String content;
    private String source;
    private String userId;
    private String mobile;
    private String commentTopicEntity;
    private String createTime;
    private String resId;
    private String resUserId;
    private String topicId;
    private String toUserId;
    private String resType;
    private String parentId;
    private String dynamicType;
    private String feedId;
    private String toMobile;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setCommentTopicEntity(String commentTopicEntity) {
        this.commentTopicEntity = commentTopicEntity;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setResId(String resId) {
        this.resId = resId;
    }

    public void setResUserId(String resUserId) {
        this.resUserId = resUserId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public void setToUserId(String toUserId) {
        this.toUserId = toUserId;
    }

    public void setResType(String resType) {
        this.resType = resType;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public void setDnamicType(String dynamicType) {
        this.dynamicType = dynamicType;
    }

    public void setFeedId(String feedId) {
        this.feedId = feedId;
    }

    public String getToMobile() {
        return toMobile;
    }

    public void setToMobile(String toMobile) {
        this.toMobile = toMobile;
    }
}
