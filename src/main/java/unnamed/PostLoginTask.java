package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.data.AccountData;

/**
 * What follows a login made outside the login screen (a web or Weex page): the same start-up work
 * as the login screen (IM, background thread, groups, contacts), then the main screen, on the tab
 * menuTag and showing url when given; the calling activity closes.
 */
public class PostLoginTask implements Runnable {

	public final Activity activity;
	public final String menuTag;
	public final String url;

	public PostLoginTask(Activity activity, String menuTag, String url) {
		this.activity = activity;
		this.menuTag = menuTag;
		this.url = url;
	}

	@Override
	public void run() {
		try {
			AppHelper.readSdkVersionQuietly();
			AppHelper.reconnectIm();
			AppHelper.startBackgroundThread();
			AppHelper.syncGroups();
			LoginThreadLauncher.startLoginThread();
			if (!BaseStringUtils.isBlank(AccountData.getInstance().getBindphonenumber())) {
				if ("0".equals(AccountData.getInstance().getLasttime())) {
					AppHelper.syncContacts(false);
				} else {
					AppHelper.syncAccountData(false, false);
				}
			}
		} catch (Exception e) {
			Log.e(AppConstants.defaultError, e.getMessage(), e);
		}
		Intent intent = AppHelper.getMainActivityIntent(activity);
		if (!TextUtils.isEmpty(menuTag)) {
			intent.putExtra("menu_tag", menuTag);
		}
		if (!TextUtils.isEmpty(url)) {
			intent.putExtra("currUrl", url);
		}
		activity.startActivity(intent);
		activity.finish();
	}
}
