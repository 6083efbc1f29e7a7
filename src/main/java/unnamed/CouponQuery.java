package unnamed;

/**
 * The filter of a lucky-packet query: by notified receiver (type and id), sender, status, time
 * range and enterprise.
 */
public class CouponQuery {

    public String type;
    public String onconId;
    public String queryMode;
    public String platCode;
    public String enterCode;
    public String couponStatus;
    public String startTime;
    public String endTime;
    public String sender;
    public String toType;
    public String toId;
}
