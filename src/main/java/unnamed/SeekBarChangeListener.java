package unnamed;

import android.widget.SeekBar;

import com.ralreno.myyule.activity.MusicPlayerActivity;

/**
 * The player screen's seek bar: the time follows the thumb, and the song moves there when it is
 * let go.
 */
public class SeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {

    public final MusicPlayerActivity activity;

    public SeekBarChangeListener(MusicPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser && activity.startTimeView != null) {
            activity.startTimeView.setText(PushHelper.formatDuration(progress));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        seekBar.removeCallbacks(activity.progressUpdater);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        try {
            if (MusicUtils.service != null) {
                MusicUtils.service.seek(seekBar.getProgress());
            }
        } catch (android.os.RemoteException e) {
        }
        seekBar.postDelayed(activity.progressUpdater, 200);
    }
}
