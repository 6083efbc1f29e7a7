package com.ralreno.oncon.data;

/**
 * 聊天"更多"面板中的业务功能应用
 */
public class BizFuncData {

    public String app_logo;
    public String app_name;
    public String app_type;
    public String app_version;
    public String appid;
    public String biz_code;
    public String install_url;
    public String load_url;
    public String packagename;
    public String platform;
    public String sort;
    public String transact_key;
}
