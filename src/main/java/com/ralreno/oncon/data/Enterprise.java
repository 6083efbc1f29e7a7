package com.ralreno.oncon.data;

import java.io.Serializable;

/**
 * An enterprise the user registered or administers: its code and name, review state, contacts,
 * and whether it is the user's primary one and the user may edit it (authority "1").
 */
public class Enterprise implements Serializable {
    private static final long serialVersionUID = 1L;

    public String enter_name;
    public String enter_code;
    public String validateStatus;
    public String pwd;
    public String contact_email;
    public String contact_fax;
    public String contact_mobile;
    public String contact_name;
    public String create_time;
    public String creator;
    public String enter_address;
    public boolean primary;
    public String remark;
    public String authority;
    public String pic;
    public String postCode;

    public Enterprise() {
    }

    public Enterprise(String enter_name, String enter_code, String validateStatus) {
        this.enter_name = enter_name;
        this.enter_code = enter_code;
        this.validateStatus = validateStatus;
    }
}
