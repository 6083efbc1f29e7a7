package com.ralreno.oncon.net;

import android.content.Context;

import com.ralreno.core.util.Log;

import org.json.JSONObject;

import unnamed.ApiClient5;
import unnamed.ApiResult;
import unnamed.AppConstants;
import unnamed.OnconApiClient;

/**
 * Public account requests run on a thread of their own; the listener is told the outcome there.
 */
public class NetIFUI_PublicAccount {

    public Context context;
    public NetIFUI.NetInterfaceListener listener;

    public NetIFUI_PublicAccount(Context context, NetIFUI.NetInterfaceListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /** Follows ("1") or unfollows ("0") a public account (public_account_subscrible). */
    public void public_account_subscrible(final String opt, final String id) {
        new Thread() {
            @Override
            public void run() {
                NetInterfaceStatusDataStruct status = new NetInterfaceStatusDataStruct();
                status.setStatus("1");
                try {
                    ApiClient5 client = new ApiClient5(context);
                    JSONObject request = client.buildMobileRequest("1.0", "public_account_subscrible");
                    request.put("pubaccountid", id);
                    request.put("opt", opt);
                    ApiResult result = client.parseResponse(client.post(OnconApiClient.credentialUrlTemplate,
                            "public_account_subscrible", "1.0", request));
                    status.setStatus(result.status);
                    status.setMessage(result.desc);
                } catch (Exception e) {
                    Log.e(AppConstants.defaultError, e.getMessage(), e);
                }
                listener.finish(status);
            }
        }.start();
    }
}
