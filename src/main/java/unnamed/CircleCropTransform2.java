package unnamed;

/**
 * Crops a head picture to a circle; the same as CircleCropTransform.
 */
public class CircleCropTransform2 extends CircleCropTransform {
}
