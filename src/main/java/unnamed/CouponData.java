package unnamed;

import android.text.TextUtils;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * A lucky packet or transfer (coupon): what was sent, to whom, its order, signing and payment
 * state. Amounts and counts are kept as the server's text.
 */
public class CouponData implements Serializable {

    private static final long serialVersionUID = 1L;

    /** The order a coupon is paid through. */
    public static class OrderInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        public String requestNo;
        public String orderNo;
    }

    public String couponId;
    /** "1" lucky packet, "2" special packet, "4" transfer. */
    public String couponType;
    public String packetType;
    public String sceneType;
    public String mode;
    public String title;
    public String wishing;
    public String memo;
    public String amount;
    public String amountType;
    public String luckyAmount;
    public String count;
    public String personCount;
    public String sender;
    public String senderMobile;
    public String senderName;
    public String receiverId;
    public String platCode;
    public String accountType;
    public String notifyRecv;
    public String notifyRecvType;
    public String toType;
    public String toId;
    public String optType;
    public String bindFlag;
    public String status;
    public String couponStatus;
    public String sendTime;
    public String expireTime;
    public String sysAlert;
    public String alertMsg;
    public String totalAmount;
    public String totalNum;
    public String payNum;
    public String payAmount;
    public String payCostTime;
    public String payStatus;
    public String payTime;
    public String payInfo;
    public String signBizParams;
    public String signStr;

    public final ArrayList<String> receivers = new ArrayList<String>();
    public ArrayList<String> receiverPhones = new ArrayList<String>();
    public final ArrayList<String> couponIds = new ArrayList<String>();
    /** Who took how much: first = user id, second = amount, third = pay time. */
    public final ArrayList<DataHolder> payList = new ArrayList<DataHolder>();
    /** order and orderInfo are the same order. */
    public final OrderInfo orderInfo = new OrderInfo();
    public final OrderInfo order = orderInfo;

    public boolean isLuckyPacket() {
        return !"4".equals(couponType);
    }

    /** True once expireTime (ms or "yyyy-MM-dd HH:mm:ss" / "yyyyMMddHHmmss") has passed. */
    public boolean isExpired() {
        if (TextUtils.isEmpty(expireTime)) {
            return false;
        }
        long expire;
        String value = expireTime.trim();
        try {
            if (value.matches("\\d{13}")) {
                expire = Long.parseLong(value);
            } else if (value.matches("\\d{14}")) {
                expire = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).parse(value).getTime();
            } else {
                expire = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(value).getTime();
            }
        } catch (ParseException e) {
            return false;
        }
        return System.currentTimeMillis() > expire;
    }

    /** Not expired and not all shares taken yet. */
    public boolean isAvailable() {
        if (isExpired()) {
            return false;
        }
        try {
            if (!TextUtils.isEmpty(totalNum) && !TextUtils.isEmpty(payNum)) {
                return Integer.parseInt(payNum.trim()) < Integer.parseInt(totalNum.trim());
            }
        } catch (NumberFormatException e) {
            // counts unknown: treat as available
        }
        return true;
    }
}
