// Stand-in for the Baidu map coordinate systems: BD-09 and GCJ-02 latitude/longitude.
package com.baidu.mapapi;

public enum CoordType {
    BD09LL,
    GCJ02
}
