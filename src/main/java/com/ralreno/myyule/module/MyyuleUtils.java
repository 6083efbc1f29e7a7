/*
 * Opens another Weex page natively. openWeexUrl reads "url" from the JSON string and starts
 * WeexVeewActivity with it as the "path" extra. The callback is never invoked, and the method
 * returns null.
 */
package com.ralreno.myyule.module;

import android.content.Intent;

import com.ralreno.myyule.weex.WeexVeewActivity;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import unnamed.BaseJsonArray;
import unnamed.JsonObject;

public class MyyuleUtils extends WXModule {

    @JSMethod(uiThread=true)
    public JsonObject openWeexUrl(String data, final JSCallback jsCallback)
    {
        JsonObject jsonParam = BaseJsonArray.parseObject(data);
        String path = jsonParam.getString("url");
        Intent intent = new Intent(mWXSDKInstance.mContext, WeexVeewActivity.class);
        intent.putExtra("path", path);
        mWXSDKInstance.mContext.startActivity(intent);
        return null;

    }


}
