/*
 * Shows a full-screen refund popup with close, Back-key and pay actions. Closing or pressing Back
 * sends the callback a result whose status is "2" and dismisses the popup. Paying dismisses this
 * popup and opens a password popup carrying payParams, whose close and data results go to the
 * callback's handler callback. Each action casts the callback to RefundBalanceCallback, so any
 * other RefundCallback implementation throws ClassCastException when used.
 */
package unnamed;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralreno.oncon.R;

public class RefundPopupWindow extends PopupWindow {

    public Context context;
    public View view;
    public PayParams payParams;
    public ImageView closeButton;
    public TextView amountText, accountText, payTypeText, payButton;

    public RefundPopupWindow(Context context, final RefundCallback callback) {
        super(context);
        this.context = context;
        // Inflates with a null parent, so the popup's own width and height settings below decide
        // the content's size.
        this.view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.app_order_refund_popwindow, null);
        closeButton = ((ImageView) this.view.findViewById(R.id.pay_title_close));
        amountText = ((TextView) this.view.findViewById(R.id.pay_info_amount_detail));
        accountText = ((TextView) this.view.findViewById(R.id.pay_info_pay_account_detail));
        payTypeText = ((TextView) this.view.findViewById(R.id.pay_info_pay_type_detail));
        payButton = ((TextView) this.view.findViewById(R.id.pay_btn));
        setContentView(view);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // -1 is MATCH_PARENT, so the popup covers the whole window in both directions.
        setWidth(-1);
        setHeight(-1);
        // The window and its root view are made focusable so key events, including Back, reach the
        // root view's key listener.
        setFocusable(true);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        setAnimationStyle(R.style.AnimBottom);
        setBackgroundDrawable(null);
        // Turning off clipping lets the popup extend past the screen bounds.
        setClippingEnabled(false);
        new PaymentManager(this.context);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RefundCallback refundCallback = callback;
                // Close sends the same cancel result as the Back key does.
                JsonObject result = getCancelResult(RefundPopupWindow.this);
                ((RefundBalanceCallback) refundCallback).onRefundBalancePaid(result);
                RefundPopupWindow.this.dismiss();
            }
        });
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This popup is dismissed before the password popup opens; the password popup's
                // result goes to the refund handler's callback, skipped when that is null.
                RefundPopupWindow.this.dismiss();
                PswPopWindow popWindow = new PswPopWindow(RefundPopupWindow.this.context, new PswPopWindow.PayCallback() {
                    @Override
                    public void onClose(JsonObject result) {
                        PayCallback listener = ((RefundBalanceCallback) callback).handler.callback;
                        if (listener != null) {
                            listener.onFinishPayCallBack(result);
                        }
                    }

                    @Override
                    public void onDataCallBack(JsonObject result) {
                        PayCallback listener = ((RefundBalanceCallback) callback).handler.callback;
                        if (listener != null) {
                            listener.onFinishPayCallBack(result);
                        }
                    }

                    @Override
                    public void onWithdrawDataCallBack(JsonObject result) {

                    }
                }, false);
                // payParams is read when the button is tapped, so it must be set before then.
                popWindow.unbindRequest = RefundPopupWindow.this.payParams;
                if (!popWindow.isShowing()) {

                    popWindow.showAtLocation(RefundPopupWindow.this.getContentView(), 81, 0, 0);
                }
            }
        });
        this.view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    RefundCallback refundCallback = callback;
                    JsonObject result = getCancelResult(RefundPopupWindow.this);
                    ((RefundBalanceCallback) refundCallback).onRefundBalancePaid(result);
                    RefundPopupWindow.this.dismiss();
                }
                // Returning false leaves the key event unconsumed, so other handlers still receive
                // it.
                return false;
            }
        });
    }

    public static JsonObject getCancelResult(RefundPopupWindow window) {
        return window.buildCancelResult();
    }

    /**
     * Builds a JSON object whose only field is status "2"; if put throws, the error is printed and
     * the object is returned without that field.
     */
    public final JsonObject buildCancelResult() {
        JsonObject result = new JsonObject();
        try {
            result.json.put("status", "2");
        } catch (PropertyException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * The callback type the constructor accepts; every action here requires its
     * RefundBalanceCallback subtype.
     */
    public static abstract interface RefundCallback {
        void onRefundBalancePaid(JsonObject result);
    }
}
