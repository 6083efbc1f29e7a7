/*
 * Adjusts an image's colours by remapping each pixel's luma and two chroma components. transform
 * first derives, for each component, a slope and offset that map its input range onto its output
 * range. It then converts each pixel from RGB to Y, U and V, sends values at or beyond the input
 * bounds to the output bounds, maps the rest linearly, and converts back to RGB. The result is
 * written into the same image, which is returned. When a component's input and output ranges are
 * equal, its mapping is the identity.
 */
package unnamed;

public class YuvCurveFilter implements Transformer {

    /**
     * Y spans 0 to 1, and U and V span -0.5 to 0.5, which are the ranges the RGB conversion below
     * produces from channels in 0..1.
     */
    public FloatRange inputY = new FloatRange(0.0F, 1.0F);
    public FloatRange inputU = new FloatRange(-0.5F, 0.5F);
    public FloatRange inputV = new FloatRange(-0.5F, 0.5F);

    public FloatRange outputY = new FloatRange(0.0F, 1.0F);
    public FloatRange outputU = new FloatRange(-0.5F, 0.5F);
    public FloatRange outputV = new FloatRange(-0.5F, 0.5F);


    /**
     * Field initializers run first, so only inputU changes; inputY, inputV and all three outputs
     * keep their defaults.
     */
    public YuvCurveFilter(FloatRange inputU) {
        this.inputU = inputU;
    }

    /**
     * inputY and all three outputs keep their field defaults.
     */
    public YuvCurveFilter(FloatRange inputU, FloatRange inputV) {
        this.inputU = inputU;
        this.inputV = inputV;
    }

    public static class FloatRange {
        public FloatRange(float lower, float upper) {
            this.lower = lower;
            this.upper = upper;
        }

        public float lower;
        public float upper;
    }

    @Override
    public TransformInput transform(TransformInput source) {
        float inY = 0;
        float inU = 0;
        float inV = 0;

        float outY = 0;
        float outU = 0;
        float outV = 0;

        // The slope is output span divided by input span, and the offset makes the input lower
        // bound land on the output lower bound. For example, input 0.2..0.8 mapped to output 0..1
        // gives a slope of about 1.667 and an offset of about -0.333, so Y 0.35 becomes 0.25.
        if (this.inputY.upper != this.inputY.lower) {
            float coefficient = (this.outputY.upper - this.outputY.lower) /
                    (this.inputY.upper - this.inputY.lower);
            float offset = this.outputY.lower - this.inputY.lower * coefficient;
            inY = coefficient;
            outY = offset;
        } else {
            // A zero slope here is never applied. With upper equal to lower, every value is either
            // >= upper or <= lower and takes a bound branch below.
            inY = 0;
            outY = 0;
        }

        if (this.inputU.upper != this.inputU.lower) {
            float coefficient = (this.outputU.upper - this.outputU.lower) /
                    (this.inputU.upper - this.inputU.lower);
            float offset = this.outputU.lower - this.inputU.lower * coefficient;
            inU = coefficient;
            outU = offset;
        } else {
            inU = 0;
            outU = 0;
        }

        if (this.inputV.upper != this.inputV.lower) {
            float coefficient = (this.outputV.upper - this.outputV.lower) /
                    (this.inputV.upper - this.inputV.lower);
            float offset = this.outputV.lower - this.inputV.lower * coefficient;
            inV = coefficient;
            outV = offset;
        } else {
            inV = 0;
            outV = 0;
        }

        // Walks columns and then rows, reading each pixel and overwriting it in place, so each
        // pixel is converted once.
        for (int i = 0; i < source.width; i++) {
            for (int j = 0; j < source.height; j++) {
                int red = source.getRed(i, j);
                int green = source.getGreen(i, j);
                int blue = source.getBlue(i, j);

                // Channels are scaled to 0..1 first. For example, mid-grey 128 gives about 0.502,
                // which yields Y of about 0.502 and U = V = 0, because each chroma row's weights
                // sum to zero.
                float r = red / 255.0F;
                float g = green / 255.0F;
                float b = blue / 255.0F;

                float nY = (float) (0.2989 * r + 0.5866 * g + 0.1145 * b);
                float nU = (float) (-0.1687 * r + -0.3313 * g + 0.5 * b);
                float nV = (float) (0.5 * r + -0.4184 * g + -0.0816 * b);

                // Bounds are inclusive, so a value equal to an input bound goes straight to the
                // matching output bound.
                if (nY >= this.inputY.upper) {
                    nY = this.outputY.upper;
                } else if (nY <= this.inputY.lower) {
                    nY = this.outputY.lower;
                } else {
                    nY = nY * inY + outY;
                }

                if (nU >= this.inputU.upper) {
                    nU = this.outputU.upper;
                } else if (nU <= this.inputU.lower) {
                    nU = this.outputU.lower;
                } else {
                    nU = nU * inU + outU;
                }

                if (nV >= this.inputV.upper) {
                    nV = this.outputV.upper;
                } else if (nV <= this.inputV.lower) {
                    nV = this.outputV.lower;
                } else {
                    nV = nV * inV + outV;
                }

                // After remapping, the converted values can fall outside 0..1, so they are clamped
                // next.
                float tempR = (float) (nY + 0.0 * nU + 1.4022 * nV);
                float tempG = (float) (nY + -0.3456 * nU + -0.7145 * nV);
                float tempB = (float) (nY + 1.771 * nU + 0.0 * nV);

                float rSat = Math.max(0.0F, Math.min(1.0F, tempR));
                float gSat = Math.max(0.0F, Math.min(1.0F, tempG));
                float bSat = Math.max(0.0F, Math.min(1.0F, tempB));

                // The product is truncated, not rounded, and the cast to byte keeps only the low 8
                // bits. Values above 127 therefore become negative; for example, 1.0 gives 255,
                // which is stored as -1.
                byte resultR = (byte) (rSat * 255.0F);
                byte resultG = (byte) (gSat * 255.0F);
                byte resultB = (byte) (bSat * 255.0F);

                source.setRgb(i, j, resultR, resultG, resultB);
            }
        }

        return source;
    }
}
