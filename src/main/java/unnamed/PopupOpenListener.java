package unnamed;

import android.view.View;

/**
 * "Open" in a received lucky packet's popup: closes it and opens the packet.
 */
public class PopupOpenListener implements View.OnClickListener {

    public final OpenPacketPopup popup;
    public final CouponData coupon;

    public PopupOpenListener(OpenPacketPopup popup, CouponData coupon) {
        this.popup = popup;
        this.coupon = coupon;
    }

    @Override
    public void onClick(View v) {
        popup.dismiss();
        new CouponManager(popup.activity).payCoupon(coupon);
    }
}
