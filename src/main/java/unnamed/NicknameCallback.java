package unnamed;

import com.ralreno.oncon.activity.RegisterActivity3;

/**
 * Result of the nickname check of register step three: a free nickname goes on to setting the
 * password (message 6 with the nickname), a taken one (status "2") gets message 1, any other
 * failure the server's text (message 4).
 */
public class NicknameCallback implements ThirdPartyLoadingTask.ResultCallback {
    public final RegisterActivity3 activity;
    public final String nickname;

    public NicknameCallback(RegisterActivity3 activity, String nickname) {
        this.activity = activity;
        this.nickname = nickname;
    }

    @Override
    public void finish(ApiResult result) {
        if ("0".equals(result.status)) {
            activity.handler5.obtainMessage(6, nickname).sendToTarget();
        } else if ("2".equals(result.status)) {
            activity.handler5.sendEmptyMessage(1);
        } else {
            activity.handler5.obtainMessage(4, result.message).sendToTarget();
        }
    }
}
