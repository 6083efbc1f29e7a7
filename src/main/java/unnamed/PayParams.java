package unnamed;

import org.json.JSONObject;

/**
 * One balance payment or refund of an order: what it pays (instuId, fundSeqId, orderAmount,
 * tradeType, appId, appParam), what the popup shows (amount, accountName) and the password typed.
 */
public class PayParams {

    public String password;
    public String instuId;
    public String orderAmount;
    public String fundSeqId;
    public String oldFundSeqId;
    public String tradeType;
    public String appParam;
    public String appId;
    public String amount;
    public String accountName;

    /**
     * Reads the order from a page's params under the names the pay request sends them; amount
     * falls back to orderAmount.
     */
    public void parseFromJson(JSONObject json) {
        instuId = json.optString("instuId");
        orderAmount = json.optString("orderAmount");
        fundSeqId = json.optString("fundSeqId");
        oldFundSeqId = json.optString("oldfundSeqId");
        tradeType = json.optString("trade_type");
        appParam = json.optString("appParam");
        appId = json.optString("appId");
        amount = json.optString("amount", orderAmount);
        accountName = json.optString("accountName");
    }
}
