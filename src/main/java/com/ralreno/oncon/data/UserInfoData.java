package com.ralreno.oncon.data;

/**
 * 用户资料中的地区和性别
 */
public class UserInfoData {

    public String district;
    public String district_en;
    public String district_zh_cn;
    public String sex;
}
