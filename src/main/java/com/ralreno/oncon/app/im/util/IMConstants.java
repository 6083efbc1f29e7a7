package com.ralreno.oncon.app.im.util;

import android.os.Environment;

/**
 * Values shared by the IM screens: the folders of downloaded news and app-ad pictures, and the
 * third-party account type of the current binding.
 */
public class IMConstants {

    public static final String PATH_NEWS_PICTURE = Environment.getExternalStorageDirectory().getAbsolutePath()
            + "/oncon/news/";
    public static final String PATH_APPAD_PICTURE = Environment.getExternalStorageDirectory().getAbsolutePath()
            + "/oncon/appad/";

    /** The kind of third-party account being bound (set by the binding screen). */
    public static String globalThirdPartyType = "";
}
