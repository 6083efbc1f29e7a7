package com.ralreno.oncon.data;

/**
 * 分享模板
 */
public class ShareTemplateData {

    public String content;
    public String title;
    public String url;
}
