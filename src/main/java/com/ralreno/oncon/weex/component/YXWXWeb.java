package com.ralreno.oncon.weex.component;

/**
 * The "YXWeb" component (原生webView) registered for Weex pages; the engine builds it, the app's
 * code calls none of its members.
 */
public class YXWXWeb {
}
