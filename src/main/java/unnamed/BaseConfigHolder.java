/*
 * Forwards its context to ApiClient5; baseUrl copies OnconApiClient.credentialUrlTemplate when the
 * class initializes.
 */
package unnamed;

import android.content.Context;

public class BaseConfigHolder extends ApiClient5 {

	public static String baseUrl = OnconApiClient.credentialUrlTemplate;

	public BaseConfigHolder(Context context) {
		super(context);
	}
}
