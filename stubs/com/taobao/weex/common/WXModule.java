// Stand-in for the Weex module base class: holds the project's WeexInstance the module serves.
package com.taobao.weex.common;

import unnamed.WeexInstance;

public abstract class WXModule {

    public WeexInstance mWXSDKInstance;
}
