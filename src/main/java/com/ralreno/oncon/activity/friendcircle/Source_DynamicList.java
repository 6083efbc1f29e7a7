package com.ralreno.oncon.activity.friendcircle;

import java.util.ArrayList;

/**
 * A page of a user's domain, by day, and the cache key it is kept under.
 */
public class Source_DynamicList implements java.io.Serializable {

    private String cacheKey;
    private ArrayList<Source_DomainList> sDomainList = new ArrayList<Source_DomainList>();

    public String getCacheKey() {
        return cacheKey;
    }

    public void setCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
    }

    public ArrayList<Source_DomainList> getsDomainList() {
        return sDomainList;
    }

    public void setsDomainList(ArrayList<Source_DomainList> sDomainList) {
        this.sDomainList = sDomainList;
    }
}
