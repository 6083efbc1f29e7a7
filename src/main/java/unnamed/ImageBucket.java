/*
 * Data holder for a named group of images with a count and an item list; toString needs imageList
 * to be non-null.
 */
package unnamed;

import java.util.List;

public class ImageBucket {
	public int count = 0;
	public String bucketName;
	public List<ImageItem> imageList;

	@Override
	public String toString() {
		return "ImageBucket [count=" + count + ", bucketName=" + bucketName
				+ ", imageList.size()=" + imageList.size() + "]";
	}
}
