package unnamed;

import com.ralreno.oncon.activity.publicaccount.PublicAccountSearchActivity;
import com.ralreno.oncon.data.PublicAccountData;

import java.util.ArrayList;

/**
 * The reply of a public account search: the accounts found go to the search page (message 6); a
 * failed search shows as no accounts found.
 */
public class SearchResultCallback implements RequestCallbacks.Config {
    public final PublicAccountSearchActivity activity;

    public SearchResultCallback(PublicAccountSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void finish(ApiResult result) {
        ArrayList<PublicAccountData> list = new ArrayList<PublicAccountData>();
        if ("0".equals(result.status) && result.getData() instanceof ArrayList) {
            list.addAll((ArrayList<PublicAccountData>) result.getData());
        }
        activity.handler.obtainMessage(6, list).sendToTarget();
    }
}
