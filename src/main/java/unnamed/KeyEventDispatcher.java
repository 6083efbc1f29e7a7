/*
 * Routes a key event for a wrapped window callback. On Android P and later it only calls the
 * supplied SuperDispatcher. Below P, an Activity callback gets a user-interaction notice, a
 * Menu-key offer to its action bar's onMenuKeyEvent, then the window, the decor view and
 * KeyEvent.dispatch. A Dialog callback first has its key listener, read by reflection, tried
 * before the same window and decor steps. Any other callback tries the current view, then the
 * SuperDispatcher. The reflected method and field are looked up once and cached in static fields.
 */
package unnamed;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class KeyEventDispatcher {

    /**
     * Set once the action-bar method lookup has been tried, even when it failed, so a missing
     * method is never looked up again.
     */
    public static boolean dispatchKeyEvent = false;
    public static Method actionBarMenuKeyMethod = null;
    /**
     * The same once-only flag for the Dialog field; dialogKeyListenerField stays null when the
     * field is absent.
     */
    public static boolean initedDialogField = false;
    public static Field dialogKeyListenerField = null;

    public static boolean dispatch(@NonNull SuperDispatcher dispatcher, @Nullable View current,
                             @Nullable final Window.Callback originWindowCallback, @NonNull KeyEvent event) {
        // With no dispatcher there is no fallback, so the event is reported as unhandled.
        if (dispatcher == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return dispatcher.superDispatchKeyEvent(event);
        }

        if (originWindowCallback instanceof Activity) {

            Activity activity = (Activity) originWindowCallback;
            // The Activity is told of the interaction before any handler can consume the key.
            activity.onUserInteraction();
            Window window = activity.getWindow();
            if (window.hasFeature(Window.FEATURE_ACTION_BAR)) {
                ActionBar ab = activity.getActionBar();
                if (event.getKeyCode() == KeyEvent.KEYCODE_MENU && ab != null) {
                    Method method;
                    boolean result = false;
                    if (!dispatchKeyEvent) {
                        try {
                            method = ab.getClass().getMethod("onMenuKeyEvent", KeyEvent.class);
                        } catch (NoSuchMethodException e){
                            method = null;
                        }
                        dispatchKeyEvent = true;
                        // local method cache
                        actionBarMenuKeyMethod = method;
                    } else {
                        method = actionBarMenuKeyMethod;
                    }
                    // Reflection failures leave result false, so the Menu key falls through to
                    // normal window dispatch.
                    if (method != null) {
                        try {
                            result = (boolean) method.invoke(ab, event);
                        } catch (IllegalAccessException e) {
                        } catch (InvocationTargetException e) {
                        }
                    }
                    if (result) {
                        return true;
                    }
                }
            }
            // The first step that returns true ends the chain; the window's view hierarchy comes
            // before the decor and KeyEvent.dispatch fallbacks.
            if (window.superDispatchKeyEvent(event)) {
                return true;
            }
            View decor = window.getDecorView();
            // KeyEvent.dispatch calls the activity's own key callbacks, using the decor's
            // dispatcher state when a decor exists.
            return ViewCompat.a(decor, event)
                    || event.dispatch(activity, decor != null
                        ? decor.getKeyDispatcherState() : null, activity);
        }

        if (originWindowCallback instanceof Dialog) {
            Dialog dialog = (Dialog) originWindowCallback;

            if (!initedDialogField) {
                try {
                    // The dialog's key listener is read from a private field by name; a missing
                    // field is not retried and the step is skipped.
                    dialogKeyListenerField = Dialog.class.getDeclaredField("mOnKeyListener");
                    dialogKeyListenerField.setAccessible(true);
                } catch (NoSuchFieldException e) {
                }
                initedDialogField = true;
            }
            DialogInterface.OnKeyListener dialogKeyListener = null;
            if (dialogKeyListenerField != null) {
                try {
                    dialogKeyListener = (DialogInterface.OnKeyListener) dialogKeyListenerField
                            .get(dialog);
                } catch (IllegalAccessException e) {
                }
            }
            // A listener that consumes the key ends dispatch before the dialog's window sees it.
            if (dialogKeyListener != null && dialogKeyListener.onKey(dialog, event.getKeyCode(), event)) {
                return true;
            }
            Window w = dialog.getWindow();
            if (w.superDispatchKeyEvent(event)) {
                return true;
            }
            View decor = w.getDecorView();
            return ViewCompat.a(decor, event)
                    || event.dispatch(dialog, decor != null
                        ? decor.getKeyDispatcherState() : null, dialog);
        }

        // For callbacks that are neither Activity nor Dialog, a true result from ViewCompat.a on
        // the current view stops dispatch; otherwise the SuperDispatcher handles it.
        if (current != null && ViewCompat.a(current, event)) {
            return true;
        }
        return dispatcher.superDispatchKeyEvent(event);
    }

    /**
     * Supplied by the caller; used alone on P and later, and as the last fallback below P.
     */
    public interface SuperDispatcher {
        boolean superDispatchKeyEvent(KeyEvent event);
    }
}
