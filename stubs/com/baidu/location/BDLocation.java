// Stand-in for a Baidu location fix: coordinates in the requested system; city and address stay null (no address service).
package com.baidu.location;

public class BDLocation {

    private final double latitude;
    private final double longitude;
    /** 61 for a GPS fix, 161 for a network fix (the values the Baidu SDK reports). */
    int locType = 161;

    BDLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public int getLocType() {
        return locType;
    }

    public String getCity() {
        return null;
    }

    public String getAddrStr() {
        return null;
    }
}
