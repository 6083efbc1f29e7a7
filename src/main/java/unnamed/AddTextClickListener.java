package unnamed;

import android.view.View;

import com.ralreno.photoedit.activity.PhotoEditActivity;

/** The add-text button of PhotoEditActivity: opens the text editor. */
public class AddTextClickListener implements View.OnClickListener {

    public final PhotoEditActivity activity;

    public AddTextClickListener(PhotoEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        PhotoEditActivity.startTextEditor(activity);
    }
}
