// Stand-in for the Weex error codes that the project reports.
package com.taobao.weex.common;

public enum WXErrorCode {

    WX_ERROR_WHITE_SCREEN("white screen after render"),
    WHITE_SCREEN_RESPONSE_TIMEOUT("white screen, page never rendered"),
    WHITE_SCREEN_REBOOT_EXCEED_LIMIT("white screen, JS engine reboot limit exceeded"),
    WX_ERR_RELOAD_PAGE("page reloaded after JS engine reboot");

    private final String errorMsg;

    WXErrorCode(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
