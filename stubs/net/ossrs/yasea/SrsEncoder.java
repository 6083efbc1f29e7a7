// Stand-in for the yasea encoder settings: frame rate, key-frame interval and video bit rate shared by all publishers.
package net.ossrs.yasea;

public class SrsEncoder {

    public static int VFPS = 24;
    public static int VGOP = 48;
    public static int vBitrate = 1200 * 1024;
}
