/*
 * Client call that asks the server to create a video meeting between the account's bound number
 * and a called number. It builds an Android request for put_videomeeting_mng, sends it signed to
 * the video_conference endpoint, and parses the reply into an ApiResult.
 */
package unnamed;

import android.content.Context;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.data.AccountData;

import org.json.JSONObject;

public class VideoMeetingRequester extends ApiClient5 {
    public String apiVersion = "1.0";

    public VideoMeetingRequester(Context context) {
        super(context);
    }

    public ApiResult createVideoMeeting(String calledMobile, String meetingName, String entercode) {
        ApiResult apiResult = new ApiResult();
        try {
            JSONObject request = buildAndroidRequest(apiVersion, "put_videomeeting_mng");
            request.put("callermobile", AccountData.getInstance().getBindphonenumber());
            request.put("calledmobile", calledMobile);
            request.put("conferencename", meetingName);
            request.put("appid", appContext.getPackageName());
            request.put("entercode", entercode);

            // The credential URL template and the same apiVersion used to build the request are
            // used to sign and send it.
            String serverResp = sendSignedJson(OnconApiClient.credentialUrlTemplate, "video_conference", apiVersion, request);
            apiResult = parseResponse(serverResp);

        } catch (Exception e) {
            // If building, sending or parsing throws, the error is only logged. The method then
            // returns the freshly constructed ApiResult, because apiResult is replaced only after
            // parsing succeeds.
            Log.e(AppConstants.defaultError, e.getMessage(), e);
        }
        return apiResult;
    }

}
