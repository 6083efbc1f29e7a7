/*
 * Builds a "shippingaddress_add" request from an AddressData and the bound phone number, sends it
 * through OnconApiClient, and reports the outcome to activity.handler. run() blocks on the network
 * call and hands the result to the activity only as a Message carrying the ApiResult. A server
 * status of "0" gives what=1; an empty reply, unparsable JSON or a missing status gives what=2.
 */
package unnamed;

import android.os.Message;
import android.text.TextUtils;

import com.ralreno.oncon.activity.AddAddressActivity;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.AddressData;

import org.json.JSONException;
import org.json.JSONObject;

public class AddAddressTask implements Runnable {

	public final AddAddressActivity activity;
	public final AddressData address;

	public AddAddressTask(AddAddressActivity activity, AddressData address) {
		super();
		this.activity = activity;
		this.address = address;
	}

	@Override
	public void run() {
		OnconApiClient apiClient = new OnconApiClient(activity);
		AddressData address=this.address;
		String type = "shippingaddress_add";
		String action = "request";
		String member = AccountData.getInstance().getBindphonenumber();
		JSONObject addressJson = new JSONObject();
		ApiResult apiResult = new ApiResult();
		String result;
		try {
			addressJson.put("version", apiClient.version);
			addressJson.put("id", apiClient.generateRequestId());
			addressJson.put("type", type);
			addressJson.put("action",
					action);
			addressJson.put("member", member);
			addressJson.put("address", address.address);
			addressJson.put("district", address.district);
			addressJson.put("name", address.name);
			addressJson.put("postcode", address.postcode);
			addressJson.put("mobile", address.mobile);
			// TextUtils.isEmpty also covers null, so a missing telephone is always sent as an
			// empty string and the key is still present.
			addressJson.put("telephone", TextUtils.isEmpty(address.telephone) ? ""
					: address.telephone);

			String resultStr = apiClient.dispatchRequest(
					OnconApiClient.BASE_URL, type,
					apiClient.version, addressJson);

			// The do/while(false) lets each failed check set status "1" and break out before any
			// later parsing runs.
			do {
				if (BaseStringUtils.isEmpty(resultStr)) {
					apiResult.status = "1";
					break;
				}
				JSONObject resultJson = BaseStringUtils.parseJson(resultStr);
				if (null == resultJson) {
					apiResult.status = "1";
					break;
				}
				if (resultJson.isNull("status")) {
					apiResult.status = "1";
					break;
				}
				result = resultJson.getString("status");

				apiResult.status = (result);
				// A reply without "desc" gets an empty description rather than leaving it unset.
				apiResult.desc = (resultJson.has("desc") ? resultJson
						.getString("desc") : "");
			} while (false);
		} catch (JSONException e) {
		}

		// Only an exact "0" counts as success; any other value, including the "1" set above, is
		// sent with what=2.
		if ("0".equals(apiResult.status)) {
			Message msg = Message.obtain();
			msg.obj = apiResult;
			msg.what = 1;
			activity.handler.sendMessage(msg);
		} else {
			Message msg = Message.obtain();
			msg.obj = apiResult;
			msg.what = 2;
			activity.handler.sendMessage(msg);
		}

	}

}
