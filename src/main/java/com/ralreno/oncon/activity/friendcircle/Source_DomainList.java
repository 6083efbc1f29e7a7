package com.ralreno.oncon.activity.friendcircle;

import java.util.ArrayList;

/**
 * The posts of one day of a user's domain.
 */
public class Source_DomainList implements java.io.Serializable {

    private String date;
    private ArrayList<Source_Dynamic> sourceDomainList = new ArrayList<Source_Dynamic>();

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public ArrayList<Source_Dynamic> getSourceDomainList() {
        return sourceDomainList;
    }

    public void setSourceDomainList(ArrayList<Source_Dynamic> sourceDomainList) {
        this.sourceDomainList = sourceDomainList;
    }
}
