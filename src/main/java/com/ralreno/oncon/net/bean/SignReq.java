package com.ralreno.oncon.net.bean;

/**
 * Data of one sign-in/sign-out request (NetInterface.sign): enterprise, user, time, flag, position and device.
 */
public class SignReq {

    public String corpID;
    public String notesID;
    public String mobile;
    public String time;
    public String signFlag;
    public String longitude;
    public String latitude;
    public String IP;
    public String IMEI;
    public String appmac;

    public String getCorpID() {
        return corpID;
    }

    public String getNotesID() {
        return notesID;
    }

    public String getMobile() {
        return mobile;
    }

    public String getTime() {
        return time;
    }

    public String getSignFlag() {
        return signFlag;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getIP() {
        return IP;
    }

    public String getIMEI() {
        return IMEI;
    }

    public String getAppmac() {
        return appmac;
    }
}
