/*
 * Lets a Weex script open the location picker and receive the chosen place. openMap stores a
 * callback in the static WeexVeewActivity.locationCallback and starts the picker for a result with
 * request code 10093. The callback forwards each JsonObject it receives to the script as text.
 * mapIntent builds the picker intent from the script's JSON.
 */
package com.ralreno.myyule.module;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ralreno.myyule.activity.UI_LocationSelectActivity;
import com.ralreno.myyule.weex.WeexVeewActivity;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import unnamed.BaseJsonArray;
import unnamed.JsonObject;
import unnamed.LocationCallback;

public class MyyuleLocation extends WXModule {

    /**
     * 地图定位
     */
    @JSMethod(uiThread = false)
    public void openMap(String str, final JSCallback callback) {
        //注册返回值回调接口
        LocationCallback locationCallback = new LocationCallback() {
            @Override
            public void onMessage(JsonObject msg) {
                if (callback != null) {
                    callback.invoke(msg.toString());
                }
            }
        };
        // The static field holds one callback, so a second openMap call made before a result
        // arrives replaces the first caller's callback.
        WeexVeewActivity.locationCallback = locationCallback;

        // The cast requires the Weex instance to run inside WeexVeewActivity; any other context
        // throws ClassCastException.
        final WeexVeewActivity context = (WeexVeewActivity) mWXSDKInstance.mContext;
        context.startActivityForResult(mapIntent(context, str), 10093);
    }

    /** The place chooser, starting at the latitude, longitude and address of the JSON text. */
    public static Intent mapIntent(Context context, String str) {
        JsonObject baseParams = BaseJsonArray.parseObject(str);
        String latitude = baseParams.getString("latitude");
        String longitude = baseParams.getString("longitude");
        String locAddrStr = baseParams.getString("locAddrStr");

        Intent intent = new Intent(context, UI_LocationSelectActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("longitude", longitude);
        bundle.putString("latitude", latitude);
        bundle.putString("locAddrStr", locAddrStr);
        intent.putExtras(bundle);
        return intent;
    }

}
