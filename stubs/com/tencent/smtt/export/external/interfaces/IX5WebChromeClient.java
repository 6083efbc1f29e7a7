// Stand-in for the X5 (TBS) chrome client interface: only its custom view callback is used.
package com.tencent.smtt.export.external.interfaces;

public interface IX5WebChromeClient {

    interface CustomViewCallback {
        void onCustomViewHidden();
    }
}
