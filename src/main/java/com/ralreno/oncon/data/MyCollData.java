package com.ralreno.oncon.data;

/**
 * 收藏的消息
 */
public class MyCollData implements java.io.Serializable {

    public String collTime;
    public String contentType;
    public String from;
    public String groupName;
    public String id;
    public String imageFileId;
    public String imagePath;
    public String locInfo;
    public String locLan;
    public String locLong;
    public String msg_from;
    public String textContent;
    public String thumbnailPath;
    public String time;
    public String title;
    public String voiceFileId;
    public String voicePath;
    public String voiceTime;
}
