package com.ralreno.oncon.music;

/**
 * The transport notices of the music feed client: told when a call got no reply.
 */
public class HttpPostNew {

    /** Called when a request fails (no connection, timeout, unreadable reply). */
    public interface ExceptionInterface {
        void handleException();
    }
}
