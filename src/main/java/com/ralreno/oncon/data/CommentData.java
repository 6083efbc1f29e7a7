package com.ralreno.oncon.data;

/**
 * 评论
 */
public class CommentData {

    public String appid;
    public String content;
    public String create_date;
    public String grade;
    public String id;
    public String isanonymous;
    public String mobile;
    public String score;
    public String states;
    public String thumbTimes;
    public String title;
    public String user_name;
}
