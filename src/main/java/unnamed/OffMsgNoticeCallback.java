/*
 * Passes the finished task's ApiResult to the activity's noticeHandler as message 3, so the result
 * is handled on that handler's thread.
 */
package unnamed;

import com.ralreno.oncon.activity.OffMsgNoticeActivity;

public class OffMsgNoticeCallback implements ThirdPartyLoadingTask.ResultCallback {
    
    public final OffMsgNoticeActivity activity;
    
    @Override
    public void finish(final ApiResult apiResult) {
        this.activity.noticeHandler.obtainMessage(3, apiResult).sendToTarget();
    }
    
    public OffMsgNoticeCallback(final OffMsgNoticeActivity activity) {
        this.activity = activity;
    }
}
