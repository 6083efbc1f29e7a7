package com.ralreno.oncon.data;

/**
 * 离线消息提醒设置
 */
public class OffMsgNoticeData {

    public String email_notify;
    public String sms_notify;
}
