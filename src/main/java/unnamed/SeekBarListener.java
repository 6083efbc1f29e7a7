package unnamed;

import android.widget.SeekBar;

import com.ralreno.myyule.activity.UI_LockScreenActivity;

/**
 * The lock screen's seek bar: the song moves to where the thumb is let go.
 */
public class SeekBarListener implements SeekBar.OnSeekBarChangeListener {

    public final UI_LockScreenActivity activity;

    public SeekBarListener(UI_LockScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        try {
            if (MusicUtils.service != null) {
                MusicUtils.service.seek(seekBar.getProgress());
            }
        } catch (android.os.RemoteException e) {
        }
    }
}
