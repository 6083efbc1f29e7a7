// Stand-in for the liblinphone basic presence status.
package org.linphone.core;

public enum PresenceBasicStatus {
    Open,
    Closed
}
