package unnamed;

import android.content.Intent;
import android.view.View;

import com.ralreno.myyule.activity.MusicPlayerActivity;
import com.ralreno.myyule.activity.MusicUserCenterActivity;

/**
 * The spinning record of the music user center goes back to the player.
 */
public class MusicImageClickListener implements View.OnClickListener {

    public final MusicUserCenterActivity activity;

    public MusicImageClickListener(MusicUserCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity, MusicPlayerActivity.class));
        activity.finish();
    }
}
