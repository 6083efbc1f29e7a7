package com.ralreno.oncon.data;

import java.io.Serializable;

/**
 * 组织成员(member 表的一行)
 */
public class MemberData implements Serializable {

    public String deptid;
    public String deptname;
    public String email;
    public String empid;
    public String enter_code;
    public String enterid;
    public String fax;
    public String home;
    public String mobile;
    public String name;
    public String office;
    public String position;
    public String sex;
    public String visible;

    public String getEmpid() {
        return empid;
    }

    public String getEnter_code() {
        return enter_code;
    }

    public String getHome() {
        return home;
    }

    public String getMobile() {
        return mobile;
    }

    public String getName() {
        return name;
    }

    public String getOffice() {
        return office;
    }
}
