package com.ralreno.oncon.net.bean;

/**
 * Reply of the sign-in/sign-out interface.
 */
public class SignRes {

    public String code;
    public String corpID;
    public String notesID;
    public String signTime;
    public String officeLoc;
    public String isLocValid;
    public String planSignTime;

    public void setCode(String code) {
        this.code = code;
    }

    public void setCorpID(String corpID) {
        this.corpID = corpID;
    }

    public void setNotesID(String notesID) {
        this.notesID = notesID;
    }

    public void setSignTime(String signTime) {
        this.signTime = signTime;
    }

    public void setOfficeLoc(String officeLoc) {
        this.officeLoc = officeLoc;
    }

    public void setIsLocValid(String isLocValid) {
        this.isLocValid = isLocValid;
    }

    public void setPlanSignTime(String planSignTime) {
        this.planSignTime = planSignTime;
    }
}
