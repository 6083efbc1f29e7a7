package unnamed;

import android.view.View;

import com.ralreno.oncon.activity.LinkManFragment;

/**
 * The back title button of the top-contact list closes its screen.
 */
public class LinkManBackClickListener implements View.OnClickListener {

    public final LinkManFragment fragment;

    public LinkManBackClickListener(LinkManFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.getActivity() != null) {
            fragment.getActivity().finish();
        }
    }
}
