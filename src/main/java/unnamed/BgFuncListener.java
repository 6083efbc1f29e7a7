package unnamed;

import com.ralreno.photoedit.activity.PhotoEditActivity;
import com.ralreno.photoedit.view.PhoneEditFuncBar;

/** The crop bar of PhotoEditActivity: its button (0) opens the crop screen. */
public class BgFuncListener implements PhoneEditFuncBar.FuncListener {

    public final PhotoEditActivity activity;

    public BgFuncListener(PhotoEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFuncClick(int index) {
        if (index == 0) {
            PhotoEditActivity.startImageCrop(activity);
        }
    }
}
