/*
 * Starts WeexVeewActivity with the given string as its "path" extra. The path is taken as given
 * rather than parsed from JSON as in MyyuleUtils.
 */
package com.ralreno.myyule.module;

import android.content.Intent;

import com.ralreno.myyule.weex.WeexVeewActivity;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;

public class MyyuleYXEvent extends WXModule {

    @JSMethod(uiThread=true)
    public void openWeexUrl(String path)
    {

        Intent intent = new Intent(mWXSDKInstance.mContext, WeexVeewActivity.class);
        intent.putExtra("path", path);
        mWXSDKInstance.mContext.startActivity(intent);
    }

}
