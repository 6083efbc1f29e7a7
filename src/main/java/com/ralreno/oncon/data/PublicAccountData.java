package com.ralreno.oncon.data;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 公众号
 */
public class PublicAccountData implements Serializable {

    public String auth_desc;
    public String auto_reply_status;
    public String category_id;
    public String desc;
    public String hasorder;
    public String id;
    public String is_attend;
    public String is_auth;
    public String is_receive;
    public String menu_status;
    public ArrayList<MenuData> menus = new ArrayList<MenuData>();
    public String model;
    public String name;
    public String report_status;
    public String upd_time;
}
