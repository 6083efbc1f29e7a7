/*
 * Runs an attendance sign-in screen. It starts location in onCreate and on each resume, shows the
 * fixed address, and on a tap sends a signed sign-in request from a background thread. The
 * volatile fields longitude, latitude and status are the state shared between the location
 * callback, the lifecycle methods and that thread. status moves from "0" to "1" when
 * stopLocationListener runs. The sign-in thread never touches views; it sends numbered messages to
 * ResultHandler, which does the UI work on the main thread and opens SignResultActivity with the
 * outcome before finishing.
 */
package com.ralreno.oncon.app.attence;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.db.MyAppHelper;
import com.ralreno.oncon.widget.HasImageTextView;
import com.ralreno.oncon.widget.HeadRoundImageView;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.TimeZone;

import unnamed.ApiResult;
import unnamed.AccountLoginController;
import unnamed.AppConstants;
import unnamed.Analytics;
import unnamed.CommonUtils;
import unnamed.CryptoUtil;
import unnamed.DateUtils;
import unnamed.LocationFinishListener;
import unnamed.LocationHelper;
import unnamed.LocationFix;
import unnamed.LocationRunnable;
import unnamed.NetworkHelper;
import unnamed.OnconApiClient;
import unnamed.LocationAlertBuilder;
import unnamed.SignRequestData;
import unnamed.SignResult;
import unnamed.StringBuildUtils;

public class SignInActivity extends com.ralreno.oncon.activity.BaseActivity implements unnamed.LocationFinishListener {
    /**
     * These are written by locFinish and read by the sign-in thread, and volatile makes each write
     * visible to that thread. An empty longitude means no usable fix has arrived yet.
     */
    public volatile String longitude, latitude;

    public HeadRoundImageView headImage;
    public TextView nameView, telView;
    public HasImageTextView dateView;
    public HasImageTextView timeView;
    public TextView locTitleView;
    public TextView locContentView;
    public TextView signInView;

    /**
     * It is used only to ask whether mobile data or Wi-Fi is connected, which decides the
     * location-failure case and the IP that is sent.
     */
    public NetworkHelper locationHelper;
    /**
     * This is the location alert that CheckDialogTask shows when Wi-Fi is not enabled.
     */
    public AlertDialog alertDialog;

