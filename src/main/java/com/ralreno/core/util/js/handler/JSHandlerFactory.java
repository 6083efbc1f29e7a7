/*
 * Maps the "func" name that a web page sends to the class that handles it, and builds a new
 * handler object for each request by reflection. The table is filled once in a static block. Most
 * entries use a class literal, so those classes must be present when this class compiles. Some
 * entries are plain name strings that are resolved only when create runs, so a class that is
 * absent then just makes create return null.
 */
package com.ralreno.core.util.js.handler;

import android.text.TextUtils;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.widget.WebViewUI;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSHandler工厂类
 *
 */
public class JSHandlerFactory {
    // 接口名 -> 处理类名
    public static LinkedHashMap<String, String> handlers = new LinkedHashMap<String, String>();

    static {
        // Keys are exact, case-sensitive func names; putting an existing key again replaces its
        // earlier class, so each name maps to one handler.
        handlers.put("getPerAppInfo", GetPerAppInfoJSHandler.class.getName());
        handlers.put("getBDMAC", GetBDMACJSHandler.class.getName());
        handlers.put("thirdPluginAuth", ThirdPluginAuthJSHandler.class.getName());
        handlers.put("thirdPluginWO", ThirdPluginWOJSHandler.class.getName());
        // A string name instead of a class literal lets this entry compile without the class; if
        // the class is absent at run time, Class.forName fails in create, the error is logged and
        // null is returned.
        handlers.put("thirdPluginBluetoothSimCardOP", "com.ralreno.core.util.js.handler.ThirdPluginBluetoothSimCardOPJSHandler");
        handlers.put("changeAccount", ChangeAccountJSHandler.class.getName());
        handlers.put("startAppCenterPage", StartAppCenterPageJSHandler.class.getName());
        handlers.put("recognizeBankCard", RecognizeBankCardJSHandler.class.getName());
        handlers.put("getDeviceInfo", GetDeviceInfoJSHandler.class.getName());
        handlers.put("getWXAuth", GetWXAuthJSHandler.class.getName());
        handlers.put("getWXUserInfo", GetWXUserInfoJSHandler.class.getName());
        handlers.put("setWebRotateAble", SetWebRotateAbleJSHandler.class.getName());
        handlers.put("openOnconApp", OpenOnconAppJSHandler.class.getName());
        handlers.put("EAccountSDKLogin", "com.ralreno.core.util.js.handler.EAccountSDKLoginJSHandler");
        // Names may point outside this package; create casts the new instance to BaseJSHandler, so
        // a class that is not a subclass also ends in a logged error and null.
        handlers.put("jumpCallShow", "com.ralreno.rhtx.handler.JumpCallShowJSHandler");
        handlers.put("startOrderPayment", StartOrderPaymentJSHandler.class.getName());

        handlers.put("startOrderRefund", StartOrderRefundJSHandler.class.getName());
        handlers.put("getSRIDCard", "com.ralreno.cqyiqi.util.jshandler.StartSRreaderPageJSHandler");
        handlers.put("getKAERIDCard", "com.ralreno.cqyiqi.util.jshandler.StartKAERreaderPageJSHandler");

        // The func name and the handler name differ here: selectBLEDevice is served by
        // StartReadIDCardJSHandler.
        handlers.put("selectBLEDevice", StartReadIDCardJSHandler.class.getName());

        handlers.put("getUMSDKAccesstoken", "com.ralreno.jxceo.util.jshandler.GetUMSDKAccesstokenJSHandler");
        handlers.put("getUrlWithAppActivated", "com.ralreno.cqyiqi.util.jshandler.GetUrlWithAppActivitedJsHandler");
        handlers.put("setAppBarBadge", SetAppBarBadgeJSHandler.class.getName());

        handlers.put("getPhoto2", GetPhoto2JSHandler.class.getName());

        //h5打开原生界面
        handlers.put("openViewFromClass", OpenViewFromClassJSHandler.class.getName());

        //切换企业
        handlers.put("switchEnterprises", SwitchEnterprisesJSHandler.class.getName());

        // 扫描名片
        handlers.put("startScanBusinessCard", StartScanBusinessCardJSHandler.class.getName());
        //客户端选择照片或者视频
        handlers.put("getPhotosOrVideo", GetPthotOrVideoJSHander.class.getName());
        //客户端拉起照相机拍照或者录视频
        handlers.put("startCamera", SrartCameraJSHandler.class.getName());
        //上传列表
        handlers.put("uploadFileList", UpLoadFileListJSHandler.class.getName());
        //选择群
        handlers.put("selectMyGroup", SelectMyGroupJSHandler.class.getName());
        //预览图片或者视频
        handlers.put("previewImageOrVideo", previewImageOrVideoJSHandler.class.getName());
        // 读卡
        handlers.put("readCardCMOS", "com.ralreno.jl.cmcccrm.utils.jshandler.ReadCardCMOSJSHandler");
        // 写卡
        handlers.put("writeCardCMOS", "com.ralreno.jl.cmcccrm.utils.jshandler.WriteCardCMOSJSHandler");

        // 合并PDF
        handlers.put("startMergePdf", "com.ralreno.utils.jshandler.StartMergePdfJSHandler");

        // 全媒体通信
        handlers.put("openCMAllMediaSDK", "com.ralreno.rhtx.handler.openCmallMediaJSHandler");

        // 获取当前位置
        handlers.put("getCurrentPosition", GetPositionJSHandler.class.getName());
    }

    /**
     * 根据请求中的func创建对应的JSHandler，未注册或创建失败时返回null
     */
    public static BaseJSHandler create(WebViewUI webView, JSONObject req, JSONObject res) throws JSONException {
        // getString throws JSONException when the request has no "func", and that exception leaves
        // create instead of producing null.
        String func = req.getString("func");
        String clzName = handlers.get(func);
        // TextUtils.isEmpty covers both an unknown func, where get returns null, and a registered
        // empty class name.
        if (!TextUtils.isEmpty(clzName)) {
            try {
                // newInstance needs an accessible no-argument constructor; a new object is made on
                // each call, so handler instance fields are not carried over between requests.
                return (BaseJSHandler) Class.forName(clzName).newInstance();
            } catch (Throwable etThrowable) {
                Log.error(etThrowable);
            }
        }

        // Null means the func is unregistered or its class could not be loaded, created or cast.
        return null;
    }
}
