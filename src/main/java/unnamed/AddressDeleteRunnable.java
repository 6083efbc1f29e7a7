package unnamed;

import com.ralreno.oncon.activity.SettingRecGoodsActivity;
import com.ralreno.oncon.data.AccountData;

import org.json.JSONObject;

/**
 * Deletes one shipping address (shippingaddress_delete, by its id). Status "0" goes to the list as
 * message 3 with arg1 the row to remove, any other result as message 4 with the server's text.
 */
public class AddressDeleteRunnable implements Runnable {

    public final SettingRecGoodsActivity activity;
    public final String addressId;
    public final int position;

    public AddressDeleteRunnable(SettingRecGoodsActivity activity, String addressId, int position) {
        this.activity = activity;
        this.addressId = addressId;
        this.position = position;
    }

    @Override
    public void run() {
        OnconApiClient client = new OnconApiClient(activity);
        ApiResult result = new ApiResult();
        result.setCode("1");
        try {
            JSONObject body = new JSONObject();
            body.put("version", client.apiVersion);
            body.put("id", client.generateRequestId());
            body.put("type", "shippingaddress_delete");
            body.put("action", "request");
            body.put("member", AccountData.getInstance().getBindphonenumber());
            body.put("addressid", addressId);
            JSONObject reply = BaseStringUtils.parseJson(client.dispatchRequest(OnconApiClient.BASE_URL,
                    "shippingaddress_delete", client.apiVersion, body));
            if (reply != null && !reply.isNull("status")) {
                result.setCode(reply.getString("status"));
                result.message = reply.optString("desc");
            }
        } catch (Exception e) {
            com.ralreno.core.util.Log.e(AppConstants.defaultError, e.getMessage(), e);
        }
        activity.handler.obtainMessage("0".equals(result.status) ? 3 : 4, position, 0, result).sendToTarget();
    }
}
