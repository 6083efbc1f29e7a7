package com.ralreno.oncon.data;

import unnamed.ChatTypes;

/**
 * 最近联系人
 */
public class CurrentData {

    public String email;
    public String empid;
    public String enter_code;
    public String last_time;
    public ChatTypes.ChatType mType;
    public String mobile;
    public String name;
}
