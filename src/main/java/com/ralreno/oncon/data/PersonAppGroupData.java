package com.ralreno.oncon.data;

import java.util.ArrayList;

/**
 * 个人应用的二级分组
 */
public class PersonAppGroupData {

    public String app_class2_code;
    public String app_class2_name;
    public String app_class2_priority;
    public ArrayList<PersonAppData> subApps = new ArrayList<PersonAppData>();
}
