// Stand-in for a Baidu location fix: coordinates in the requested system; the address, city and places around it are
// those of the places a run set up (SDKInitializer.places) within 1000 m, nearest first (null and none when no place is near).
package com.baidu.location;

import java.util.ArrayList;
import java.util.List;

public class BDLocation {

    private final double latitude;
    private final double longitude;
    /** 61 for a GPS fix, 161 for a network fix (the values the Baidu SDK reports). */
    int locType = 161;
    String addrStr;
    String city;
    final List<Poi> poiList = new ArrayList<Poi>();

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
        return city;
    }

    public String getAddrStr() {
        return addrStr;
    }

    public List<Poi> getPoiList() {
        return poiList;
    }
}
