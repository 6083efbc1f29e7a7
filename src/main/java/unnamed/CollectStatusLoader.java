package unnamed;

import com.ralreno.myyule.dialog.PlayListBottomSheetFragment;

import org.json.JSONArray;

/**
 * Fetches the collect state of the queued songs (myyule_get_collection_status) and hands the
 * reply to the sheet's handler (message 2029; a failed request carries no reply).
 */
public class CollectStatusLoader implements Runnable {

    public final PlayListBottomSheetFragment fragment;
    public final JSONArray resIds;

    public CollectStatusLoader(PlayListBottomSheetFragment fragment, JSONArray resIds) {
        this.fragment = fragment;
        this.resIds = resIds;
    }

    @Override
    public void run() {
        FallbackValue value = fragment.trackCollectService.getCollectionStatus(resIds.toString());
        fragment.handler.obtainMessage(2029, value != null && "0".equals(value.key) ? value : null).sendToTarget();
    }
}
