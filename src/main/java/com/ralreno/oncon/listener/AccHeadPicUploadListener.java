package com.ralreno.oncon.listener;

/**
 * Told when the account's head picture has been uploaded; registered under
 * "LISTENER_CONTACT_PHOTO_UPLOAD".
 */
public interface AccHeadPicUploadListener {

    void accHeadPicUpload();
}
