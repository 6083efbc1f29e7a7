/*
 * Recolors an image in place, pixel by pixel. Each RGB value is converted to HSL lightness and
 * saturation, then rebuilt as an opaque pixel whose hue is the fixed hueShift fraction of the
 * color circle. With hueShift zero the pixel becomes a gray of its own lightness. The same
 * TransformInput is modified and returned.
 */
package unnamed;

public class HueShiftFilter implements Transformer {
    public float hueShift;

    public HueShiftFilter(float f) {
        // Clamps the shift to degrees 0 through 359, so 400 becomes 359 and -5 becomes 0.
        this.hueShift = Math.max(0.0f, Math.min(359.0f, f));
    }

    @Override
    public TransformInput apply(TransformInput rawImage) {
        for (int x = 0; x < rawImage.width; x++) {
            for (int y = 0; y < rawImage.height; y++) {
                int red = rawImage.getRed(x, y);
                int green = rawImage.getGreen(x, y);
                int blue = rawImage.getBlue(x, y);
                double redRatio = red / 255.0d;
                double greenRatio = green / 255.0d;
                double blueRatio = blue / 255.0d;
                double min = Math.min(Math.min(redRatio, greenRatio), blueRatio);
                double max = Math.max(Math.max(redRatio, greenRatio), blueRatio);
                double delta = max - min;
                double sum = max + min;
                // Example: pure red (255,0,0) gives ratios 1, 0, 0, so max is 1, min is 0, delta
                // is 1 and lightness is 0.5.
                float lightness = (float) sum / 2.0f;
                float saturation;
                if (delta == 0.0d) {
                    saturation = 0.0f;
                } else {
                    // For lightness 0.5 or more the denominator becomes 2 - max - min; for pure
                    // red that is 1, giving saturation 1.
                    if (!(lightness < 0.5d)) {
                        sum = 2.0d - max - min;
                    }
                    saturation = (float) (delta / sum);
                    double halfDelta = delta / 2.0d;
                    double redDelta = ((max - redRatio) / 6.0d + halfDelta) / delta;
                    double greenDelta = ((max - greenRatio) / 6.0d + halfDelta) / delta;
                    double blueDelta = ((max - blueRatio) / 6.0d + halfDelta) / delta;
                    double hue;
                    if (redRatio == max) {
                        hue = blueDelta - greenDelta;
                    } else if (greenRatio == max) {
                        hue = redDelta + 0.3333333333333333d - blueDelta;
                    } else {
                        hue = greenDelta + 0.6666666666666666d - redDelta;
                    }
                    if (hue < 0.0d) {
                        hue += 1.0d;
                    }
                }
                byte outRed;
                byte outGreen;
                byte outBlue;
                // Gray path example: lightness 0.5 gives 127.5, truncated to 127 for all three
                // channels.
                if (this.hueShift == 0.0f) {
                    outRed = (byte) (int) (lightness * 255.0f);
                    outBlue = outRed;
                    outGreen = outBlue;
                } else {
                    double shift = this.hueShift / 360.0d;
                    // q and p are the upper and lower HSL bounds; for pure red (lightness 0.5,
                    // saturation 1) q is 1 and p is 0.
                    double q = lightness < 0.5 ? (saturation + 1.0f) * lightness : lightness + saturation - saturation * lightness;
                    double p = lightness * 2.0f - q;
                    // Red and blue sample a third of the circle above and below the shift, while
                    // green uses the shift itself, as in the usual HSL-to-RGB conversion.
                    outRed = (byte) (int) (HslConverter.hueToComponent(p, q, shift + 0.3333333333333333d) * 255.0d);
                    outGreen = (byte) (int) (HslConverter.hueToComponent(p, q, shift) * 255.0d);
                    outBlue = (byte) (int) (HslConverter.hueToComponent(p, q, shift - 0.3333333333333333d) * 255.0d);
                }
                // opaque ARGB pixel
                rawImage.setPixel(x, y, ((outRed & 0xff) << 16) - 16777216 + ((outGreen & 0xff) << 8) + (outBlue & 0xff));
            }
        }
        return rawImage;
    }
}
