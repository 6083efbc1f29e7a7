/*
 * Bottom payment sheet showing an amount, order info and the chosen payment method. Closing it by
 * the close button or back key reports a status-2 result. The payment row hands off to
 * PaymentManager's selector and reopens this sheet once a method is picked. The pay button hands
 * off to PswPopWindow, whose results go to the caller's PayCallback. setPayInfo must be called
 * before the sheet is used, because the click handlers read amount, payMode and payments that it
 * sets.
 */
package unnamed;

import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralreno.oncon.R;
import com.ralreno.oncon.data.PaymentData;

import java.util.ArrayList;

public class PaymentPopupWindow extends PopupWindow {
	
	public Context context;
	public View contentView;
	public ImageView closeButton;
	public TextView amountText;
	public TextView orderInfoText;
	public TextView paymentText;
	public RelativeLayout paymentLayout;
	public TextView payButton;
	
	/**
	 * Order fields stored by setPayInfo and passed on to PswPopWindow when paying. amount must
	 * parse as a double, since it is formatted through Double.valueOf.
	 */
	public String amount;
	public String orderInfo;
	public String orderType;
	public String orderCode;
	public String payMode;
	public String orderNo;
	public String extraInfo1;
	public String extraInfo2;
	
	/**
	 * Payment methods used when payMode is "0"; replaced by the list the selector reports.
	 */
	public ArrayList<PaymentData> payments;
	
	/**
	 * Created once here and reused each time the payment row is tapped.
	 */
	public PaymentManager paymentManager;
	/**
	 * Index into payments of the chosen payment. It is set by setPayInfo and by the selector callback.
	 */
	public int selectedIndex = 0;

