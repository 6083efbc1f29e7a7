package com.ralreno.oncon.data;

/**
 * A club a post can be published to.
 */
public class MClubData {
    public String clubId;
    public String clubName;
}
