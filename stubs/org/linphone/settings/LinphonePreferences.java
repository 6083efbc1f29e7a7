// Stand-in for the linphone app's settings: video calls on, incoming video requests not accepted automatically.
package org.linphone.settings;

public class LinphonePreferences {

    private static final LinphonePreferences INSTANCE = new LinphonePreferences();

    private boolean videoEnabled = true;
    private boolean automaticallyAcceptVideoRequests = false;

    public static LinphonePreferences instance() {
        return INSTANCE;
    }

    public boolean isVideoEnabled() {
        return videoEnabled;
    }

    public boolean shouldAutomaticallyAcceptVideoRequests() {
        return automaticallyAcceptVideoRequests;
    }
}
