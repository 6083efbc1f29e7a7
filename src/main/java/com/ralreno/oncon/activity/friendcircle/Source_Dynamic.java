package com.ralreno.oncon.activity.friendcircle;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One friend-circle post (type "blog", "clubSubject" or "activty"; postType "2" is a shared link or song) with its
 * photos, comments and likes. The public fields come from a friend-circle notice: who did what (sub_type) to
 * which post, and when. cacheKey names the file the post is cached under.
 */
public class Source_Dynamic implements Serializable {

    public String sub_type;
    public String post_id;
    public String operator;
    public String optime;

    private String id;
    private String resId;
    private String resType;
    private String type;
    private String title;
    private String userId;
    private String nickName;
    private String source;
    private String mobile;
    private String createTime;
    private String detail;
    private String likeNum;
    private String singer;
    private String commentNum;
    private String location;
    private String link;
    private String icon;
    private String shareContent;
    private String shareType;
    private String postType;
    private String cacheKey;
    private ExtendPara extendPara;
    private ArrayList<Source_Photo> list_photo;
    private ArrayList<Source_Comment> list_comment;
    private ArrayList<Source_Up> list_up;

    /** The club a "clubSubject" post came from. */
    public static class ExtendPara implements Serializable {
        public String clubId;
        public String clubTitle;
        public String clubUrl;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getResId() {
        return resId;
    }

    public void setResId(String resId) {
        this.resId = resId;
    }

    public String getResType() {
        return resType;
    }

    public void setResType(String resType) {
        this.resType = resType;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setLikeNum(String likeNum) {
        this.likeNum = likeNum;
    }

    public String getSinger() {
        return singer;
    }

    public void setSinger(String singer) {
        this.singer = singer;
    }

    public void setCommentNum(String commentNum) {
        this.commentNum = commentNum;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getShareContent() {
        return shareContent;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public String getShareType() {
        return shareType;
    }

    public void setShareType(String shareType) {
        this.shareType = shareType;
    }

    public String getPostType() {
        return postType;
    }

    public void setPostType(String postType) {
        this.postType = postType;
    }

    public void setCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
    }

    public ExtendPara getExtendPara() {
        return extendPara;
    }

    public void setExtendPara(ExtendPara extendPara) {
        this.extendPara = extendPara;
    }

    public ArrayList<Source_Photo> getList_photo() {
        return list_photo;
    }

    public void setList_photo(ArrayList<Source_Photo> list_photo) {
        this.list_photo = list_photo;
    }

    public ArrayList<Source_Comment> getList_comment() {
        return list_comment;
    }

    public void setList_comment(ArrayList<Source_Comment> list_comment) {
        this.list_comment = list_comment;
    }

    public ArrayList<Source_Up> getList_up() {
        return list_up;
    }

    public void setList_up(ArrayList<Source_Up> list_up) {
        this.list_up = list_up;
    }
}
