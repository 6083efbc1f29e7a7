package com.ralreno.oncon.activity.attention;

import java.io.Serializable;

/**
 * A phone contact that was followed and is no longer: kept so the follow can be offered again,
 * with the contact's IM registration status.
 */
public class AttentionPhoneBean implements Serializable {

    public String account;
    public String mobile;
    public String imRegStatus;
    public String nickName;
    public String characterIndex;
    public String enterId;
    public String groupId;
    public String empId;

    public AttentionPhoneBean(String account, String mobile, String imRegStatus, String nickName,
                              String characterIndex, String enterId, String groupId, String empId) {
        this.account = account;
        this.mobile = mobile;
        this.imRegStatus = imRegStatus;
        this.nickName = nickName;
        this.characterIndex = characterIndex;
        this.enterId = enterId;
        this.groupId = groupId;
        this.empId = empId;
    }
}
