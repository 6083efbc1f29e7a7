package unnamed;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.ralreno.oncon.app.im.ui.IMGroupChangeNameActivity;

/**
 * Group name input of the rename screen: the clear button shows only while there is text to clear.
 */
public class NameWatcher implements TextWatcher {
    public final IMGroupChangeNameActivity activity;

    public NameWatcher(IMGroupChangeNameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        activity.cancelButton.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
    }
}
