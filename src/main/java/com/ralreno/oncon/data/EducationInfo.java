package com.ralreno.oncon.data;

/**
 * 人脉的教育背景
 */
public class EducationInfo {

    public String degree;
    public String edudesc;
    public String edutime;
    public String major;
    public String school;
}
