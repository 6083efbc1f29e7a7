package unnamed;

import com.ralreno.myyule.weex.WeexVeewActivity;

import java.io.File;

/**
 * Collects the compressed pictures of the photo pick; when all are done the Weex page gets them
 * (message 1 of the activity's handler).
 */
public class CompressListener {

    public final WeexVeewActivity activity;

    public CompressListener(WeexVeewActivity activity) {
        this.activity = activity;
    }

    public void onSuccess(File file) {
        activity.imageFiles.add(file);
        if (activity.imageFiles.size() >= activity.selectedCount) {
            activity.handler.sendEmptyMessage(1);
        }
    }
}
