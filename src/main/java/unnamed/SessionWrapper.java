/*
 * Holds a session whose id is a random UUID without dashes joined to a timestamp, together with a
 * flag telling whether the session has been refreshed. Creating a Session clears the wrapper's
 * flag. renew replaces the id and timestamp of the same object and leaves the flag as it is.
 */
package unnamed;

import com.ralreno.core.util.Log;

import java.util.UUID;

public class SessionWrapper {
    /**
     * session是否有刷新过。
     */
    public volatile boolean flushed = false;
    public Session session = null;

    public static void setFlushed(SessionWrapper wrapper, boolean flushed) {
        wrapper.flushed = flushed;
    }

    public class Session {
        /**
         * Field initializers run before the constructor body, so the final id looks like the 32
         * hex digits, then "_1000" for timestamp 1000.
         */
        public String sessionId = UUID.randomUUID().toString().replace("-", "");

        public long timestamp;
        public boolean valid;
        /**
         * Each Session is bound to the wrapper instance that created it.
         */
        public SessionWrapper wrapper = SessionWrapper.this;

        public Session(long timestamp) {
            sessionId = sessionId + "_" + timestamp;
            this.timestamp = timestamp;
            valid = true;

//                          重置当前连接状态。
            flushed = false;
        }

        /**
         * 刷新session，生成新的sessionId。
         */
        public final void renew(long time) {
            Log.log("SessionWrapper", "getNewSession() session is flush!");

            // Builds the id in the same format as the constructor, with the new time as suffix.
            sessionId = UUID.randomUUID().toString();
            sessionId = sessionId.replace("-", "");
            sessionId = sessionId + "_" + time;
            timestamp = time;
            valid = true;
        }
    }
}
