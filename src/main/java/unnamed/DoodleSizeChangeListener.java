/*
 * Applies seek bar progress as the doodle size on the activity's members.
 */
package unnamed;

import android.widget.SeekBar;

import cn.hzw.doodle.DoodleActivity;

public class DoodleSizeChangeListener implements SeekBar.OnSeekBarChangeListener {

    public final DoodleActivity activity;

    public DoodleSizeChangeListener(DoodleActivity doodleActivity) {
        this.activity = doodleActivity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean z) {
        // Progress of 0 or less is never applied as a size; k is set to 1 instead.
        if (i <= 0) {
            this.activity.k.setProgress(1);
            return;
        }
        // Compares against the truncated current size, so a size of 12.7 and a progress of 12
        // count as equal and nothing is updated.
        if (((int) this.activity.c.getSize()) == i) {
            return;
        }
        this.activity.c.setSize(i);
        if (this.activity.w.x != null) {
            this.activity.w.x.setSize(i);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
