/*
 * Lazily creates one shared instance and writes compressed videos into a destination directory.
 */
package unnamed;

import android.content.Context;

import com.iceteck.silicompressorr.videocompression.MediaController;

import java.io.File;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 视频压缩
 */
public class VideoCompressor {

	public static volatile VideoCompressor instance;
	
	public VideoCompressor(Context context) {
    }
	
	/**
	 * Double-checked locking on the volatile field builds the instance once. context is only
	 * checked and used on that first call; later calls ignore it.
	 */
	public static VideoCompressor getInstance(Context context) {
		if (instance == null) {
			synchronized (VideoCompressor.class) {
				if (instance == null) {
					if (context == null) {
						throw new IllegalArgumentException(
								"Context must not be null.");
					}
					instance = new VideoCompressor(context.getApplicationContext());
				}
			}
		}
		return instance;
	}

	public String compressVideo(String filePath,String destPath) throws URISyntaxException {
		// The output name is VIDEO_, then the current time to the millisecond as
		// yyyyMMdd_HHmmssSSS in the US locale, then .mp4. Two calls in the same millisecond
		// therefore produce the same name.
		File destFile = new File(destPath, "VIDEO_" + new SimpleDateFormat("yyyyMMdd_HHmmssSSS", Locale.US).format(new Date()) + ".mp4");
		MediaController.b().a(filePath, destFile,0);
		return destFile.getPath();
	}
	
}
