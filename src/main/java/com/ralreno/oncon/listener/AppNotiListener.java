package com.ralreno.oncon.listener;

/**
 * Told of app notices as AppController stores and deletes them; registered under
 * "LISTENER_APP_NOTI".
 */
public interface AppNotiListener {

    void recvAppNoti(String app_id, String content);

    void delAppNoti(String app_id);
}
