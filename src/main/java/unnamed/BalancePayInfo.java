package unnamed;

import org.json.JSONObject;

/**
 * An order paid from the enterprise account balance: the pay params plus the bank code used
 * (payCode) and the account label the popup shows.
 */
public class BalancePayInfo extends PayParams {

    public String payCode;
    public String label;

    @Override
    public void parseFromJson(JSONObject json) {
        super.parseFromJson(json);
        label = accountName;
    }
}
