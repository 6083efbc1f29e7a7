package unnamed;

import android.view.KeyEvent;
import android.widget.TextView;

import com.ralreno.oncon.activity.SearchAddLinkmanActivity;
import com.ralreno.oncon.data.LinkManFriend;

import java.util.List;

/**
 * The search action of the add-contact screen: asks the server for users matching the typed
 * mobile or name (query_user_friend) and shows them; an empty text searches nothing.
 */
public class FriendCallbacks implements TextView.OnEditorActionListener {

    public final SearchAddLinkmanActivity activity;

    public FriendCallbacks(SearchAddLinkmanActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        final String key = v.getText().toString().trim();
        if (BaseStringUtils.isEmpty(key)) {
            return true;
        }
        activity.showProgressDialog(com.ralreno.oncon.R.string.wait, false);
        new Thread(new Runnable() {
            @Override
            @SuppressWarnings("unchecked")
            public void run() {
                final ApiResult result = new ApiClient4(activity).queryFriend(key);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.hideProgressDialog();
                        activity.searchResults.clear();
                        if ("0".equals(result.status) && result.getData() != null) {
                            activity.searchResults.addAll((List<LinkManFriend>) result.getData());
                        }
                        activity.adapter.notifyDataSetChanged();
                        activity.afterTextChanged(activity.searchBox.getText());
                    }
                });
            }
        }).start();
        return true;
    }
}
