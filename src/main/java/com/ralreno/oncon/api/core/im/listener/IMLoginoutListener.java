package com.ralreno.oncon.api.core.im.listener;

/**
 * Why an IM login failed: the server refused or could not be reached, or the account is logged in
 * elsewhere (conflict).
 */
public interface IMLoginoutListener {

    enum ERRORCODE {
        LOGIN_FAILED, CONFLICT
    }
}
