// Stand-in for liblinphone call parameters: the video switch (low-bandwidth mode is never on here).
package org.linphone.core;

public class CallParams {

    private boolean videoEnabled;

    CallParams(boolean videoEnabled) {
        this.videoEnabled = videoEnabled;
    }

    public boolean videoEnabled() {
        return videoEnabled;
    }

    public void enableVideo(boolean enable) {
        videoEnabled = enable;
    }

    public boolean lowBandwidthEnabled() {
        return false;
    }
}
