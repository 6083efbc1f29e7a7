package com.ralreno.myyule.data;

import java.io.Serializable;

/**
 * 关注列表项
 */
public class AttentionAndFansListData implements Serializable {
    /**
     * 用户id
     */
    public String userId;
    /**
     * 系统分配的账号
     */
    public String account;
    /**
     * 登录名[邮箱，手机]
     */
    public String loginName;
    /**
     * 用户真实姓名
     */
    public String realName;
    /**
     * 手机号码
     */
    public String mobile;
    /**
     * 邮箱账号
     */
    public String email;
    /**
     * 用户类型
     */
    public String type;
    /**
     * 昵称
     */
    public String nickName;
    /**
     * 领域
     */
    public String domain;
    /**
     * 大头像地址
     */
    public String largeAvatar;
    /**
     * 中头像地址
     */
    public String middleAvatar;
    /**
     * 小头像地址
     */
    public String smallAvatar;
    /**
     * 是否签约  0：否   1：是
     */
    public String isCertification;
    /**
     * 排名等级
     */
    public String certification;
    /**
     * 创建时间
     */
    public String createTime;
    /**
     * 个性签名
     */
    public String userTag;
    /**
     * 升级时间
     */
    public String upgradeTime;

    /**
     * 关注数
     */
    public String followingCount;
    /**
     * 粉丝数
     */
    public String followerCount;
    /**
     * 歌曲数
     */
    public String songCount;
    /**
     * 专辑数
     */
    public String songAlbumCount;
    /**
     * 关系  0:未关注   1：已关注
     */
    public String followRelation;
}