    /**
     * Turns numbered messages into UI work: 1 success result, 2 failed request, 3 no location, 4
     * stop locating, 6 dismiss progress, 7 switch progress text, 8 missing enterprise id. It holds
     * the activity through a WeakReference so queued messages do not keep a finished activity
     * alive. Any message that arrives after the activity is collected is dropped.
     */
    public static class ResultHandler extends Handler{
        public WeakReference<SignInActivity> activityRef;
        public ResultHandler(SignInActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(android.os.Message message) {
            SignInActivity activity = activityRef.get();
            if (activity == null) return;
            switch (message.what) {
                case 1:
                    activity.signInView.setEnabled(true);
                    // msg.obj is the response data. If it is null, the button is re-enabled but no
                    // result screen opens, and the user stays on this screen.
                    SignResult result = (SignResult)message.obj;
                    if (result != null && result!=null){
                        Intent resultIntent = new Intent(activity,SignResultActivity.class);
                        resultIntent.putExtra("isSignIn", true);
                        resultIntent.putExtra("company", MyApplication.instance.prefHelper.getEnterName());
                        if(!CommonUtils.isEmpty(result.signTime)){
                            // When signTime has at least 16 characters, only characters 11 to 15
                            // are kept, which is the "HH:mm" part of a "yyyy-MM-dd HH:mm..."
                            // layout. Shorter values are passed whole.
                            resultIntent.putExtra("signTime", result.signTime.length()>=16?result.signTime.substring(11, 16):result.signTime);
                        }
                        // A locationError of "1" marks the sign-in as failed even though the
                        // request itself returned status "0".
                        if("1".equals(result.locationError)){
                            resultIntent.putExtra("isSuccess", false);
                            resultIntent.putExtra("failedReason",  activity.getString(R.string.location_error)+activity.getString(R.string.signin)+"！");
                        } else{
                            resultIntent.putExtra("isSuccess", true);
                            resultIntent.putExtra("signLoc", result.signLoc);
                        }
                        activity.startActivity(resultIntent);
                        activity.finish();
                    }
                    break;
                case 2:
                    activity.signInView.setEnabled(true);
                    result = (SignResult)message.obj;
                    Intent resultIntent = new Intent(activity,SignResultActivity.class);
                    resultIntent.putExtra("isSuccess", false);
                    resultIntent.putExtra("isSignIn", true);
                    resultIntent.putExtra("company", MyApplication.instance.prefHelper.getEnterName());
                    // The failure reason is chosen in this order: location error first, then
                    // errorCode "1" with the code appended, then a generic network error. The
                    // generic error also covers a null result.
                    if (result != null && "1".equals(result.locationError)) {
                        resultIntent.putExtra("failedReason", activity.getString(R.string.location_error) + activity.getString(R.string.signin) + "！");
                    } else if (result != null && "1".equals(result.errorCode)) {
                        String extraStr = "";
                        if (message.obj != null
                                && ((SignResult) message.obj).errorCode != null
                                && !"".equals(((SignResult) message.obj).errorCode)) {
                            // Inside this branch errorCode is "1", so the reason always ends with
                            // a comma, the error-code label and "1".
                            extraStr += ","
                                    + activity.getString(R.string.errorcode)
                                    + ((SignResult) message.obj).errorCode;
                        }
                        resultIntent.putExtra("failedReason", activity.getString(R.string.signin) + activity.getString(R.string.fail) + extraStr);
                    } else {
                        resultIntent.putExtra("failedReason", activity.getString(R.string.signin_network_error));
                    }
                    activity.startActivity(resultIntent);
                    activity.finish();
                    break;
                // Only the sign-in thread sends this, when no fix arrived and mobile data is
                // connected.
                case 3:
                    activity.signInView.setEnabled(true);
                    resultIntent = new Intent(activity,SignResultActivity.class);
                    resultIntent.putExtra("isSignIn", true);
                    resultIntent.putExtra("isSuccess", false);
                    resultIntent.putExtra("company", MyApplication.instance.prefHelper.getEnterName());
                    resultIntent.putExtra("failedReason", activity.getString(R.string.signin_loc_error));
                    activity.startActivity(resultIntent);
                    activity.finish();
                    break;
                case 4:
                    try {
                        // This sets status to "1", which ends the wait loop of any running sign-in
                        // thread.
                        SignInActivity.stopLocationOf(activity);
                    } catch (Exception e) {
                    }
                    break;
                case 6:
                    try {
                        // Message 6 is sent more than once per request; the isShowing check makes
                        // every later dismiss do nothing.
                        if (activity.progressDialog != null && activity.progressDialog.isShowing()) activity.progressDialog.dismiss();
                    } catch (Exception e) {
                    }
                    break;
                case 7:
                    // Replaces the locating text set in initViews with the signing-in text while
                    // the request runs.
                    activity.progressDialog.messageView
                            .setText(activity.getString(R.string.signIning));
                    break;
                case 8:
                    activity.toastToMessage(R.string.no_enterid_memo);
                    break;
                default:
                    break;
            }
        }

    }

    public static void stopLocationOf(SignInActivity activity) {
        activity.stopLocationListener();
    }

    /**
     * The Handler is created while the activity is constructed, so it binds to the main thread's
     * looper, where handleMessage then runs.
     */
    public ResultHandler handler = new ResultHandler(this);

    public String enterCode;
    public String enterId;
    public String name;
    public String key;
    public String appId;

    public String mobile;
    /**
     * The value is "0" while locating may still deliver a fix and "1" once stopLocationListener
     * has run. The sign-in thread waits only while it is "0".
     */
    public volatile String status = "0";

    public boolean locating = true;
    public Thread locThread;

