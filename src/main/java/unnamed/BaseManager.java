package unnamed;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.activity.FragmentBaseActivity;

/**
 * Base of the screen controllers (managers, presenters, helpers). It keeps the context it was made
 * with, runs the init hook from the constructor and the release hook from release(). Subclasses
 * override the hook under the name that fits them (init, initHelper, initData, ... / release,
 * onStop, onCleanup, ...); the unused names stay empty.
 */
public abstract class BaseManager {

    public Context context;

    public BaseManager(Context context) {
        this.context = context;
        init();
    }

    /** Called once from the constructor; the default runs the other init hooks. */
    public void init() {
        initHelper();
        initData();
        initAdapter();
        initStore();
        initLinkManHelper();
        onInit();
        onStart();
    }

    public void initHelper() {
    }

    public void initData() {
    }

    public void initAdapter() {
    }

    public void initStore() {
    }

    public void initLinkManHelper() {
    }

    public void onInit() {
    }

    public void onStart() {
    }

    /** Called by the owner when it goes away; the default runs the other release hooks. */
    public void release() {
        clearListener();
        unregisterNoti();
        onCleanup();
        onRelease();
        onStop();
    }

    public void clearListener() {
    }

    public void unregisterNoti() {
    }

    public void onCleanup() {
    }

    public void onRelease() {
    }

    public void onStop() {
    }

    public void showToast(String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public void showToast(int textId) {
        showToast(context.getString(textId));
    }

    public void showMessage(String text) {
        showToast(text);
    }

    public void showMessage(int textId) {
        showToast(textId);
    }

    /**
     * Shows the waiting dialog of the screen the context belongs to. Safe from any thread; a
     * context that is no screen of the app gets no dialog.
     */
    public static void showProgress(final Context context, final int msgId, final boolean cancelable) {
        if (!(context instanceof Activity)) {
            return;
        }
        final Activity activity = (Activity) context;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity instanceof BaseActivity) {
                    ((BaseActivity) activity).showProgressDialog(msgId, cancelable);
                } else if (activity instanceof FragmentBaseActivity) {
                    ((FragmentBaseActivity) activity).showProgressDialog(msgId, cancelable);
                }
            }
        });
    }

    /** Hides the dialog shown by showProgress. Safe from any thread. */
    public static void hideProgress(final Context context) {
        if (!(context instanceof Activity)) {
            return;
        }
        final Activity activity = (Activity) context;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity instanceof BaseActivity) {
                    ((BaseActivity) activity).hideProgressDialog();
                } else if (activity instanceof FragmentBaseActivity) {
                    ((FragmentBaseActivity) activity).hideProgressDialog();
                }
            }
        });
    }

    public static void showProgressDialog(Context context, int msgId, boolean cancelable) {
        showProgress(context, msgId, cancelable);
    }

    public static void showWaiting(Context context, int msgId, boolean cancelable) {
        showProgress(context, msgId, cancelable);
    }

    public static void dismissProgress(Context context) {
        hideProgress(context);
    }

    public static void dismissWaiting(Context context) {
        hideProgress(context);
    }

    public static void hideLoading(Context context) {
        hideProgress(context);
    }
}
