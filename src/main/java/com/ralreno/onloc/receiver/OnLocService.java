/*
 * A started-only service that checks, on a background thread, whether the bound phone number is
 * registered with the server, and acts on the answer. Depending on the status it fetches location
 * rules, opens an account first, or stops itself. It also stops itself when no network is
 * connected. A static field points to the live instance between creation and destruction.
 */
package com.ralreno.onloc.receiver;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.onloc.busi.BusiDealService;

import unnamed.ApiResult;
import unnamed.NetworkHelper;
import unnamed.OnconApiClient;

public class OnLocService extends Service {
    /**
     * Set in onCreate and onStartCommand and cleared in onDestroy, so other code can reach the
     * running instance or see null.
     */
    public static OnLocService mDemoService;
    public static String IMEI_ERROR_WEBAPPID = "WEBAPP_ID_PLACEHOLDER";
    public NetworkHelper nsc = null;
    public OnconApiClient netInterface = null;

    @Override
    public void onCreate() {
        super.onCreate();
        mDemoService = this;
        if (nsc == null) {
            nsc = new NetworkHelper(MyApplication.instance);
        }
        w_getMobileState(new OngetMobileStatesListener() {
            @Override
            public void onNoNet() {
                stopSelf();
            }

            @Override
            public void onGetMobileStates(ApiResult apiResult) {
                BusiDealService busiDealService = new BusiDealService(MyApplication.instance);
                if ("1".equals(apiResult.status)) {
                    // 获取定位规则
                    busiDealService.dealLocRule();
                } else if ("2".equals(apiResult.status)) {
                    // 当前手机未登陆，停止服务
                    stopSelf();
                } else if ("3".equals(apiResult.status)) {
                    // 当前手机未注册，先开户，成功后获取定位规则
                    String phoneNumber = AccountData.getInstance().getBindphonenumber();
                    boolean isopen = busiDealService.mobileOpenAccount(phoneNumber == null ? "" : phoneNumber);
                    if (isopen) {
                        busiDealService.dealLocRule();
                    } else {
                        stopSelf();
                    }
                } else if ("4".equals(apiResult.status)) {
                    stopSelf();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mDemoService = null;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can be started but not bound.
        return null;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        mDemoService = this;
        return super.onStartCommand(intent, START_STICKY, startId);
    }

    /**
     * Relies on nsc, which onCreate sets. The API client is created once and then reused. The
     * listener is called on the new thread with the server result, or onNoNet when nothing is
     * connected, and may be null.
     */
    public void w_getMobileState(final OngetMobileStatesListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ApiResult apiresult = null;
                if (nsc.isAnyConnected()) {
                    if (netInterface == null) {
                        netInterface = new OnconApiClient(
                                MyApplication.instance);
                    }
                    String phoneNumber = AccountData.getInstance().getBindphonenumber();
                    apiresult = netInterface.getMobileRegStatus(phoneNumber == null ? "" : phoneNumber);
                    if (listener != null)
                        listener.onGetMobileStates(apiresult);
                } else {
                    if (listener != null)
                        listener.onNoNet();
                }
            }
        }).start();
    }

    public interface OngetMobileStatesListener {
        void onGetMobileStates(ApiResult apiResult);

        void onNoNet();
    }

}
