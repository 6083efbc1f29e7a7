/*
 * Lets the user switch one parent option and its four child options on or off, then submit the
 * choices to a server. Each option's state lives in busiStates as "1" or "0", keyed by the same
 * code that appears in its view id. Ticking the parent forces all four children to match it.
 * Ticking a child toggles only that child, and refreshParentCheck then recomputes the parent from
 * the four children. Submitting copies the map without the three parent keys and hands it, with
 * the bound phone number, to a ThirdPartyLoadingTask. The task's callback posts message 1 to
 * BusiOpenHandler, which turns the returned status into a toast and, on success, moves on to the
 * department tree screen.
 */
package com.ralreno.oncon.activity.enterprise;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.Enterprise;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import unnamed.ApiResult;
import unnamed.SimpleRequest;
import unnamed.ThirdPartyLoadingTask;

public class EnterpriseBusiOpenActivity extends BaseActivity {
    /**
     * Holds one entry per option code, with the value "1" for on and "0" for off. The keys "101",
     * "102" and their children have no view on this screen, so nothing here changes them after
     * setValues.
     */
    public Map<String, String> busiStates = new HashMap<String, String>();
    public ImageView cbBusi201, cbBusi201001, cbBusi201002, cbBusi201003, cbBusi201004;
    /**
     * Built while the activity object is constructed, so it is bound to the Looper of that thread,
     * and handleMessage runs there rather than on the task's thread.
     */
    public BusiOpenHandler handler = new BusiOpenHandler(this);

    /**
     * Static and holding only a WeakReference, so a result message that is still queued does not
     * keep a finished activity reachable through the handler.
     */
    public static class BusiOpenHandler extends Handler {
        public WeakReference<EnterpriseBusiOpenActivity> activityRef;

        public BusiOpenHandler(EnterpriseBusiOpenActivity activity) {
            activityRef = new WeakReference<EnterpriseBusiOpenActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final EnterpriseBusiOpenActivity activity = activityRef.get();
            // Only what == 1 is handled, and only the task callback in onClick sends it; msg.obj
            // is then the ApiResult from the task.
            if (msg.what==1) {
                ApiResult result = (ApiResult)msg.obj;
                // Status "0" is success; "2" and "3" each have their own failure text, and any
                // other value, null included, falls through to the generic failure toast.
                if ("0".equals(result.status)) {
                    // Records in preferences that this step is done before leaving for the tree
                    // editor.
                    MyApplication.instance.prefHelper.setEnterOpen(true);
                    activity.toastToMessage(R.string.busi_open_success);
                    Intent intent = new Intent(activity, EnterpriseEditTreeActivity.class);
                    intent.putExtra("hasStepGuide", true);
                    // The tree screen gets an Enterprise built only from the code and name stored
                    // in preferences, with no other fields set.
                    Enterprise enter = new Enterprise();
                    enter.enter_code = MyApplication.instance.prefHelper.getEnterCode();
                    enter.enter_name = MyApplication.instance.prefHelper.getEnterName();
                    intent.putExtra("enter_info", enter);
                    activity.startActivity(intent);
                } else if ("2".equals(result.status)) {
                    activity.toastToMessage(R.string.busi_open_fail2);
                } else if ("3".equals(result.status)) {
                    activity.toastToMessage(R.string.busi_open_fail3);
                } else {
                    activity.toastToMessage(R.string.busi_open_fail);
                }
            }
        }
    };

    public void initContentView() {
        this.setContentView(R.layout.enter_busi_open);
    }

    public void initController() {

    }

    public void initViews() {
        cbBusi201 = (ImageView) findViewById(R.id.busi_201);
        cbBusi201001 = (ImageView) findViewById(R.id.busi_201001);
        cbBusi201002 = (ImageView) findViewById(R.id.busi_201002);
        cbBusi201003 = (ImageView) findViewById(R.id.busi_201003);
        cbBusi201004 = (ImageView) findViewById(R.id.busi_201004);
    }

    public void setListeners() {
    }

