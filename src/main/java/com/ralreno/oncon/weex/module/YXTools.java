package com.ralreno.oncon.weex.module;

import com.taobao.weex.common.WXModule;

/**
 * The "YXTools" module (工具) Weex pages are given; the app's code calls none of its methods.
 */
public class YXTools extends WXModule {
}
