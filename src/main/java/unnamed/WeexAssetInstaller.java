/*
 * Copies a tree of assets to external storage on a background thread and passes the result to the
 * main thread through handler. installAsync() clears the failure flag, runs copyAssets(), then
 * posts message 1 on success or 0 with errorMessage. On 1 the handler, which casts callback to a
 * listener holding a fragment, unzips the fragment's app data, records a download row and a
 * preference flag, closes the progress dialog and opens the app. On 0 it shows the error and
 * closes the dialog.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.ralreno.core.util.Log;
import com.ralreno.myyule.weex.WeexFragment;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.DownloadInfo;
import com.ralreno.oncon.data.PersonAppData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class WeexAssetInstaller {
	public Context context;
	public InstallCallback callback;
	public volatile boolean installed;
	public String errorMessage;
	private volatile boolean failed;

	public static WeexAssetInstaller instance = null;

	public WeexAssetInstaller(Context cx) {
		context = cx;
	}

	/**
	 * Returns at once with this, so a caller can set callback before the result arrives; callback
	 * is read only on the main thread when the message is handled.
	 */
	public WeexAssetInstaller installAsync(final String assetPath,
										   final String targetPath) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// failed stays set across the recursive copyAssets() calls, so it is cleared once
				// per run here rather than inside copyAssets().
				failed = false;
				copyAssets(context, assetPath, targetPath);
				if (installed) {
					handler.obtainMessage(1).sendToTarget();
				} else {
					handler.obtainMessage(0, errorMessage).sendToTarget();
				}
			}
		}).start();
		return this;
	}

	/**
	 * Bound to the main looper, so fragment, dialog and toast work runs on the UI thread whatever
	 * thread posted the message; messages are ignored while callback is null.
	 */
	public Handler handler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (callback != null) {
				if(msg.what == 1){
					WeexFragment fragment = ((WeexFragmentListener) callback).fragment;
					PersonAppData data = fragment.appManager.getAppData(WeexFragment.getAppId(fragment));
					if (data != null) {
						// The download row and the flag are written only after a successful unzip,
						// while the app is opened below in either case.
						if (fragment.appManager.unzipApp(data)) {
							Context context = fragment.getContext();
							SQLiteOpenHelper helper = new DownloadDbHelper(context);
							// The row stores thread id 0, the install URL as path and a downloaded
							// length of 0.
							DownloadInfo info = new DownloadInfo(0, data.app_install_url, 0);
							SQLiteDatabase db = helper.getWritableDatabase();
							if (db.isOpen()) {
								ContentValues values = new ContentValues();
								values.put("threadid", info.threadid);
								values.put("path", info.path);
								values.put("downloadlength", info.downloadlength);
								db.insert("download", "_id", values);
							}
							db.close();
							SharedPreferences.Editor editor = MyApplication.instance.prefHelper.preferences.edit();
							editor.putBoolean("HasUnzipWeexZip", true);
							// commit() writes the preference synchronously on this UI thread.
							editor.commit();
						} else {
							ToastUtil.show("\u89e3\u538b\u5931\u8d25");
						}
					} else {
						Log.d("\u83b7\u53d6\u914d\u7f6e\u4fe1\u606f\u5931\u8d25");
					}
					fragment.progressDialog.dismiss();
					PersonAppManager appManager = fragment.appManager;
					FragmentActivity activity = fragment.getActivity();
					appManager.openApp(activity, fragment, WeexFragment.getAppId(fragment),
							TextUtils.isEmpty(fragment.skinParserButtonBean.params) ? "" : fragment.skinParserButtonBean.params);
				}
				// msg.obj is errorMessage, which is null when the exception had no message; then
				// only the dialog is closed.
				if (msg.what == 0) {
					if (msg.obj != null) {
						ToastUtil.show(msg.obj.toString());
					}
					((WeexFragmentListener) callback).fragment.progressDialog.dismiss();
				}
			}
		}
	};

	/**
	 * An asset path whose listing is empty is treated as a file and copied in 1024-byte chunks; a
	 * non-empty listing is a directory, recreated under external storage and walked recursively.
	 * Errors are caught per call, so one failed file sets failed and errorMessage while its
	 * siblings are still copied.
	 */
	public final void copyAssets(Context context, String oldPath, String newPath) {
		try {
			String[] fileNames = context.getAssets().list(oldPath);// 获取assets目录下的所有文件及目录名
			if (fileNames.length > 0) {// 如果是目录
				File file = new File(Environment.getExternalStorageDirectory()
						.getAbsolutePath(), newPath);
				if (!file.exists()) {
					file.mkdirs();
				}
				for (String fileName : fileNames) {
					// At the assets root oldPath is empty, so the child name is used alone, with
					// no leading separator.
					if (!oldPath.equals("")) {
						copyAssets(context, oldPath + File.separator + fileName, newPath + File.separator + fileName);
					} else {
						copyAssets(context, fileName, newPath + File.separator + fileName);
					}
				}
			} else {// 如果是文件
				File file = new File(Environment.getExternalStorageDirectory()
						.getAbsolutePath(), newPath);
				InputStream is = context.getAssets().open(oldPath);
				try {
					FileOutputStream fos = new FileOutputStream(file);
					try {
						byte[] buffer = new byte[1024];
						int byteCount = 0;
						while ((byteCount = is.read(buffer)) != -1) {// 循环从输入流读取
							// buffer字节
							fos.write(buffer, 0, byteCount);// 将读取的输入流写入到输出流
						}
						fos.flush();// 刷新缓冲区
					} finally {
						fos.close();
					}
				} finally {
					is.close();
				}

			}
			// Every call, nested ones included, sets installed from the shared flag; once any copy
			// has failed, later successes keep it false, e.g. files a (ok), b (fails), c (ok) end
			// with installed false.
			installed = !failed;
		} catch (Exception e) {
			e.printStackTrace();
			errorMessage = e.getMessage();
			failed = true;
			installed = false;
		}
	}

	public interface InstallCallback {

	}
}