    /**
     * Note the argument order: CryptoUtil.encrypt takes the plain text first and the key second.
     */
    public final String signValue(String tranKey, String plain){
        return CryptoUtil.encrypt(plain, tranKey);
    }

    public void initContentView() {
        setContentView(R.layout.signin);
    }

    public void initController() {
        new AccountLoginController(this);
        locationHelper = new NetworkHelper(getApplicationContext());
    }

    public void initViews() {
        headImage=(HeadRoundImageView)findViewById(R.id.signin_IV_head);
        nameView=(TextView)findViewById(R.id.signin_TV_name);
        telView=(TextView)findViewById(R.id.signin_TV_tel);
        dateView=(HasImageTextView)findViewById(R.id.signin_TV_Date);
        timeView=(HasImageTextView)findViewById(R.id.signin_TV_Time);
        locTitleView=(TextView)findViewById(R.id.signin_TV_loctitle);
        locContentView=(TextView)findViewById(R.id.signin_TV_loccontent);
        signInView = (TextView) findViewById(R.id.signin_TV_signin);
        // progressDialog is inherited and must already be non-null here. It starts with the
        // locating text and cannot be cancelled, so it stays until the handler dismisses it.
        progressDialog.messageView.setText(getString(R.string.locing));
        progressDialog.setCancelable(false);
        alertDialog = new LocationAlertBuilder(this).create();

    }

    /**
     * Only GPS fixes and locType 161 are accepted. A null or rejected fix stops locating without
     * storing coordinates, so a waiting sign-in thread then sees an empty longitude.
     */
    @Override
    public void locFinish(LocationFix locationInfo){
        try {
            if(locationInfo==null){
                handler.sendEmptyMessage(4);
                return;
            }
            // 定位类型
            int tag = locationInfo.locType;
            // 判断定位是否成功
            if (!LocationHelper.isGpsLocation(locationInfo)&&!(tag == 161)) {
                handler.sendEmptyMessage(4);
                return;
            }

            // This block is diagnostic logging only. Its exceptions are caught here so they cannot
            // stop the coordinates from being stored below.
            try {
                Log.log(AppConstants.defaultError, getClass().getName() + ":onReceiveLocation():" + this);
                StringBuffer sb = new StringBuffer(256);
                sb.append("time : ");
                sb.append(locationInfo.time);
                sb.append(",error code : ");
                sb.append(locationInfo.locType);
                sb.append(",latitude : ");
                sb.append(locationInfo.latitude);
                sb.append(",lontitude : ");
                sb.append(locationInfo.longitude);
                sb.append(",radius : ");
                sb.append(locationInfo.radius);
                if (locationInfo.locType == 61) {
                    sb.append(",speed : ");
                    sb.append(locationInfo.speed);
                    sb.append(",satellite : ");
                    sb.append(locationInfo.satelliteNumber);
                } else if (locationInfo.locType == 161) {
                    sb.append(",addr : ");
                    sb.append(locationInfo.addrStr);
                    sb.append(",addr des : ");
                    sb.append(locationInfo.locationDescribe);
                }
                sb.append(",sdk version : ").append(LocationHelper.getInstance().getVersion());
                Log.log(AppConstants.defaultError, "位置信息:" + sb.toString());
            } catch (Exception e) {
                Log.log(AppConstants.defaultError, e.getMessage(), e);
            }

            // The coordinates are stored as text, which is the form the sign-in request sends.
            longitude = locationInfo.longitude+"";
            latitude = locationInfo.latitude+"";
            // An empty description or address is shown as the no-address text instead of a blank
            // line.
            locTitleView.setText(TextUtils.isEmpty(locationInfo.locationDescribe) ? getString(R.string.no_address)
                    : locationInfo.locationDescribe);
            locContentView.setText(TextUtils.isEmpty(locationInfo.addrStr) ? getString(R.string.no_address)
                    : locationInfo.addrStr);
            signInView.setEnabled(true);
            // Setting status to "1" here also releases a sign-in thread that is already waiting.
            stopLocationListener();
        } catch (Exception e) {
            Log.log(AppConstants.defaultError, e.getMessage(), e);
        }
    }

