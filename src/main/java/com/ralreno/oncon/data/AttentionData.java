package com.ralreno.oncon.data;

/**
 * 关注的组织成员
 */
public class AttentionData {

    public String empid;
    public String enter_code;

    public String getEmpid() {
        return empid;
    }

    public String getEnter_code() {
        return enter_code;
    }
}
