/*
 * Estimates the soft keyboard height as the drop in height of the topLayout view between a
 * keyboard-free baseline and now. updateRootViewHeight must record that baseline first;
 * showKeyboard can trigger the estimate, which stores any positive height in preferences.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.application.MyApplication;

/**
 * 键盘工具
 *
 */
public class KeyboardUtil {

    /** 默认面板高度 */
    public static final int fixedPanelHeight = MyApplication.instance.getResources().getDimensionPixelSize(R.dimen.dp287);

    /** 根布局高度 */
    public static int rootViewHeight = 0;

    /**
     * 计算键盘高度，如果键盘存在，则保存软键盘高度
     *
     * @param activity
     * @return 计算出软键盘高度，无软键盘返回0
     */
    public static int computeSoftInputHeight(Activity activity) {
        // 使用rootLayout
        View rootLayout = activity.findViewById(R.id.topLayout);
        // A missing topLayout yields 0, the same result as no keyboard.
        if (null == rootLayout) return 0;

        int ROOT_VIEW_HEIGHT = rootViewHeight;
        int rootLayoutHeight = rootLayout.getHeight();
        // Example: a baseline of 1920 and a current height of 1200 give 720, which is saved and
        // returned; with no baseline recorded, the stored 0 makes this negative, so 0 is returned.
        int softInputHeight = ROOT_VIEW_HEIGHT - rootLayoutHeight;
        Log.debug("height", "ROOT_VIEW_HEIGHT:" + ROOT_VIEW_HEIGHT
                + ";rootLayoutHeight:" + rootLayoutHeight + ";softInputHeight:"
                + softInputHeight);
        if (softInputHeight > 0) {// 键盘打开后
            // 保存高度
            MyApplication.instance.prefHelper
                    .saveSoftInputHeight(softInputHeight);
            return softInputHeight;
        }
        return 0;
    }

    /**
     * 更新根布局的高度
     *
     * @param activity
     */
    public static void updateRootViewHeight(Activity activity) {
        // 使用rootLayout
        View rootLayout = activity.findViewById(R.id.topLayout);
        if (null == rootLayout) return;

        // 保存rootLayout默认充满整屏 的高度
        if (rootLayout.getHeight() <= 0) {
            // A zero height means the view is not laid out yet, so the previous baseline is kept.
            return;
        }

        rootViewHeight = rootLayout.getHeight();
    }

    public static void showKeyboard(final Activity activity, EditText editText, boolean compute) {
        editText.requestFocus();// 获得焦点
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, 0);

        // The estimate waits 200 ms so the layout can shrink after the keyboard opens; the Handler
        // binds to the calling thread's Looper, so this must be called from a Looper thread such
        // as the UI thread.
        if (compute) { // 需要计算键盘信息
            // 延时计算键盘高度
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    // 计算键盘高度，并保存等操作
                    computeSoftInputHeight(activity);
                }
            }, 200);
        }
    }

    public static void hideKeyboard(Activity activity, EditText editText) {
        // 隐藏软键盘
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

}
