package com.ralreno.oncon.data;

/**
 * 推荐应用
 */
public class AppsRecommendData {

    public String logourl;
    public String name;
    public String recommend_id;
    public String remark;
    public String upd_time;
    public String webpageurl;
}
