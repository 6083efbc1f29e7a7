package com.ralreno.oncon.data;

/**
 * 应用版本信息
 */
public class PersonAppVersionData {

    public String app_id;
    public String remark;
    public String update_content;
    public String update_time;
    public String version;
}
