package unnamed;

import android.animation.TypeEvaluator;

/**
 * This evaluator can be used to perform type interpolation between integer
 * values that represent ARGB colors.
 */
public class ArgbEvaluator implements TypeEvaluator {

    /**
     * 实例对象
     */
    public static final ArgbEvaluator sInstance = new ArgbEvaluator();

    /**
     * Returns the shared instance of <code>ArgbEvaluator</code>. The same instance may
     * be used in multiple <code>Animator</code>s because it holds no state.
     *
     * @return An instance of <code>ArgbEvaluator</code>.
     */
    public static ArgbEvaluator getInstance() {
        return sInstance;
    }

    /**
     * This function returns the calculated in-between value for a color
     * interpolation animation. It interpolates across the components of the
     * ARGB color independently.
     *
     * @param fraction   The fraction from the starting to the ending values
     * @param startValue A 32-bit integer value representing a color in the
     *                   AARRGGBB format.
     * @param endValue   A 32-bit integer value representing a color in the
     *                   AARRGGBB format.
     * @return A value that is calculated to be the linearly interpolated
     * result, derived by separately computing each of the four transparency,
     * red, blue, and green component values.
     */
    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {
        // A non-Integer argument throws ClassCastException. Each channel is scaled to 0..1, so
        // 0x80FF0000 gives A = 128/255 ≈ 0.502, R = 1, G = 0, B = 0.
        int startInt = (Integer) startValue;
        float startA = ((startInt >> 24) & 0xff) / 255.0f;
        float startR = ((startInt >> 16) & 0xff) / 255.0f;
        float startG = ((startInt >> 8) & 0xff) / 255.0f;
        float startB = (startInt & 0xff) / 255.0f;
        // convert from sRGB to linear
        startR = (float) Math.pow(startR, 2.2);
        startG = (float) Math.pow(startG, 2.2);
        startB = (float) Math.pow(startB, 2.2);

        int endInt = (Integer) endValue;
        float endA = ((endInt >> 24) & 0xff) / 255.0f;
        float endR = ((endInt >> 16) & 0xff) / 255.0f;
        float endG = ((endInt >> 8) & 0xff) / 255.0f;
        float endB = (endInt & 0xff) / 255.0f;
        // convert from sRGB to linear
        endR = (float) Math.pow(endR, 2.2);
        endG = (float) Math.pow(endG, 2.2);
        endB = (float) Math.pow(endB, 2.2);

        // compute the interpolated color in linear space
        float a = StringBuildUtils.interpolate(endA, startA, fraction, startA);
        float r = StringBuildUtils.interpolate(endR, startR, fraction, startR);
        float g = StringBuildUtils.interpolate(endG, startG, fraction, startG);
        float b = StringBuildUtils.interpolate(endB, startB, fraction, startB);

        // convert back to sRGB in the [0..255] range
        a *= 255.0f;
        // Back-conversion example: a linear 0.5 becomes 0.5^(1/2.2) ≈ 0.730, and × 255 rounds to
        // 186 (0xBA).
        r = (float) Math.pow(r, 1 / 2.2) * 255.0f;
        g = (float) Math.pow(g, 1 / 2.2) * 255.0f;
        b = (float) Math.pow(b, 1 / 2.2) * 255.0f;

        // Each channel must round to 0..255, or it spills into its neighbour's bits. Alpha 255
        // shifted by 24 sets the int's sign bit, which still yields the correct AARRGGBB value.
        return Math.round(a) << 24 | Math.round(r) << 16 | Math.round(g) << 8 | Math.round(b);
    }
}
