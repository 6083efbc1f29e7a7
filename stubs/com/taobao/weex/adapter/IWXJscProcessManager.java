// Stand-in for the Weex JSC process manager interface (asks whether an instance's JS engine failed).
package com.taobao.weex.adapter;

import unnamed.WeexInstance;

public interface IWXJscProcessManager {

    boolean withException(WeexInstance instance);
}
