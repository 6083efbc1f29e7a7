package com.ralreno.oncon.data;

/**
 * 人脉的工作背景
 */
public class JobInfo {

    public String company;
    public String jobdesc;
    public String jobtitle;
    public String time;
}
