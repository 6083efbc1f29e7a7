package com.ralreno.oncon.data;

/**
 * 视频会议邀请
 */
public class VideoConfData {

    public String content;
    public String image;
    public String roomid;
    public String title;
}
