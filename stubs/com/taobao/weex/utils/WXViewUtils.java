// Stand-in for the Weex view helper: tells whether a view is shown.
package com.taobao.weex.utils;

import android.view.View;

public class WXViewUtils {

    public static boolean isViewVisible(View view) {
        return view != null && view.getVisibility() == View.VISIBLE && view.getAlpha() > 0;
    }
}
