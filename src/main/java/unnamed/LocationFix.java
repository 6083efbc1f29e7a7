/*
 * Mutable holder for a single location reading: its type, coordinates in several pairs, accuracy,
 * motion, address and city, plus a list of NearbyPoi entries. All fields are public and are filled
 * by callers. toString renders most of them as one semicolon-separated label:value line.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class LocationFix {
    public int locType;
    public double longitude;
    public double latitude;
    public String addrStr;
    public String coorType;
    public String time;
    public float radius;
    public float speed;
    public int satelliteNumber;
    public String locationDescribe;
    public int locationFlag;
    public float direction;
    public double altitude;
    public String city;
    public double wLatitude;
    public double wLongitude;
    public double gLatitude;
    public double gLongitude;
    public double bLatitude;
    public double bLongitude;
    /**
     * Starts as an empty list, so it is non-null until reassigned.
     */
    public List<NearbyPoi> satellites = new ArrayList<>();

    @Override
    public String toString() {
        // Each value is written as label:value; ending with LocType. The satellites list and
        // locationFlag are not included, and null strings print as "null".
        return new StringBuffer().append(StringBuildUtils.newBuilder("longitude:").append(this.longitude).append(";").toString())
                .append("latitude:" + this.latitude + ";").append("addrStr:" + this.addrStr + ";")
                .append("coorTypr:" + this.coorType + ";").append("time:" + this.time + ";")
                .append("radius:" + this.radius + ";").append("speed:" + this.speed + ";")
                .append("satelliteNumber:" + this.satelliteNumber + ";")
                .append("locationDescribe:" + this.locationDescribe + ";")
                .append("direction:" + this.direction + ";").append("altitude:" + this.altitude + ";")
                .append("city:" + this.city + ";").append("wlat:" + this.wLatitude + ";")
                .append("wlng:" + this.wLongitude + ";").append("glat:" + this.gLatitude + ";")
                .append("glng:" + this.gLongitude + ";").append("blat:" + this.bLatitude + ";")
                .append("blng:" + this.bLongitude + ";").append("LocType:" + this.locType + ";").toString();
    }
}
