package unnamed;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralreno.oncon.R;

/**
 * Bottom popup shown instead of the balance window when the account cannot pay: it shows
 * messageText, and ends the payment unpaid, status "0" on confirm or "2" on cancel or back.
 */
public class ConfirmPopupWindow extends PopupWindow {

    public Context context;
    public View view;
    public TextView messageText, okButton, cancelButton;

    public interface ConfirmCallback {
        void onFinishPayCallBack(JsonObject result);
    }

    public ConfirmPopupWindow(Context context, final ConfirmCallback callback) {
        super(context);
        this.context = context;
        this.view = LayoutInflater.from(context).inflate(R.layout.app_order_confirm_popwindow, null);
        messageText = (TextView) view.findViewById(R.id.confirm_message);
        okButton = (TextView) view.findViewById(R.id.confirm_ok);
        cancelButton = (TextView) view.findViewById(R.id.confirm_cancel);
        setContentView(view);
        setWidth(-1);
        setHeight(-1);
        setFocusable(true);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        setAnimationStyle(R.style.AnimBottom);
        setBackgroundDrawable(null);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish(callback, "0");
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish(callback, "2");
            }
        });
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    finish(callback, "2");
                }
                return false;
            }
        });
    }

    private void finish(ConfirmCallback callback, String status) {
        dismiss();
        JsonObject result = new JsonObject();
        result.map.put("status", status);
        callback.onFinishPayCallBack(result);
    }
}
