package unnamed;

import android.view.View;

import com.ralreno.photoedit.activity.PhotoEditActivity;
import com.ralreno.photoedit.view.PhoneEditFuncBar;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Opens an editing mode of PhotoEditActivity from its function bar: 0 crop (shows the crop bar),
 * 1 text (the sticker view is built from the saved picture once the layout has its size; the timer
 * asks the activity's handler until then), 2 doodle (the doodle view over the picture).
 */
public class EditFuncListener implements PhoneEditFuncBar.FuncListener {

    public final PhotoEditActivity activity;

    public EditFuncListener(PhotoEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFuncClick(int index) {
        activity.editMode = index;
        activity.funcBar.setVisibility(View.GONE);
        activity.titleView.setTitle(activity.getString(activity.funcTitles[index]));
        switch (index) {
            case 0:
                activity.bgBar.setVisibility(View.VISIBLE);
                break;
            case 1:
                activity.imageView.setVisibility(View.GONE);
                activity.addTextButton.setVisibility(View.VISIBLE);
                activity.drawToolBar.setVisibility(View.VISIBLE);
                activity.timer = new Timer();
                activity.timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        if (activity.stickerView == null && !activity.handler.hasMessages(1)) {
                            activity.handler.sendEmptyMessage(1);
                        }
                    }
                }, 0, 100);
                break;
            case 2:
                PhotoEditActivity.initDoodleView(activity);
                activity.imageView.setVisibility(View.GONE);
                activity.doodleView.setVisibility(View.VISIBLE);
                activity.backHisButton.setVisibility(View.VISIBLE);
                activity.drawToolBar.setVisibility(View.VISIBLE);
                break;
        }
    }
}
