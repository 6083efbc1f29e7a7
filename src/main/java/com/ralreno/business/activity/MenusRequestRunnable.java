/*
 * Requests the company menu list for one enter code on a background thread and reports the outcome
 * to MerchantDetailsActivity through its uiHandler. run builds a JSON request holding the bound
 * phone number, the enter code and the platform, and sends it through OnconApiClient. It then
 * reads the reply's status and, when present, its button list into a fresh EnterData. A status of
 * "0" posts message 3 carrying that EnterData, which may be null. Any other outcome posts message
 * 4, including an empty reply or an exception.
 */
package com.ralreno.business.activity;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.EnterData;
import com.ralreno.oncon.data.MenuData;

import org.json.JSONObject;

import java.util.List;

import unnamed.AppConstants;
import unnamed.OnconApiClient;
import unnamed.BaseStringUtils;

/**
 *  获取企务通菜单 (get_company_menus)
 *
 */

public class MenusRequestRunnable implements Runnable {
    private final MerchantDetailsActivity activity;
    private final String enterCode;

    public MenusRequestRunnable(MerchantDetailsActivity activity,
                                String enterCode) {
        this.activity = activity;
        this.enterCode = enterCode;
    }

    @Override
    public void run() {
        OnconApiClient client = new OnconApiClient(MyApplication.instance);
        EnterData enterData = null;

        String result = null;
        String status = null;
        String desc = null;
        JSONObject requestJson = new JSONObject();
        JSONObject jsonObject = null;
        try {
            requestJson.put("version", client.apiVersion);
            requestJson.put("id", client.generateRequestId());
            requestJson.put("type", "get_company_menus");
            requestJson.put("action", "request");
            requestJson.put("mobile", AccountData.getInstance().getBindphonenumber());
            requestJson.put("enter_code", enterCode);
            requestJson.put("platform", "android@" + client.getAppVersionName());

            result = client.dispatchRequest(OnconApiClient.credentialUrlTemplate, "get_company_menus",
                    client.apiVersion, requestJson);

            // The default of "1" means an empty reply, or one without a status field, ends as a
            // failure; only a parsed "status" value can replace it.
            status = "1";
            if (!BaseStringUtils.isEmpty(result)) {
                JSONObject parsed = BaseStringUtils.parseJson(result);

                if (parsed != null && !parsed.isNull("status")) {
                    status = parsed.getString("status");
                    jsonObject = parsed;
                }
            }
        } catch (Exception ex) {
            // Clearing status makes a request that threw always take the message 4 branch.
            status = null;
            Log.e(AppConstants.defaultError, ex.getMessage(), ex);
        }

        // Menus are only read from a response that carries a status
        if (jsonObject != null) {
            try {
                if (jsonObject.has("desc")) {
                    desc = jsonObject.getString("desc");
                }

                EnterData data = new EnterData();

                // A missing enter_code becomes an empty string rather than null.
                data.enter_code = jsonObject.has("enter_code") ? jsonObject.getString("enter_code") : "";

                if (jsonObject.has("button")) {
                    List<MenuData> menuList = MenuData.parseMenus(jsonObject.getString("button"));
                    data.menus.addAll(menuList);
                    // enterData is set only when a button field exists, so a "0" reply without
                    // buttons sends message 3 with null, and the handler then hides the button
                    // row.
                    enterData = data;
                }
            } catch (Exception ex) {
                Log.e(AppConstants.defaultError, ex.getMessage(), ex);
            }
        }

        if ("0".equals(status)) {
            // Sent from this worker thread; the handler processes it on the looper it was created
            // on.
            activity.uiHandler.obtainMessage(3, enterData).sendToTarget();
        } else {
            activity.uiHandler.obtainMessage(4).sendToTarget();
        }
    }
}
