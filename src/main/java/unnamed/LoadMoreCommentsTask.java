/*
 * Fetches the next page of comments for the fragment's app and hands the outcome to the fragment's
 * handler. The network call runs on whatever thread runs this task. Only the handler message, what
 * 5 with the list or what 4 on failure, goes back to the fragment.
 */
package unnamed;

import android.os.Message;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.app.fragment.AppCommentFragment;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.PersonAppData;

import java.util.List;

public class LoadMoreCommentsTask implements Runnable {

    public final AppCommentFragment fragment;

    public LoadMoreCommentsTask(AppCommentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        OnconApiClient apiClient = new OnconApiClient(fragment.getActivity());
        String session_id = MyApplication.instance.prefHelper.getEnterCode();
        PersonAppData appData = fragment.appData;
        String app_id = appData.app_id;
        String app_version = appData.app_version;
        // The pre-increment advances fragment.page before the request, so the page number moves on
        // even when the request fails.
        ApiResult result = apiClient.getAppComments(session_id,
                app_id, ++fragment.page, fragment.pageSize);
        if ("0".equals(result.status)) {
            try {
                // If the data is not a List, the ClassCastException is logged and no message is
                // sent.
                List appcomments = (List) result.getData();
                Message msg = fragment.handler.obtainMessage(5,
                        0, 0, appcomments);
                msg.sendToTarget();
            } catch (Exception e) {
                Log.e(AppConstants.defaultError, e.getMessage(),
                        e);
            }
        } else {
            fragment.handler.obtainMessage(4).sendToTarget();
        }
    }
}