    /**
     * A sign-in tap disables the button first so repeated taps cannot start a second request. If
     * the progress dialog is missing or already showing, the method returns and the button stays
     * disabled.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.common_title_TV_left) {
            finish();
        } else if (id == R.id.signin_TV_signin) {// 签到
            signInView.setEnabled(false);
            if (progressDialog == null || progressDialog.isShowing()) return;
            progressDialog.show();
            new Thread(
                    new Runnable() {
                        @Override
                        public void run() {
                            // 等待定位结束
                            while ("0".equals(status) && CommonUtils.isEmpty(longitude)) {
                                try {
                                    Thread.sleep(2000L);
                                } catch (Exception e) {
                                    continue;
                                }
                            }
                            // With no fix, failure is reported only when mobile data is connected.
                            // Otherwise the request still goes out without coordinates.
                            if (CommonUtils.isEmpty(longitude) &&
                                    locationHelper.isMobileConnected()){
                                // 定位失败
                                handler.sendEmptyMessage(6);
                                Message msg = new Message();
                                msg.what = 3;
                                msg.obj = new SignResult();
                                ((SignResult)msg.obj).locationError="1";
                                handler.sendMessage(msg);
                                return;
                            }
                            //没有企业号
                            if ("10000".equals(enterCode) && CommonUtils.isEmpty(enterId)){
                                handler.sendEmptyMessage(6);
                                handler.sendEmptyMessage(8);
                                return;
                            }

                            //数据准备
                            handler.sendEmptyMessage(7);
                            SignRequestData requestData = new SignRequestData();
                            requestData.enterCode = enterCode;
                            requestData.enterId = enterId;
                            Calendar calendar = Calendar.getInstance();
                            // getTimeInMillis returns epoch milliseconds whatever zone is set, so
                            // signTime is the plain millisecond count.
                            calendar.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
                            String signTime = "" + calendar.getTimeInMillis();
                            requestData.time = signTime;
                            requestData.type = "1";
                            requestData.longitude = longitude;
                            requestData.latitude = latitude;
                            if (locationHelper.isWifiConnected()) {
                                requestData.ip = CommonUtils.getLocalIpAddress();
                            } else {
                                // Without Wi-Fi, a fixed all-ones address is sent instead of a
                                // local IP.
                                requestData.ip = "255.255.255.255";
                            }
                            requestData.deviceId = CommonUtils.getDeviceId2(SignInActivity.this);
                            requestData.mobile = mobile;
                            String url;
                            boolean byEnterId;
                            // Mobile sign-in signs signTime + enterCode + mobile with key; code
                            // "10000" uses enterId in place of mobile. For example, signTime
                            // "1000", enterCode "20" and mobile "555" sign the text "100020555".
                            // url and byEnterId follow the same choice.
                            if (!"10000".equals(enterCode)) {
                                url = AppConstants.signInByMobileUrl;
                                byEnterId = false;
                                requestData.sign = signValue(key, StringBuildUtils.builder(signTime).
                                        append(enterCode).append(mobile).toString());
                            } else {
                                url = AppConstants.signInByEnterIdUrl;
                                byEnterId = true;
                                requestData.sign = signValue(key, StringBuildUtils.builder(signTime).
                                        append(enterCode).append(enterId).toString());
                            }

                            //正式请求
                            OnconApiClient apiManager = new OnconApiClient(SignInActivity.this);
                            // The call blocks this thread until the response arrives; status "0"
                            // is success and anything else is failure.
                            ApiResult apiResult = apiManager.signIn(url, requestData,byEnterId,key);

                            // Message 6 is sent before 1 or 2, so the dialog is gone before the
                            // result screen opens. The extra 6 after the branch does nothing,
                            // because case 6 checks isShowing.
                            if ("0".equals(apiResult.status)) {
                                handler.sendEmptyMessage(6);
                                Message msg = new Message();
                                msg.what = 1;
                                msg.obj = apiResult.getData();
                                handler.sendMessage(msg);
                            } else {
                                handler.sendEmptyMessage(6);
                                Message msg = new Message();
                                msg.what = 2;
                                msg.obj = apiResult.getData();
                                handler.sendMessage(msg);
                            }
                            handler.sendEmptyMessage(6);
                        }
                    }
            ).start();
        }
    }

    /**
     * 按需弹出提示对话框
     */
    public class CheckDialogTask extends AsyncTask {
        /**
         * Runs off the main thread and returns true only when Wi-Fi is not enabled and the alert
         * is not already showing. Any exception gives false, so no dialog appears.
         */
        @Override
        public Object doInBackground(Object[] params) {
            try {
                if (!NetworkHelper.isWifiEnabled2() && !alertDialog.isShowing()) {
                    return true;
                }
            } catch (Exception e) {
                Log.log(AppConstants.defaultError, e.getMessage(), e);
            }
            return false;
        }

