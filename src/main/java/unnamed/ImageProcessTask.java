/*
 * Takes the newest frame from the owner's ImageReader and passes it to a new ImageProcessingTask.
 * acquireLatestImage returns null when no frame is ready.
 */
package unnamed;

import android.media.Image;

public class ImageProcessTask implements Runnable {
	
	public final ScreenCapture owner;

	public ImageProcessTask(ScreenCapture screenCapture) {
		owner = screenCapture;
	}

	@Override
	public void run() {
		Image image = owner.imageReader.acquireLatestImage();
		owner.new ImageProcessingTask().execute(image);
	}
}
