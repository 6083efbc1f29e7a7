// Stand-in for the Weex SDK engine entry point: no JS engine here; it records the modules, components and options it is handed.
package com.taobao.weex;

import android.app.Application;
import android.util.Log;

import com.taobao.weex.common.WXException;
import com.taobao.weex.common.WXModule;

import java.util.HashMap;
import java.util.Map;

import unnamed.WeexEngineConfig;

public class WXSDKEngine {

    public static final String TAG = "WXSDKEngine";

    public static final Map<String, Class<? extends WXModule>> modules = new HashMap<String, Class<? extends WXModule>>();
    public static final Map<String, Class<?>> components = new HashMap<String, Class<?>>();
    public static final Map<String, String> customOptions = new HashMap<String, String>();
    public static WeexEngineConfig config;
    public static Application application;

    public static void initialize(Application app, WeexEngineConfig engineConfig) {
        application = app;
        config = engineConfig;
        Log.d(TAG, "initialize (no JS engine in this build)");
    }

    public static boolean registerModule(String name, Class<? extends WXModule> moduleClass) throws WXException {
        if (name == null || moduleClass == null) {
            throw new WXException("module name or class is null");
        }
        modules.put(name, moduleClass);
        Log.d(TAG, "registerModule " + name + " -> " + moduleClass.getName());
        return true;
    }

    public static boolean registerComponent(String type, Class<?> componentClass) throws WXException {
        if (type == null || componentClass == null) {
            throw new WXException("component type or class is null");
        }
        components.put(type, componentClass);
        Log.d(TAG, "registerComponent " + type + " -> " + componentClass.getName());
        return true;
    }

    public static void addCustomOptions(String key, String value) {
        customOptions.put(key, value);
    }
}
