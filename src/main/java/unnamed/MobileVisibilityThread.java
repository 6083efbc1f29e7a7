/*
 * Asks the server on its own thread whether a member's mobile is visible and passes 0 or 1 to the
 * callback, which therefore runs on this thread.
 */
package unnamed;

import android.text.TextUtils;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.data.MemberData;

import org.json.JSONObject;

/**
 * Background thread that asks the server whether a member's mobile number
 * is visible, falling back to the member's stored visibility flag.
 */
public class MobileVisibilityThread extends Thread {

    /**
     * Only its context is used, to build the requester.
     */
    public final ContactNameManager owner;
    public final MemberData member;
    public final ContactNameManager.VisibilityCallback callback;

    public MobileVisibilityThread(ContactNameManager owner, MemberData memberData,
                           ContactNameManager.VisibilityCallback callback) {
        this.owner = owner;
        this.member = memberData;
        this.callback = callback;
    }

    @Override
    public void run() {
        ServerRequester worker = new ServerRequester(owner.context);
        String enter_code = member.enter_code;
        String mobile = member.mobile;

        // Starts as an empty result, so a failed request falls through to the member's stored
        // flag.
        ApiResult result = new ApiResult();
        try {
            JSONObject raw = worker.buildParams(worker.appKey, "get_mobile_isvisible");
            raw.put("enter_code", enter_code);
            raw.put("mobile", mobile);

            String reply = worker.send(OnconApiClient.baseUrl, "get_mobile_isvisible", worker.appKey, raw);
            result = worker.parseResult(reply);
        } catch (Exception e) {
            Log.e(e);
        }
        try {
            // The server answer counts only with code 0 and a JSON object holding visible: a
            // visible of 0 gives 0, and any other value gives 1. Otherwise the stored flag
            // decides, so a member stored with 1 reports 1 after a failed request, while an empty
            // or 0 flag reports 0.
            if ("0".equals(result.code) && result.getData() != null
                    && result.getData() instanceof JSONObject
                    && ((JSONObject) result.getData()).has("visible")) {
                if ("0".equals(((JSONObject) result.getData()).getString("visible"))) {
                    if (callback != null) {
                        callback.onResult(0);
                    }
                } else {
                    if (callback != null) {
                        callback.onResult(1);
                    }
                }
            } else if (!TextUtils.isEmpty(member.visible) && !"0".equals(member.visible)) {
                if (callback != null) {
                    callback.onResult(1);
                }
            } else {
                if (callback != null) {
                    callback.onResult(0);
                }
            }
        } catch (Exception e) {
        }
    }
}
