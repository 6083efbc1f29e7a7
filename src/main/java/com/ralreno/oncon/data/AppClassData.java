package com.ralreno.oncon.data;

import java.util.ArrayList;

/**
 * 应用分类，applist 为该分类下的应用
 */
public class AppClassData {

    public ArrayList<PersonAppData> applist = new ArrayList<PersonAppData>();
    public String code;
    public String desc;
    public boolean isShow;
    public String level;
    public String logourl;
    public String name;
    public String priority;
    public String upd_time;
}
