/*
 * Shows one app's version history in a list. onCreate sets the layout, looks up the list view and
 * then reads the app id from the launching intent. A non-empty id starts a loading task whose
 * callback receives this activity. An empty id posts GET_NULL to the activity's own handler. The
 * handler either fills the list through an adapter or shows a toast saying there is no version
 * info.
 */
package com.ralreno.oncon.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.data.PersonAppVersionData;
import com.ralreno.oncon.widget.TitleView;

import java.util.ArrayList;

import unnamed.ApiCallTask;
import unnamed.ApiResult;
import unnamed.AppVersionAdapter;
import unnamed.BaseStringUtils;
import unnamed.ThirdPartyLoadingTask;
import unnamed.VersionInfoCallback;

/**
 * @description 版本信息详情页
 *
 */

public class AppVersionInfoDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Stays empty until setValues copies the app_id extra into it.
     */
    public String appId = "";
    public ArrayList<PersonAppVersionData> versionList = null;
    public ListView listView;
    public AppVersionAdapter adapter;
    public VersionInfoHandler handler = new VersionInfoHandler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContentView();
        initViews();
        setValues();
    }

    public void initContentView() {
        setContentView(R.layout.activity_appversion_detail);
    }

    public void initViews() {

        TitleView title =  (TitleView) findViewById(R.id.title);

        LinearLayout appversion_list_ll = (LinearLayout) findViewById(R.id.appversion_list_ll);

        listView = (ListView) findViewById(R.id.appversion_listview);

        LinearLayout appversion_des_ll = (LinearLayout) findViewById(R.id.appversion_des_ll);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.common_title_TV_left) {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity and reports the key as handled; every other key returns false
        // from here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return false;
    }

    public void setValues() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        String titlename = bundle.getString("titlename");
        appId = bundle.getString("app_id");

        // With no id the network call is skipped, and the GET_NULL message goes through the same
        // handler, so the user sees the same toast as for an empty version list.
        if (!BaseStringUtils.isEmpty(appId)) {
            ThirdPartyLoadingTask task = new ThirdPartyLoadingTask(
                    this, new VersionInfoCallback(this));
            task.showLoading = true;
            task.execute(new ApiCallTask(task, appId));
        } else {
            Message msg = handler.obtainMessage(VersionInfoHandler.GET_NULL);
            msg.sendToTarget();
        }
    }

    public class VersionInfoHandler extends Handler {

        private static final int GET_NULL = 0x02;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A GET_NULL message carries no object, so ar is null in that case; ar is only
            // dereferenced in case 1.
            ApiResult ar = (ApiResult) msg.obj;
            switch (msg.what) {
                case 1:
                    // A what of 1 carries an ApiResult whose data is the version list; a null or
                    // empty list gives the same no-version toast as GET_NULL.
                    versionList = (ArrayList<PersonAppVersionData>) ar.getData();
                    if (versionList != null && versionList.size() > 0) {
                        adapter = new AppVersionAdapter(AppVersionInfoDetailActivity.this, versionList);
                        listView.setAdapter(adapter);
                    } else {
                        toastToMessage(getResources().getString(R.string.app_no_versioninfo));
                    }
                    break;
                case GET_NULL:
                    toastToMessage(getResources().getString(R.string.app_no_versioninfo));
                    break;
                default:
                    break;
            }
        }
    }
}
