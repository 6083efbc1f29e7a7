/*
 * Callbacks that deliver account data, an API result, warning text or failure text.
 */
package unnamed;

import com.ralreno.oncon.data.PublicAccountData;

public interface PublicAccountCallback {

  void onAccountInfo(PublicAccountData data);

  void onResult(ApiResult ret);

  void onWarning(String text);

  void onFailed(String text);
}
