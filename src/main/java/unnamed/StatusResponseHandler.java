/*
 * Handles a status query result for a coupon transfer. It copies userStatus, custStatus, clientId
 * and orgClientId from the JSON result into the presenter and sets the presenter's flag to "0".
 * When the request's flag is set, it takes the direct-pay path, which either opens the packet or
 * shows a bind prompt. Otherwise it shows a DeliveryPopup with transfer types built for that flag.
 */
package unnamed;

import android.content.DialogInterface;
import android.util.Log;
import android.view.Gravity;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.weex.WeexSDK;

import java.util.ArrayList;

import org.json.JSONObject;

public class StatusResponseHandler implements Runnable {
    public final CouponManager.QueryBalanceTask transferRequest;

    public StatusResponseHandler(CouponManager.QueryBalanceTask transferRequest) {
        this.transferRequest = transferRequest;
    }

    @Override
    public void run() {
        // Any failure is logged, including a response that is not a JSONObject or a
        // context that is not a BaseActivity.
        try {
            // The result data must be a JSONObject; anything else fails the cast and ends in the
            // catch before any presenter field changes.
            JSONObject jsonObject = (JSONObject) transferRequest.result.getData();
            // Missing keys become empty strings rather than null.
            transferRequest.presenter.userStatus = jsonObject.has("userStatus") ? jsonObject.getString("userStatus") : "";
            transferRequest.presenter.custStatus = jsonObject.has("custStatus") ? jsonObject.getString("custStatus") : "";
            // The flag is "0" at this point, so bindFlag and buildTransferTypes below both receive
            // "0".
            transferRequest.presenter.flag = "0";
            transferRequest.presenter.clientId = jsonObject.has("clientId") ? jsonObject.getString("clientId") : "";
            transferRequest.presenter.orgClientId = jsonObject.has("orgClientId") ? jsonObject.getString("orgClientId") : "";

            // The request's own flag picks the path, not the presenter's flag set above.
            if (transferRequest.flag) {
                // Direct pay only acts for platCode "ZLPAY"; other codes do nothing.
                if ("ZLPAY".equals(transferRequest.coupon.platCode)) {
                    // userStatus "1" opens the packet behind a progress dialog. Any other
                    // value, including empty, asks the user to bind first.
                    if ("1".equals(transferRequest.presenter.userStatus)) {
                        transferRequest.coupon.bindFlag = transferRequest.presenter.flag;
                        ((BaseActivity) transferRequest.presenter.context).showProgressDialog(R.string.wait, false);
                        // The task is an inner class of the presenter and runs with the coupon as
                        // its argument. The progress dialog is shown before it starts.
                        transferRequest.presenter.new LoadAndOpenTask().execute(transferRequest.coupon);
                    } else {
                        FuncDialog dialog = new FuncDialog(((BaseActivity) transferRequest.presenter.context));
                        dialog.icon.setImageResource(R.drawable.b000);
                        dialog.title.setText(R.string.transfer_unbind_dialog_title);
                        dialog.subTitle.setText(R.string.transfer_unbind_dialog_subtitle);

                        // Confirm dismisses the dialog and then opens the Weex bind page.
                        DialogInterface.OnClickListener l = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                                WeexSDK.getInstance().openWeexActivity(AppConstants.WEEX_BIND_URL);
                            }
                        };
                        dialog.confirmButton.setText(R.string.confirm);
                        dialog.confirmButton.setOnClickListener(new ConfirmButtonClickListener(dialog, l));
                        // The variable is reused for the cancel action, and the confirm wrapper
                        // already holds the first instance.
                        l = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        };
                        dialog.cancelButton.setText(R.string.cancel);
                        dialog.cancelButton.setOnClickListener(new CancelButtonClickListener(dialog, l));
                        if (!dialog.isShowing()) {
                            dialog.show();
                        }
                    }
                }
            } else {
                ArrayList<TransferTypeItem> itemList = transferRequest.presenter.buildTransferTypes(transferRequest.presenter.flag);
                DeliveryPopup deliveryPopup = new DeliveryPopup(transferRequest.presenter.context);
                deliveryPopup.setData(itemList, transferRequest.presenter.flag, transferRequest.presenter.userStatus, transferRequest.coupon);
                if (!deliveryPopup.isShowing()) {
                    // The popup is anchored to the window of the activity's topLayout view, at the
                    // bottom and centered horizontally.
                    deliveryPopup.showAtLocation(((BaseActivity) transferRequest.presenter.context).findViewById(R.id.topLayout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
            }
        } catch (Throwable e) {
            Log.e("StatusResponseHandler", "Failed to handle status response", e);
        }
    }
}
