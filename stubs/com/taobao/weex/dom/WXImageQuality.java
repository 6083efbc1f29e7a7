// Stand-in for the Weex image quality levels handed to the image adapter.
package com.taobao.weex.dom;

public enum WXImageQuality {
}
