package com.ralreno.core.util;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.File;
import java.io.FileOutputStream;

/**
 * File helpers: existence, folders, recursive deletes (all, or what is older than a time) and
 * saving a downloaded picture.
 */
public class FileCore {

    public static boolean isExists(String path) {
        return path != null && path.length() > 0 && new File(path).exists();
    }

    public static boolean createDir(String path) {
        File f = new File(path);
        return f.isDirectory() || f.mkdirs();
    }

    /** Deletes the file, or the folder with all it holds. */
    public static void RecursionDeleteFile(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File c : children) {
                RecursionDeleteFile(c);
            }
        }
        file.delete();
    }

    /** Deletes the files under file last changed before time (ms, as text); folders stay. */
    public static void RecursionDeleteFileByTime(File file, String time) {
        long before = Long.parseLong(time);
        File[] children = file.listFiles();
        if (children != null) {
            for (File c : children) {
                RecursionDeleteFileByTime(c, time);
            }
        } else if (file.isFile() && file.lastModified() < before) {
            file.delete();
        }
    }

    /** Saves a picture as folder/name (PNG); false when it is not a bitmap or cannot be written. */
    public static boolean writeFaceToLocal(String name, Drawable drawable, String folder) {
        if (!(drawable instanceof BitmapDrawable) || name == null) {
            return false;
        }
        try {
            createDir(folder);
            FileOutputStream out = new FileOutputStream(new File(folder, name));
            try {
                return ((BitmapDrawable) drawable).getBitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
            } finally {
                out.close();
            }
        } catch (Exception e) {
            return false;
        }
    }
}
