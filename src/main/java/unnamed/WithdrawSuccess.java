/*
 * Turns result code "0" from WithdrawThread into a status "1" result on the UI thread, keeps its
 * JSON text in withdrawResult and passes it to onWithdrawDataCallBack.
 */
package unnamed;

import org.json.JSONObject;

public class WithdrawSuccess implements Runnable {
    public final WithdrawThread thread;
    public final ApiResult result;

    public WithdrawSuccess(WithdrawThread thread, ApiResult result) {
        this.thread = thread;
        this.result = result;
    }

    @Override
    public void run() {
        thread.popWindow.dismissProgress();
        JSONObject data = (JSONObject) result.getData();
        JsonObject op_result = new JsonObject();
        op_result.map.put("status", "1");
        // getData() must give a JSONObject here; its text is reparsed by BaseJsonArray.parse and
        // stored under resData.
        Object resData_tmp = BaseJsonArray.parse(data.toString());
        op_result.map.put("resData", resData_tmp);
        thread.popWindow.withdrawResult = op_result.toJSONString();
        thread.popWindow.callback.onWithdrawDataCallBack(op_result);
    }
}
