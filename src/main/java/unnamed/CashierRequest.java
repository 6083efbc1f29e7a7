/*
 * Builds the pay request parameters for the "cashier" and "main" pair through the base class's
 * createParams.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public final class CashierRequest extends BasePayParams{

    @Override
    public final JSONObject buildParams() throws JSONException {
        return createParams("cashier", "main");
    }
}
