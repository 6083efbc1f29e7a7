package com.ralreno.oncon.data;

/**
 * 通讯录页快捷方式(图标和文字的资源id)
 */
public class OrgShortData {

    public int imgResId;
    public int txtResId;
}
