package com.ralreno.oncon.data;

/**
 * 隐私设置
 */
public class PrivateConfigInfo {

    public String dp;
    public String friend;
    public String message;
    public String pinfo;
}
