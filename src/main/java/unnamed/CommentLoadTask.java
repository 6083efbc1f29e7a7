/*
 * Fetches one page of comments for the fragment's app and reports the outcome to the fragment's
 * handler as a message. A status of "0" sends message 3 with the returned list as its object. Any
 * other status sends message 4 with no data.
 */
package unnamed;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.app.fragment.AppCommentFragment;
import com.ralreno.oncon.application.MyApplication;

import java.util.List;

public class CommentLoadTask implements Runnable {

    public final AppCommentFragment fragment;

    public CommentLoadTask(AppCommentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {

        // 发送请求
        OnconApiClient api = new OnconApiClient(fragment.getActivity());
        String token = MyApplication.instance
                .prefHelper.getEnterCode();
        // page and pageSize are read when the task runs, so the fragment must set them before
        // starting it.
        ApiResult result = api.getAppComments(
                token,
                fragment.appData.app_id,
                fragment.page,
                fragment.pageSize);

        // 处理返回
        if ("0".equals(result.status)) {
            try {
                List ret = (List) result
                        .getData();
                fragment.handler
                        .obtainMessage(
                                3,
                                0, 0, ret).sendToTarget();

            } catch (Exception e) {
                // If getData does not return a List, the cast fails and no message is sent at all.
                Log.error(AppConstants.defaultError, e.getMessage(), e);
            }
        } else {
            fragment.handler
                    .obtainMessage(
                            4
                    )
                    .sendToTarget();
        }
    }
}
