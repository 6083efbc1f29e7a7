/*
 * Computes one RGB channel from the HSL helper values p and q at hue offset t. It wraps t once
 * into 0..1, then interpolates piecewise over the hue sixths.
 */
package unnamed;

public class HslConverter {
    public static double hueToComponent(double p, double q, double t) {
        if (t < 0) {
            t += 1;
        }
        if (t > 1) {
            t -= 1;
        }
        if ((t * 6) < 1) {
            return p + (q - p) * 6 * t;
        }
        if ((t * 2) < 1) {
            return q;
        }
        if ((t * 3) < 2) {
            return p + (q - p) * ((double) 2 / (double) 3 - t)
                    * 6;
        }
        return p;
    }
}
