package unnamed;

/**
 * The answer to a ChoiceDialogFragment.
 */
public interface DialogActionListener {

    void onConfirm();

    void onCancel();
}
