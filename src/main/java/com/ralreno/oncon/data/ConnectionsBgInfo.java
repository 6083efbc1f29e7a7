package com.ralreno.oncon.data;

import java.util.ArrayList;

/**
 * 人脉的工作和教育背景
 */
public class ConnectionsBgInfo {

    public ArrayList<EducationInfo> eduBgInfoList = new ArrayList<EducationInfo>();
    public ArrayList<JobInfo> jobBgInfoList = new ArrayList<JobInfo>();
}
