package unnamed;

import android.content.Intent;
import android.view.View;

import com.ralreno.oncon.activity.LinkManFragment;
import com.ralreno.oncon.activity.SearchAddLinkmanActivity;

/**
 * The "add" title button of the top-contact list opens the search for users to add.
 */
public class AddFriendClickListener implements View.OnClickListener {

    public final LinkManFragment fragment;

    public AddFriendClickListener(LinkManFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.startActivity(new Intent(fragment.getActivity(), SearchAddLinkmanActivity.class));
    }
}
