// Stand-in for the older liblinphone call direction type.
package org.linphone.core;

public enum CallDirection {
    Outgoing,
    Incoming
}
