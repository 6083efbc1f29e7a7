/*
 * Requests the shipping address list for the bound phone number and hands the outcome to the
 * activity's handler. run builds a "shippingaddress_get" request object and sends it through
 * OnconApiClient.dispatchRequest. It parses the reply into an ApiResult: status and desc are
 * copied from the response, and the list gets one AddressData per element of "addresslist". An
 * empty or unparsable reply, a reply without status, or any JSON error yields status "1". Both
 * outcomes post a Message carrying the ApiResult as obj, differing only in what.
 */
package unnamed;

import android.os.Message;
import android.text.TextUtils;

import com.ralreno.oncon.activity.SettingRecGoodsActivity;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.AddressData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FetchAddressTask implements Runnable {

    public final SettingRecGoodsActivity activity;

    public FetchAddressTask(SettingRecGoodsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Message msg;
        // A fresh client is built for each run from the activity, and it supplies the api version
        // and a new request id.
        OnconApiClient client = new OnconApiClient(this.activity);
        JSONObject reqJson = new JSONObject();
        ApiResult obj = new ApiResult();
        try {
            reqJson.put("version", client.apiVersion);//设置版本
            reqJson.put("id", client.generateRequestId());//生产请求id
            reqJson.put("type", "shippingaddress_get");
            reqJson.put("action", "request");
            reqJson.put("mobile", AccountData.getInstance().getBindphonenumber());

            // The reply comes back as raw text. An empty result is treated the same as a failed
            // request.
            String result = client.dispatchRequest(OnconApiClient.serverUrl, "shippingaddress_get", client.apiVersion, reqJson);
            if (CommonUtils.isEmpty(result)) {
                obj.status = "1";
            } else {
                JSONObject resultObj = BaseStringUtils.toJsonObject(result);
                if (resultObj == null) {
                    obj.status="1";
                } else {
                    // org.json's isNull is true both for a missing key and for a JSON null value,
                    // so either case falls to status "1".
                    if (!resultObj.isNull("status")) {
                        obj.status = resultObj.getString("status");
                        // desc and addresslist fall back to empty strings when absent. With an
                        // empty addresslist, obj keeps its default list and only the status is
                        // reported.
                        obj.desc = resultObj.has("desc") ? resultObj
                                .getString("desc") : "";
                        String addresslist = resultObj.has("addresslist") ? resultObj
                                .getString("addresslist") : "";

                        // addresslist is read with getString, so an embedded array arrives as text
                        // and is parsed again by toJsonArray.
                        if (!TextUtils.isEmpty(addresslist)) {
                            JSONArray crArray = BaseStringUtils
                                    .toJsonArray(addresslist);
                            // The list is set only when the array has at least one element. An
                            // empty array leaves obj's list untouched.
                            if (crArray != null && crArray.length() > 0) {
                                ArrayList<AddressData> list = new ArrayList<AddressData>();
                                for (int i = 0; i < crArray.length(); i++) {
                                    AddressData addressData = new AddressData();
                                    JSONObject jsonObject = crArray
                                            .getJSONObject(i);
                                    // getString and getJSONObject throw JSONException for a
                                    // missing key or a non-object element. A single incomplete
                                    // entry therefore skips setList, lands in the catch and turns
                                    // status into "1", even when the server sent "0".
                                    addressData.id = (jsonObject.getString("id"));
                                    addressData.member = (jsonObject
                                            .getString("member"));
                                    addressData.address = (jsonObject
                                            .getString("address"));
                                    addressData.district = (jsonObject
                                            .getString("district"));
                                    addressData.district_zh_cn = (jsonObject
                                            .getString("district_zh_cn"));
                                    addressData.district_en = (jsonObject
                                            .getString("district_en"));
                                    addressData.name = (jsonObject
                                            .getString("name"));
                                    addressData.postcode = (jsonObject
                                            .getString("postcode"));
                                    addressData.mobile = (jsonObject
                                            .getString("mobile"));
                                    addressData.telephone = (jsonObject
                                            .getString("telephone"));
                                    list.add(addressData);
                                }
                                obj.setList(list);
                            }

                        }
                    } else {
                        obj.status = "1";
                    }
                }
            }
        } catch (JSONException e) {
            obj.status = "1";
        }


        // A JSONException sets status to "1", so it counts as failure. "0".equals is false for
        // null, so only "0" sends what=1; anything else sends what=2.
        if ("0".equals(obj.status)) {
            // Message.obtain takes a message from the platform's shared pool rather than
            // allocating a new one.
            msg = Message.obtain();
            msg.obj = obj;
            msg.what = 1;
            activity.handler.sendMessage(msg);
        } else {
            msg = Message.obtain();
            msg.obj = obj;
            msg.what = 2;
            activity.handler.sendMessage(msg);
        }
    }

}
