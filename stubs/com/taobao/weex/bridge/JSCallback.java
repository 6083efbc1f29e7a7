// Stand-in for the Weex JS callback interface (a module's answer to a JS call).
package com.taobao.weex.bridge;

public interface JSCallback {

    void invoke(Object data);

    void invokeAndKeepAlive(Object data);
}
