/*
 * Builds the app's storage directory paths once, when the class loads. Each path starts with the
 * root path appended by StringBuildUtils, then AppConstants.defaultError as a folder, then fixed
 * segments. For example, with root R and that folder D, picNewsDir is R/D/pic/news/. Loading the
 * class may also wait briefly for unmounted external storage and creates the database directory if
 * it is absent.
 */
package unnamed;

import android.os.Environment;

import java.io.File;

public class StoragePaths {
    public static final String picNewsDir;
    public static final String databaseDir;
    public static final String faceDir;
    public static final String newVersionDir;
    public static final String picDir;

    public static String cacheRoot;

    static {
        // Each path uses a fresh builder, because appendRootPath appends to whatever builder it is
        // given.
        StringBuilder builder = new StringBuilder();
        StringBuildUtils.appendRootPath(builder);
        picNewsDir = builder.append(File.separator).append(AppConstants.defaultError).append(File.separator).append("pic").append(File.separator).append("news").append(File.separator).toString();
        StringBuilder builder1 = new StringBuilder();
        StringBuildUtils.appendRootPath(builder1);
        // This path alone is joined through StringBuildUtils.concat instead of a chain of appends.
        databaseDir = StringBuildUtils.concat(builder1.append(File.separator).append(AppConstants.defaultError), File.separator, "databases");
        StringBuilder builder2 = new StringBuilder();
        StringBuildUtils.appendRootPath(builder2);
        faceDir = builder2.append(File.separator).append(AppConstants.defaultError).append(File.separator).append("pic").append(File.separator).append("face").append(File.separator).toString();
        StringBuilder builder3 = new StringBuilder();
        StringBuildUtils.appendRootPath(builder3);
        newVersionDir = builder3.append(File.separator).append(AppConstants.defaultError).append(File.separator).append("newversion").append(File.separator).toString();
        StringBuilder builder4 = new StringBuilder();
        StringBuildUtils.appendRootPath(builder4);
        picDir = builder4.append(File.separator).append(AppConstants.defaultError).append(File.separator).append("pic").append(File.separator).toString();

        // Class initialization waits once for 500 ms if external storage is not mounted and then
        // continues with storage possibly unmounted. An interrupt ends the wait early.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            try {
                Thread.sleep(500L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // Checked after the possible wait; the mkdirs result is not examined.
        File f = new File(databaseDir);
        if (!f.exists())
            f.mkdirs();
    }

    /** Cache of downloaded pictures kept by file name (merchant backgrounds). */
    public static final String imageDir = picDir + "image" + File.separator;

    /** The user's own QR code picture, saved as <bound phone>.png. */
    public static final String qrcodePath = picDir + "qrcode" + File.separator;
}
