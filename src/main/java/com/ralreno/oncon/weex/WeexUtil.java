/*
 * Sets up the Weex engine for the app and gives small helpers for Weex bridge code. init runs the
 * WeexSDK superclass init first, then sets the custom options and debug flag, builds an engine
 * config from the local adapters, starts the engine, and only then registers the native modules
 * and components under the names that page scripts use. genFailRes builds the shared failure reply
 * and log adds a fixed prefix to debug output.
 */
package com.ralreno.oncon.weex;

import android.app.Application;
import android.text.TextUtils;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.weex.adapter.WeexHttpAdapter;
import com.ralreno.oncon.weex.adapter.WeexJSExceptionAdapter;
import com.ralreno.oncon.weex.component.YXWXVideo;
import com.ralreno.oncon.weex.component.YXWXWeb;
import com.ralreno.oncon.weex.module.YX3rdPartySDK;
import com.ralreno.oncon.weex.module.YXAccount;
import com.ralreno.oncon.weex.module.YXAlbum;
import com.ralreno.oncon.weex.module.YXCacheData;
import com.ralreno.oncon.weex.module.YXDB;
import com.ralreno.oncon.weex.module.YXDevice;
import com.ralreno.oncon.weex.module.YXEvent;
import com.ralreno.oncon.weex.module.YXEventModule;
import com.ralreno.oncon.weex.module.YXFileTransfer;
import com.ralreno.oncon.weex.module.YXLocal;
import com.ralreno.oncon.weex.module.YXLocation;
import com.ralreno.oncon.weex.module.YXLogIn;
import com.ralreno.oncon.weex.module.YXNavigatorModule;
import com.ralreno.oncon.weex.module.YXPay;
import com.ralreno.oncon.weex.module.YXSession;
import com.ralreno.oncon.weex.module.YXShare;
import com.ralreno.oncon.weex.module.YXTools;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.common.WXException;

import java.util.LinkedList;

import unnamed.JsonObject;
import unnamed.WeexEngineConfig;
import unnamed.WeexGlobalConfig;
import unnamed.WebSocketAdapter;
import unnamed.WebSocketAdapterFactory;

public class WeexUtil extends WeexSDK {

    @Override
    public void init(Application app) {
        // Runs before anything else here, so the superclass setup, including the debugMode value
        // this class reads, is done before the engine options are built.
        super.init(app);
        // A WXException from any call below is only printed. Registrations made before the failing
        // call stay in place, later ones are skipped, and init still returns normally.
        try {
            WXSDKEngine.addCustomOptions("appName", "oncon");
            WXSDKEngine.addCustomOptions("appGroup", "si-tech");
            // Custom options take strings, so the inherited debug flag is passed as "true" or
            // "false".
            WXSDKEngine.addCustomOptions("debugMode", Boolean.toString(debugMode));
            // The debug flag is set twice, once through the setter and once on the static field,
            // so both agree with debugMode.
            WeexGlobalConfig.setDebug(debugMode);
            WeexGlobalConfig.debug = debugMode;
            // Passed to the config below as an empty list, so no extra exports are declared.
            LinkedList<String> supportExports = new LinkedList<>();
            ImageAdapter imageAdapter = new ImageAdapter();

            RichtextImageAdapter richtextImageAdapter = new RichtextImageAdapter(app);
            WeexHttpAdapter weexHttpAdapter = new WeexHttpAdapter();
            WeexJSExceptionAdapter exceptionAdapter = new WeexJSExceptionAdapter();
            WebSocketAdapterFactory socketAdapterFactory = new WebSocketAdapterFactory() {
                @Override
                public WebSocketAdapter createWebSocketAdapter() {
                    return null;
                }
            };

            // The config is built with a null argument and then filled field by field; every field
            // set to null below is left for the engine to handle on its own.
            WeexEngineConfig weexEngineConfig = new WeexEngineConfig(null);
            weexEngineConfig.httpAdapter = weexHttpAdapter;
            weexEngineConfig.iAdapter = imageAdapter;
            weexEngineConfig.imgAdapter = richtextImageAdapter;
            weexEngineConfig.analyzerAdapter = null;
            weexEngineConfig.layerAdapter = null;
            weexEngineConfig.linkAdapter = null;

            weexEngineConfig.logLevel = null;
            weexEngineConfig.socketAdapter = null;
            weexEngineConfig.socketAdapterFactory = socketAdapterFactory;
            weexEngineConfig.jsExceptionAdapter = exceptionAdapter;
            weexEngineConfig.soLoader = null;
            weexEngineConfig.nativeRenderExecutor = null;
            weexEngineConfig.jsRunnerFactory = null;
            weexEngineConfig.supportExports = supportExports;

            // Starts the engine with the assembled config; the module and component registrations
            // come after this call.
            WXSDKEngine.initialize(app, weexEngineConfig);

            // The names "navigator" and "event" are mapped to this app's own module classes.
            WXSDKEngine.registerModule("navigator", YXNavigatorModule.class);
            WXSDKEngine.registerModule("event", YXEventModule.class);

            //自定义原生模块
            WXSDKEngine.registerModule("YXAccount", YXAccount.class);//账户
            WXSDKEngine.registerModule("YXSession", YXSession.class);//session
            WXSDKEngine.registerModule("YXLocal", YXLocal.class);//本地
            WXSDKEngine.registerModule("YXDB", YXDB.class);//数据库
            WXSDKEngine.registerModule("YXCacheData", YXCacheData.class);//数据缓存
            WXSDKEngine.registerModule("YXDevice", YXDevice.class);//设备
            WXSDKEngine.registerModule("YXLocation", YXLocation.class);//定位信息
            WXSDKEngine.registerModule("YXLogIn", YXLogIn.class);//登录
            WXSDKEngine.registerModule("YXShare", YXShare.class);//分享
            WXSDKEngine.registerModule("YXAlbum", YXAlbum.class);//相册
            WXSDKEngine.registerModule("YXFileTransfer", YXFileTransfer.class);//文件传输
            WXSDKEngine.registerModule("YXPay", YXPay.class);//支付
            WXSDKEngine.registerModule("YXTools", YXTools.class);//工具
            WXSDKEngine.registerModule("YX3rdPartySDK", YX3rdPartySDK.class);//第三方SDK
            WXSDKEngine.registerModule("YXEvent", YXEvent.class);//事件监听

            // Script-side names are what pages use; for example "YXLivePlayer" creates a
            // YXWXVideo.
            WXSDKEngine.registerComponent("YXWeb", YXWXWeb.class);//原生webView
            WXSDKEngine.registerComponent("YXLivePlayer", YXWXVideo.class);
        } catch (WXException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the failure reply used by bridge code. genFailRes("timeout") gives {status:"0",
     * desc:"timeout"}, while null or "" gives only {status:"0"}, because TextUtils.isEmpty treats
     * both as empty.
     */
    public static JsonObject genFailRes(String result) {
        JsonObject res = new JsonObject();
        res.map.put("status", "0");
        if (!TextUtils.isEmpty(result)) {
            res.map.put("desc", result);
        }
        return res;
    }

    /**
     * The message comes first and the tag second. log("done", "YXPay") writes
     * "WeexIF:YXPay::done".
     */
    public static void log(String msg, String tag) {
        Log.d("WeexIF:" + tag + "::" + msg);
    }

}