        @Override
        public void onPostExecute(Object o) {
            // onPostExecute runs on the main thread, where the dialog may be shown; the value is
            // always the Boolean returned by doInBackground.
            if ((Boolean) o) {
                try {
                    alertDialog.show();
                } catch (Exception e) {
                    Log.log(AppConstants.defaultError, e.getMessage(), e);
                }
            }
        }
    }

    /**
     * The order matters. initController creates locationHelper, and initViews must follow
     * setContentView so findViewById finds the views. setValues fills those views before
     * setListeners starts location.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Analytics.logEvent(getApplicationContext(), 230101, null);
        super.onCreate(savedInstanceState);
        initController();
        initContentView();
        initViews();
        setValues();
        setListeners();
        requestLocPermission();
    }

    @Override
    public void onDestroy() {
        // Unregisters this listener so that no location results reach locFinish after the activity
        // is destroyed.
        LocationHelper.getInstance().removeLocationListener(this);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume resets status to "0" and starts a new LocationRunnable thread. A sign-in tap
        // then waits again, but only while no longitude is stored yet.
        status = "0";
        locThread = new Thread(new unnamed.LocationRunnable(this));
        locThread.start();
    }

    /**
     * 停止定位
     */
    public final void stopLocationListener() {
        // status is volatile, so the sign-in thread sees the change at its next loop check.
        status = "1";
        locating = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen stops locating, which also ends the wait of any sign-in thread
        // already running.
        stopLocationListener();

    }

    public void setListeners() {
        // Registers this activity as the location listener; results come back through locFinish.
        LocationHelper.getInstance().startLocation(null,1,this);
    }

    public void setValues() {
        // The launching intent must carry extras, because data is used without a null check. When
        // no key is passed, it is looked up for appId in the current user's MyAppHelper store.
        Bundle data=getIntent().getExtras();
        enterCode=data.getString("enter_code");
        enterId=data.getString("enter_id");
        name=data.getString("name");
        key=data.getString("key");
        appId=data.getString("appid");
        if(CommonUtils.isEmpty(key)){
            MyAppHelper myAppHelper = new MyAppHelper(AccountData.getInstance().getUsername());
            key = myAppHelper.findTranKey(appId);
        }

        mobile=data.getString("mobile");
        telView.setText(mobile);
        // The first ten characters become the date and everything from index 11 becomes the time,
        // so the formatted string needs at least 11 characters.
        String today = DateUtils.formatDateWithHours("-", ":");
        nameView.setText(name==null?"":name);
        headImage.setMobile(mobile);
        dateView.setImage(R.drawable.sign_date).setTitleText(DateUtils.getChineseWeekday()).setContent(today.substring(0, 10));
        timeView.setImage(R.drawable.sign_time).setTitleRes(R.string.current_time).setContent(today.substring(11));
        // Decides on a background thread whether to show the location alert that asks for Wi-Fi.
        new CheckDialogTask().execute();
    }
}
