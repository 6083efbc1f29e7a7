package unnamed;

import android.content.Context;

import com.ralreno.core.util.Log;

import java.io.File;
import java.io.FileInputStream;

/**
 * The files of the analytics reports: they sit in a folder per report type under getBaseDir, and
 * uploadFile posts one of them to AnalyticsConfig.uploadUrl (HttpUtil.post).
 */
public class UploadFileHelper {

    public static String getBaseDir(Context context) {
        return context.getFilesDir().getAbsolutePath() + File.separator + "analytics";
    }

    public static void deleteFile(String path) {
        new File(path).delete();
    }

    /** True when the server answered the upload with 200 and a reply. */
    public static boolean uploadFile(Context context, String dir, String filename) {
        try {
            return !"".equals(HttpUtil.post(AnalyticsConfig.uploadUrl, new FileInputStream(dir + filename)));
        } catch (Exception e) {
            Log.error(e);
            return false;
        }
    }
}
