// Stand-in for a Baidu driving route line (no route search runs here, so it carries no steps).
package com.baidu.mapapi.search.route;

public class DrivingRouteLine {
}
