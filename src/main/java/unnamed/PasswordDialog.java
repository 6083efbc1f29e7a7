package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.ralreno.oncon.R;

/**
 * Asks for the account password; confirming hands the typed text to the listener.
 */
public class PasswordDialog extends Dialog implements View.OnClickListener {

    public interface Listener {
        void onConfirm(PasswordDialog dialog, String password);
    }

    public Listener listener;
    public EditText passwordInput;

    public PasswordDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.password_dialog);
        passwordInput = (EditText) findViewById(R.id.password_dialog_input);
        findViewById(R.id.password_dialog_ok).setOnClickListener(this);
        findViewById(R.id.password_dialog_cancel).setOnClickListener(this);
    }

    public EditText getPasswordInput() {
        return passwordInput;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.password_dialog_ok && listener != null) {
            listener.onConfirm(this, passwordInput.getText().toString());
        } else {
            dismiss();
        }
    }
}
