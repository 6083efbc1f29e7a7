// Stand-in for the liblinphone core listener base: empty callbacks to override.
package org.linphone.core;

public class CoreListenerStub {

    public void onCallStateChanged(Core core, Call call, Call.State state, String message) {
    }

    public void onRegistrationStateChanged(Core core, RegistrationState state, String message) {
    }
}