	/**
	 * callback receives every outcome. It gets a status-2 result on close, back or no payment
	 * method, or otherwise whatever JsonObject PswPopWindow reports.
	 */
	public PaymentPopupWindow(Context context, PayCallback callback) {
		super(context);
		this.context = context;
		
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(
				R.layout.bottom_pay_popwindow, null);
		
		closeButton = (ImageView) contentView.findViewById(R.id.pay_title_close);
		amountText = (TextView) contentView.findViewById(R.id.pay_amount);
		orderInfoText = (TextView) contentView.findViewById(R.id.pay_info_orderinfo_detail);
		paymentText = (TextView) contentView.findViewById(R.id.pay_info_payment_detail);
		paymentLayout = (RelativeLayout) contentView.findViewById(R.id.pay_info_payment);
		payButton = (TextView) contentView.findViewById(R.id.pay_btn);
		
		setContentView(contentView);
		setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setFocusable(true);
		// The content view is made focusable so that its key listener below can receive the back
		// key.
		contentView.setFocusable(true);
		contentView.setFocusableInTouchMode(true);
		setAnimationStyle(R.style.AnimBottom);
		setBackgroundDrawable(null);
		
		paymentManager = new PaymentManager(context);
		
		closeButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Reports the status-2 result before dismissing.
				callback.onFinishPayCallBack(createResult());
				PaymentPopupWindow.this.dismiss();
			}
		});
		
		paymentLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// This sheet closes while the selector is open. The callback is installed again on
				// each tap, so it reads the current payments and selectedIndex.
				PaymentPopupWindow.this.dismiss();
				paymentManager.setCallback(new PaymentManager.Callback() {
					
					@Override
					public ArrayList<PaymentData> getPayments() {
						return payments;
					}

					@Override
					public int getSelectedIndex() {
						return selectedIndex;
					}

					@Override
					public void onPaymentSelected(int selectedPosition, ArrayList<PaymentData> newPayment) {
						// Picking a method reshows this sheet and refreshes its texts from
						// newPayment, then adopts newPayment as the list.
						selectedIndex = selectedPosition;
						
						showAtLocation(getContentView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
						
						// The amount gets a currency-sign prefix and formatMoney formatting; a
						// non-numeric amount throws NumberFormatException here.
						amountText.setText(StringBuildUtils.builder("\uffe5").append(BaseStringUtils.formatMoney(Double.valueOf(amount).doubleValue())).toString());
						orderInfoText.setText(orderInfo);
						paymentText.setText(GeneralUtils.getBankName(context, newPayment.get(selectedPosition).bankNo));
						payments = newPayment;
					}
				});
				// The selector is shown only when it is not already showing, so repeated taps do
				// not open it twice.
				if (paymentManager != null && !paymentManager.isShowing()) {
					paymentManager.showAtLocation(getContentView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				}
			}
		});
		
		payButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The sheet closes before the password window opens. That window's data and close
				// results are both forwarded unchanged, and its withdraw results are ignored.
				PaymentPopupWindow.this.dismiss();
				PswPopWindow popWindow = new PswPopWindow(context, new PswPopWindow.PayCallback() {
					
					@Override
					public void onDataCallBack(JsonObject params) {
						callback.onFinishPayCallBack(params);
					}

					@Override
					public void onClose(JsonObject params) {
						callback.onFinishPayCallBack(params);
					}
					
					@Override
					public void onWithdrawDataCallBack(JsonObject params) {
					}
				}, false);
				
				// Mode "0" pays with the card at selectedIndex. With no cards, a toast is shown,
				// status 2 is reported and the password window never opens. Any other mode passes
				// no card.
				if ("0".equals(payMode)) {
					if (payments != null && payments.size() > 0) {
						popWindow.setPayInfo(payMode, amount, orderType, orderCode, orderNo, payments.get(selectedIndex), null, extraInfo1, extraInfo2);
					} else {
						Toast.makeText(context, context.getResources().getString(R.string.no_payment), Toast.LENGTH_SHORT).show();
						callback.onFinishPayCallBack(createResult());
						return;
					}
				} else {
					popWindow.setPayInfo(payMode, amount, orderType, orderCode, orderNo, null, null, extraInfo1, extraInfo2);
				}
				
				
				if (!popWindow.isShowing()) {
					popWindow.showAtLocation(getContentView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				}
			}
		});
		
		contentView.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Back reports status 2 and dismisses. The listener returns false for every key,
				// back included, so no event is consumed here.
				if(keyCode == KeyEvent.KEYCODE_BACK) {
					callback.onFinishPayCallBack(createResult());
                	PaymentPopupWindow.this.dismiss();
                }
				return false;
			}
		});
	}
	
	/**
	 * Stores the order fields and the payment list, shows the amount, and sets the payment row
	 * from payMode. Mode "0" with cards makes the row tappable and shows the default card. Mode
	 * "0" without cards shows the no-payment text. Any other mode shows the balance text with the
	 * row disabled.
	 */
	public void setPayInfo(String amount, String orderType, String orderInfo, String orderCode, String payMode, String orderNo, Object payments, String extraInfo1, String extraInfo2) {
		this.amount = amount;
		this.orderInfo = orderType;
		this.orderType = orderInfo;
		this.orderCode = orderCode;
		this.payMode = payMode;
		this.orderNo = orderNo;
		this.extraInfo1 = extraInfo1;
		this.extraInfo2 = extraInfo2;
		
		// Unchecked cast: a non-ArrayList throws ClassCastException here, while wrong element
		// types fail only when read.
		this.payments = (ArrayList<PaymentData>) payments;

		amountText.setText(StringBuildUtils.builder("\uffe5").append(BaseStringUtils.formatMoney(Double.valueOf(this.amount).doubleValue())).toString());
		orderInfoText.setText(orderType);
		if ("0".equals(payMode)) {
			if (this.payments != null && this.payments.size() > 0) {
				paymentLayout.setClickable(true);
				boolean hasDefPayType = false;
				selectedIndex = 0;
				// Scans all entries, and when several have mainFlag "1" the last one wins; for
				// example, flags 1,0,1 select index 2. If none match, index 0 stays selected and
				// its bank is shown.
				for (int i = 0; i < this.payments.size(); i++) {
					if ("1".equals(this.payments.get(i).mainFlag)) {
						paymentText.setText(GeneralUtils.getBankName(context, this.payments.get(i).bankNo));
						selectedIndex = i;
						hasDefPayType = true;
					}
				}
				
				if (!hasDefPayType) {
					paymentText.setText(GeneralUtils.getBankName(context, this.payments.get(0).bankNo));
				}
			} else {
				paymentLayout.setClickable(false);
				paymentText.setText(context.getResources().getText(R.string.no_payment));
			}
		} else {
			paymentLayout.setClickable(false);
			paymentText.setText(context.getResources().getText(R.string.balance));
		}
	}
	
	/**
	 * Builds the close result with status "2". A PropertyException from put is printed, and the
	 * params are returned without that status.
	 */
	public final FormParams createResult() {
		FormParams params = new FormParams();
		try {
			params.data.put("status", "2");
		} catch (PropertyException e) {
			e.printStackTrace();
		}
		return params;
	}

	/**
	 * Receives the final result for each way the payment flow can end.
	 */
	public interface PayCallback {
		void onFinishPayCallBack(JsonObject params);
	}

}
