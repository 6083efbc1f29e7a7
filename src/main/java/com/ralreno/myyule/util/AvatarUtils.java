package com.ralreno.myyule.util;

import java.io.File;

/**
 * The avatars kept on the device: one file per user, PATH_AVATAR + userid + "_" + the name of the
 * avatar's address, so a changed address shows as a new name.
 */
public class AvatarUtils {

    private static AvatarUtils instance;

    public static synchronized AvatarUtils getInstance() {
        if (instance == null) {
            instance = new AvatarUtils();
        }
        return instance;
    }

    /** The file name of an avatar address: its last path part. */
    public String url2name(String url) {
        if (url == null) {
            return "";
        }
        return url.substring(url.lastIndexOf('/') + 1);
    }

    /** The user's stored avatar file, or "" when there is none. */
    public String getLocalPath(String userid) {
        File[] files = new File(Constants.PATH_AVATAR).listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            if (files[i].getName().startsWith(userid + "_")) {
                return files[i].getAbsolutePath();
            }
        }
        return "";
    }

    /** Deletes the user's stored avatar; false when there was none. */
    public boolean isHaveAvatarAndDelete(String userid) {
        String path = getLocalPath(userid);
        return path.length() > 0 && new File(path).delete();
    }

    /** True when the stored avatar is missing or was made from another address. */
    public boolean isUpdateByComparedAvatarName(String userid, String url) {
        return !new File(Constants.PATH_AVATAR + userid + "_" + url2name(url)).exists();
    }
}
