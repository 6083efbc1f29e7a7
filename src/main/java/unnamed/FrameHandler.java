/*
 * Holds EMPTY, a shared handler that accepts data, header, push-promise and reset frames and
 * ignores their content.
 */
package unnamed;

import java.io.IOException;
import java.util.List;

public interface FrameHandler {
    FrameHandler EMPTY = new FrameHandler() {
        public boolean onData(int streamId, BufferedSource2 source, int length, boolean inFinished) throws IOException {
            // Skipping exactly length bytes consumes this frame's payload, so the source is
            // positioned at the next frame.
            source.skip(length);
            return true;
        }

        public boolean onHeaders(int streamId, List<HeaderEntry> responseHeaders, boolean inFinished) {
            return true;
        }

        public boolean onPushPromise(int streamId, List<HeaderEntry> requestHeaders) {
            return true;
        }

        public void onRstStream(int streamId, StreamErrorCode errorCode) {
        }
    };
}
