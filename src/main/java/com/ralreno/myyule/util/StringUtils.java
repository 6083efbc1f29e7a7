package com.ralreno.myyule.util;

import java.io.File;

/**
 * Text helpers of the music screens: those of core StringUtils, the account prefix and lengths.
 */
public class StringUtils extends com.ralreno.core.util.StringUtils {

    /**
     * What sets a music account's IM name apart from its user id. In this build the user id is the
     * IM user name itself, so the prefix is empty.
     */
    public static String MYYULE_ACCOUNT_PREFIX = "";

    public static String addPrefixForMyyuleAccount(String userId) {
        if (userId == null || userId.startsWith(MYYULE_ACCOUNT_PREFIX)) {
            return userId;
        }
        return MYYULE_ACCOUNT_PREFIX + userId;
    }

    public static String deletePrefixForMyyuleAccount(String account) {
        if (account != null && account.startsWith(MYYULE_ACCOUNT_PREFIX)) {
            return account.substring(MYYULE_ACCOUNT_PREFIX.length());
        }
        return account;
    }

    public static boolean isExitsFile(String path) {
        return !isNull(path) && new File(path).exists();
    }

    /** Number of characters; 0 for null. */
    public static int length(String str) {
        return str == null ? 0 : str.length();
    }

    /** Length in characters after trimming; 0 for null. */
    public static int strlen(String str) {
        return str == null ? 0 : str.trim().length();
    }
}
