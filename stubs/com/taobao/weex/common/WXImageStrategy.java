// Stand-in for the Weex image loading strategy handed to the image adapter.
package com.taobao.weex.common;

public class WXImageStrategy {
}
