/*
 * Holds the SDK web activity as a web-client helper callback; it declares no methods of its own.
 */
package unnamed;

import com.sina.weibo.sdk.web.WeiboSdkWebActivity;

public class WeiboWebCallback implements WebClientHelper.Callback {

	public final WeiboSdkWebActivity activity;

	public WeiboWebCallback(WeiboSdkWebActivity activity) {
		this.activity = activity;
	}
}
