package com.ralreno.oncon.data;

import java.io.Serializable;

/**
 * 人脉
 */
public class ConnectionsInfo implements Serializable {

    public String bmobile;
    public String dp;
    public String email;
    public String friends;
    public String image;
    public String intermobile;
    public String isoncon;
    public String mobile;
    public String name;
    public String qq;
    public String relationship;
    public String rmid;
    public String sdp;
    public String sfriend;
    public String smessage;
    public String wechat;
    public String workinfo;
}
