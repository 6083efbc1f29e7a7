package com.ralreno.oncon.data;

/**
 * 应用中心广告
 */
public class AppAdData {

    public String appad_id;
    public String messageurl;
    public String upd_time;
    public String url;
}
