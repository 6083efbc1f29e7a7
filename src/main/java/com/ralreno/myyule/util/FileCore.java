package com.ralreno.myyule.util;

import android.graphics.drawable.Drawable;

import com.ralreno.core.util.Log;

/**
 * Stores a picture shown by a music screen under its id in a cache folder (e.g. PATH_ALBUM).
 */
public class FileCore {

    public static void writeFaceToLocal(String name, Drawable drawable, String dir) {
        try {
            com.ralreno.core.util.ImageThumbUtil.getInstance().writeImageToLocal(dir + name,
                    com.ralreno.core.util.ImageThumbUtil.getInstance().drawableToBitmap(drawable));
        } catch (Exception e) {
            Log.e("com.myyule.android", "picture " + name + ": " + e);
        }
    }
}
