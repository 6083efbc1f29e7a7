package com.ralreno.onconference.util;

import unnamed.StringUtils4;

/**
 * The conference's member ids: a number in the account's national form, the way the contacts
 * keep it (country code handling of StringUtils4.normalizeMobileNumber).
 */
public class OnconIdUtil {

    public static String formatOnconIdWithCountryCode(String number) {
        return StringUtils4.normalizeMobileNumber(number == null ? "" : number.trim());
    }
}
