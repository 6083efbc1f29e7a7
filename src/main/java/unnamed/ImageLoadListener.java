/*
 * Receives a DoodleContainer's loading start and its loaded bitmap with a Runnable.
 */
package unnamed;

import android.graphics.Bitmap;

public interface ImageLoadListener
{
	public void onLoading(DoodleContainer container);
	
	public void onLoaded(DoodleContainer container, Bitmap bitmap, Runnable asyncRunnable);
}
