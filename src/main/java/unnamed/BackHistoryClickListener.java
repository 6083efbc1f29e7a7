package unnamed;

import android.view.View;

import com.ralreno.photoedit.activity.PhotoEditActivity;

/** The undo button of PhotoEditActivity's doodle mode: removes the last line drawn. */
public class BackHistoryClickListener implements View.OnClickListener {

    public final PhotoEditActivity activity;

    public BackHistoryClickListener(PhotoEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.doodleView != null) {
            activity.doodleView.undo();
        }
    }
}
