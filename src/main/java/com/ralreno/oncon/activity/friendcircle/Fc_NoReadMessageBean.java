/*
 * Plain holder of num and mobile strings plus a Source_Dynamic list, all starting null.
 */
package com.ralreno.oncon.activity.friendcircle;

import java.util.ArrayList;

public class Fc_NoReadMessageBean {

    public String num;
    public String mobile;
    public ArrayList<Source_Dynamic> list;

    public Fc_NoReadMessageBean() {

    }

}
