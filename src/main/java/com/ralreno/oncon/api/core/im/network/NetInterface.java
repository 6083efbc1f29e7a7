package com.ralreno.oncon.api.core.im.network;

import com.ralreno.core.network.NetworkPostCore;
import com.ralreno.core.util.Log;
import com.ralreno.oncon.api.SIXmppGroupInfo;
import com.ralreno.oncon.data.AccountData;

import org.json.JSONObject;

import unnamed.ApiClient5;
import unnamed.AppConstants;

/**
 * Group interfaces of the IM server, posted as JSON to common_https + "/<type>/v1.0".
 */
public class NetInterface {

    /** Base of the IM server's HTTPS interfaces, set from the server settings (common_https). */
    public static String common_https = "";

    /**
     * 修改群名称
     *
     * @return 0 when the server accepted it, its status code otherwise, -1 when there was no
     * usable reply
     */
    public int group_update(SIXmppGroupInfo groupInfo) {
        try {
            JSONObject req = new JSONObject();
            req.put("version", "1.0");
            req.put("id", ApiClient5.generateRequestId());
            req.put("type", "group_update");
            req.put("action", "request");
            req.put("username", AccountData.getInstance().getUsername());
            req.put("groupid", groupInfo.groupid);
            req.put("name", groupInfo.name);
            String res = new NetworkPostCore().sendPost(common_https + "/group_update/v1.0",
                    req.toString().getBytes("UTF-8"), 30 * 1000, true, true);
            JSONObject json = new JSONObject(res);
            return Integer.parseInt(json.getString("status"));
        } catch (Exception e) {
            Log.a(AppConstants.defaultError, e.getMessage(), e);
            return -1;
        }
    }
}
