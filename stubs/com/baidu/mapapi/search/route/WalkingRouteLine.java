// Stand-in for a Baidu walking route line (no route search runs here, so it carries no steps).
package com.baidu.mapapi.search.route;

public class WalkingRouteLine {
}
