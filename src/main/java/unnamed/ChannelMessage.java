package unnamed;

import java.util.ArrayList;

/**
 * A page of the user's received or sent lucky packets with the totals; coupons is the same list as
 * items.
 */
public class ChannelMessage {

    public String totalCount;
    public String totalAmount;
    public final ArrayList<CouponData> items = new ArrayList<CouponData>();
    public final ArrayList<CouponData> coupons = items;
}
