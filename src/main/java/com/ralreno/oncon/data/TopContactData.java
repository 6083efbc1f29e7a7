package com.ralreno.oncon.data;

/**
 * 常用联系人
 */
public class TopContactData {

    public String call_times;
    public String communication_times;
    public String contact_desc;
    public String contact_mobile;
    public String contact_name;
    public String email_times;
    public String header_img;
    public boolean isExpand;
    public String p2p_times;
    public String upd_time;
    public String update_time;
}
