package com.ralreno.oncon.api.core.im.listener;

/**
 * Hears the end of an IM login, on the login thread.
 */
public interface IMLoginListener extends IMLoginoutListener {

    void onSuccess();

    void onError(IMLoginoutListener.ERRORCODE errorcode, String errorMsg);
}
