package com.ralreno.oncon.app.home.model;

import java.io.Serializable;

/**
 * An enterprise ad of the home tab: its picture and the page it opens.
 */
public class EpAdM implements Serializable {
    public String adId;
    public String imageUrl;
    public String adUrl;
    public int adType;
}
