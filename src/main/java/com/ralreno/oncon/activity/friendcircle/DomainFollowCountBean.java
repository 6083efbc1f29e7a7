/*
 * Holds following and follower counts as strings, each initialised empty.
 */
package com.ralreno.oncon.activity.friendcircle;

/** 用户关注数、粉丝数bean */
public class DomainFollowCountBean {

    public String followingCount = "";  //关注数
    public String followerCount = "";   //粉丝数

    public DomainFollowCountBean() {
    	
    }

}
