package unnamed;

import android.view.View;

import com.ralreno.myyule.dialog.MapSearchDialogFragment;

/**
 * The cancel button of the map search closes it.
 */
public class SearchCancelClickListener implements View.OnClickListener {

    public final MapSearchDialogFragment fragment;

    public SearchCancelClickListener(MapSearchDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.dismiss();
    }
}
