package com.ralreno.oncon.data;

/**
 * 学校信息
 */
public class ShowSchoolData {

    public String clubYear;
    public String deptName;
    public String schoolName;
    public String title;
}