    /**
     * Every option starts as "1". Nothing in this code sets the check images at start, so the
     * images and these values agree only if the layout draws them all as on.
     */
    public void setValues() {
        busiStates.put("101", "1");
        busiStates.put("101001", "1");
        busiStates.put("101002", "1");
        busiStates.put("102", "1");
        busiStates.put("102001", "1");
        busiStates.put("102002", "1");
        busiStates.put("102003", "1");
        busiStates.put("102004", "1");
        busiStates.put("201", "1");
        busiStates.put("201001", "1");
        busiStates.put("201002", "1");
        busiStates.put("201003", "1");
        busiStates.put("201004", "1");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.common_title_TV_left) {
            finish();
        } else if (id == R.id.common_title_TV_right) {
            // Works on a copy so that dropping the parent keys affects only the request and not
            // the live state. From the 13 entries set in setValues, 10 child entries are sent.
            Map<String, String> busiStatesTmp = new HashMap<String, String>();
            busiStatesTmp.putAll(busiStates);
            busiStatesTmp.remove("101");
            busiStatesTmp.remove("102");
            busiStatesTmp.remove("201");
            ThirdPartyLoadingTask loadingTask = new ThirdPartyLoadingTask(this, new ThirdPartyLoadingTask.ResultCallback() {
                @Override
                public void finish(ApiResult result) {
                    // The callback only forwards the result; the UI work happens when the handler
                    // reads message 1.
                    handler.obtainMessage(1, result).sendToTarget();
                }
            });
            String mobile = AccountData.getInstance().getBindphonenumber();
            loadingTask.execute(new SimpleRequest(loadingTask, mobile, busiStatesTmp));
        } else if (id == R.id.busi_201) {
            // A missing or "0" parent counts as off, so the click turns it and all four children
            // on; only an exact "1" turns everything off.
            if ("1".equals(busiStates.get("201"))) {
                busiStates.put("201", "0");
                cbBusi201.setImageResource(R.drawable.btn_check_off_normal);
                busiStates.put("201001", "0");
                cbBusi201001.setImageResource(R.drawable.btn_check_off_normal);
                busiStates.put("201002", "0");
                cbBusi201002.setImageResource(R.drawable.btn_check_off_normal);
                busiStates.put("201003", "0");
                cbBusi201003.setImageResource(R.drawable.btn_check_off_normal);
                busiStates.put("201004", "0");
                cbBusi201004.setImageResource(R.drawable.btn_check_off_normal);
            } else {
                busiStates.put("201", "1");
                cbBusi201.setImageResource(R.drawable.btn_check_on_normal);
                busiStates.put("201001", "1");
                cbBusi201001.setImageResource(R.drawable.btn_check_on_normal);
                busiStates.put("201002", "1");
                cbBusi201002.setImageResource(R.drawable.btn_check_on_normal);
                busiStates.put("201003", "1");
                cbBusi201003.setImageResource(R.drawable.btn_check_on_normal);
                busiStates.put("201004", "1");
                cbBusi201004.setImageResource(R.drawable.btn_check_on_normal);
            }
        } else if (id == R.id.busi_201001) {
            // Each child branch below toggles one key and one image and then calls
            // refreshParentCheck. For example, with only 201001 on, clicking it sets it to "0",
            // all four children are then "0", and the parent turns off.
            if ("1".equals(busiStates.get("201001"))) {
                busiStates.put("201001", "0");
                cbBusi201001.setImageResource(R.drawable.btn_check_off_normal);
            } else {
                busiStates.put("201001", "1");
                cbBusi201001.setImageResource(R.drawable.btn_check_on_normal);
            }
            refreshParentCheck();
        } else if (id == R.id.busi_201002) {
            if ("1".equals(busiStates.get("201002"))) {
                busiStates.put("201002", "0");
                cbBusi201002.setImageResource(R.drawable.btn_check_off_normal);
            } else {
                busiStates.put("201002", "1");
                cbBusi201002.setImageResource(R.drawable.btn_check_on_normal);
            }
            refreshParentCheck();
        } else if (id == R.id.busi_201003) {
            if ("1".equals(busiStates.get("201003"))) {
                busiStates.put("201003", "0");
                cbBusi201003.setImageResource(R.drawable.btn_check_off_normal);
            } else {
                busiStates.put("201003", "1");
                cbBusi201003.setImageResource(R.drawable.btn_check_on_normal);
            }
            refreshParentCheck();
        } else if (id == R.id.busi_201004) {
            if ("1".equals(busiStates.get("201004"))) {
                busiStates.put("201004", "0");
                cbBusi201004.setImageResource(R.drawable.btn_check_off_normal);
            } else {
                busiStates.put("201004", "1");
                cbBusi201004.setImageResource(R.drawable.btn_check_on_normal);
            }
            refreshParentCheck();
        }
    }

    /**
     * Redraws the parent image: off when all four children are "0", on otherwise. The "201"
     * entry in busiStates is set to match.
     */
    public final void refreshParentCheck() {
        // A child key that is missing (null) does not equal "0", so it keeps the parent on.
        if ("0".equals(busiStates.get("201001"))
                && "0".equals(busiStates.get("201002"))
                && "0".equals(busiStates.get("201003"))
                && "0".equals(busiStates.get("201004"))) {
            busiStates.put("201", "0");
            cbBusi201.setImageResource(R.drawable.btn_check_off_normal);
        } else {
            busiStates.put("201", "1");
            cbBusi201.setImageResource(R.drawable.btn_check_on_normal);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        initController();
        // Views can be looked up only after the layout is set, so initContentView has to run
        // before initViews, which in turn has to run before any click uses the image fields.
        initContentView();
        initViews();
        setValues();
        setListeners();
    }

}
