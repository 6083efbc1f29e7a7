package com.ralreno.onconference.util;

import unnamed.BaseStringUtils;

/**
 * The conference's member ids: a number in the account's national form, the way the contacts
 * keep it (country code handling of BaseStringUtils.normalizeMobileNumber).
 */
public class OnconIdUtil {

    public static String formatOnconIdWithCountryCode(String number) {
        return BaseStringUtils.normalizeMobileNumber(number == null ? "" : number.trim());
    }
}
