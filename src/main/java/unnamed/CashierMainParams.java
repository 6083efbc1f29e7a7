/*
 * Produces the main payment parameters by delegating to buildParams with "cashier" and "main".
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收银台支付参数构建器
 */
public final class CashierMainParams extends BasePayParams {
   @Override
   public final JSONObject getMainParams() throws JSONException {
         return buildParams("cashier", "main");
      }
}
