package unnamed;

import android.os.Environment;

/**
 * Folders the app writes its files to.
 */
public class PathConfig {

    /** Voice notes recorded for web pages. */
    public static final String RECORD_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/oncon/record/";
}
