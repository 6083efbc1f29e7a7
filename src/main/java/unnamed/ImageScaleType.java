package unnamed;

/**
 * How a loaded image is scaled to its view (ImageRequest.scaleType); DEFAULT keeps the loader's own sizing.
 */
public enum ImageScaleType {
	DEFAULT
}
