package com.ralreno.oncon.activity.friendcircle;

import java.io.Serializable;

/**
 * One picture of a friend-circle post: the small, middle and original sizes' addresses.
 */
public class Source_Photo implements Serializable {

    private String small;
    private String mid;
    private String src;

    public String getSmall() {
        return small;
    }

    public void setSmall(String small) {
        this.small = small;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }
}
