package unnamed;

import android.view.View;

/**
 * "Details" in a received lucky packet's popup: closes it and shows who got what.
 */
public class PopupDetailListener implements View.OnClickListener {

    public final OpenPacketPopup popup;
    public final CouponData coupon;

    public PopupDetailListener(OpenPacketPopup popup, CouponData coupon) {
        this.popup = popup;
        this.coupon = coupon;
    }

    @Override
    public void onClick(View v) {
        popup.dismiss();
        new CouponManager(popup.activity).openPacketDetail(coupon);
    }
}
