// Stand-in for a Baidu base-map point of interest (the map draws none, so none is ever tapped).
package com.baidu.mapapi.map;

public final class MapPoi {
}
