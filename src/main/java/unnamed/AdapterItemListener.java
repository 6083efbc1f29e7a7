package unnamed;

import android.content.Intent;

import com.ralreno.oncon.activity.AddLinkmanActivity;
import com.ralreno.oncon.activity.LinkmanDetailActivity;
import com.ralreno.oncon.activity.SearchAddLinkmanActivity;
import com.ralreno.oncon.data.LinkManFriend;

/**
 * A found user: a top contact already opens its detail, any other opens the add screen (request
 * 1001, whose OK result closes the search).
 */
public class AdapterItemListener {

    public final SearchAddLinkmanActivity activity;

    public AdapterItemListener(SearchAddLinkmanActivity activity) {
        this.activity = activity;
    }

    public void onItemClick(LinkManFriend friend, boolean isFriend) {
        if (isFriend) {
            Intent intent = new Intent(activity, LinkmanDetailActivity.class);
            intent.putExtra("data", friend);
            activity.startActivity(intent);
        } else {
            Intent intent = new Intent(activity, AddLinkmanActivity.class);
            intent.putExtra("mode", "add");
            intent.putExtra("data", friend);
            activity.startActivityForResult(intent, 1001);
        }
    }
}
