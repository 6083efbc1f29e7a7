package com.ralreno.core.util.js.handler;

import org.json.JSONObject;

/**
 * 页面（选图、选群组、识别等）处理完后把结果交回 JS 处理器；结果为 null 表示失败或取消。
 */
public interface JSHandlerListener {
    void dealed(JSONObject result);
}
