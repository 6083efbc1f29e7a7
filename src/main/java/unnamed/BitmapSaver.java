/*
 * Writes a Bitmap as JPEG at quality 100, either to an exact file path or into a directory under a
 * timestamped name. Missing directories are created first. Afterwards ImageUtils is asked to scan
 * the containing directory, and the written file's path is returned.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class BitmapSaver {

	/**
	 * 保存图片
	 * @param pathOrDirectory 保存的路径或者文件目录（取决于saveInDirectory参数的值）
	 * @param saveInDirectory 是否保存图片到文件目录（文件名以当前时间命名），否则保存图片到文件
	 * @param bm 需要保存的图片
	 * @return 保存图片的路径
	 */
	public static String saveBitmap(Context context, String pathOrDirectory, boolean saveInDirectory, Bitmap bm) throws FileNotFoundException, IOException {

		File targetFile = null;
		if(saveInDirectory){
			File targetDir = new File(pathOrDirectory);
			Date dt = new Date();
			// Names have one-second resolution, so two saves into the same directory within the
			// same second get the same file name.
			SimpleDateFormat fm = new SimpleDateFormat("yyyyMMddHHmmss");
			String fileName = fm.format(dt) + ".jpg";
			if(!targetDir.exists()){
				FileUtil.makeDirs(targetDir.getPath());
			}
			targetFile = new File(targetDir, fileName);
		}else{
			targetFile = new File(pathOrDirectory);
			// In file mode, pathOrDirectory must have a parent directory component, since
			// getParentFile() is dereferenced directly.
			if (!targetFile.getParentFile().exists()) {
				FileUtil.makeDirs(targetFile.getParentFile().getPath());
			}
		}
		
		FileOutputStream fOut = new FileOutputStream(targetFile);
		bm.compress(Bitmap.CompressFormat.JPEG, 100, fOut);

		// A failure while closing the stream is ignored, and the boolean result of compress is not
		// checked, so the path is returned either way.
		try {
			fOut.close();
		} catch (IOException e) {
		}


		// Both branches scan a directory: the given directory in directory mode, or the target
		// file's parent in file mode.
		if(saveInDirectory){
			ImageUtils.scanMediaFile(pathOrDirectory,context);
		}else{
			ImageUtils.scanMediaFile(new File(pathOrDirectory).getParentFile().getAbsolutePath(), context);
		}
		return targetFile.getPath();
		
	}
	
	
}
