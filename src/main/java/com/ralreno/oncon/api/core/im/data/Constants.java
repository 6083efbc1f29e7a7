package com.ralreno.oncon.api.core.im.data;

/**
 * Values shared by the IM core.
 */
public class Constants {

    public static final String LOG_TAG = "OnconIM";
}
