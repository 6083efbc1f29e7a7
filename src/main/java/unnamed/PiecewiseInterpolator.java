/*
 * Interpolates through a table of evenly spaced samples: input is clamped to the range 0 to 1, and
 * the result blends the two samples on either side of it.
 */
package unnamed;

import android.view.animation.Interpolator;

public abstract class PiecewiseInterpolator implements Interpolator {
    public final float[] interpolator;
    public final float stepSize;

    public PiecewiseInterpolator(float[] interpolator) {
        this.interpolator = interpolator;
        // Samples sit at multiples of stepSize, so five samples sit at 0, 0.25, 0.5, 0.75 and 1;
        // at least two samples are needed.
        this.stepSize = 1.0F / (this.interpolator.length - 1);
    }

    @Override
    public float getInterpolation(float input) {
        if (input >= 1.0F) {
            return 1.0F;
        } else {
            if (input <= 0.0F) {
                return 0.0F;
            } else {
                int i = (int) ((float) (this.interpolator.length - 1) * input);
                // Capping j at length - 2 keeps j + 1 in range. Input 0.6 with five samples gives
                // i = j = 2, so samples 2 and 3 are blended.
                int j = Math.min(i, this.interpolator.length - 2);
                float step = this.stepSize;
                float fraction = InterpolatorMath.stepFraction(j, step, input, step);
                float start = this.interpolator[j];
                return InterpolatorMath.blend(this.interpolator[(j + 1)], this.interpolator[j], fraction, start);
            }
        }

    }
}
