package com.ralreno.oncon.data;

/**
 * 短信邀请模板
 */
public class SMSTemplateData {

    public String href;
    public String img;
    public String text;
}
