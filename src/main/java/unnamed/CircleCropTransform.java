package unnamed;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;

/**
 * Crops a head picture to a circle (Glide's circle crop).
 */
public class CircleCropTransform extends CircleCrop {
}
