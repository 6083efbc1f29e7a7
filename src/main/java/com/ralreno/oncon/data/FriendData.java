package com.ralreno.oncon.data;

/**
 * 手机通讯录中的联系人
 */
public class FriendData implements java.io.Serializable {

    public String contactName;
    public String contactid;
    public String email;
    public String index;
    public String mobile;

    public String getContactName() {
        return contactName;
    }

    public String getMobile() {
        return mobile;
    }
}
