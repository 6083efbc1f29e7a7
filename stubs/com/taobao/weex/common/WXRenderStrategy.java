// Stand-in for the Weex render strategies the project passes to render calls.
package com.taobao.weex.common;

public enum WXRenderStrategy {
    APPEND_ASYNC,
    DATA_RENDER,
    DATA_RENDER_BINARY
}
