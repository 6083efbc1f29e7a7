package com.ralreno.oncon.data;

import java.io.Serializable;

/**
 * 个人资料页显示的人
 */
public class PersonInfoData implements Serializable {

    public String avatarUrl;
    public boolean isFriendCircle;
    public boolean isQRCode;
    public String largeAvatarUrl;
    public String mobile;
    public String name;
    public String timestamp;
}
