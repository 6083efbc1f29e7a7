package unnamed;

import org.json.JSONObject;

/**
 * Result of one server call. The callers read its three values under several names: the status
 * ("0" ok, "1" fail, else a server code) as status, code, resultCode, value or result; the description as
 * desc, message or msg; the data as data, payload or list (getData, getPayload, getResult,
 * getValue). They are separate fields, so setCode, setData and parseFields fill every name of a
 * value (OnconApiClient sets its results through them); a caller that assigns one field
 * directly sets only that name.
 */
public class ApiResult {

    public String status;
    public String code;
    public String resultCode;
    public String value;
    public String result;

    public String desc;
    public String message;
    public String msg;

    public Object data;
    public Object payload;
    public Object list;

    public Object getData() {
        return data != null ? data : payload != null ? payload : list;
    }

    public Object getPayload() {
        return getData();
    }

    public Object getResult() {
        return getData();
    }

    public Object getValue() {
        return getData();
    }

    public void setData(Object data) {
        this.data = this.payload = this.list = data;
    }

    /** Two values kept together, in this order, as an Object[2]. */
    public void setData(Object first, Object second) {
        setData(new Object[]{first, second});
    }

    public void setResult(Object data) {
        setData(data);
    }

    public void setMap(Object data) {
        setData(data);
    }

    public void setDeviceInfo(Object data) {
        setData(data);
    }

    public void setBackgroundInfo(Object data) {
        setData(data);
    }

    public void setList(Object data) {
        setData(data);
    }

    public void setCode(String code) {
        this.status = this.code = this.resultCode = this.value = this.result = code;
    }

    public void setDesc(String desc) {
        this.desc = this.message = this.msg = desc;
    }

    /**
     * Takes the rest of a parsed reply: the status set before (else the reply's "status"), the
     * reply's "desc" (else "errmsg") when no description was set, and the whole reply as data.
     */
    public void parseFields(JSONObject job) {
        String s = status != null ? status : job.optString("status", "1");
        setCode(s);
        String d = desc != null ? desc : message != null ? message : job.has("desc") ? job.optString("desc") : job.optString("errmsg", "");
        setDesc(d);
        setData(job);
    }

    public void parseJson(JSONObject job) {
        parseFields(job);
    }

    public void fillFrom(JSONObject job) {
        parseFields(job);
    }
}
