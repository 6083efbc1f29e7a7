/*
 * Lists the user's delivery addresses and opens the add-address screen. Each onResume shows a wait
 * dialog and reloads the list on a background thread, so an address added elsewhere appears when
 * the user comes back. Loading and deletion report back through RecGoodsHandler by message number:
 * 1 and 3 carry successful results, and 2 and 4 carry failures that are shown as toasts. The
 * list's click and long-click behavior lives in listeners that are given this activity.
 */
package com.ralreno.oncon.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.data.AddressData;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import com.ralreno.oncon.adapter.SettingRecGoodsAddressApapter;
import unnamed.ApiResult;
import unnamed.AddressItemClickListener;
import unnamed.AddressLongClickListener;
import unnamed.FetchAddressTask;

public class SettingRecGoodsActivity extends BaseActivity {
    public ListView recGoodsList;
    /**
     * Replaced on every successful load; deletion removes entries from this same list before
     * refreshing the adapter.
     */
    public ArrayList<AddressData> addresses;
    public SettingRecGoodsAddressApapter adapter;
    public AlertDialog.Builder dialogBuilder;
    public String[] menuItems;
    public RecGoodsHandler handler = new RecGoodsHandler(this);

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int vid = v.getId();
        if (vid == R.id.common_title_TV_left) {
            finish();
        } else if (vid == R.id.common_title_TV_right) {
            Intent addAddressIntent = new Intent(this, AddAddressActivity.class);
            startActivity(addAddressIntent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_recgoods);
        recGoodsList = (ListView) findViewById(R.id.All_Rec_List);
        // The dialog builder and the address_menu strings are prepared here and kept in fields.
        dialogBuilder = new AlertDialog.Builder(this);
        menuItems = getResources().getStringArray(R.array.address_menu);
        recGoodsList.setOnItemClickListener(new AddressItemClickListener(this));
        recGoodsList.setOnItemLongClickListener(new AddressLongClickListener(this));
    }


    @Override
    public void onResume() {
        super.onResume();
        showProgressDialog(R.string.wait, false);
        Thread t = new Thread(new FetchAddressTask(this));
        t.start();
    }


    /**
     * Holds the activity weakly so that a late fetch result does not keep a finished activity
     * alive; a collected activity makes it ignore the message.
     */
    public static class RecGoodsHandler extends Handler {

        public WeakReference<SettingRecGoodsActivity> activityRef;

        public RecGoodsHandler(SettingRecGoodsActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            SettingRecGoodsActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            ApiResult r = (ApiResult) msg.obj;
            switch (msg.what) {
                case 1:
                    activity.hideProgressDialog();
                    // When the result is null or empty, the list is cleared and a toast is
                    // shown.
                    activity.addresses = (ArrayList<AddressData>) r.getData();
                    if (activity.addresses != null && activity.addresses.size() > 0) {
                        activity.adapter = new SettingRecGoodsAddressApapter(activity, activity.addresses);
                        // A new adapter is built for each load instead of updating the old one.
                        activity.recGoodsList.setAdapter(activity.adapter);
                    } else {
                        activity.recGoodsList.setAdapter(null);
                        activity.toastToMessage(activity.getResources().getString(R.string.no_data));
                    }
                    activity.hideProgressDialog();
                    break;
                case 2:
                    activity.hideProgressDialog();
                    // Failures show the server's message when there is one, and otherwise the
                    // generic no-response string.
                    if (TextUtils.isEmpty(r.message)) {
                        activity.toastToMessage(activity.getResources().getString(R.string.enter_error_servernoresponse));
                    } else {
                        activity.toastToMessage(r.message);
                    }
                    break;
                case 3:
                    // arg1 is the index of the removed address and must be below the size: with 3
                    // addresses, index 2 removes the last one, while index 3 only shows the
                    // no-data toast.
                    if (activity.addresses != null && activity.addresses.size() > msg.arg1) {
                        activity.addresses.remove(msg.arg1);
                        // The adapter is given the shortened list and then notified, so the
                        // deleted row disappears without a reload.
                        activity.adapter.setAddressDatas(activity.addresses);
                        activity.adapter.notifyDataSetChanged();
                    } else {
                        activity.toastToMessage(activity.getResources().getString(R.string.no_data));
                    }
                    activity.hideProgressDialog();
                    break;
                case 4:
                    activity.hideProgressDialog();
                    if (TextUtils.isEmpty(r.message)) {
                        activity.toastToMessage(activity.getResources().getString(R.string.enter_error_servernoresponse));
                    } else {
                        activity.toastToMessage(r.message);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
