/*
 * Converts semicolon-separated "lon,lat" pairs back from the offset system that Wgs2Mars.convert
 * produces. latlon02To84 splits and parses the text, reversal removes the offset from each pair,
 * and the results are joined again using the shared formatter df.
 */
package com.ralreno.onloc.receiver;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import unnamed.StringBuildUtils;

public class Mars2Wgs {
    /**
     * Five fixed fraction digits with US symbols, so the output always uses a dot separator; for
     * example 116.4 becomes "116.40000".
     */
    public static DecimalFormat df = new DecimalFormat("0.00000", DecimalFormatSymbols.getInstance(Locale.US));

    /**
     * Null or blank input gives "". One trailing ";" is dropped so the split leaves no empty last
     * entry, and entries without a comma are copied through unconverted.
     */
    public static String latlon02To84(String str) {
        if (str == null || "".equals(str.trim())) {
            return "";
        } else {
            str = str.trim();
            if (str.endsWith(";")) {
                str = str.substring(0, str.length() - 1);
            }
            String result = "";
            String[] wkPairs = str.split(";");
            for (int i = 0, wkPairsLen = wkPairs.length; i < wkPairsLen; ++i) {
                if (!"".equals(wkPairs[i].trim()) && wkPairs[i].indexOf(",") != -1) {
                    // Only the first two comma fields are read; a non-numeric field throws
                    // NumberFormatException to the caller.
                    double lon = Double.parseDouble(wkPairs[i].split(",")[0].trim());
                    double lat = Double.parseDouble(wkPairs[i].split(",")[1].trim());
                    double[] wgsPos = Mars2Wgs.reversal(lon, lat);
                    result = StringBuildUtils.newBuilder(result).append(i > 0 ? ";" : "").append(df.format(wgsPos[0])).append(",")
                            .append(df.format(wgsPos[1])).toString();
                } else {
                    result = StringBuildUtils.newBuilder(result).append(wkPairs[i]).toString();
                }
            }
            result = result.trim();
            return result;
        }
    }

    public static void main(String[] args) {
        String test = "4.9E-324,4.9E-324";
        test = latlon02To84(test);
        if (test != null && test.indexOf(",") > 0) {
            String lon = test.substring(0, test.indexOf(","));
            String lat = test.substring(test.indexOf(",") + 1);
        }
    }

    /**
     * Approximates the inverse by assuming the offset at the input equals the offset at the true
     * point. If convert maps (116.4, 39.9) to (116.406, 39.901), the result is (116.394, 39.899).
     */
    public static double[] reversal(double lon, double lat) {
        double[] result = new double[2];
        double[] wgs = Wgs2Mars.convert(lon, lat);

        double marsLon = wgs[0];
        double marsLat = wgs[1];

        double fakeLon = marsLon - lon;
        double fakeLat = marsLat - lat;

        double wgsLon = lon - fakeLon;
        double wgsLat = lat - fakeLat;
        result[0] = wgsLon;
        result[1] = wgsLat;
        return result;
    }


}
