package unnamed;

import android.text.TextUtils;

import com.ralreno.oncon.activity.AddAddressActivity;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.AddressData;

import org.json.JSONObject;

/**
 * Saves an edited shipping address (shippingaddress_update, by its id). Status "0" goes to the
 * screen as message 3, any other result as message 4 with the server's text.
 */
public class SaveAddressTask implements Runnable {

    public final AddAddressActivity activity;
    public final AddressData address;

    public SaveAddressTask(AddAddressActivity activity, AddressData address) {
        this.activity = activity;
        this.address = address;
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
            body.put("type", "shippingaddress_update");
            body.put("action", "request");
            body.put("member", AccountData.getInstance().getBindphonenumber());
            body.put("addressid", address.id);
            body.put("address", address.address);
            body.put("district", address.district);
            body.put("name", address.name);
            body.put("postcode", address.postcode);
            body.put("mobile", address.mobile);
            body.put("telephone", TextUtils.isEmpty(address.telephone) ? "" : address.telephone);
            JSONObject reply = BaseStringUtils.parseJson(client.dispatchRequest(OnconApiClient.BASE_URL,
                    "shippingaddress_update", client.apiVersion, body));
            if (reply != null && !reply.isNull("status")) {
                result.setCode(reply.getString("status"));
                result.message = reply.optString("desc");
            }
        } catch (Exception e) {
            com.ralreno.core.util.Log.e(AppConstants.defaultError, e.getMessage(), e);
        }
        activity.handler.obtainMessage("0".equals(result.status) ? 3 : 4, result).sendToTarget();
    }
}
