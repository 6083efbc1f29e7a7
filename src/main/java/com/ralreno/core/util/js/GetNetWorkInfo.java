/*
 * Reports the device's addresses as a JSON array string, with one object for each non-empty IPv4,
 * IPv6, VPN IPv4 and VPN IPv6 address; all of them carry the same two DNS servers. The non-VPN
 * entries carry the NetworkHelper type, with "2g" or "3g" mapped to "edge" and an empty type to
 * "fail"; VPN entries use "vpn". When not connected the result is "[]". If anything throws, an
 * object with status "0" is returned instead, so callers must handle both an array and an object.
 */
package com.ralreno.core.util.js;

import android.text.TextUtils;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.application.MyApplication;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppConstants;
import unnamed.NetworkAddress;
import unnamed.NetworkHelper;

public class GetNetWorkInfo {

    public GetNetWorkInfo() {
    }
    public String getNetWorkInfo(){
        JSONObject jResult= new JSONObject();
        try {
            JSONArray resultArray = new JSONArray();
            // The type is read before the connectivity check, and unlike GetNetWorkType it is not
            // lowercased.
            String networkType = NetworkHelper.getNetworkType();
            if (TextUtils.isEmpty(networkType)) {
                networkType = "fail";
            } else {
                if ("2g".equalsIgnoreCase(networkType) || "3g".equalsIgnoreCase(networkType)) {
                    networkType = "edge";
                }
            }
            if(NetworkHelper.isNetworkConnected(MyApplication.instance)){
                NetworkAddress mObtainIp = NetworkHelper.getNetworkAddresses();
                 if(!TextUtils.isEmpty(mObtainIp.ipv4)){
                     JSONObject obj = new JSONObject();
                     obj.put("network_type", networkType);
                     obj.put("iptype", "ipv4");
                     obj.put("ipadr", mObtainIp.ipv4);
                     obj.put("mask", mObtainIp.netMask);
                     obj.put("gateway", mObtainIp.gateway);
                     obj.put("pri_dns", mObtainIp.dns1);
                     obj.put("back_dns", mObtainIp.dns2);
                     resultArray.put(obj);
                  }
                 if(!TextUtils.isEmpty(mObtainIp.ipv6)){
                    JSONObject obj = new JSONObject();
                    obj.put("network_type", networkType);
                    obj.put("iptype", "ipv6");
                    obj.put("ipadr", mObtainIp.ipv6);
                    // For IPv6 the "mask" field holds the prefix length rather than a dotted mask,
                    // and the gateway is always "".
                    obj.put("mask", mObtainIp.ipv6PrefixLength);
                    obj.put("gateway","");
                    obj.put("pri_dns", mObtainIp.dns1);
                    obj.put("back_dns", mObtainIp.dns2);
                    resultArray.put(obj);
                 }
                 if(!TextUtils.isEmpty(mObtainIp.vpnIpv4)){
                    JSONObject obj = new JSONObject();
                    // VPN entries are tagged "vpn" whatever the underlying network type is.
                    obj.put("network_type", "vpn");
                    obj.put("iptype", "ipv4");
                    obj.put("ipadr", mObtainIp.vpnIpv4);
                    obj.put("mask", mObtainIp.vpnNetMask);
                    obj.put("gateway","");
                    obj.put("pri_dns", mObtainIp.dns1);
                    obj.put("back_dns", mObtainIp.dns2);
                    resultArray.put(obj);
                 }
                 if(!TextUtils.isEmpty(mObtainIp.vpnIpv6)){
                    JSONObject obj = new JSONObject();
                    obj.put("network_type", "vpn");
                    obj.put("iptype", "ipv6");
                    obj.put("ipadr", mObtainIp.vpnIpv6);
                    obj.put("mask", mObtainIp.vpnIpv6PrefixLength);
                    obj.put("gateway","");
                    obj.put("pri_dns", mObtainIp.dns1);
                    obj.put("back_dns", mObtainIp.dns2);
                    resultArray.put(obj);
                 }
             }
            // Example: connected with only an IPv4 address, the result is a one-element array.
            return resultArray.toString();
        } catch (Exception e) {
            try {
                jResult.put("status", "0");
            } catch (JSONException e1) {
                e1.printStackTrace();
            }

            Log.error(AppConstants.defaultError, e.getMessage(), e);
            return jResult.toString();
        }
    }
}
