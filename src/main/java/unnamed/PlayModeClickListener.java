package unnamed;

import android.view.View;

import com.ralreno.myyule.dialog.PlayListBottomSheetFragment;

/**
 * The play-mode mark of the queue sheet: moves to the next mode and shows it.
 */
public class PlayModeClickListener implements View.OnClickListener {

    public final PlayListBottomSheetFragment fragment;

    public PlayModeClickListener(PlayListBottomSheetFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        PlayListBottomSheetFragment.switchPlayMode(fragment, true);
    }
}
