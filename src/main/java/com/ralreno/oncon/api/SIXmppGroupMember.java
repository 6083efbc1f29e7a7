/*
 * Models one group participant as an account ID plus a user type, converting it to and from the
 * "jid|type" text form and reading it from JSON.
 */
package com.ralreno.oncon.api;

import android.text.TextUtils;

import com.ralreno.core.util.Log;

import org.json.JSONObject;

public class SIXmppGroupMember {
    public static final String UserType_Member = "1";
    public static final String UserType_Customer = "2";
    public String userJID = "";
    public String userType = "";

    public static final String split = "|";
    /**
     * String.split takes a regex, so the bar is escaped; a bare "|" would split between every
     * character.
     */
    public static final String split4split = "\\|";

    public void parseFromStr(String v) {
        if(TextUtils.isEmpty(v))
            return;
        String[] vals = v.split(split4split);
        userJID = vals[0];
        // A string without a "|" part gets UserType_Member.
        userType = UserType_Member;
        if(vals.length>1)
            userType = vals[1];
    }

    public String parse2Str(){
        StringBuilder builder = new StringBuilder();
        builder.append(userJID!=null?userJID:"");
        builder.append(split);
        builder.append(userType!=null?userType:"");
        return builder.toString();
    }

    public void parseFromJson(JSONObject jo) {
        try{

            // Anything from "@" on is cut off, so "bob@host" becomes "bob"; a missing userType
            // defaults to UserType_Customer, unlike the text form.
            userJID = jo.has("userJID")?jo.getString("userJID").split("@")[0]:"";
            userType = jo.has("userType")?jo.getString("userType"):UserType_Customer;
        }catch (Throwable e){Log.e(e);}
    }

}
