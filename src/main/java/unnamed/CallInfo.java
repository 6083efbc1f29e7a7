/*
 * Holds one call participant's state, filled from a JSON object by updateFrom. Live-mode status is
 * kept in the attached LiveParamsParser, where role "1" means live and "0" means not. It also
 * carries an index key for FieldIndexable; the pinyin variant is accepted and ignored.
 */
package unnamed;

import com.ralreno.core.util.Log;

import java.io.Serializable;

import org.json.JSONObject;

public class CallInfo implements FieldIndexable, Serializable {
    public String callStatus;
    public String mobile;
    public String memberId;
    public String speak;
    public String fieldIndexBy;
    public String remark;
    public LiveParamsParser liveParams = new LiveParamsParser();

    /**
     * Missing call_status, memberid, mobile and speak become "". floor, hear, meeting_id, talking
     * and video are read, but their values are not kept. Any Throwable is logged and swallowed, so
     * fields assigned before the failure keep their new values.
     */
    public void updateFrom(JSONObject json) {
        try {
            this.callStatus = json.has("call_status") ? json.getString("call_status") : "";
            if (json.has("floor")) {
                json.getString("floor");
            }
            if (json.has("hear")) {
                json.getString("hear");
            }
            // live_mode is parsed only when it is present and not JSON null; otherwise the
            // existing live parameters are left as they were.
            if (json.has("live_mode") && !json.isNull("live_mode")) {
                this.liveParams.parseLiveParams(json.getJSONObject("live_mode"));
            }
            if (json.has("meeting_id")) {
                json.getString("meeting_id");
            }
            String empty = "";
            this.memberId = json.has("memberid") ? json.getString("memberid") : empty;
            this.mobile = json.has("mobile") ? json.getString("mobile") : empty;
            this.speak = json.has("speak") ? json.getString("speak") : empty;
            if (json.has("talking")) {
                json.getString("talking");
            }
            if (json.has("video")) {
                json.getString("video");
            }
        } catch (Throwable e) {
            Log.logThrowable(e);
        }
    }

    @Override
    public String getFieldIndexBy() {
        return this.fieldIndexBy;
    }

    @Override
    public void setFieldIndexBy(String str) {
        this.fieldIndexBy = str;
    }

    public boolean isLiveMode() {
        if (this.liveParams == null) {
            return false;
        }
        return "1".equals(this.liveParams.liveUserRole);
    }

    /**
     * Recreates the parser if it was set to null, so isLiveMode afterwards reflects the value just
     * set.
     */
    public void setLiveMode(boolean liveMode) {
        if (this.liveParams == null) {
            this.liveParams = new LiveParamsParser();
        }
        LiveParamsParser liveParamsParser = this.liveParams;
        if (liveMode) {
            liveParamsParser.liveUserRole = "1";
        } else {
            liveParamsParser.liveUserRole = "0";
        }
    }

    @Override
    public void setFieldPinyinIndexBy(String str) {
    }
}
