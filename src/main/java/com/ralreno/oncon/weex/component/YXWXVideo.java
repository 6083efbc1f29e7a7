package com.ralreno.oncon.weex.component;

/**
 * The "YXLivePlayer" component registered for Weex pages; the engine builds it, the app's code
 * calls none of its members.
 */
public class YXWXVideo {
}
