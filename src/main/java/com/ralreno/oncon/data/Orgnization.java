package com.ralreno.oncon.data;

/**
 * 组织(org 表的一行)，org_Seq 只用于界面排序
 */
public class Orgnization {

    public String additional;
    public String count;
    public String enter_code;
    public String enter_name;
    public long id;
    public int org_Seq;
    public String real_name;

    public String getAdditional() {
        return additional;
    }

    public String getEnter_code() {
        return enter_code;
    }

    public String getEnter_name() {
        return enter_name;
    }

    public String getReal_name() {
        return real_name;
    }
}
