package unnamed;

/**
 * The answer to a confirm dialog. onConfirm/onCancel are the same as callPhone/onDismiss (the
 * names some listeners use); a listener overrides one name of each pair.
 */
public interface ConfirmCallback {

    default void onConfirm() {
        callPhone();
    }

    default void onCancel() {
        onDismiss();
    }

    default void callPhone() {
    }

    default void onDismiss() {
    }
}
