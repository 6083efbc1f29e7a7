package com.ralreno.oncon.api;

import java.util.ArrayList;

/**
 * A running video conference a group takes part in: its number, the group, who started it and
 * who is in it.
 */
public class SIXmppVideoConfInfo {

    public String confno;
    public String groupid;
    public String creator;
    public String title;
    public ArrayList<String> members = new ArrayList<String>();
}
