package com.ralreno.oncon.data;

/**
 * 轻应用缓存的一条数据，status 为上传状态
 */
public class CacheInfoData {

    public String appid;
    public String attachment;
    public String content;
    public String fname;
    public String fncode;
    public String fsize;
    public String itemid;
    public String status;
    public String uploadResult;
}
