// Stand-in for the Weex checked exception thrown by module and component registration.
package com.taobao.weex.common;

public class WXException extends Exception {

    public WXException(String message) {
        super(message);
    }
}
