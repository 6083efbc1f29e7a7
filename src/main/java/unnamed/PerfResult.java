/*
 * Result record that adds code, perfCounts and perfLatencies to the JSON built by
 * BaseResult.toJson. Both counters default to -1 until they are set.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public class PerfResult extends BaseResult {
    public int code;
    public long perfCounts  = -1;
    public long perfLatencies   = -1;

    public PerfResult() {
        super();
    }

    @Override
    public JSONObject toJson() {
        try {
            JSONObject jo =  super.toJson();
            // A null base object gives a null result. A JSONException is logged and also gives
            // null.
            if(jo == null) return null;
            jo.put("code", code);
            jo.put("perfCounts", perfCounts);
            jo.put("perfLatencies", perfLatencies);

            return jo;
        }
        catch(JSONException ex) {
            AppLog.error(ex);
        }
        return null;
    }

    @Override
    public String getName() {
        return super.getName();
    }
}
