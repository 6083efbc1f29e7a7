package com.ralreno.oncon.data;

import java.io.Serializable;

/**
 * 教育经历
 */
public class EduExperienceData implements Serializable {

    public String expid;
    public String school;
    public String speciality;
    // 学历代码
    public String record;
    public String time;
    public String description;

    public EduExperienceData(String expid, String school, String speciality, String record,
                             String time, String description) {
        this.expid = expid;
        this.school = school;
        this.speciality = speciality;
        this.record = record;
        this.time = time;
        this.description = description;
    }
}
