/*
 * Answers a web page's request for the device position. It first asks for fine location
 * permission, then, whatever the user chose, checks that fine or coarse permission is held and
 * that GPS or network location is switched on, and only then starts a GetPosition lookup. Each
 * early exit sends a JSON object whose "status" gives the reason: "2" for no permission and "3"
 * for location services off. The lookup's own JSON string is passed back as it arrives, and any
 * throwable along the way becomes a failure reply carrying its message.
 */
package com.ralreno.core.util.js.handler;

import android.Manifest;
import android.location.LocationManager;

import com.lwkandroid.rtpermission.utils.RTUtils;
import com.ralreno.core.util.Log;
import com.ralreno.core.util.js.GetPosition;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.PermissionCallback;
import unnamed.BaseStringUtils;

/**
 * 获取当前位置接口
 */
public class GetPositionJSHandler extends BaseJSHandler {

    @Override
    public void deal() throws JSONException {
        // The permission prompt is asynchronous, so the lookup runs from its callbacks rather than
        // right after this call returns.
        BaseStringUtils.requestPermission(new PermissionCallback() {
            @Override
            public void onPermissionGranted(String[] per) {
                getLoc();
            }

            @Override
            public void onDenied(String[] per) {
                // A denial still goes on to getLoc, which checks permissions again itself, so the
                // page gets a status "2" reply instead of no answer.
                getLoc();
            }

        }, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    private void getLoc() {

        try {
            boolean hasPer = RTUtils.hasPermission(webView.getContext(), Manifest.permission.ACCESS_FINE_LOCATION);
            if (!hasPer) {
                // Coarse permission alone is enough to continue; the page gets status "2" only
                // when both permissions are missing.
                hasPer = RTUtils.hasPermission(webView.getContext(), Manifest.permission.ACCESS_COARSE_LOCATION);
            }

            if (!hasPer) {
                JSONObject json = new JSONObject();
                json.put("status", "2");
                // 没有定位权限
                returnRes(json);
                return;
            }

            //获取定位管理服务
            LocationManager locationManager = (LocationManager) webView.getContext().getSystemService(webView.getContext().LOCATION_SERVICE);
            // Either provider being enabled is enough; with both GPS and network off the reply is
            // status "3".
            boolean flag = false;
            //GPS或网络定位是否可用
            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || locationManager.isProviderEnabled(locationManager.NETWORK_PROVIDER)) {
                flag = true;
            }

            if (!flag) {
                JSONObject json = new JSONObject();
                json.put("status", "3");
                // 定位服务未打开
                returnRes(json);
                return;
            }

            GetPosition getPosition = new GetPosition(webView.getContext(), new GetPosition.PositionListener() {
                @Override
                public void getCurrentPosition(String ret) {
                    try {
                        // The listener's string is parsed as JSON; if it is not valid JSON the
                        // error is only logged and the page gets no reply.
                        JSONObject json = new JSONObject(ret);
                        returnRes(json);
                    } catch (Exception e) {
                        Log.error(e);
                    }
                }
            });
            getPosition.getCurrentPosition();

        } catch (Throwable e) {
            // The failure reply has its own try, so an error while replying is logged without
            // hiding the original throwable, which is logged afterwards.
            try {
                returnFailRes(e.getMessage());
            } catch (Throwable etThrowable) {
                Log.error(etThrowable);
            }
            Log.error(e);
        }
    }
}
