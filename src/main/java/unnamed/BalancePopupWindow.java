package unnamed;

import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralreno.oncon.R;

/**
 * Bottom popup that pays an order from the account balance: pay asks for the password
 * (PswPopWindow with payInfo) and hands its result to the callback; close or back hands it
 * {"status":"2"}.
 */
public class BalancePopupWindow extends PopupWindow {

    public Context context;
    public View view;
    public BalancePayInfo payInfo;
    public ImageView closeButton;
    public TextView titleText, amountText, accountText, payTypeText, payButton;

    public interface BalanceCallback {
        void onBalancePaid(JsonObject result);
    }

    public BalancePopupWindow(Context context, final BalanceCallback callback) {
        super(context);
        this.context = context;
        this.view = LayoutInflater.from(context).inflate(R.layout.app_order_balance_popwindow, null);
        closeButton = (ImageView) view.findViewById(R.id.pay_title_close);
        titleText = (TextView) view.findViewById(R.id.pay_title_text);
        amountText = (TextView) view.findViewById(R.id.pay_info_amount_detail);
        accountText = (TextView) view.findViewById(R.id.pay_info_pay_account_detail);
        payTypeText = (TextView) view.findViewById(R.id.pay_info_pay_type_detail);
        payButton = (TextView) view.findViewById(R.id.pay_btn);
        setContentView(view);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setWidth(-1);
        setHeight(-1);
        setFocusable(true);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        setAnimationStyle(R.style.AnimBottom);
        setBackgroundDrawable(null);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel(callback);
            }
        });
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    cancel(callback);
                }
                return false;
            }
        });
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PswPopWindow popWindow = new PswPopWindow(BalancePopupWindow.this.context, new PswPopWindow.PayCallback() {
                    @Override
                    public void onClose(JsonObject result) {
                        BalancePopupWindow.this.dismiss();
                        callback.onBalancePaid(result);
                    }

                    @Override
                    public void onDataCallBack(JsonObject result) {
                        BalancePopupWindow.this.dismiss();
                        callback.onBalancePaid(result);
                    }

                    @Override
                    public void onWithdrawDataCallBack(JsonObject result) {
                    }
                }, false);
                popWindow.unbindRequest = payInfo;
                if (!popWindow.isShowing()) {
                    popWindow.showAtLocation(getContentView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
            }
        });
    }

    private void cancel(BalanceCallback callback) {
        JsonObject result = new JsonObject();
        result.map.put("status", "2");
        callback.onBalancePaid(result);
        dismiss();
    }
}
