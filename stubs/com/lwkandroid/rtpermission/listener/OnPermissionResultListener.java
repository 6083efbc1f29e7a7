// Stand-in for the rtpermission result listener interface.
package com.lwkandroid.rtpermission.listener;

public interface OnPermissionResultListener {

    void onAllGranted(String[] permissions);

    void onDeined(String[] permissions);
}
