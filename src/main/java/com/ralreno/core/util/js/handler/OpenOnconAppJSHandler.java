/*
 * Opens another app as the page requests. The "params" string is parsed into a PersonAppData, and
 * the current member is looked up by the enterprise code and bound phone number of the logged-in
 * user. MoreAppManager then opens the app from the current activity. Status "1" is returned once
 * the open call returns, and any throwable becomes a failure reply with its message.
 */
package com.ralreno.core.util.js.handler;

import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.MemberData;
import com.ralreno.oncon.data.PersonAppData;
import com.ralreno.oncon.data.db.MemberHelper;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.IntListener;
import unnamed.MoreAppManager;

/**
 * 打开其他oncon应用接口
 */
public class OpenOnconAppJSHandler extends BaseJSHandler {

    @Override
    public void deal() throws JSONException {
        try {
            JSONObject json = new JSONObject();

            JSONObject params = req.getJSONObject("params");
            if (params == null) {
                returnFailRes("req params not exists");
            }

            PersonAppData app = new PersonAppData();
            // params is parsed again from its raw string form, which is the input
            // parseFromJsonString takes.
            app.parseFromJsonString(req.getString("params"));
            MemberHelper h = new MemberHelper(AccountData.getInstance().getUsername());
            MemberData member = h.findMem(MyApplication.instance.prefHelper.getEnterCode(),
                    AccountData.getInstance().getBindphonenumber());
            MoreAppManager mMoreAppManager = new MoreAppManager(MyApplication.instance.activityStack.getCurrentActivity());
            // No listener is passed, so this handler does not wait for anything the opened app
            // does.
            mMoreAppManager.openAppWithCallback(
                    app, member, false, (IntListener) null);

            // Status "1" means only that the open call returned without throwing.
            json.put("status", "1");
            returnRes(json);
        } catch (Throwable e) {
            returnFailRes(e.getMessage());
        }
    }
}
