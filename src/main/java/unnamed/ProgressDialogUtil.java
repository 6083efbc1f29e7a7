package unnamed;

import android.content.Context;
import android.content.Intent;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.PersonAppCategoryData;
import com.ralreno.oncon.data.PersonAppData;
import com.ralreno.oncon.data.db.MyAppHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * The progress dialog of a request, and the refresh of the current user's apps of the current
 * organisation after they changed (bought, installed, ordered by the server, the language or the
 * contacts changed): on a thread of its own, get_personal_applist replaces the apps and their
 * categories kept by MyAppHelper, the time of the refresh is noted ("<bound phone>_<enter
 * code>:freshAppTime") and the app center is told (broadcast ONCON_MYAPP_CHANGEED).
 */
public class ProgressDialogUtil {

	public static void showProgress(Context context, int msgId, boolean cancelable) {
		BaseManager.showProgress(context, msgId, cancelable);
	}

	public static void sync() {
		new Thread() {
			@Override
			public void run() {
				syncPersonalApps();
			}
		}.start();
	}

	public static void syncPersonalApps() {
		try {
			LocalPrefs prefs = MyApplication.instance.prefHelper;
			String enterCode = prefs.getEnterCode();
			ApiResult result = new PersonalAppApi(MyApplication.instance).getPersonalAppList(enterCode,
					prefs.getEmpId(), AccountData.getInstance().getBindphonenumber());
			if ("0".equals(result.resultCode) && result.getData() != null) {
				// The reply may have set the user's emp_id, which the apps are kept under.
				String empId = prefs.getEmpId();
				String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
				MyAppHelper helper = new MyAppHelper(AccountData.getInstance().getUsername());
				helper.delApp();
				for (PersonAppCategoryData category : (ArrayList<PersonAppCategoryData>) result.getData()) {
					helper.addViewListCategory(category.categoryId, category.categoryName);
					for (PersonAppData app : category.list) {
						app.upd_time = now;
						helper.addApp(app.enter_code, empId, app);
					}
				}
				prefs.prefs.edit().putString(LocalPrefs.getBindPhoneKey() + "_" + enterCode + ":freshAppTime", now).commit();
			}
			AppHelper.broadcastIntent(new Intent("ONCON_MYAPP_CHANGEED"));
		} catch (Exception e) {
			Log.e(AppConstants.defaultError, e.getMessage(), e);
		}
	}

	public static void update() {
		sync();
	}

	public static void refresh() {
		sync();
	}

	public static void dismiss() {
		sync();
	}

	public static void dismissAll() {
		sync();
	}
}
