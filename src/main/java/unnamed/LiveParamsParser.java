/*
 * Reads a live-session JSON object. Only live_url and live_user_role are kept, in liveUrl and
 * liveUserRole; every other listed key is read with getString and its value is discarded. Each
 * call replaces both fields, so they describe only the latest object passed in.
 */
package unnamed;

import com.ralreno.core.util.Log;

import org.json.JSONObject;

public class LiveParamsParser {
    /**
     * Empty when the last parsed object had no live_url.
     */
    public String liveUrl = "";
    /**
     * Defaults to "0" when the last parsed object had no live_user_role.
     */
    public String liveUserRole = "0";

    /**
     * jsonObject must be non-null, or the exception is caught and logged and neither field
     * changes.
     */
    public void parseLiveParams(JSONObject jsonObject) {
        try {
            if (jsonObject.has("audio_type")) {
                jsonObject.getString("audio_type");
            }
            if (jsonObject.has("conf_notes_start")) {
                jsonObject.getString("conf_notes_start");
            }
            if (jsonObject.has("live_opt")) {
                jsonObject.getString("live_opt");
            }
            if (jsonObject.has("live_serverid")) {
                jsonObject.getString("live_serverid");
            }
            // A missing key resets the field, so a value never carries over from an earlier call.
            if (jsonObject.has("live_url")) {
                liveUrl = jsonObject.getString("live_url");
            } else {
                liveUrl = "";
            }
            if (jsonObject.has("live_user_enter")) {
                jsonObject.getString("live_user_enter");
            }
            if (jsonObject.has("live_user_id")) {
                jsonObject.getString("live_user_id");
            }
            if (jsonObject.has("live_user_id2")) {
                jsonObject.getString("live_user_id2");
            }
            // liveUrl has already been set by now. If an exception is thrown before this point,
            // liveUserRole keeps its value from the previous call.
            if (jsonObject.has("live_user_role")) {
                liveUserRole = jsonObject.getString("live_user_role");
            } else {
                liveUserRole = "0";
            }
            if (jsonObject.has("rec_opt")) {
                jsonObject.getString("rec_opt");
            }
            if (jsonObject.has("rec_type")) {
                jsonObject.getString("rec_type");
            }
            if (jsonObject.has("screen_mode")) {
                jsonObject.getString("screen_mode");
            }
            if (jsonObject.has("screen_no")) {
                jsonObject.getString("screen_no");
            }
            if (jsonObject.has("screen_remark")) {
                jsonObject.getString("screen_remark");
            }
            if (jsonObject.has("screen_topic")) {
                jsonObject.getString("screen_topic");
            }
            if (jsonObject.has("version")) {
                jsonObject.getString("version");
            }
            if (jsonObject.has("video_quality")) {
                jsonObject.getString("video_quality");
            }
            if (jsonObject.has("video_sources")) {
                jsonObject.getString("video_sources");
            }
            if (jsonObject.has("video_type")) {
                jsonObject.getString("video_type");
            }
            if (jsonObject.has("voice_quality")) {
                jsonObject.getString("voice_quality");
            }
            if (jsonObject.has("voice_sources")) {
                jsonObject.getString("voice_sources");
            }
            if (jsonObject.has("micState")) {
                jsonObject.getString("micState");
            }
            if (jsonObject.has("cameraState")) {
                jsonObject.getString("cameraState");
            }
        } catch (Throwable e) {
            // Every exception is logged and swallowed, and the fields stay as far as assignment
            // got.
            Log.e(e);
        }
    }
}
