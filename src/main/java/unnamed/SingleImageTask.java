package unnamed;

import com.ralreno.core.network.upfile.WeexIFActivity;

/**
 * Describes the one file picked for the Weex page (an empty path when nothing was picked), off the
 * UI thread, then closes the picker.
 */
public class SingleImageTask implements Runnable {

    public final WeexIFActivity activity;
    public final String path;

    public SingleImageTask(WeexIFActivity activity, String path) {
        this.activity = activity;
        this.path = path;
    }

    @Override
    public void run() {
        WeexMediaBridge mb = WeexMediaBridge.instance;
        if (mb != null) {
            mb.describeFile(path);
        }
        activity.runOnUiThread(new DialogDismissTask(activity));
    }
}
