package unnamed;

import com.youth.banner.loader.ImageLoaderInterface;

/**
 * Base of the loaders that put a banner's pictures into its image views.
 */
public abstract class BaseBannerLoader implements ImageLoaderInterface {
}
