// Stand-in for a liblinphone presence model: its basic status.
package org.linphone.core;

public class PresenceModel {

    private PresenceBasicStatus basicStatus = PresenceBasicStatus.Closed;

    public void setBasicStatus(PresenceBasicStatus status) {
        basicStatus = status;
    }
}
