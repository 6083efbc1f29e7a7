/*
 * Computes the sunrise and sunset instants for a date and a position, and whether the sun is up at
 * that moment. Results go into the public status, sunrise and sunset fields.
 */
package unnamed;

public class SunTimes {

    public static SunTimes instance;

    // 0 while the sun is up, 1 otherwise
    public int status;

    public long sunrise;

    public long sunset;

    public SunTimes() {
    }

    public void calculate(long dateMillis, double latitude, double longitude) {
        // This is the number of days (8.64E7 ms each) since the fixed reference instant that is
        // added back below.
        float siderialTimeHours = (float) (dateMillis - 946728000000L) / 8.64E7F;
        float solarMeanAnomaly = 6.24006F + 0.01720197F * siderialTimeHours;
        double eclipticLongitudeRadians = (double) solarMeanAnomaly + 0.03341960161924362D * Math.sin((double) solarMeanAnomaly) + 0.00034906598739326D * Math.sin((double) (2.0F * solarMeanAnomaly)) + 5.236000106378924E-6D * Math.sin((double) (3.0F * solarMeanAnomaly)) + 1.796593063D + 3.141592653589793D;
        double arcLongitude = -longitude / 360.0D;
        // The day count is rounded to the nearest whole day, corrected for longitude, to get that
        // day's solar noon.
        double normalizedSolarNoon = Math.round(siderialTimeHours - 9.0E-4F - arcLongitude) + 9.0E-4F + arcLongitude;
        double solarTransit = normalizedSolarNoon + 0.0053D * Math.sin((double) solarMeanAnomaly) - 0.0069D * Math.sin(2.0D * eclipticLongitudeRadians);
        double deltaRadians = Math.asin(Math.sin(eclipticLongitudeRadians) * Math.sin(0.4092797040939331D));
        double omega = (Math.sin(-0.10471975803375244D) - Math.sin(0.01745329238474369D * latitude) * Math.sin(deltaRadians)) / (Math.cos(0.01745329238474369D * latitude) * Math.cos(deltaRadians));
        // The sun stays below the horizon all day, so status is 1 and both times are -1.
        if (omega >= 1.0D) {
            status = 1;
            sunrise = -1L;
            sunset = -1L;
        } else if (omega <= -1.0D) {
            status = 0;
            sunrise = -1L;
            sunset = -1L;
        } else {
            // Gives half the daylight span as a fraction of a day; acos returns radians and
            // dividing by 2π converts them to days.
            double omegaDegrees = (float) (Math.acos(omega) / 6.283185307179586D);
            double sunsetTime = solarTransit + omegaDegrees;
            double sunriseTime = solarTransit - omegaDegrees;
            sunrise = Math.round(sunriseTime * 8.64E7D) + 946728000000L;
            sunset = Math.round(sunsetTime * 8.64E7D) + 946728000000L;
            // The sun counts as up only when dateMillis lies strictly between sunrise and sunset.
            if (sunrise < dateMillis && sunset > dateMillis) {
                status = 0;
            } else {
                status = 1;
            }

        }
    }
}
