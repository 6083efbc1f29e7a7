package unnamed;

import android.view.View;

import com.ralreno.myyule.activity.MusicUserCenterActivity;

/**
 * The back mark of the music user center.
 */
public class UserCenterClickListener implements View.OnClickListener {

    public final MusicUserCenterActivity activity;

    public UserCenterClickListener(MusicUserCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        MusicUserCenterActivity.handleBack(activity);
    }
}
