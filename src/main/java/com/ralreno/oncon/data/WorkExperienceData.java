package com.ralreno.oncon.data;

import java.io.Serializable;

/**
 * 工作经历
 */
public class WorkExperienceData implements Serializable {

    public String expid;
    public String company;
    public String position;
    public String time;
    public String description;

    public WorkExperienceData(String expid, String company, String position, String time,
                              String description) {
        this.expid = expid;
        this.company = company;
        this.position = position;
        this.time = time;
        this.description = description;
    }
}
