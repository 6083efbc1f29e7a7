package com.ralreno.oncon.app.im.morepic;

import android.os.Environment;

import java.io.File;

/**
 * Folders of the chat pictures' thumbnails: the large preview and the small one, under
 * <sdcard>/<package>/oncon/; the history clean-up empties them with the messages.
 */
public class Utils {

    private static final String ROOT = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + "com.myyule.android" + File.separator + "oncon" + File.separator;

    public static final String THUMB_BIG = ROOT + "thumb_big" + File.separator;
    public static final String THUMB_SMALL = ROOT + "thumb_small" + File.separator;
}
