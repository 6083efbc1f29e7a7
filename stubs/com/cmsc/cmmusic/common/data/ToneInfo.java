// Stand-in for the China Mobile music SDK ring-back tone entry.
package com.cmsc.cmmusic.common.data;

public class ToneInfo {

    public String toneID;
    public String toneName;
    public String toneValidDay;

    public String getToneID() {
        return toneID;
    }

    public String getToneName() {
        return toneName;
    }

    public String getToneValidDay() {
        return toneValidDay;
    }
}
