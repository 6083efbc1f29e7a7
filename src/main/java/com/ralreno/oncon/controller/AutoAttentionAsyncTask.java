/*
 * Background task that passes the device contacts' mobile numbers to
 * ImRosterInfo.syncImReg4Unknown and records when that sync ran. Each number is normalized and the
 * account's own bound number is skipped; the rest are sent in batches of up to 100. After all
 * batches it stores the current time as the attention time for the bound number. Any exception is
 * logged and skips that timestamp, and the task returns an empty string either way.
 */
package com.ralreno.oncon.controller;

import android.os.AsyncTask;
import android.util.Log;

import com.ralreno.core.util.StringUtils;
import com.ralreno.oncon.app.im.data.ImRosterInfo;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.FriendData;
import com.ralreno.oncon.data.db.ContactManager;

import java.util.ArrayList;
import java.util.List;

public class AutoAttentionAsyncTask extends
        AsyncTask<String, Integer, String> {

    @Override
    protected String doInBackground(String... parameter) {
        try {
            // 获取联系人
            ArrayList<FriendData> friends = ContactManager.instance(MyApplication.getInstance())
                    .search("");
            String mobile;
            ImRosterInfo imroster = new ImRosterInfo(MyApplication.getInstance(),
                    AccountData.getInstance().getUsername());
            ArrayList<String> mobiles = new ArrayList<String>();
            List<String[]> results = new ArrayList<String[]>();
            for (int i = 0; i < friends.size(); i++) {
                mobile = StringUtils.timePhoneNumWithNN(friends.get(i).getMobile());
                if (!mobile.equals(AccountData.getInstance().getBindphonenumber())) {
                    mobiles.add(mobile);
                    // Flushes a batch at 100 numbers or at the last contact; e.g. 250 numbers go
                    // out as 100, 100 and 50.
                    if (mobiles.size() == 100 || i == friends.size() - 1) { //一次请求100个
                        results.addAll(imroster.syncImReg4Unknown(mobiles));
                        mobiles.clear();
                    }
                }
            }
            // 最后一个联系人是本机号码时，剩余号码仍需请求
            if (!mobiles.isEmpty()) {
                results.addAll(imroster.syncImReg4Unknown(mobiles));
                mobiles.clear();
            }

            // Reached only when every batch call returned without throwing.
            MyApplication.getInstance().mPreferencesMan
                    .setAttentionTime_forMyyule(
                            AccountData.getInstance().getBindphonenumber(),
                            String.valueOf(System.currentTimeMillis()));


            return "";

        } catch (Exception e) {
            Log.e("com.myyule.android", e.getMessage(), e);
        }

        return "";
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
    }

    @Override
    protected void onPostExecute(String result) {
    }
}
