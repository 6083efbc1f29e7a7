package com.ralreno.oncon.app.im.data;

import android.content.Context;

import java.util.List;

import unnamed.PhoneLookup;

/**
 * Whether numbers are registered IM users ("1" registered, "0" not), from the user's roster table
 * and the server: PhoneLookup under the name these callers use.
 */
public class ImRosterInfo extends PhoneLookup {

    public static final String IMREGSTATUS_REGED = "1";
    public static final String IMREGSTATUS_UNREG = "0";

    public ImRosterInfo(Context context, String username) {
        super(context, username);
    }

    /** {number, status} for each number, asked on the calling thread. */
    public List<String[]> syncImReg4Unknown(List<String> mobiles) {
        return checkRegisteredBatch(mobiles);
    }
}
