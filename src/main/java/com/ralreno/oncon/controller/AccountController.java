package com.ralreno.oncon.controller;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ralreno.core.util.DateUtil;
import com.ralreno.core.util.Log;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.AppAdData;
import com.ralreno.oncon.data.AppClassData;
import com.ralreno.oncon.data.DepRoomRelationData;
import com.ralreno.oncon.data.PersonAppCategoryData;
import com.ralreno.oncon.data.PersonAppData;
import com.ralreno.oncon.data.db.AllAppHelper;
import com.ralreno.oncon.data.db.DepRoomRelationHelper;
import com.ralreno.oncon.data.db.MyAppHelper;
import com.ralreno.oncon.net.NetInterface;
import com.ralreno.oncon.net.NetInterfaceStatusDataStruct;

import java.util.ArrayList;

import unnamed.AppConstants;
import unnamed.AppHelper;

/**
 * Syncs of the signed-in account's app-centre data into its database (username names it): the
 * adverts, the app classes, the account's own apps, and which group chat belongs to which
 * department. Each asks the server on the calling thread (syncDepRoomRelation on its own) and
 * replaces the stored copy only when the answer is status "0"; force false keeps a stored copy.
 */
public class AccountController {

    public static void getAppAd(String username, boolean force) {
        AllAppHelper helper = new AllAppHelper(username);
        if (!force && !TextUtils.isEmpty(helper.findADUpdateTime())) {
            return;
        }
        String enterCode = MyApplication.getInstance().mPreferencesMan.getEnterCode();
        NetInterfaceStatusDataStruct result = new NetInterface(MyApplication.getInstance()).get_adList(enterCode, "100");
        if ("0".equals(result.getStatus())) {
            @SuppressWarnings("unchecked")
            ArrayList<AppAdData> ads = (ArrayList<AppAdData>) result.getObj();
            helper.delAppAd();
            if (ads != null) {
                for (AppAdData ad : ads) {
                    helper.addAppAd(ad);
                }
            }
        }
    }

    /** classname and classlevel are not sent: the server gives every class. */
    public static void getAppClass(String username, String mobile, String classname, String classlevel, boolean force) {
        AllAppHelper helper = new AllAppHelper(username);
        if (!force && !TextUtils.isEmpty(helper.findAppClassUpdateTime())) {
            return;
        }
        NetInterfaceStatusDataStruct result = new NetInterface(MyApplication.getInstance()).getAppClass();
        if ("0".equals(result.getStatus()) && result.getObj() instanceof ArrayList) {
            helper.delAppClass();
            for (Object data : (ArrayList<?>) result.getObj()) {
                helper.addAppClass((AppClassData) data);
            }
        }
    }

    /**
     * The account's own apps by category; an empty answer keeps the stored apps. Screens showing
     * them hear "ONCON_MYAPP_CHANGEED".
     */
    public static void getPerAppVersion3(String username, String mobile, String enterCode, String empid) {
        NetInterfaceStatusDataStruct result = new NetInterface(MyApplication.getInstance()).getPerApp3(enterCode, empid, mobile);
        if (!"0".equals(result.getStatus())) {
            return;
        }
        @SuppressWarnings("unchecked")
        ArrayList<PersonAppCategoryData> categories = (ArrayList<PersonAppCategoryData>) result.getObj();
        if (categories == null || categories.size() == 0) {
            return;
        }
        MyAppHelper helper = new MyAppHelper(username);
        String storedEmpid = MyApplication.getInstance().mPreferencesMan.getEmpId();
        String updTime = DateUtil.getFullDateTimeString("-", ":");
        helper.delApp();
        for (PersonAppCategoryData category : categories) {
            helper.addViewListCategory(category.categoryId, category.categoryName);
            for (PersonAppData app : category.list) {
                app.upd_time = updTime;
                helper.addApp(app.enter_code, storedEmpid, app);
            }
        }
        AppHelper.broadcastIntent(new Intent("ONCON_MYAPP_CHANGEED"));
    }

    /** The department group chats of the current enterprise, all of them, in the background. */
    public static void syncDepRoomRelation(Context context) {
        final Context appContext = context.getApplicationContext();
        new Thread() {
            @Override
            public void run() {
                try {
                    String enterCode = MyApplication.getInstance().mPreferencesMan.getEnterCode();
                    NetInterfaceStatusDataStruct result = new NetInterface(appContext).get_dep_room_relation(enterCode,
                            AccountData.getInstance().getBindphonenumber(), "1", "");
                    if ("0".equals(result.getStatus()) && result.getObj() != null) {
                        @SuppressWarnings("unchecked")
                        ArrayList<DepRoomRelationData> relations = (ArrayList<DepRoomRelationData>) result.getObj();
                        new DepRoomRelationHelper(AccountData.getInstance().getUsername()).add(relations, enterCode, true);
                    }
                } catch (Exception e) {
                    Log.e(AppConstants.defaultError, e.getMessage(), e);
                }
            }
        }.start();
    }
}
