package unnamed;

import com.ralreno.core.network.upfile.WeexIFActivity;

import java.util.List;

/**
 * Describes the images picked in the album for the Weex page, off the UI thread.
 */
public class ImageListTask implements Runnable {

    public final WeexIFActivity activity;
    public final List<String> paths;

    public ImageListTask(WeexIFActivity activity, List<String> paths) {
        this.activity = activity;
        this.paths = paths;
    }

    @Override
    public void run() {
        activity.processImages(paths);
    }
}
