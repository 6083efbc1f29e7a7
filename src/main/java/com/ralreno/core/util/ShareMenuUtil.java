package com.ralreno.core.util;

import android.app.Activity;
import android.view.View;

import unnamed.ShareMenuController;

/**
 * The share menu under the names the older music screens use (ShareMenuController).
 */
public class ShareMenuUtil extends ShareMenuController {

    private static ShareMenuUtil util;

    public ShareMenuUtil(Activity activity) {
        super(activity);
    }

    /** One menu per activity: a new activity gets a new menu. */
    public static ShareMenuUtil getInstance(Activity activity) {
        if (util == null || util.activity != activity) {
            util = new ShareMenuUtil(activity);
        }
        return util;
    }

    /** Whether the menu's last item (report) shows. */
    public void setShowReport(boolean show) {
        showLastItem = show;
    }

    public void initBottomPopupWindowWithAudio(View anchorView, String shareUrl, String title, String description,
                                               String appId, String agentId, String link, String imageUrl,
                                               boolean isTemplate, int shareScene) {
        showShareDialog(anchorView, shareUrl, title, description, appId, agentId, link, imageUrl, isTemplate, shareScene);
    }

    public void showShareMenu() {
        showPopup();
    }
}
