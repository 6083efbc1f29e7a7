/*
 * Checks for a newer app version in the background and hands any result to UpdateManager.
 * runUpdateCheck and checkForUpdates each start an UpdateCheckTask. Its background step posts
 * device and user details to the version URL and parses the XML reply into an UpdateInfo.
 * onPostExecute then closes the progress dialog, clears the checking flag and passes a non-null
 * result to UpdateManager.checkForUpdate with the task's mode. getInstance creates the single
 * instance on first use.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.widget.Toast;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class UpdateChecker {
	public static UpdateChecker instance;
	public NormalProgressDialog progressDialog;
	public UpdateManager updateStore;
	/**
	 * Set while a task started by runUpdateCheck runs, so further calls return at once; it is
	 * cleared in onPostExecute or when execute throws.
	 */
	public boolean checking = false;
	/**
	 * Taken from the application when the checker is constructed, so the checker holds no
	 * activity.
	 */
	public Context context = MyApplication.instance.getApplicationContext();

	public static UpdateChecker getInstance() {
		if (instance == null) {
			instance = new UpdateChecker();
		}
		return instance;
	}

	public void runUpdateCheck(int mode) {
		if (checking) {
			return;
		}
		checking = true;
		try {
			new UpdateCheckTask(mode).execute();
		} catch (Exception e) {
			checking = false;
			return;
		}
	}

	public class UpdateCheckTask extends AsyncTask<Void, Void, UpdateInfo> {
		public int mode;

		public UpdateCheckTask(int mode) {
			this.mode = mode;
		}

		@Override
		public UpdateInfo doInBackground(Void... params) {
			String sdkVersion = Build.VERSION.RELEASE;
			String xmppUserName = AppConstants.xmppUserName;
			String nexVersionUrl = AppConstants.nexVersionUrl;
			String imei = AppConstants.imei;
			String userId = AppConstants.userId;
			AccountData localAccount = AccountData.getInstance();
			// The user id is sent only when an account exists and StringBuildUtils.isAnonymous is
			// false; otherwise an empty string is sent.
			String userId2 = "";
			if (localAccount != null) {
				if (!StringBuildUtils.isAnonymous()) {
					userId2 = userId;
				}
			}
			DeviceLoginRequest request = new DeviceLoginRequest(userId2, imei,
					StringBuildUtils.join(xmppUserName, "@", sdkVersion));
			HttpRequest httpRequest = HttpRequest.create(nexVersionUrl);
			httpRequest.timeout = 5000;
			Log.debug(AppConstants.defaultError,
					StringBuildUtils.newBuilder("升级输入参数=")
							.append(request.toString()).toString());
			InputStream inputStream = httpRequest.post(request.toString());
			// If post returns no stream, parsing is skipped and the task returns whatever
			// versionInfo already holds.
			if (inputStream != null) {
				try {
					XmlPullParser xmlpullparser = XmlPullParserFactory
							.newInstance().newPullParser();
					xmlpullparser.setInput(inputStream, "utf-8");
					// Only start tags are acted on.
					for (int event = xmlpullparser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = xmlpullparser
							.next()) {
						String name = xmlpullparser.getName();
						switch (event) {
						case XmlPullParser.START_TAG:
							if (!"id".equals(name)) {
								// A versioninfo start tag creates the UpdateInfo, and the child
								// tags that follow fill it, each read with nextText; unrecognised
								// tags are passed over.
								if ("versioninfo".equals(name)) {
									request.versionInfo = new UpdateInfo();
								} else if ("version".equals(name)) {
									String version = xmlpullparser
											.nextText();
									request.versionInfo.version = version;
								} else if ("url".equals(name)) {
									String url = xmlpullparser
											.nextText();
									request.versionInfo.url = url;
								} else if ("date".equals(name)) {
									String date = xmlpullparser
											.nextText();
									request.versionInfo.date = date;
								} else if ("content".equals(name)) {
									String content = xmlpullparser
											.nextText();
									request.versionInfo.content = content;
								} else if ("isEnforce".equals(name)) {
									String isEnforce = xmlpullparser
											.nextText();
									request.versionInfo.forceFlag = isEnforce;
								}
							}
						default:
							continue;
						}
					}

				} catch (XmlPullParserException xmlpullparserexception) {
					Log.error(AppConstants.defaultError,
							xmlpullparserexception.getMessage(),
							xmlpullparserexception);
				} catch (IOException ioexception) {
					Log.error(AppConstants.defaultError,
							ioexception.getMessage(), ioexception);
				} catch (Exception exception) {
					Log.error(AppConstants.defaultError,
							exception.getMessage(), exception);
				} finally {
					// The stream is closed whether parsing succeeds or fails. Parse, I/O and other
					// exceptions are only logged, so the task returns whatever had been filled in.
					try {
						inputStream.close();
					} catch (IOException ioexception) {
						Log.error(AppConstants.defaultError,
								ioexception.getMessage(), ioexception);
					}
				}
			}
			if (request.versionInfo != null) {
				Log.debug(AppConstants.defaultError,
						StringBuildUtils.newBuilder("升级输出参数=")
								.append(request.versionInfo.toString())
								.toString());
			}
			return request.versionInfo;
		}

		@Override
		public void onPostExecute(UpdateInfo updateInfo) {
			super.onPostExecute(updateInfo);
			checking = false;
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			updateStore = UpdateManager.getInstance(context);
			// The result replaces the stored info even when it is null, while checkForUpdate runs
			// only for a non-null result.
			updateStore.updateInfo = updateInfo;
			if (updateStore.updateInfo != null) {
				updateStore.checkForUpdate(mode);
			}
		}

		@Override
		public void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
		}
	}

	/**
	 * While MyApplication.languageReady is false, shows a non-cancelable checking dialog over the
	 * top activity, if there is one, and starts a mode 0 check. Once it is true, only a toast
	 * appears. This path neither reads nor sets the checking flag before starting.
	 */
	public void checkForUpdates() {
		if (!MyApplication.languageReady) {
			Activity currentActivity = MyApplication.instance.appController.getTopActivity();
			if (currentActivity != null) {
				progressDialog = new NormalProgressDialog(currentActivity,
						R.style.NormalProgressDialog);
			}
			if (progressDialog != null && !progressDialog.isShowing()) {
				NormalProgressDialog npg = progressDialog;
				npg.messageView.setText(context.getString(R.string.checking));
				npg.setCancelable(false);
				npg.show();
			}
			new UpdateCheckTask(0).execute();
		} else {
			Toast.makeText(context,
					context.getString(R.string.app_updateing_tip),
					Toast.LENGTH_LONG).show();
		}
	}
}
