package com.ralreno.oncon.activity.friendcircle;

/**
 * The cover picture of a user's domain (its path on the picture host).
 */
public class Source_Cover implements java.io.Serializable {

    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
