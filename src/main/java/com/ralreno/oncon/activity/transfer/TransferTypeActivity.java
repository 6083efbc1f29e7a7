/*
 * Transfer-type menu that, on creation, sets its layout, finds its rows and asks the server for
 * the customer's status. The query runs on a worker thread behind a progress dialog; its result is
 * posted back to the UI thread, which stores five status strings and reveals the company row when
 * opStatus is "1", or shows the server message on failure.
 */
package com.ralreno.oncon.activity.transfer;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.application.MyApplication;

import org.json.JSONObject;

import unnamed.ApiClient;
import unnamed.PropertyException;
import unnamed.ApiResponse;

public class TransferTypeActivity extends BaseActivity {

    public RelativeLayout companyLayout;

    public String userStatus;
    public String custStatus;
    public String opStatus;
    public String clientId;
    public String orgClientId;

    public void initContentView() {
        setContentView(R.layout.activity_transfer_type);
    }

    public void initView() {
        companyLayout = findViewById(R.id.transfer_company_RL);
        RelativeLayout personalLayout = findViewById(R.id.transfer_personal_RL);
        RelativeLayout alipayLayout = findViewById(R.id.transfer_alipay_RL);
    }

    public void loadTransferStatus() {
        try {
            // Shown before the thread starts; each result branch hides it again on the UI thread.
            showProgressDialog(R.string.wait, false);
            new Thread() {
                @Override
                public void run() {
                    ApiClient client = new ApiClient(TransferTypeActivity.this);
                    final ApiResponse response = client.queryUserStatus(MyApplication.instance.prefHelper.getCustId());
                    // Only the code "0" counts as success; any other value, null included, takes
                    // the error branch.
                    if ("0".equals(response.code)) {
                        // Field and view updates are posted to the main thread, since views may
                        // only be touched there.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideProgressDialog();
                                try {
                                    JSONObject data = (JSONObject) response.getData();
                                    // A missing key yields an empty string rather than an
                                    // exception.
                                    userStatus = data.has("userStatus") ? data.getString("userStatus") : "";
                                    custStatus = data.has("custStatus") ? data.getString("custStatus") : "";
                                    opStatus = data.has("opStatus") ? data.getString("opStatus") : "";
                                    clientId = data.has("clientId") ? data.getString("clientId") : "";
                                    orgClientId = data.has("orgClientId") ? data.getString("orgClientId") : "";
                                    // The row is only ever made visible here; otherwise it keeps
                                    // the visibility set by the layout.
                                    if ("1".equals(opStatus)) {
                                        companyLayout.setVisibility(View.VISIBLE);
                                    }
                                } catch (Throwable ignored) {
                                }
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideProgressDialog();
                                Toast.makeText(TransferTypeActivity.this, response.message, Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                }
            }.start();
        } catch (PropertyException e) {
            // Only covers showing the dialog and starting the thread; exceptions raised inside
            // run() are not caught here.
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: initView needs the inflated layout, and the status callback uses the
        // companyLayout that initView finds.
        initContentView();
        initView();
        loadTransferStatus();
    }
}
