package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Service;
import android.app.TimePickerDialog;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.StatFs;
import android.provider.MediaStore;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.ralreno.core.util.Log;
import com.ralreno.myyule.application.MyyuleApplication;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.connections.widget.pulltorefresh.PullToRefreshBase;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.HeadBitmapData;
import com.ralreno.oncon.data.MemberData;
import com.ralreno.oncon.data.PersonInfoData;
import com.ralreno.oncon.data.db.MemberHelper;
import com.ralreno.oncon.data.db.PerInfoHelper;
import com.ralreno.photoedit.crop.CropOverlayView;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXThread;
import com.taobao.weex.utils.WXLogUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.xiaomi.mipush.sdk.MessageHandleService;
import com.xiaomi.mipush.sdk.PushMessageHandler;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.text.Collator;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;

import org.json.JSONObject;

public class PushHelper {
	/**
	 * One Toast reused by showToast, so repeated calls replace the visible text instead of
	 * queueing a new toast each time. It is created on first use from the application context.
	 */
	public static Toast toast;
	/**
	 * Created by parseDate on first use with the pattern yyyy-MM-dd, then shared by every later
	 * call, including the min/max handling in showDatePicker.
	 */
	public static SimpleDateFormat dateFormat;
	/**
	 * Created by showTimePicker on first use with the pattern HH:mm and reused on every later
	 * call.
	 */
	public static SimpleDateFormat timeFormat;
	public static StackTraceElement[] stackTrace = null;


	/**
	 * 解析key
	 *
	 * @param key per key
	 *
	 * @return per key 实体对象
	 */
	public static PerKey parseKey(String key) {
		PerKey info = null;
		try {
			// Expects "id#name#count#code"; for example "12#abc#3#7" gives id 12, name abc, count
			// 3 and code 7.
			String[] arr = TextUtils.isEmpty(key) ? null : key.split("#");
			// Null or empty input, fewer than four parts, or any empty part returns null before an
			// object is built.
			if (arr == null || arr.length < 4 || TextUtils.isEmpty(arr[0]) || TextUtils.isEmpty(arr[1]) ||
					TextUtils.isEmpty(arr[2]) || TextUtils.isEmpty(arr[3])) {
				return null;
			}
			info = new PerKey();
			// id, count and code must be decimal integers; Integer.parseInt throws otherwise, and
			// the catch below only logs.
			info.id = Integer.parseInt(arr[0]);
			info.name = arr[1];
			info.count = Integer.parseInt(arr[2]);
			info.code = Integer.parseInt(arr[3]);
		} catch (Exception e) {
			AppLog.debug("parse per key error");
		}
		return info;
	}

	/**
	 * 格式化key
	 *
	 * @param key per 对象
	 *
	 * @return per 字符串
	 */
	public static String formatKey(PerKey key) {
		// Inverse of parseKey: joins the four fields with '#'. A name that itself contains '#'
		// adds an extra separator, so parseKey would then read the wrong part as count.
		return key.id + "#" + key.name + "#" + key.count + "#" + key.code;
	}

	/**
	 * MD5编码算法
	 */
	public static String md5(String string) {
		MessageDigest digest;
		try {
			digest = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException nsae) {
			return null;
		}
		StringBuffer sb = new StringBuffer();
		digest.update(string.getBytes());
		byte[] b = digest.digest();
		int char1;
		for (byte aB : b) {
			// Rebuilds each byte as its unsigned value 0..255 from the low seven bits, plus 0x80
			// when the sign bit was set. For example, byte -1 gives 127 + 128 = 255, written "ff",
			// and byte 5 is padded to "05". The 16 digest bytes therefore give 32 lowercase hex
			// characters. The method returns null only when MessageDigest has no MD5 algorithm.
			char1 = aB & 0x7f;
			int oxypotium = aB < 0 ? 0x80 + char1 : char1;
			sb.append((oxypotium < 16 ? "0" : "") + Integer.toHexString(oxypotium).toLowerCase());
		}
		return sb.toString();
	}


	public static String md5Middle16(String msg) {
		// Takes hex characters 8 through 23 of the 32-character digest, the middle 16.
		return md5(msg).subSequence(8, 24).toString();
	}

	/**
	 * 检查广播是否正确配置
	 */
	public static void checkPushReceivers(Context context) {
		PackageManager pm = context.getPackageManager();
		String pkgName = context.getPackageName();
		Intent pingIntent = new Intent("com.xiaomi.push.PING_TIMER");
		pingIntent.setPackage(pkgName);
		try {
			// The ping receiver class is looked up by name. If that class is not in the build, the
			// whole ping check is skipped and the exception is only logged.
			Class classPingReceiver = Class.forName("com.xiaomi.push.service.receivers.PingReceiver");
			List<ResolveInfo> receivers1 = pm.queryBroadcastReceivers(pingIntent, 16384);
			ActivityInfo pingReceiverEntry = null;
			for (ResolveInfo ri : receivers1) {
				ActivityInfo ai = ri.activityInfo;
				if (ai != null && classPingReceiver.getCanonicalName().equals(ai.name)) {
					pingReceiverEntry = ai;
					break;
				}
			}

			// When PushManager.isPushEnabled is false, the ping receiver is mandatory and must be
			// enabled and not exported. When it is true, the same attributes are checked only if
			// the receiver is declared.
			if (!PushManager.isPushEnabled(context)) {
				if (pingReceiverEntry == null) {
					throw new ManifestCheckException("<receiver android:name=\"com.xiaomi.push.service.receivers.PingReceiver\" .../> is missing or disabled in AndroidManifest.");
				} else {
					checkReceiverAttributes(pingReceiverEntry, new Boolean[]{true, false});
				}
			} else {
				if (pingReceiverEntry != null) {
					checkReceiverAttributes(pingReceiverEntry, new Boolean[]{true, false});
				}
			}
		} catch (ClassNotFoundException e) {
			AppLog.error(e);
		}

		Intent miPushIntent = new Intent("com.xiaomi.mipush.RECEIVE_MESSAGE");
		miPushIntent.setPackage(pkgName);
		boolean ok = false;
		// Passes as soon as one resolved receiver for the message action names an enabled class
		// that extends PushMessageReceiver. Classes that cannot be loaded are logged and skipped.
		List<ResolveInfo> receivers2 = pm.queryBroadcastReceivers(miPushIntent, 16384);
		for (ResolveInfo res : receivers2) {
			ActivityInfo ai2 = res.activityInfo;
			if (ai2 == null) {
				continue;
			}
			try {
				if (!TextUtils.isEmpty(ai2.name)) {
					Class clazz = Class.forName(ai2.name);
					if (PushMessageReceiver.class.isAssignableFrom(clazz) && ai2.enabled) {
						ok = true;
						break;
					}
				}
			} catch (ClassNotFoundException e) {
				AppLog.error(e);
			}
		}
		// ManifestCheckException is thrown without a throws clause, so it is unchecked and reaches
		// the caller of checkPushReceivers directly.
		if (!ok) {
			throw new ManifestCheckException("Receiver: none of the subclasses of PushMessageReceiver is enabled or defined.");
		}
		// The two extra receivers are required only when AssembleConfig enables this assemble push
		// type; otherwise the check ends here.
		if (!AssembleConfig.getInstance(PushManager.appContext).isEnabled(PushType.ASSEMBLE_PUSH_HUAWEI)) {
			return;
		}

		String miAssembleReceiver = "com.xiaomi.assemble.control.HmsPushReceiver";
		sendBroadcastAndCheck(context, "com.huawei.android.push.intent.RECEIVE", miAssembleReceiver);
		sendBroadcastAndCheck(context, "com.huawei.intent.action.PUSH", "com.huawei.hms.support.api.push.PushEventReceiver");
	}

	/**
	 * 检查指定Action的广播接收者是否已声明
	 */
	public static void sendBroadcastAndCheck(Context context, String action, String receiverName) {
		// Sends no broadcast. It only resolves the receivers for the action inside this package
		// and requires one whose class name equals receiverName exactly; with no match it throws
		// ManifestCheckException.
		PackageManager pm = context.getPackageManager();
		String pkgName = context.getPackageName();
		Intent intent = new Intent(action);
		intent.setPackage(pkgName);
		boolean found = false;
		for (ResolveInfo res : pm.queryBroadcastReceivers(intent, 16384)) {
			ActivityInfo ai = res.activityInfo;
			found = ai != null && !TextUtils.isEmpty(ai.name) && ai.name.equals(receiverName);
			if (found) {
				break;
			}
		}
		if (!found) {
			throw new ManifestCheckException(String.format("<receiver android:name=\"%1$s\" .../> is missing or disabled in AndroidManifest.", receiverName));
		}
	}

	public static void checkReceiverAttributes(ActivityInfo info, Boolean[] checks) {
		// checks[0] is the expected enabled value and checks[1] the expected exported value; both
		// callers in this class pass {true, false}.
		Boolean enabled = checks[0];
		Boolean exported = checks[1];
		if (enabled != info.enabled)
			throw new ManifestCheckException("<receiver android:name=\"" + info.name + "\" .../> in AndroidManifest had the wrong enabled attribute, which should be android:enabled=" + enabled + ".");
		if (exported != info.exported)
			throw new ManifestCheckException("<receiver android:name=\"" + info.name + "\" .../> in AndroidManifest had the wrong exported attribute, which should be android:exported=" + exported + ".");
	}

	/**
	 * 检查任务是否正确配置
	 */
	public static void checkServiceDeclarations(Context context, PackageInfo pkgInfo) {
		// Maps each required service class name to its expected enabled flag, its expected
		// exported flag (held in the checked field) and its required permission (held in text,
		// where empty means none).
		Map<String, ServiceItemState> servicesItemState = new HashMap<String, ServiceItemState>();
		Map<String, String> serviceMap = new HashMap<String, String>();
		servicesItemState.put(PushMessageHandler.class.getCanonicalName(), new ServiceItemState(PushMessageHandler.class.getCanonicalName(), true, true, ""));

		servicesItemState.put(MessageHandleService.class.getCanonicalName(), new ServiceItemState(MessageHandleService.class.getCanonicalName(), true, false, ""));

		// The two job services become required unless push is enabled and the manifest already
		// declares either of them. Setting supportJobs to null is the signal that one was found.
		List<String> supportJobs = Arrays.asList("com.xiaomi.push.service.XMJobService", "com.xiaomi.push.service.XMPushService");
		boolean supportJobScheduler = PushManager.isPushEnabled(context);
		if (supportJobScheduler && pkgInfo.services != null) {
			for (ServiceInfo si : pkgInfo.services) {
				if (supportJobs.contains(si.name)) {
					supportJobs = null;
					break;
				}
			}
		}
		if (supportJobs != null) {
			servicesItemState.put("com.xiaomi.push.service.XMJobService", new ServiceItemState("com.xiaomi.push.service.XMJobService", true, false, "android.permission.BIND_JOB_SERVICE"));
			servicesItemState.put("com.xiaomi.push.service.XMPushService", new ServiceItemState("com.xiaomi.push.service.XMPushService", true, false, ""));
		}

		if (AssembleConfig.getInstance(PushManager.appContext).isEnabled(PushType.ASSEMBLE_PUSH_FCM)) {
			servicesItemState.put("com.xiaomi.assemble.control.MiFireBaseInstanceIdService", new ServiceItemState("com.xiaomi.assemble.control.MiFireBaseInstanceIdService", true, false, ""));
			servicesItemState.put("com.xiaomi.assemble.control.MiFirebaseMessagingService", new ServiceItemState("com.xiaomi.assemble.control.MiFirebaseMessagingService", true, false, ""));
		}
		if (AssembleConfig.getInstance(PushManager.appContext).isEnabled(PushType.ASSEMBLE_PUSH_COS)) {
			servicesItemState.put("com.xiaomi.assemble.control.COSPushMessageService", new ServiceItemState("com.xiaomi.assemble.control.COSPushMessageService", true, true, "com.coloros.mcs.permission.SEND_MCS_MESSAGE"));
		}

		// Each declared service that is still expected is removed from the map once verified, so
		// whatever remains afterwards was never declared. serviceMap records the process name of
		// each verified service for the same-process rules below.
		if (pkgInfo.services != null) {
			for (ServiceInfo si : pkgInfo.services) {
				if (TextUtils.isEmpty(si.name) || !servicesItemState.containsKey(si.name)) {
					continue;
				}
				ServiceItemState pair2 = servicesItemState.remove(si.name);
				Boolean enable = pair2.enabled;
				Boolean export = pair2.checked;
				String permission = pair2.text;
				if (enable != si.enabled) {
					throw new ManifestCheckException("<service android:name=\"" + si.name + "\" .../> in AndroidManifest had the wrong enabled attribute, which should be android:enabled=" + enable + ".");
				}
				if (export != si.exported) {
					throw new ManifestCheckException("<service android:name=\"" + si.name + "\" .../> in AndroidManifest had the wrong exported attribute, which should be android:exported=" + export + ".");
				}
				// The permission is compared only when one is expected. The job service entry, for
				// example, must carry the job-binding permission string exactly.
				if (!TextUtils.isEmpty(permission) && !TextUtils.equals(permission, si.permission)) {
					throw new ManifestCheckException("<service android:name=\"" + si.name + "\" .../> in AndroidManifest had the wrong permission attribute, which should be android:permission=\"" + permission + "\".");
				}
				serviceMap.put(si.name, si.processName);

				if (servicesItemState.isEmpty()) {
					break;
				}
			}
		}

		// Only one missing service is reported, taken in HashMap iteration order, so the name in
		// the message can vary when several are missing.
		if (!servicesItemState.isEmpty()) {
			throw new ManifestCheckException(String.format("<service android:name=\"%1$s\" .../> is missing or disabled in AndroidManifest.", servicesItemState.keySet().iterator().next()));
		}

		// Both message-handling services must run in one process. Two null process names (the
		// default process) also compare equal under TextUtils.equals.
		if (!TextUtils.equals(serviceMap.get(PushMessageHandler.class.getCanonicalName()), serviceMap.get(MessageHandleService.class.getCanonicalName()))) {
			throw new ManifestCheckException(String.format("\"%1$s\" and \"%2$s\" must be running in the same process.", PushMessageHandler.class.getCanonicalName(), MessageHandleService.class.getCanonicalName()));
		}

		// The job pair is compared only when both were verified, which happens only when they were
		// added as required above.
		if (serviceMap.containsKey("com.xiaomi.push.service.XMJobService") &&
				serviceMap.containsKey("com.xiaomi.push.service.XMPushService") &&
				!TextUtils.equals(serviceMap.get("com.xiaomi.push.service.XMJobService"), serviceMap.get("com.xiaomi.push.service.XMPushService"))) {
			throw new ManifestCheckException(String.format("\"%1$s\" and \"%2$s\" must be running in the same process.", "com.xiaomi.push.service.XMJobService", "com.xiaomi.push.service.XMPushService"));
		}
	}

	/**
	 * 检查权限是否正确配置
	 */
	public static void checkPermissions(Context context, PackageInfo pkgInfo) {
		Set<String> requiredPermissions = new HashSet<String>();
		// The app must both define its own receive permission, built from the package name (for
		// the package com.example.app it is com.example.app.permission.MIPUSH_RECEIVE), and
		// request it along with the six system permissions listed.
		String allowedPermissionName = context.getPackageName() + ".permission.MIPUSH_RECEIVE";
		requiredPermissions.addAll(Arrays.asList("android.permission.INTERNET",
				"android.permission.ACCESS_NETWORK_STATE",
				allowedPermissionName,
				"android.permission.ACCESS_WIFI_STATE",
				"android.permission.READ_PHONE_STATE",
				"android.permission.GET_TASKS",
				"android.permission.VIBRATE"));

		boolean ok = false;
		if (pkgInfo.permissions != null) {
			for (PermissionInfo pi : pkgInfo.permissions) {
				if (allowedPermissionName.equals(pi.name)) {
					ok = true;
					break;
				}
			}
		}

		if (!ok) {
			throw new ManifestCheckException(String.format("<permission android:name=\"%1$s\" .../> is undefined in AndroidManifest.", allowedPermissionName));
		}

		// 检查Permission
		if (pkgInfo.requestedPermissions != null) {
			// Each requested permission that is found is removed from the required set, and the
			// loop stops early once nothing remains. Any leftover is reported one at a time, in
			// set iteration order.
			for (String reqperm : pkgInfo.requestedPermissions) {
				if (TextUtils.isEmpty(reqperm)) {
					continue;
				}
				if (requiredPermissions.contains(reqperm)) {
					requiredPermissions.remove(reqperm);
				}

				if (requiredPermissions.isEmpty()) {
					break;
				}
			}
		}

		if (!requiredPermissions.isEmpty()) {
			throw new ManifestCheckException(String.format("<uses-permission android:name=\"%1$s\"/> is missing in AndroidManifest.", requiredPermissions.iterator().next()));
		}
	}

	public static boolean isEmptyString(String str) {
		if (str == null || str.equals("") || str.length() == 0) {
			return true;
		}
		return false;
	}

	public static int getNetworkType(Context context) {
		// Returns 1 for a connected Wi-Fi network, 0 for connected mobile data, and -1 for no
		// connection or any other connected transport such as Ethernet.
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		if (networkInfo != null && networkInfo.isConnected()) {
			if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
				return 1;
			} else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
				return 0;
			}
		}
		return -1;
	}

	@SuppressLint("ShowToast")
	public static void showToast(String msg) {
		// The toast is built once from the application instance, so it outlives activities.
		// Toast.makeText needs a thread with a Looper.
		if (toast == null) {
			toast = Toast.makeText(MyyuleApplication.instance.getApplicationContext(), "", Toast.LENGTH_SHORT);
		}
		// Prefixing "" turns a null message into the visible text "null".
		toast.setText("" + msg);
		toast.show();
	}

	/**
	 * 设置是否跟随系统
	 *
	 * @param context    上下文
	 * @param isFollowed 是否跟随系统
	 */
	public static void saveFollowSystemLanguage(Context context, boolean isFollowed) {
		// All language settings live in the private "locale" preferences file. apply() writes to
		// disk asynchronously, but the in-memory value is updated at once, so a read right after
		// sees it.
		SharedPreferences preferences = context.getSharedPreferences("locale", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("followSysLanguage", isFollowed);
		editor.apply();
	}

	/**
	 * 判断用户设置是否跟随系统
	 *
	 * @param context 上下文
	 */

	public static boolean isFollowSystemLanguage(Context context) {
		SharedPreferences preferences = context.getSharedPreferences("locale", Context.MODE_PRIVATE);
		// Defaults to true, so a fresh install follows the system language until
		// saveFollowSystemLanguage(false) is called.
		return preferences.getBoolean("followSysLanguage", true);
	}

	/**
	 * 记录系统语言
	 *
	 * @param context  上下文
	 * @param language 语言
	 * @param country  国家
	 */

	public static void saveSystemLanguage(Context context, String language, String country) {
		SharedPreferences preferences = context.getSharedPreferences("locale", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		// Stored as language_country, so "zh" and "CN" become "zh_CN", the shape splitUnderscore
		// expects.
		editor.putString("current_sys_language", language + "_" + country);
		editor.apply();
	}

	/**
	 * 获取系统语言
	 *
	 * @param context 上下文
	 */

	public static String getSavedLanguage(Context context) {
		SharedPreferences preferences = context.getSharedPreferences("locale", Context.MODE_PRIVATE);

		return preferences.getString("current_sys_language", "");
	}

	/**
	 * 获取默认语言
	 *
	 * @param context 上下文
	 */
	public static String getDefaultLanguage(Context context, String defaultLanguage, String defaultCountry) {


		SharedPreferences preferences = context.getSharedPreferences("locale", Context.MODE_PRIVATE);
		String locale;
		// A stored defaultLanguage always wins. Otherwise the fallback is language_country when
		// both arguments are non-empty, else "Default_Default". With nothing stored, ("en", "US")
		// returns "en_US" and ("", "") returns "Default_Default".
		if (!TextUtils.isEmpty(defaultLanguage) && !TextUtils.isEmpty(defaultCountry)) {
			locale = preferences.getString("defaultLanguage", defaultLanguage + "_" + defaultCountry);
		} else {
			locale = preferences.getString("defaultLanguage", "Default_Default");
		}

		return locale;

	}

	/**
	 * 设置应用语言
	 *
	 * @param context  上下文
	 * @param language 语言
	 * @param country  国家
	 */
	public static Context applyLocale(Context context, String language, String country) {


		//保存语言设置
		if (!language.equals("Default") && !country.equals("Default")) {
			// The choice is saved only when neither part is the "Default" sentinel, so
			// applyDefaultLanguage on an empty store never writes anything.
			SharedPreferences preferences = context.getSharedPreferences("locale", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString("defaultLanguage", language + "_" + country);
			editor.apply();
		}

		// From API 24 the updated configuration is returned through createConfigurationContext,
		// and callers must use that context in place of the original. A "Default" pair still
		// yields a new context built from the unchanged configuration. Below API 24 the resources
		// are updated in place and the same context is returned.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			Resources resources = context.getResources();
			Configuration conf = resources.getConfiguration();
			if (!language.equals("Default") && !country.equals("Default")) {
				Locale locale = new Locale(language, country);
				Locale.setDefault(locale);
				conf.setLocale(locale);
				conf.setLayoutDirection(locale);
				resources.updateConfiguration(conf, resources.getDisplayMetrics());
			}
			return context.createConfigurationContext(conf);
		} else {
			if (!language.equals("Default") && !country.equals("Default")) {
				Locale locale = new Locale(language, country);
				Locale.setDefault(locale);
				Resources resources = context.getResources();
				Configuration configuration = resources.getConfiguration();
				configuration.setLocale(locale);
				configuration.setLayoutDirection(locale);
				resources.updateConfiguration(configuration, resources.getDisplayMetrics());
			}
			return context;
		}
	}

	/**
	 * 应用已保存的默认语言
	 *
	 * @param context 上下文
	 */
	public static Context applyDefaultLanguage(Context context) {
		// With nothing saved, getDefaultLanguage returns "Default_Default", which splits into two
		// "Default" parts. applyLocale then changes nothing and only wraps the context on API 24
		// and above.
		String[] s = splitUnderscore(getDefaultLanguage(context, "Default", "Default"));
		return applyLocale(context, s[0], s[1]);
	}

	/**
	 * 切换语言
	 *
	 * @param context  上下文
	 * @param language 语言
	 * @param country  国家
	 */
	public static Context switchLanguage(Context context, String language, String country) {
		// s holds the saved explicit choice. With nothing saved it is "Default_Default", because
		// empty fallbacks select that sentinel.
		String[] s = splitUnderscore(getDefaultLanguage(context, "", ""));

		// In English-only mode the requested locale is applied directly, and the changed flag is
		// left as it is.
		if (LanguageConfig.mode == LanguageConfig.Mode.ENGLISH_ONLY) {
			return applyLocale(context, language, country);
		}


		// When following the system, LANGUAGE_CHANGED is set only if a real saved choice exists
		// and differs from the requested pair; saved zh_CN with a request for en_US sets it. The
		// requested locale is then applied and, through applyLocale, saved as the new default.
		// When not following the system, the saved choice is applied and the arguments are
		// ignored.
		if (isFollowSystemLanguage(context)) {
			if (!"Default".equals(s[0]) && !"Default".equals(s[1])) {
				if (!s[0].equals(language) || !s[1].equals(country)) {
					saveLanguageChanged(context, true);
				} else {
					saveLanguageChanged(context, false);
				}
			} else {
				saveLanguageChanged(context, false);
			}
			return applyLocale(context, language, country);
		} else {
			return applyLocale(context, s[0], s[1]);
		}
	}

	/**
	 * 获取当前语言
	 */
	public static String getLocaleLanguage(Context context) {
		// English-only mode returns the saved default, or "en_US" if none is saved. Otherwise it
		// returns the recorded system language when following the system (an empty string if none
		// was recorded), and the saved default or "Default_Default" when not.
		if (LanguageConfig.mode == LanguageConfig.Mode.ENGLISH_ONLY) {
			return getDefaultLanguage(context, "en", "US");
		}
		if (isFollowSystemLanguage(context)) {
			return getSavedLanguage(context);
		} else {
			return getDefaultLanguage(context, "", "");
		}
	}


	public static String[] splitUnderscore(String language) {
		// String.split drops trailing empty strings, so "en_" gives a single element while
		// "Default_Default" gives two. Callers index [1] and rely on the stored values having been
		// written as language_country.
		return language.split("_");
	}

	/**
	 * 记录语言是否已变更
	 *
	 * @param context 上下文
	 */
	public static void saveLanguageChanged(Context context, boolean isChanged) {
		SharedPreferences r = context.getSharedPreferences("locale", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = r.edit();
		editor.putBoolean("LANGUAGE_CHANGED", isChanged);
		editor.apply();


	}

	public static Toast makeInfoToast(Context context, String result, int duration) {
		// Each call builds a fresh custom-view toast that the caller must show. This one uses the
		// info layout and is centred on screen.
		Toast toast = new Toast(context);
		View view = LayoutInflater.from(context).inflate(R.layout.app_conf_info_toast, null);
		TextView text = view.findViewById(R.id.text);
		text.setText(result);
		toast.setDuration(duration);
		toast.setView(view);
		toast.setGravity(Gravity.CENTER, 0, 0);
		return toast;
	}

	public static Toast makeGravityToast(Context context, String result, int gravity, int xOffset, int yOffset,
										 int duration) {
		// Uses the same group_op_result layout as makeGroupOpResultToast, but with a caller-chosen
		// gravity and offsets.
		Toast toast = new Toast(context);
		View view = LayoutInflater.from(context).inflate(R.layout.group_op_result, null);
		TextView text = view.findViewById(R.id.group_op_result_text);
		text.setText(result);
		toast.setDuration(duration);
		toast.setGravity(gravity, xOffset, yOffset);
		toast.setView(view);
		return toast;
	}

	public static Toast makeGroupOpResultToast(Context context, String result, int duration) {
		Toast toast = new Toast(context);
		View view = LayoutInflater.from(context).inflate(R.layout.group_op_result, null);
		TextView text = view.findViewById(R.id.group_op_result_text);
		text.setText(result);
		toast.setDuration(duration);
		toast.setView(view);
		return toast;
	}

	public static Toast makeSquareToast(Context context, int resId, int drawableId, int gravity, int xOffset, int yOffset,
										int duration) {
		// The text comes from a string resource and the icon from a drawable resource, placed with
		// the given gravity and offsets.
		Toast toast = new Toast(context);
		View view = LayoutInflater.from(context).inflate(R.layout.widget_info_toast_square, null);
		TextView textView = view.findViewById(R.id.text);
		textView.setText(resId);
		ImageView imageView = view.findViewById(R.id.icon);
		imageView.setImageResource(drawableId);
		toast.setDuration(duration);
		toast.setGravity(gravity, xOffset, yOffset);
		toast.setView(view);
		return toast;
	}

	public static void initInProcess(Context context, ConfigParams configparams, ReceiverCallback receiverCallback,
									 BaseUserTask baseUserTask) {
		// Finds the name of the current process only for the debug log below. It stays null if the
		// context is null or the process is not listed.
		String processName = null;
		if (context != null) {
			List<ActivityManager.RunningAppProcessInfo> runningAppProcesses =
					((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses();
			if (runningAppProcesses != null) {
				int pid = android.os.Process.myPid();
				for (ActivityManager.RunningAppProcessInfo procInfo : runningAppProcesses) {
					if (procInfo.pid == pid) {
						processName = procInfo.processName;
						break;
					}
				}
			}
		}
		AppLog.debug(StringBuildUtils.newBuilder("init in process ").append(processName).append(" pid :")
				.append(android.os.Process.myPid()).append(" threadId: ").append(Thread.currentThread().getId()).toString());
		PushServiceContext pushServiceContext = PushServiceContext.getInstance(context);
		// The callback and the task are stored first because the next two lines dereference them
		// to attach the context's handlers; passing null for either throws there.
		pushServiceContext.configParams = configparams;
		pushServiceContext.receiverCallback = receiverCallback;
		pushServiceContext.userTask = baseUserTask;

		pushServiceContext.receiverCallback.handler = pushServiceContext.receiverHandler;
		pushServiceContext.userTask.handler = pushServiceContext.taskHandler;


		// Only the main process, whose name equals the package name, starts the scheduler and
		// schedules its job. Other processes of the app stop after wiring the context.
		boolean isMain = false;
		List<ActivityManager.RunningAppProcessInfo> processes =
				((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses();

		if (processes != null && processes.size() >= 1) {
			for (ActivityManager.RunningAppProcessInfo info : processes) {
				if (info.pid == android.os.Process.myPid() &&
						info.processName.equals(context.getPackageName())) {
					isMain = true;
					break;
				}
			}
		}

		if (isMain) {
			AppLog.debug("init in process\u3000start scheduleJob");
			PushServiceContext pushServiceContextt = PushServiceContext.getInstance(context);
			PushServiceContext.getScheduler(pushServiceContextt.schedulerKey).start();
			PushServiceContext.getScheduler(pushServiceContextt.schedulerKey).scheduleJob();
		}
	}


	/**
	 * 调度同步信息
	 *
	 * @param context 上下文
	 */
	public static void scheduleInfoSync(Context context) {
		SharedPreferences sp = context.getSharedPreferences("mipush_extra", Context.MODE_PRIVATE);
		// The last sync time is stored in seconds, and -1 means never synced. The default period
		// is 14 days, which is 1,209,600 seconds.
		long lastSync = sp.getLong("last_sync_info", -1L);

		long current = System.currentTimeMillis() / 1000;
		PushConfigStore config = PushConfigStore.getInstance(context);
		long syncInfoFrequency;
		syncInfoFrequency = config.getInt(ConfigKey.SyncInfoFrequency.key, 14 * 24 * 3600);
		// On the very first call no job runs; the current time is only recorded. Later calls run
		// SyncInfoJob at once when the gap exceeds the period: last 1,000,000 and now 2,300,000
		// give 1,300,000 > 1,209,600. Because of Math.abs, a clock set back by more than the
		// period also counts as due.
		if (lastSync != -1L) {
			long interval = Math.abs(current - lastSync);
			if (interval <= syncInfoFrequency) {
				return;
			}

			PushJobScheduler scheduler = PushJobScheduler.getInstance(context);
			SyncInfoJob syncInfoJob = new SyncInfoJob(context, true);
			scheduler.executor.schedule(syncInfoJob, 0, TimeUnit.SECONDS);
		}
		// commit() writes synchronously, so the new timestamp is on disk before this method
		// returns. It is written on the first call and after each scheduled sync.
		sp.edit().putLong("last_sync_info", current).commit();
	}

	/**
	 * 延迟20秒调度启动任务
	 */
	public static void scheduleStartupJob(Context context) {
		PushJobScheduler scheduler = PushJobScheduler.getInstance(context);
		StartupJob startupJob = new StartupJob(context);
		// The startup job runs on the scheduler's executor 20 seconds after this call.
		scheduler.executor.schedule(startupJob, 20, TimeUnit.SECONDS);
	}

	public static NotificationBuilder newDefaultChannelBuilder(Context context) {
		// Notification channels exist only from API 26, so older releases get a null channel id.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? new NotificationBuilder(context, "59631") : new NotificationBuilder(context, null);
	}

	public static NotificationBuilder newAltChannelBuilder(Context context) {
		// Follows the same API rule as newDefaultChannelBuilder, with a different fixed channel
		// id.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? new NotificationBuilder(context, "31961") : new NotificationBuilder(context, null);
	}

	public static HashMap<String, String> buildRegisterParams(Context context, String clientInterfaceId) {
		HashMap<String, String> params = new HashMap<String, String>();
		// Any failure while reading stored app info or device data stops filling and returns the
		// entries added so far. The map returned is never null.
		try {
			params.put("appToken", AppInfoStore.getInstance(context).info.appToken);
			params.put("regId", PushManager.getRegId(context));
			params.put("appId", AppInfoStore.getInstance(context).info.appId);
			params.put("regResource", AppInfoStore.getInstance(context).info.regResource);
			// The hashed device identifier is added only on non-global builds, and only when one
			// is available.
			if (!MiuiUtils.isGlobal()) {
				String imei = BaseStringUtils.getImei(context);
				if (!TextUtils.isEmpty(imei)) {
					params.put("imeiMd5", md5(imei));
				}
			}
			params.put("isMIUI", String.valueOf(MiuiUtils.isMiui()));
			params.put("miuiVersion", MiuiUtils.getMiuiVersion());
			params.put("devId", BaseStringUtils.getDeviceId(context));
			params.put("model", Build.MODEL);
			params.put("pkgName", context.getPackageName());
			params.put("sdkVersion", "3_6_12");
			params.put("androidVersion", String.valueOf(Build.VERSION.SDK_INT));
			params.put("os", Build.VERSION.RELEASE + "-" + Build.VERSION.INCREMENTAL);
			params.put("andId", DeviceInfo.getAndroidId(context));
			if (!TextUtils.isEmpty(clientInterfaceId)) {
				params.put("clientInterfaceId", clientInterfaceId);
			}
		} catch (Throwable e) {
			//ignore
		}
		return params;
	}

	public static void invokeCallback(@Nullable JSCallback cb, String result, Object data) {
		if (cb == null) {
			return;
		}
		// Callbacks always receive a map with result and data keys. A null callback makes every
		// helper here do nothing.
		Map<String, Object> resultMap = new HashMap<>(4);
		resultMap.put("result", result);
		resultMap.put("data", data);
		cb.invoke(resultMap);
	}

	public static void invokeInvalidParam(@Nullable JSCallback cb) {
		invokeCallback(cb, "failed", "invalid_param");
	}

	public static void invokeNoHandlerFailure(@Nullable JSCallback cb) {
		invokeCallback(cb, "failed", "no_handler");
	}

	/**
	 * data is the literal string "undefined", not null.
	 */
	public static Map<String, Object> buildResultMap(boolean ifSuccess) {
		Map<String, Object> map = new HashMap<>(4);
		map.put("result", ifSuccess ? "success" : "failed");
		map.put("data", "undefined");
		return map;
	}

	public static void openContactByMobile(Context ctx, String mobile) {

		try {
			MemberData data = null;
			// The logged-in organization code, compared case-insensitively below. An empty code
			// means no member can win the preference.
			String enterCode = MyApplication.instance.prefHelper.getEnterCode();
			MemberHelper dbHelper = new MemberHelper(AccountData.getInstance().getUsername());
			ArrayList<MemberData> mList = dbHelper.getMembersByMobile(mobile);
			if (mList != null && mList.size() > 0) {
				for (MemberData mData : mList) {
					//若有多个结果，则按照如下规则确定所显示的结果：
					//登入帐号所属组织下的用户
					//mobile=对方电话
					//office=对方电话
					//home=对方电话
					if (!TextUtils.isEmpty(enterCode)
							&& enterCode.equalsIgnoreCase(mData.enter_code)
							&& (mobile.equals(mData.mobile) || mobile.equals(mData.office) || mobile
							.equals(mData.home))) {
						data = mData;
						break;
					}
				}

				// With no organization match, the first member returned by the database query is
				// shown, so the result depends on that query's order.
				if (data == null) {
					data = mList.get(0);
				}

				if (data != null) {
					openMemberDetail(ctx, data);
					return;
				}
			}

			// When no member record matches, a minimal person object is opened instead, holding
			// the number and a name looked up from contacts. All exceptions are printed and
			// swallowed.
			PersonInfoData pData = new PersonInfoData();
			pData.mobile = mobile;
			String name = ChatManager.getInstance().getContactDao().getNameByMobile(mobile, false, false);
			pData.name = name;
			openFriendDetail(ctx, pData);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public static void openMemberDetail(Context ctx, MemberData data) {
		try {
			// The detail screen is reached through an implicit action restricted to this package,
			// with the member in the memberToDetail extra. A failure to start is printed, not
			// thrown.
			Intent intent = new Intent(
					"com.ralreno.oncon.contactdetail");
			intent.setPackage(ctx.getPackageName());
			intent.putExtra("memberToDetail", data);
			ctx.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void openFriendDetail(Context ctx, PersonInfoData data) {
		try {
			Intent i = new Intent(
					"com.ralreno.oncon.frienddetail");
			i.setPackage(ctx.getPackageName());
			i.putExtra("person", data);
			ctx.startActivity(i);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static Spanned fromHtml(String text) {
		Spanned html;
		// FROM_HTML_MODE_COMPACT exists from API 24; older releases use the one-argument form.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			html = Html.fromHtml(text, Html.FROM_HTML_MODE_COMPACT);
		} else {
			html = Html.fromHtml(text);
		}
		return html;
	}

	public static String fromHtmlToString(String text) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			return Html.fromHtml(text, Html.FROM_HTML_MODE_COMPACT).toString();
		}
		return Html.fromHtml(text).toString();
	}

	public static Spannable linkifyHtml(String text) {
		// Raw line breaks are turned into <br/> first because Html.fromHtml treats them as
		// ordinary whitespace. \r\n is replaced before the single characters so that it becomes
		// one break, not two.
		Spanned spanned = Html.fromHtml(text.replaceAll("\r\n", "<br/>").replaceAll("\n", "<br/>")
				.replaceAll("\r", "<br/>"));
		// Links from anchor tags are collected before Linkify runs, because Linkify.addLinks
		// removes the existing URLSpans from the text it scans.
		URLSpan[] spans = spanned.getSpans(0, spanned.length(), URLSpan.class);
		SpannableString result = new SpannableString(spanned);
		Linkify.addLinks(result, Linkify.ALL);
		// re-apply the links that came from the HTML itself
		for (URLSpan span : spans) {
			int spanEnd = spanned.getSpanEnd(span);
			result.setSpan(span, spanned.getSpanStart(span), spanEnd, 0);
		}
		return result;
	}

	public static String[] splitUnderscoreParts(String text) {
		return splitUnderscore(text);
	}

	public static void handleWakeUp(Context context, Intent intent, Uri uri) {
		if (context == null) {
			return;
		}

		// The push service client is started on every wake-up, before any dispatch.
		PushServiceClient.getInstance(context).start();

		// The shared ConfigManager is set up only once, while it has no listener; later calls
		// reuse its app id, package name and upload mode.
		if (ConfigManager.getInstance(context.getApplicationContext()).listener == null) {
			ConfigManager configManager = ConfigManager.getInstance(context.getApplicationContext());
			String appId = AppInfoStore.getInstance(context.getApplicationContext()).info.appId;
			String packageName = context.getPackageName();
			int uploadWay = PushConfigStore.getInstance(context.getApplicationContext()).getInt(ConfigKey.AwakeInfoUploadWaySwitch.key, 0);
			WakeUpListener listener = new WakeUpListener();
			configManager.setAppId(appId);
			configManager.setPackageName(packageName);
			configManager.uploadWay = uploadWay;
			configManager.setListener(listener);
		}

		// An Activity with an intent dispatches as an activity source. A Service with an intent
		// dispatches as a component or action source, depending on the intent's action. Otherwise
		// a non-empty URI is dispatched. An Activity or Service called with a null intent falls
		// through to the URI check, and with no usable URI nothing is dispatched.
		if (context instanceof Activity && intent != null) {
			ConfigManager.getInstance(context.getApplicationContext()).dispatch(WakeUpSource.ACTIVITY, context, intent, null);
		} else if (context instanceof Service && intent != null) {
			if ("com.xiaomi.mipush.sdk.WAKEUP".equals(intent.getAction())) {
				ConfigManager.getInstance(context.getApplicationContext()).dispatch(WakeUpSource.SERVICE_COMPONENT, context, intent, null);
			} else {
				ConfigManager.getInstance(context.getApplicationContext()).dispatch(WakeUpSource.SERVICE_ACTION, context, intent, null);
			}
		} else if (uri != null && !TextUtils.isEmpty(uri.toString())) {
			ConfigManager.getInstance(context.getApplicationContext()).dispatch(WakeUpSource.PROVIDER, context, null, uri.toString());
		}
	}

	public static PlatformHandler instantiatePlatformHandler(Context context, PushType platform) {
		// Returns null when the platform has no registry entry or the entry lacks a class or
		// method name. Otherwise the named method is called by reflection with the context as its
		// only argument, and its result is cast.
		PlatformRegistry.Entry entry = PlatformRegistry.entries.get(platform);
		if (entry == null || TextUtils.isEmpty(entry.className) || TextUtils.isEmpty(entry.methodName)) {
			return null;
		}
		return (PlatformHandler) Reflector.invoke(entry.className, entry.methodName, new Object[]{context});
	}

	/**
	 * 根据服务端下发的信息更新本地的接收时间、别名、主题和账号
	 */
	public static void applyLocalInfoUpdate(Context context, PushMessage message) {
		AppLog.info(StringBuildUtils.newBuilder("need to update local info with: ").append(message.extras).toString());
		// Each key present in extras replaces the matching local list. An absent key leaves that
		// list untouched, and an empty value clears it without adding anything.
		String acceptTime = message.extras.get("accept_time");
		if (acceptTime != null) {
			PushManager.clearAcceptTime(context);
			// accept_time has the form start-end, such as "08:00-22:00". Exactly "00:00-00:00"
			// marks the app paused, and any other two-part value unpauses it. A value that does
			// not split into two parts clears the accept time and leaves the paused flag as it
			// was.
			String[] times = acceptTime.split("-");
			if (times.length == 2) {
				PushManager.setAcceptTime(context, times[0], times[1]);
				if ("00:00".equals(times[0]) && "00:00".equals(times[1])) {
					AppInfoStore.getInstance(context).setPaused(true);
				} else {
					AppInfoStore.getInstance(context).setPaused(false);
				}
			}
		}
		String aliases = message.extras.get("aliases");
		if (aliases != null) {
			PushManager.clearAliases(context);
			if (!"".equals(aliases)) {
				// Comma-separated; each part is added as is, including an empty piece between two
				// commas.
				for (String alias : aliases.split(",")) {
					PushManager.addAlias(context, alias);
				}
			}
		}
		String topics = message.extras.get("topics");
		if (topics != null) {
			PushManager.clearTopics(context);
			if (!"".equals(topics)) {
				for (String topic : topics.split(",")) {
					PushManager.addTopic(context, topic);
				}
			}
		}
		String userAccounts = message.extras.get("user_accounts");
		if (userAccounts != null) {
			PushManager.clearUserAccounts(context);
			if (!"".equals(userAccounts)) {
				for (String account : userAccounts.split(",")) {
					PushManager.addUserAccount(context, account);
				}
			}
		}
	}

	public static void logDeprecatedAttr(String deprecated, String replacement) {
		Log.e("PullToRefresh", "You're using the deprecated " + deprecated + " attr, please switch over to " + replacement);
	}

	public static boolean isPointInSlop(float tx, float ty, float x, float top, float bottom, float slop) {
		// True when the point lies within slop of the vertical line at x and strictly between top
		// and bottom. With x 100 and slop 10, tx 92 passes but tx 111 does not.
		if (Math.abs(tx - x) <= slop && ty > top && ty < bottom) {
			return true;
		}
		return false;
	}

	public static boolean isPointInRangeY(float tx, float ty, float dx, float dy, float res, float slop) {

		// The horizontal counterpart: tx must be strictly between dx and dy, and ty within slop of
		// the line at height res.
		if (tx > dx && tx < dy && Math.abs(ty - res) <= slop) {
			return true;
		}

		return false;
	}

	public static boolean isPointInSlopBox(float tx, float ty, float cx, float cy, float slop) {
		// A square test: both coordinates must be within slop of the centre, so the accepted area
		// is a 2*slop square, edges included.
		if (Math.abs(tx - cx) <= slop && Math.abs(ty - cy) <= slop) {
			return true;
		}
		return false;
	}

	public static boolean isPointInBounds(float tx, float ty, float left, float top, float right, float bottom) {
		// Strict on every side, so a point exactly on an edge counts as outside.
		if (tx > left && tx < right && ty > top && ty < bottom) {
			return true;
		}
		return false;
	}

	public static boolean isCropOverlayInactive() {
		return !CropOverlayView.isActive();
	}

	public static float scaleValue(float value, float inMin, float outMin, float scale) {
		// Example: value 10, inMin 2, outMin 50 and scale 4 give (50 - 10) / 4 + 2 = 12.
		return (outMin - value) / scale + inMin;
	}

	public static float mapFromScale(float value, float inMin, float outMin, float scale) {
		return StringBuildUtils.interpolate(outMin, inMin, scale, value);
	}

	public static float inverseScale(float value, float inMin, float outMin, float scale) {
		// With the same numbers: 50 - (2 - 10) / 4 = 52.
		return outMin - (inMin - value) / scale;
	}

	public static float subtractScaled(float x, float y, float subtract, float scale) {
		// Example: x 3, y 20, subtract 5 and scale 2 give 20 - (5 - 3) * 2 = 16.
		return y - (subtract - x) * scale;
	}

	public static boolean floatsEqual(float f1, float f2) {
		if (Float.isNaN(f1) || Float.isNaN(f2)) {
			// Two NaNs count as equal, and NaN never equals a number. Other values count as equal
			// when they differ by less than 0.00001.
			return Float.isNaN(f1) && Float.isNaN(f2);
		}
		return Math.abs(f2 - f1) < 0.00001f;
	}

	public static void loadImage(String local, String url, int imageDrawable, ImageView targetView) {
		try {
			boolean loaded = false;
			// Order of preference: an existing local file, then the URL, then the drawable
			// resource. The URL branch returns early, so the resource fallback never replaces a
			// pending network load.
			if (!BaseStringUtils.isBlank(local) && new File(local).exists()) {
				//本地图片存在
				RequestOptions mRequestOptions = new RequestOptions()
						.fitCenter();
				Glide.with(MyApplication.instance).load(local).apply(mRequestOptions).into(targetView);
				loaded = true;
			} else if (!BaseStringUtils.isBlank(url)) {
				TextPayload payload = new TextPayload(url);
				// The network load shows imageDrawable as a placeholder and passes the local path
				// to DrawableCacheListener.
				RequestOptions mRequestOptions = new RequestOptions()
						.placeholder(imageDrawable)
						.centerCrop();
				Glide.with(MyApplication.instance)
						.load(payload)
						.apply(mRequestOptions)
						.listener(new DrawableCacheListener(local))
						.into(targetView);
				return;
			}
			if (!loaded) {
				// A zero resource id means there is nothing to show, and the view keeps its
				// current image.
				if (imageDrawable == 0) {
					return;
				}
				RequestOptions mRequestOptions = new RequestOptions()
						.placeholder(R.drawable.app_default)
						.fitCenter();
				Glide.with(MyApplication.instance).load(imageDrawable).apply(mRequestOptions).into(targetView);
			}
		} catch (Throwable e) {
			Log.exception(e);
		}
	}

	public static void loadAvatar(ImageView view, String mobile) {
		try {
			String big = HeadBitmapData.getBigBitmapLocalPath(mobile);
			PerInfoHelper helper = new PerInfoHelper(MyApplication.instance.getApplicationContext(), AccountData.getInstance().getUsername());
			// Without a stored person record for the number nothing is loaded, even if a large
			// local image exists.
			PersonInfoData perInfo = helper.mobileFindPerson(mobile);
			if (perInfo == null) {
				return;
			}
			String avatarUrl = perInfo.largeAvatarUrl;

			if (!BaseStringUtils.isBlank(big) && new File(big).exists()) {
				//大头像存在
				RequestOptions mRequestOptions = new RequestOptions()
						.signature(new ObjectKey(avatarUrl))
						.fitCenter();
				// The cache signature is keyed on the avatar URL, so a changed URL makes Glide
				// treat the same local path as a new cache entry. thumbnail(0.1f) first shows a
				// version at 10% size.
				Glide.with(MyApplication.instance).load(big).apply(mRequestOptions).thumbnail(0.1f).into(view);
			} else if (!BaseStringUtils.isBlank(avatarUrl)) {
				AvatarModel avatarModel = new AvatarModel(mobile);
				avatarModel.url = avatarUrl;
				String small = HeadBitmapData.getBitmapLocalPath(mobile);
				// The small local avatar is decoded synchronously and used as the placeholder
				// while the remote large image loads. BitmapFactory.decodeFile returns null when
				// that file is missing.
				BitmapDrawable originalDrawable = new BitmapDrawable(BitmapFactory.decodeFile(small));
				RequestOptions mRequestOptions = new RequestOptions()
						.placeholder(originalDrawable)
						.fitCenter()
						.signature(new ObjectKey(avatarUrl));
				Glide.with(MyApplication.instance)
						.load(avatarModel)
						.apply(mRequestOptions)
						.into(view);
			}
		} catch (Throwable e) {
			Log.exception(e);
		}
	}

	/**
	 * 从图片文件截取bitmap
	 *
	 * @param filename 文件路径+名称
	 * @param isThumb  true表示从缩略图中获取;false表示从原图截取.
	 */
	public static Bitmap decodeBitmapFromFile(String filename, boolean isThumb) {
		int r = 0;
		int w = 0;
		// Thumbnails target a side of at least 96 px and about 16,384 pixels; full images target
		// 320 px and 196,608 pixels. Both pairs go to calculateSampleSizeForFile.
		if (isThumb) {
			r = 16 * 1024;
			w = 96;
		} else {
			r = 196608;
			w = 320;
		}
		Bitmap bitmap = null;
		// Only names ending in lowercase .jpg or .jpeg try the embedded EXIF thumbnail. Other
		// files, or a null decode here, go to the file-descriptor path below.
		if (filename.endsWith(".jpg") || filename.endsWith(".jpeg")) {
			byte[] exifData;
			try {
				ExifInterface exif = new ExifInterface(filename);
				exifData = exif.getThumbnail();
			} catch (IOException e) {
				exifData = null;
			}
			BitmapFactory.Options o2 = new BitmapFactory.Options();
			BitmapFactory.Options o3 = new BitmapFactory.Options();
			int exifWidth = 0;
			if (exifData != null) {
				o3.inJustDecodeBounds = true;
				BitmapFactory.decodeByteArray(exifData, 0, exifData.length, o3);
				o3.inSampleSize = calculateSampleSizeForFile(o3, w, r);
				exifWidth = o3.outWidth / o3.inSampleSize;
			}
			o2.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(filename, o2);
			o2.inSampleSize = calculateSampleSizeForFile(o2, w, r);
			int actualWidth = o2.outWidth / o2.inSampleSize;
			// Both candidates are measured at their own sample size, and the EXIF thumbnail is
			// decoded only when its sampled width is at least that of the sampled full image. For
			// a 4000x3000 photo with a 160x120 EXIF thumbnail in thumbnail mode, the widths are
			// 160 and 4000 / 16 = 250, so the full file is decoded.
			if (exifData != null && exifWidth >= actualWidth) {
				int width = o3.outWidth;
				int height = o3.outHeight;
				o3.inJustDecodeBounds = false;
				bitmap = BitmapFactory.decodeByteArray(exifData, 0, exifData.length, o3);
			} else {
				o2.inJustDecodeBounds = false;
				bitmap = BitmapFactory.decodeFile(filename, o2);
			}
		}
		if (bitmap == null) {
			FileInputStream is = null;
			try {
				is = new FileInputStream(filename);
				FileDescriptor fd = is.getFD();
				BitmapFactory.Options o = new BitmapFactory.Options();
				o.inSampleSize = 1;
				o.inJustDecodeBounds = true;
				if (o.mCancel || o.outWidth == -1 || o.outHeight == -1) {
					return null;
				}
				BitmapFactory.decodeFile(filename, o);
				o.inSampleSize = calculateSampleSizeForFile(o, w, r);
				o.inJustDecodeBounds = false;
				o.inDither = false;
				// The fallback decodes through the open file descriptor first and retries by path
				// if that returns null. The stream is closed in finally either way.
				o.inPreferredConfig = Bitmap.Config.ARGB_8888;
				bitmap = BitmapFactory.decodeFileDescriptor(fd, null, o);
				if (bitmap == null) {
					bitmap = BitmapFactory.decodeFile(filename, o);
				}
			} catch (Throwable ex) {
				Log.error(AppConstants.TAG, ex.getMessage(), ex);
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
					}
				}
			}
		}
		return bitmap;
	}

	public static Bitmap decodeSampledBitmap(String filename, boolean isThumb) {
		int r = 0;
		int w = 0;
		// Same flow as decodeBitmapFromFile, except that full images target 720 px and sampling
		// uses calculateSampleSize. In the fallback only IOException is caught, so other decode
		// errors reach the caller.
		if (isThumb) {
			r = 16 * 1024;
			w = 96;
		} else {
			r = 196608;
			w = 720;
		}
		Bitmap bitmap = null;
		if (filename.endsWith(".jpg") || filename.endsWith(".jpeg")) {
			byte[] exifData;
			try {
				ExifInterface exif = new ExifInterface(filename);

				exifData = exif.getThumbnail();
			} catch (IOException e) {
				exifData = null;
			}
			BitmapFactory.Options o2 = new BitmapFactory.Options();
			BitmapFactory.Options o3 = new BitmapFactory.Options();
			int exifWidth = 0;
			if (exifData != null) {
				o3.inJustDecodeBounds = true;
				BitmapFactory.decodeByteArray(exifData, 0, exifData.length, o3);
				o3.inSampleSize = calculateSampleSize(o3, w, r);
				exifWidth = o3.outWidth / o3.inSampleSize;
			}
			o2.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(filename, o2);
			o2.inSampleSize = calculateSampleSize(o2, w, r);
			int actualWidth = o2.outWidth / o2.inSampleSize;
			if (exifData != null && exifWidth >= actualWidth) {
				int width = o3.outWidth;
				int height = o3.outHeight;
				o3.inJustDecodeBounds = false;
				bitmap = BitmapFactory.decodeByteArray(exifData, 0, exifData.length, o3);
			} else {
				o2.inJustDecodeBounds = false;
				bitmap = BitmapFactory.decodeFile(filename, o2);
			}
		}
		if (bitmap == null) {
			FileInputStream is = null;
			try {
				is = new FileInputStream(filename);
				FileDescriptor fd = is.getFD();
				BitmapFactory.Options o = new BitmapFactory.Options();
				o.inSampleSize = 1;
				o.inJustDecodeBounds = true;
				if (o.mCancel || o.outWidth == -1 || o.outHeight == -1) {
					return null;
				}
				BitmapFactory.decodeFile(filename, o);
				o.inSampleSize = calculateSampleSize(o, w, r);
				o.inJustDecodeBounds = false;
				o.inDither = false;
				o.inPreferredConfig = Bitmap.Config.ARGB_8888;
				bitmap = BitmapFactory.decodeFileDescriptor(fd, null, o);
				if (bitmap == null) {
					bitmap = BitmapFactory.decodeFile(filename, o);
				}
			} catch (IOException ex) {
				Log.debug("bbitmap", ex.getMessage());
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
					}
				}
			}
		}
		return bitmap;
	}


	/**
	 * 计算图片压缩比
	 *
	 * @param minSideLength int
	 * @param minSpanPixel  int
	 */
	public static int calculateSampleSizeForFile(
			BitmapFactory.Options options, int minSideLength, int minSpanPixel) {
		double w = options.outWidth;
		double h = options.outHeight;
		// lowerBound is the factor that brings the pixel count down to minSpanPixel. upperBound is
		// the largest factor that keeps both sides at least minSideLength. Passing -1 disables
		// either limit.
		int lowerBound = (minSpanPixel == -1) ? 1 :
				(int) Math.ceil(Math.sqrt(w * h / minSpanPixel));
		int upperBound = (minSideLength == -1) ? 128 :
				(int) Math.min(Math.floor(w / minSideLength),
						Math.floor(h / minSideLength));
		int initialSize = lowerBound;
		// When the bounds conflict, the pixel limit wins; otherwise the side limit's larger factor
		// is used.
		if (upperBound >= lowerBound) {
			if ((minSpanPixel == -1) && (minSideLength == -1)) {
				initialSize = 1;
			} else if (minSideLength != -1) {
				initialSize = upperBound;
			}
		}
		// round up to a power of two, or to a multiple of 8 above 8
		int roundedSize;
		if (initialSize <= 8) {
			roundedSize = 1;
			while (roundedSize < initialSize) {
				roundedSize <<= 1;
			}
		} else {
			roundedSize = (initialSize + 7) / 8 * 8;
		}
		// Halving the rounded size gives the final factor. Example with 4000x3000, 96 and 16,384:
		// lowerBound ceil(sqrt(732.4)) = 28, upperBound min(41, 31) = 31, initial 31, rounded up
		// to 32, result 16.
		int sampleSize = roundedSize / 2;
		return sampleSize < 1 ? 1 : sampleSize;
	}

	/**
	 * 计算图片压缩比
	 */
	public static int calculateSampleSize(BitmapFactory.Options options, int minSideLength, int minSpanPixel) {
		// Uses the same arithmetic as calculateSampleSizeForFile. Example with 1600x1200,
		// minSideLength 720 and 196,608 pixels: lowerBound ceil(sqrt(9.77)) = 4 and upperBound
		// min(2, 1) = 1, so the pixel bound wins; 4 stays 4 and the result is 2.
		double w = options.outWidth;
		double h = options.outHeight;
		int lowerBound = (minSpanPixel == -1) ? 1 :
				(int) Math.ceil(Math.sqrt(w * h / minSpanPixel));
		int upperBound = (minSideLength == -1) ? 128 :
				(int) Math.min(Math.floor(w / minSideLength),
						Math.floor(h / minSideLength));
		int initialSize = lowerBound;
		if (upperBound >= lowerBound) {
			if ((minSpanPixel == -1) && (minSideLength == -1)) {
				initialSize = 1;
			} else if (minSideLength != -1) {
				initialSize = upperBound;
			}
		}
		// round up to a power of two, or to a multiple of 8 above 8
		int roundedSize;
		if (initialSize <= 8) {
			roundedSize = 1;
			while (roundedSize < initialSize) {
				roundedSize <<= 1;
			}
		} else {
			roundedSize = (initialSize + 7) / 8 * 8;
		}
		int sampleSize = roundedSize / 2;
		return sampleSize < 1 ? 1 : sampleSize;
	}

	public static byte[] compressBitmapToLimit(Bitmap bitmap, int kbLimit) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] array = null;
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
			// Quality runs 100 first, then 80, 70 down to 10, then 9 down to 1; 90 is never used
			// because the value is lowered before each retry. The loop stops once the output fits
			// in kbLimit KB by integer division, or after quality 1. With kbLimit 100, up to
			// 103,423 bytes pass, since 103,423 / 1024 = 100.
			int options = 90;
			while (bos.toByteArray().length / 1024 > kbLimit) {
				if (options > 10) {
					options -= 10;
					bos.reset();
					bitmap.compress(Bitmap.CompressFormat.JPEG, options, bos);
					continue;
				}
				if (options > 1) {
					options -= 1;
					bos.reset();
					bitmap.compress(Bitmap.CompressFormat.JPEG, options, bos);
					continue;
				}
				break;
			}
			// Any exception before this point leaves the returned array null.
			array = bos.toByteArray();
		} catch (Exception e) {
		} finally {
			try {
				bos.close();
			} catch (Exception e) {
			}
		}
		return array;
	}

	public static byte[] compressJpeg(Bitmap bmp, int maxSize) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] picBytes = null;
		try {
			// Uses the same quality schedule and size test as compressBitmapToLimit.
			bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			int quality = 90;
			while (baos.toByteArray().length / 1024 > maxSize) {
				if (quality > 10) {
					quality -= 10;
				} else if (quality > 1) {
					quality -= 1;
				} else {
					break;
				}
				baos.reset();
				bmp.compress(Bitmap.CompressFormat.JPEG, quality, baos);
			}
			picBytes = baos.toByteArray();
		} catch (Throwable ex) {
			// This call must run on a thread with a Looper.
			Toast.makeText(MyApplication.instance, R.string.image_compress_fail, Toast.LENGTH_SHORT).show();
			Log.error(AppConstants.TAG, ex.getMessage(), ex);
		} finally {
			try {
				baos.close();
			} catch (Exception e) {
			}
		}
		return picBytes;
	}

	public static boolean saveCompressedBitmap(String dest, String path, int height, boolean shrinkScale) {
		boolean result = false;
		FileOutputStream fos = null;
		try {
			// shrinkScale selects thumbnail decoding with a 20 KB target; otherwise full decoding
			// is used with a 100 KB target.
			Bitmap bmp = decodeSampledBitmap(path, shrinkScale);
			if (bmp == null) {
				return false;
			}

			File destFile = new File(dest);
			File parentFile = destFile.getParentFile();
			// Missing parent directories are created before the output stream is opened. Any
			// exception makes the method return false.
			if (!parentFile.exists()) {
				parentFile.mkdirs();
			}
			fos = new FileOutputStream(dest);
			byte[] array = null;
			if (shrinkScale) {
				array = compressBitmapToLimit(bmp, 20);
			} else {
				array = compressBitmapToLimit(bmp, 100);
			}
			if (array != null) {
				fos.write(array);
				fos.flush();
			}
			result = true;
		} catch (Exception e) {
		} finally {
			try {
				if (fos != null) {
					fos.close();
				}
			} catch (Exception e) {
			}
		}
		return result;
	}

	public static Bitmap createVideoThumbnail(String filePath, int type) {
		Bitmap bitmap = null;
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(filePath);
			// Grabs the sync frame closest to one second; the time argument is in microseconds.
			// The retriever is released in every case, and a RuntimeException leaves bitmap null,
			// which is then returned.
			bitmap = retriever.getFrameAtTime(1000 * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
		} catch (RuntimeException ex) {
		} finally {
			try {
				retriever.release();
			} catch (Exception ex) {
			}
		}
		if (type == MediaStore.Video.Thumbnails.MICRO_KIND && bitmap != null) {
			float scaleFactor = 96f / Math.min(bitmap.getWidth(), bitmap.getHeight());
			Matrix matrix = new Matrix();
			matrix.setScale(scaleFactor, scaleFactor);
			// MICRO_KIND thumbnails scale the shorter side to 96 px, skipping the rescale when the
			// factor is already between 0.9 and 1.0, and then crop a centred 96x96 square. A
			// 1280x720 frame scales by 96/720 to about 171x96, and the crop starts at x = (171 -
			// 96) / 2 = 37.
			int thumbWidth = bitmap.getWidth();
			int thumbHeight = bitmap.getHeight();
			//宽度百分比
			if (((float) bitmap.getWidth() / bitmap.getHeight()) > (96f / 96)) {
				scaleFactor = 96f / thumbHeight;
				if (scaleFactor >= 0.9f && scaleFactor <= 1.0f) {
					matrix = null;
				} else {
					matrix.setScale(scaleFactor, scaleFactor);
				}
			} else {//高度百分比
				scaleFactor = 96f / thumbWidth;
				if (scaleFactor >= 0.9f && scaleFactor <= 1.0f) {
					matrix = null;
				} else {
					matrix.setScale(scaleFactor, scaleFactor);
				}
			}
			Bitmap scaledBitmap = bitmap;
			if (matrix != null) {
				scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
			}

			// An intermediate bitmap is recycled only when a new one was created, since
			// createBitmap can return its source unchanged.
			if (scaledBitmap != bitmap) {
				bitmap.recycle();
			}
			int width = Math.max(0, scaledBitmap.getWidth() - 96);
			int height = Math.max(0, scaledBitmap.getHeight() - 96);
			Bitmap cropedBitmap = Bitmap.createBitmap(
					scaledBitmap, width / 2, height / 2, 96, 96);
			if (cropedBitmap != scaledBitmap) {
				scaledBitmap.recycle();
			}
			return cropedBitmap;
		}
		return bitmap;
	}

	public static Bitmap decodeScaledBitmap(String path, float h, float w) {
		try {
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, o);
			int sampleSize = 1;
			o.inJustDecodeBounds = false;
			int bitmapWidth = o.outWidth;
			int bitmapHeight = o.outHeight;
			// h equal to 0 selects an 800x480 bound. The factor is the integer ratio of the longer
			// side to its bound, so 2000x1000 with w 480 gives 4. Square images and images within
			// the bound stay at 1.
			if (h == 0) {
				h = 800F;
				w = 480F;
			}

			if (bitmapWidth > bitmapHeight && bitmapWidth > w) {
				sampleSize = (int) (o.outWidth / w);
			} else if (bitmapWidth < bitmapHeight && bitmapHeight > h) {
				sampleSize = (int) (o.outHeight / h);
			}
			if (sampleSize <= 0) {
				sampleSize = 1;
			}
			o.inSampleSize = sampleSize;
			Bitmap bm = BitmapFactory.decodeFile(path, o);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// The decoded image is re-encoded as JPEG until it is at most 100 KB by integer
			// division, then decoded again from those bytes, so the returned bitmap carries the
			// JPEG loss. Any throwable returns null.
			bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			int quality = 100;
			int kb = 100;
			while (baos.toByteArray().length / 1024 > kb) {
				baos.reset();
				bm.compress(Bitmap.CompressFormat.JPEG, quality, baos);
				quality -= 10;
			}
			ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
			return BitmapFactory.decodeStream(isBm, null, null);
		} catch (Throwable ex) {
		}
		return null;
	}

	public static int clampToByte(final double value) {
		// Clamps to 0..255 and rounds half up: 254.6 gives 255, -3 gives 0 and 300 gives 255.
		final double value2 = (value < 255) ? ((value > 0) ? value : 0) : 255;
		return (int) (value2 + 0.5);
	}

	public static byte[] rsaEncrypt(byte[] content, String public_key) throws Exception {

		// The key string is Base64 text of an X.509 encoded public key, as X509EncodedKeySpec
		// requires.
		byte[] encodedKey = Base64Decoder.decode(public_key);
		X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(encodedKey);


		KeyFactory kf = KeyFactory.getInstance("RSA");
		PublicKey publicKey = kf.generatePublic(x509KeySpec);


		Cipher cipher = Cipher.getInstance("RSA/None/PKCS1Padding");
		cipher.init(Cipher.ENCRYPT_MODE, publicKey);


		int inputLen = content.length;
		ByteArrayOutputStream out = new ByteArrayOutputStream();

		int offSet = 0;
		int i = 0;
		// Input is encrypted in slices of 117 bytes, each producing its own block. For example,
		// 300 bytes are processed as 117, 117 and 66 and the blocks concatenated. Empty content
		// yields an empty array without calling the cipher.
		int pak_len = 117;

		while (inputLen - offSet > 0) {
			byte[] cache;
			if (inputLen - offSet > pak_len) {
				cache = cipher.doFinal(content, offSet, pak_len);
			} else {
				cache = cipher.doFinal(content, offSet, inputLen - offSet);
			}

			out.write(cache, 0, cache.length);
			i++;
			offSet = pak_len * i;
		}
		byte[] data = out.toByteArray();

		out.close();
		return data;
	}


	public static final byte[] wsonSerialize(Object object) {
		// Null input and serializer errors both return null; errors are logged.
		if (object == null) {
			return null;
		}

		try {
			return WsonSerializer.serialize(object);
		} catch (Exception e) {
			WXLogUtils.e("weex wson to wson error ", e);
			return null;
		}
	}

	public static String signMd5(Map<String, String> params, String key) {
		// Keys are sorted by natural String order, and keys containing an underscore or equal to
		// "sign" are left out. For {b=2, a=1} with key K, the string built is "a=1&b=2K", which
		// then goes through the digest and Base64 steps.
		List<String> keys = new ArrayList<String>(params.keySet());
		Collections.sort(keys);
		String prestr = "";
		for (int i = 0; i < keys.size(); i++) {
			String k = keys.get(i);
			String v = params.get(k);
			if (k.indexOf("_") != -1 || k.equals("sign"))
				continue;
			if (i == keys.size() - 1) {
				prestr = StringBuildUtils.concat(prestr, k, "=", v);
			} else {
				prestr = StringBuildUtils.concat(prestr, k, "=", v, "&");
			}
		}
		prestr = StringBuildUtils.concat(prestr, key);
		byte[] source;
		try {
			source = prestr.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e1) {
			throw new RuntimeException(StringBuildUtils.concat("MD5签名过程中出现错误,指定的编码集不对,您目前指定的编码集是:", "UTF-8"));
		}
		// The digest bytes are Base64-encoded and then lowercased.
		String str = Base64Util.encode(Base64Util.digest(source)).toLowerCase();
		return str;
	}

	public static <T> boolean isCollectionEmpty(Collection<T> collection) {
		if (collection == null) {
			return true;
		} else
			return collection.isEmpty();
	}

	public static String joinSortedStrings(List<String> strList) {

		String sellerOpIds = "";
		if (isCollectionEmpty(strList)) {
			return sellerOpIds;
		}
		List<String> sortedOpIds = new ArrayList<>(strList);
		// Sorts with a Chinese-locale Collator and joins with commas, so [b, a] gives "a,b"; null
		// or empty input gives "". The input list is copied, so the caller's order is unchanged.
		Collections.sort(sortedOpIds, Collator.getInstance(Locale.CHINA));
		for (String opId : sortedOpIds) {
			if (!TextUtils.isEmpty(sellerOpIds)) {
				sellerOpIds = StringBuildUtils.concat(sellerOpIds, ",");
			}

			sellerOpIds = StringBuildUtils.concat(sellerOpIds, opId);
		}
		return sellerOpIds;

	}

	public static String shortHash(List<String> members) {

		String groupHash = md5(joinSortedStrings(members));
		// Keeps the first four hex characters of the MD5 of the sorted join, so the same members
		// in any order give the same value.
		if (!TextUtils.isEmpty(groupHash) && groupHash.length() > 4) {
			groupHash = groupHash.substring(0, 4);
			groupHash = groupHash.toLowerCase();
		} else {
			groupHash = "";
		}
		return groupHash;
	}

	public static SHARE_MEDIA getShareMedia(int type) {
		SHARE_MEDIA media = SHARE_MEDIA.WEIXIN;
		// Type 1 selects the circle share target; every other value falls back to the default
		// target.
		return type == 1 ? SHARE_MEDIA.WEIXIN_CIRCLE : media;
	}

	/**
	 * 打开指定摄像头；cameraId小于0时打开第一个后置摄像头
	 */
	public static Camera openCamera(int cameraId) {
		int numberOfCameras = Camera.getNumberOfCameras();
		Camera camera = null;
		if (numberOfCameras == 0) {
			Log.e(AppConstants.TAG, "No cameras!");
			return null;
		}
		// A negative id searches for the first back-facing camera, and if there is none the loop
		// ends at numberOfCameras and camera 0 is opened. An explicit id at or above the count is
		// logged and null is returned.
		boolean explicitRequest = cameraId >= 0;
		if (!explicitRequest) {
			for (cameraId = 0; cameraId < numberOfCameras; cameraId++) {
				Camera.CameraInfo info = new Camera.CameraInfo();
				Camera.getCameraInfo(cameraId, info);
				if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
					break;
				}
			}
		}
		if (cameraId < numberOfCameras) {
			Log.info(AppConstants.TAG, "Opening camera #" + cameraId);
			camera = Camera.open(cameraId);
		} else if (explicitRequest) {
			Log.e(AppConstants.TAG, "Requested camera does not exist: " + cameraId);
		} else {
			Log.info(AppConstants.TAG, "No camera facing back; returning camera #0");
			camera = Camera.open(0);
		}
		return camera;
	}

	/**
	 * 按所有子项的高度设置ListView高度
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int count = adapter.getCount();
		int totalHeight = 0;
		// Measuring with 0, 0 means an unspecified measure spec, so each row reports its natural
		// height. Three 50 px rows, a 2 px divider and 4 px top and bottom padding give 150 + 4 +
		// 8 = 162.
		for (int i = 0; i < count; i++) {
			View item = adapter.getView(i, null, listView);
			if (item != null) {
				item.measure(0, 0);
				totalHeight += item.getMeasuredHeight();
			}
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		int contentHeight = totalHeight + listView.getDividerHeight() * (adapter.getCount() - 1);
		params.height = contentHeight + listView.getPaddingTop() + listView.getPaddingBottom();
		listView.setLayoutParams(params);
	}

	/**
	 * 按第一个子项的高度估算ListView高度
	 */
	public static void estimateListHeight(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int count = adapter.getCount();
		int itemHeight = 0;
		if (count > 0) {
			View item = adapter.getView(0, null, listView);
			if (item != null) {
				item.measure(0, 0);
				itemHeight = item.getMeasuredHeight();
			}
		}
		// Assumes every row is as tall as the first and adds a fixed 10 px. Five 40 px rows with a
		// 1 px divider give 200 + 10 + 4 = 214, plus padding.
		int totalHeight = adapter.getCount() * itemHeight + 10;
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		int contentHeight = totalHeight + listView.getDividerHeight() * (adapter.getCount() - 1);
		params.height = contentHeight + listView.getPaddingTop() + listView.getPaddingBottom();
		listView.setLayoutParams(params);
	}

	public static void saveMapToFile(String path, HashMap<String, String> map) {
		// A null path or an empty map leaves any existing file untouched. Otherwise the file is
		// deleted and rewritten with one key%%%value line per entry, in HashMap order; a null
		// value is written as "null".
		if (TextUtils.isEmpty(path) || map == null || map.size() == 0)
			return;
		File file = new File(path);
		if (file.exists()) {
			file.delete();
		}
		BufferedWriter bw = null;
		try {
			bw = new BufferedWriter(new FileWriter(file));
			Set<String> keys = map.keySet();
			for (String key : keys) {
				String value = map.get(key);
				bw.write(key + "%%%" + value);
				bw.newLine();
			}
		} catch (Exception ex) {
			AppLog.error(ex);
		} finally {
			ImageUtils.closeQuietly(bw);
		}
	}

	public static HashMap<String, String> loadMapFromFile(String path) {
		HashMap<String, String> map = new HashMap<String, String>();
		if (TextUtils.isEmpty(path) || !StringBuildUtils.fileExists(path)) {
			return map;
		}
		BufferedReader br = null;
		try {
			br = new BufferedReader(new FileReader(path));
			String line;
			while ((line = br.readLine()) != null) {
				String[] product = line.split("%%%");
				// Lines without both a non-empty key and a non-empty value are skipped, and a
				// value that itself contained %%% keeps only the part before it. A missing file
				// gives an empty map, and a read error returns what was parsed so far.
				if (product.length < 2 || TextUtils.isEmpty(product[0]) || TextUtils.isEmpty(product[1])) {
					continue;
				}
				map.put(product[0], product[1]);
			}
		} catch (Exception ex) {
			AppLog.error(ex);
		} finally {
			ImageUtils.closeQuietly(br);
		}
		return map;
	}


	public static void accumulateCounters(HashMap<String, String> map, String name, long reportCounts,
										  long discardCounts) {
		String countStr = map.get(name);
		// Counters are kept as "report#discard". A missing or empty entry stores the new pair as
		// is, and existing "3#1" plus (2, 0) becomes "5#1". An unparsable entry, a stored report
		// count of 0 or less, or a negative discard count is overwritten by the new pair rather
		// than added to.
		if (TextUtils.isEmpty(countStr)) {
			map.put(name, new StringBuilder().append(reportCounts).append("#").append(discardCounts).toString());
		} else {
			long[] split = parseLongPair(countStr);
			if (split == null || split[0] <= 0 || split[1] < 0) {
				map.put(name, new StringBuilder().append(reportCounts).append("#").append(discardCounts).toString());
			} else {
				reportCounts += split[0];
				discardCounts += split[1];
				map.put(name, new StringBuilder().append(reportCounts).append("#").append(discardCounts).toString());
			}
		}
	}


	public static long[] parseLongPair(String countStr) {
		long[] result = new long[2];
		try {
			String[] split = countStr.split("#");
			// A string with fewer than two parts yields {0, 0}, which accumulateCounters treats as
			// invalid. A non-numeric part makes the method return null.
			if (split.length >= 2) {
				result[0] = Long.parseLong(split[0].trim());
				result[1] = Long.parseLong(split[1].trim());
			}
		} catch (Exception ex) {
			AppLog.error(ex);
			return null;
		}
		return result;
	}


	public static ExtMessage parseMessageCard(SIXmppMessage msg) {
		// Dispatch is by the ordinal of the content type enum, so reordering constants, or
		// inserting new ones before these positions, changes which card class is built. Any other
		// type returns null.
		switch (msg.contentType.ordinal()) {
			case 42: {
				NotifyCardMessage notifyCard = new NotifyCardMessage();
				notifyCard.parseMessage(msg);
				return notifyCard;
			}
			case 43: {
				ExtMessageCard sellerMessage = new ExtMessageCard();
				sellerMessage.parseMessage(msg);
				return sellerMessage;
			}
			case 44: {
				ChatLinkMessageItem chatLinkMsg = new ChatLinkMessageItem();
				chatLinkMsg.parseMessage(msg);
				return chatLinkMsg;
			}
			default:
				return null;
		}

	}

	/**
	 * 按容器的宽高计算图片的显示区域
	 */
	public static Rect computeFitRectForView(Bitmap bitmap, View container) {

		int contentWidth = bitmap.getWidth();
		int contentHeight = bitmap.getHeight();
		int maxWidth = container.getWidth();
		int maxHeight = container.getHeight();

		return computeCenterCropRect(contentWidth, contentHeight, maxWidth, maxHeight);
	}


	public static Rect computeCenterCropRect(int contentWidth, int contentHeight, int maxWidth, int maxHeight) {
		// Fits the content inside the box without upscaling and centres it. 400x200 in 200x200
		// scales by 0.5 to 200x100 with y = 50, giving Rect(0, 50, 200, 150). 100x50 in 200x200
		// keeps its size and gives Rect(50, 75, 150, 125).
		double scaleX;
		if (maxWidth < contentWidth) {
			scaleX = maxWidth / (double) contentWidth;
		} else {
			scaleX = Double.POSITIVE_INFINITY;
		}
		double scaleY;
		if (maxHeight < contentHeight) {
			scaleY = maxHeight / (double) contentHeight;
		} else {
			scaleY = Double.POSITIVE_INFINITY;
		}
		double width;
		double height;
		if (scaleX == Double.POSITIVE_INFINITY && scaleY == Double.POSITIVE_INFINITY) {
			height = contentHeight;
			width = contentWidth;
		} else if (scaleX <= scaleY) {
			width = maxWidth;
			height = contentHeight * width / contentWidth;
		} else {
			height = maxHeight;
			width = contentWidth * height / contentHeight;
		}

		int x = 0;
		int y = 0;

		// When the width fills the box only vertical centring is needed, and the reverse for
		// height. The exact double comparison works because the filled side was assigned the int
		// bound directly.
		if (width == (double) maxWidth) {
			y = (int) Math.round((maxHeight - height) / 2d);
		} else if (height == (double) maxHeight) {
			x = (int) Math.round((maxWidth - width) / 2d);
		} else {
			x = (int) Math.round((maxWidth - width) / 2d);
			y = (int) Math.round((maxHeight - height) / 2d);
		}
		return new Rect(x, y, (int) Math.ceil(width) + x, (int) Math.ceil(height) + y);
	}

	public static boolean isViewVisibleUpward(ViewParent viewToCheck) {
		// The walk ends at the first parent that is not a View, such as the window root, which
		// counts as visible. Any view on the way that is not VISIBLE, or has an alpha of 0, makes
		// the result false.
		if (!(viewToCheck instanceof View)) {
			return true;
		}
		boolean visibility = ((View) viewToCheck).getVisibility() == View.VISIBLE && ((View) viewToCheck).getAlpha() > 0.0f;
		if (!visibility) {
			return false;
		}
		return isViewVisibleUpward(viewToCheck.getParent());
	}

	public static JSONObject dumpViewTree(View view) {
		if (view == null) {
			return null;
		}
		JSONObject object = new JSONObject();
		try {
			object.put("width", view.getWidth());
			object.put("height", view.getHeight());
			// The screen position stays -1, -1 if getLocationOnScreen leaves it unchanged.
			// Children are nested as child_0, child_1 and so on in index order, recursing through
			// the whole tree.
			int[] location = new int[]{-1, -1};
			view.getLocationOnScreen(location);
			object.put("x", location[0]);
			object.put("y", location[1]);
			if (view instanceof ViewGroup) {
				object.put("type", view.getClass().getSimpleName());
				ViewGroup group = (ViewGroup) view;
				for (int i = 0; i < group.getChildCount(); i++) {
					object.put("child_" + i, dumpViewTree(group.getChildAt(i)));
				}
			} else {
				object.put("type", view.getClass().getSimpleName());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return object;
	}


	public static void handleOverscrollShort(PullToRefreshBase<?> pullToRefreshBase, int newOffset, int oldOffset,
											 int indicatorInternal, int refreshOffset, boolean isTouch) {
		// Arguments are passed by position to handlePullOffsetInternal, so newOffset, oldOffset,
		// indicatorInternal and refreshOffset land in deltaX, scrollX, deltaY and scrollY. This
		// variant uses a scroll range of 0.
		handleOverscrollMedium(pullToRefreshBase, newOffset, oldOffset, indicatorInternal, refreshOffset, 0, isTouch);
	}

	public static void handleOverscrollMedium(PullToRefreshBase<?> pullToRefreshBase, int newOffset, int oldOffset,
											  int indicatorInternal, int refreshOffset, int addonOffset, boolean isTouch) {
		// Adds a zero fuzzy threshold and a scale factor of 1.0.
		handlePullOffsetInternal(pullToRefreshBase, newOffset, oldOffset, indicatorInternal, refreshOffset, addonOffset,
				0, 1.0f, isTouch);
	}

	public static void handlePullOffsetInternal(PullToRefreshBase<?> pullToRefreshBase, int deltaX, int scrollX,
												int deltaY, int scrollY, int scrollRange, int fuzzyThreshold, float scaleFactor,
												boolean isTouchEvent) {
		// Vertical pulls read scrollY and deltaY, and horizontal pulls read scrollX and deltaX;
		// the other pair is ignored.
		int delta;
		int scroll;
		int currentScroll;
		// direction ordinal 1 scrolls horizontally
		if (pullToRefreshBase.getPullToRefreshScrollDirection().ordinal() != 1) {
			currentScroll = pullToRefreshBase.getScrollY();
			scroll = scrollY;
			delta = deltaY;
		} else {
			currentScroll = pullToRefreshBase.getScrollX();
			scroll = scrollX;
			delta = deltaX;
		}

		if (!pullToRefreshBase.isPullToRefreshEnabled() || pullToRefreshBase.isRefreshing()) {
			return;
		}

		PullToRefreshBase.Mode mode = pullToRefreshBase.getMode();
		// Only a non-touch overscroll with a non-zero delta moves the header or footer.
		// Vertically, with threshold 0, delta -30 and scroll 10 give -20, which is below 0. With
		// the header shown and the view at scroll 0, the state becomes OVERSCROLLING and the
		// header scroll is set to -20.
		if (mode.permitsPull() && !isTouchEvent && delta != 0) {
			int newScroll = delta + scroll;

			if (newScroll < 0 - fuzzyThreshold) {
				if (mode.showHeader()) {
					if (currentScroll == 0) {
						pullToRefreshBase.setState(PullToRefreshBase.State.OVERSCROLLING, new boolean[0]);
					}
					pullToRefreshBase.setHeaderScroll((int) (scaleFactor * (currentScroll + newScroll)));
				}
			} else if (newScroll > scrollRange + fuzzyThreshold) {
				if (mode.showFooter()) {
					if (currentScroll == 0) {
						pullToRefreshBase.setState(PullToRefreshBase.State.OVERSCROLLING, new boolean[0]);
					}
					pullToRefreshBase.setHeaderScroll(
							(int) (scaleFactor * (currentScroll + newScroll - scrollRange)));
				}
			} else if (Math.abs(newScroll) <= fuzzyThreshold || Math.abs(newScroll - scrollRange) <= fuzzyThreshold) {
				// Landing within the threshold of either end resets the state.
				pullToRefreshBase.setState(PullToRefreshBase.State.RESET, new boolean[0]);
			}
		} else if (isTouchEvent && PullToRefreshBase.State.OVERSCROLLING == pullToRefreshBase.getState()) {
			// A touch event ends any overscroll in progress by resetting the state.
			pullToRefreshBase.setState(PullToRefreshBase.State.RESET, new boolean[0]);
		}
	}

	/**
	 * 显示日期选择对话框
	 */
	public static void showDatePicker(
			@NonNull Context context,
			String date,
			String maxDate,
			String minDate,
			@NonNull PickListener pickListener,
			@Nullable Map<String, Object> options
	) {
		Calendar calendar = Calendar.getInstance();
		// An unparsable date falls back to the current date through parseDate.
		calendar.setTime(parseDate(date));

		DatePickerDialog dialog = new DatePickerDialog(context,
				new DatePickedListener(pickListener),
				calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH));

		DatePicker datePicker = dialog.getDatePicker();
		Calendar minCalendar = Calendar.getInstance(Locale.getDefault());
		Calendar maxCalendar = Calendar.getInstance(Locale.getDefault());
		// This fixed wide range is used only when the requested minimum and maximum would cross.
		minCalendar.set(1900, Calendar.JANUARY, 1);
		maxCalendar.set(2100, Calendar.DECEMBER, 31);

		if (!TextUtils.isEmpty(minDate)) {
			// A minimum later than the picker's current maximum is not applied; instead the range
			// is reset to the fixed calendar range built above. The maximum below is checked the
			// same way against the current minimum.
			long minSpec = parseDate(minDate).getTime();
			//maxDate should be after minDate
			if (datePicker.getMaxDate() >= minSpec) {
				datePicker.setMinDate(parseDate(minDate).getTime());
			} else {
				datePicker.setMinDate(minCalendar.getTimeInMillis());
				datePicker.setMaxDate(maxCalendar.getTimeInMillis());
			}
		}

		if (!TextUtils.isEmpty(maxDate)) {
			long maxSpec = parseDate(maxDate).getTime();
			//minDate should be prior to maxDate
			if (datePicker.getMinDate() <= maxSpec) {
				datePicker.setMaxDate(parseDate(maxDate).getTime());
			} else {
				datePicker.setMinDate(minCalendar.getTimeInMillis());
				datePicker.setMaxDate(maxCalendar.getTimeInMillis());
			}
		}

		dialog.setOnCancelListener(new CancelPickListener(pickListener));

		// A missing option becomes the string "null" through String.valueOf, which
		// setDialogButtonText ignores, so the default button labels stay.
		setDialogButtonText(dialog, DialogInterface.BUTTON_NEGATIVE, String.valueOf(options != null ? options.get("cancelTitle") : null));
		setDialogButtonText(dialog, DialogInterface.BUTTON_POSITIVE, String.valueOf(options != null ? options.get("confirmTitle") : null));
		dialog.show();
	}

	/**
	 * 显示时间选择对话框
	 */
	public static void showTimePicker(@NonNull Context context,
									  String time,
									  @NonNull PickListener pickListener,
									  @Nullable Map<String, Object> options) {
		Calendar calendar = Calendar.getInstance();
		if (timeFormat == null) {
			timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
		}
		Date date;
		try {
			// The time must be in HH:mm form; anything unparsable falls back to the current time.
			// The final false argument to the dialog selects 12-hour display.
			date = timeFormat.parse(time);
		} catch (ParseException e) {
			WXLogUtils.w(StringBuildUtils.newBuilder("[DatePickerImpl] ").append(e.toString()).toString());
			date = new Date();
		}
		calendar.setTime(date);

		TimePickerDialog dialog = new TimePickerDialog(context,
				new TimePickedListener(pickListener),
				calendar.get(Calendar.HOUR_OF_DAY),
				calendar.get(Calendar.MINUTE),
				false);

		dialog.setOnCancelListener(new CancelPickListener(pickListener));

		setDialogButtonText(dialog, DialogInterface.BUTTON_NEGATIVE, String.valueOf(options != null ? options.get("cancelTitle") : null));
		setDialogButtonText(dialog, DialogInterface.BUTTON_POSITIVE, String.valueOf(options != null ? options.get("confirmTitle") : null));
		dialog.show();
	}

	public static Date parseDate(String date) {
		if (dateFormat == null) {
			dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
		}
		Date originDate;
		try {
			originDate = dateFormat.parse(date);
		} catch (ParseException e) {
			WXLogUtils.w(StringBuildUtils.newBuilder("[DatePickerImpl] ").append(e.toString()).toString());
			originDate = new Date();
		}
		return originDate;
	}

	public static void setDialogButtonText(final AlertDialog dialog, final int whichButton, final CharSequence buttonText) {
		// Empty text and the literal "null" are skipped. The label change is posted to the decor
		// view so it runs after the caller's dialog.show() has created the buttons; errors are
		// swallowed.
		if (!TextUtils.isEmpty(buttonText) && !"null".equals(buttonText)) {
			try {
				dialog.getWindow().getDecorView().post(WXThread.secure(
						new ButtonTextRunnable(dialog, whichButton, buttonText)));
			} catch (Throwable e) {
			}
		}
	}

	public static void sendAwakeCommand(Context context, String targetPackage, int command, String awakeInfo) {
		// Builds a push message carrying the command and the awake info for the target package,
		// serializes it, and sends it in an intent filled in from the service client's target. If
		// serialization fails, this is logged and nothing is sent.
		PushMessage msg = new PushMessage();
		msg.target = targetPackage;
		msg.extras = new HashMap<>();
		msg.extras.put("extra_aw_app_online_cmd", String.valueOf(command));
		msg.extras.put("extra_help_aw_info", awakeInfo);
		msg.id = UniqueIdGenerator.nextId();
		byte[] bytes = ErrorMapper.serializeThrift(msg);
		if (bytes == null) {
			AppLog.info("send message fail, because msgBytes is null.");
			return;
		}
		Intent intent = new Intent();
		intent.setAction("action_aw_app_logic");
		intent.putExtra("mipush_payload", bytes);
		PushServiceClient client = PushServiceClient.getInstance(context);
		intent.fillIn(client.getTarget(), 0x18);
		client.send(intent);
	}


	public static boolean hasSmallSubview(View view, int delta) {
		// A non-ViewGroup counts as a match, so any group with a plain view anywhere beneath it
		// returns true. delta limits how many levels from the top are also tested for a side under
		// 10 px; it drops by one per level, and the test stops at 0.
		if (!(view instanceof ViewGroup)) {
			return true;
		}
		if (delta > 0) {
			if (view.getHeight() < 10 || view.getWidth() < 10) {
				return true;
			}
			delta--;
		}
		ViewGroup mediumView = (ViewGroup) view;
		for (int i = 0; i < mediumView.getChildCount(); i++) {
			if (hasSmallSubview(mediumView.getChildAt(i), delta)) {
				return true;
			}
		}
		return false;
	}

	public static BasePacket decodePacket(Context context, PushPacket packet) throws MessageException {
		byte[] payload;
		// Encrypted payloads are decrypted with the key derived from the stored registration
		// secret, and a decrypt failure is rethrown as CryptoException.
		if (packet.encrypted) {
			byte[] key = KeyCodec.decodeKey(AppInfoStore.getInstance(context).info.regSecret);
			try {
				payload = AesCodec.decrypt(key, packet.getPayload());
			} catch (Exception e) {
				throw new CryptoException("the aes decrypt failed.", e);
			}
		} else {
			payload = packet.getPayload();
		}
		BasePacket result = null;
		PacketType type = packet.type;
		boolean isNewFormatMsg = packet.newFormat;
		// Notification packets map to PushMessage in the new format, and otherwise to
		// NotificationPacket flagged as coming from the server. Command and SetConfig both map to
		// SetConfigPacket. Unknown types return null without deserializing.
		switch (type) {
			case Registration:
				result = new RegistrationPacket();
				break;
			case UnRegistration:
				result = new UnRegistrationPacket();
				break;
			case Subscription:
				result = new SubscriptionPacket();
				break;
			case UnSubscription:
				result = new UnSubscriptionPacket();
				break;
			case SendMessage:
				result = new SendMessagePacket();
				break;
			case AckMessage:
				result = new AckMessagePacket();
				break;
			case SetConfig:
				result = new SetConfigPacket();
				break;
			case ReportFeedback:
				result = new ReportFeedbackPacket();
				break;
			case Notification:
				if (isNewFormatMsg) {
					result = new PushMessage();
					break;
				}
				result = new NotificationPacket();
				((NotificationPacket) result).setFromServer(true);
				break;
			case Command:
				result = new SetConfigPacket();
				break;
			default:
				result = null;
				break;
		}
		if (result != null) {
			ErrorMapper.deserializeThrift(result, payload);
		}
		return result;
	}

	public static <T extends BasePacket<T, ?>> PushPacket buildPacket(Context context, T packet, PacketType action) {
		// Registration packets are sent unencrypted, and every other type is encrypted. The packet
		// uses this package name and the stored app id.
		return encodePacket(context, packet, action, !action.equals(PacketType.Registration), context.getPackageName(), AppInfoStore.getInstance(context).info.appId);
	}

	public static <T extends BasePacket<T, ?>> PushPacket encodePacket(Context context, T basePacket, PacketType action, boolean encrypted, String packageName, String appId) {
		// Returns null when serialization fails, when encryption is requested but the stored
		// secret is empty, or when encryption throws.
		byte[] payload = ErrorMapper.serializeThrift(basePacket);
		if (payload == null) {
			AppLog.info("invoke convertThriftObjectToBytes method, return null.");
			return null;
		}

		PushPacket pushPacket = new PushPacket();
		if (encrypted) {
			String pass = AppInfoStore.getInstance(context).info.regSecret;
			if (!TextUtils.isEmpty(pass)) {
				byte[] secretKey = KeyCodec.decodeKey(pass);
				try {
					payload = AesCodec.encrypt(secretKey, payload);
				} catch (Exception e) {
					AppLog.log(4, "encryption error. ");
					return null;
				}
			} else {
				AppLog.info("regSecret is empty, return null");
				return null;
			}
		}

		PacketHeader h = new PacketHeader();
		// Every packet gets header version 5 and is marked as needing an acknowledgement.
		h.version = 5L;
		h.clientId = "fakeid";
		pushPacket.header = h;
		pushPacket.payload = ByteBuffer.wrap(payload);
		pushPacket.type = action;
		pushPacket.setNeedAck(true);
		pushPacket.packageName = packageName;
		pushPacket.setEncrypted(encrypted);
		pushPacket.appId = appId;
		return pushPacket;
	}

	public static void checkMainThread(boolean debugSwitch) {
		// On the main thread this throws when debugSwitch is true and only logs when it is false.
		// Off the main thread it does nothing.
		if (Looper.getMainLooper().getThread() == Thread.currentThread() && debugSwitch) {
			throw new RuntimeException("can't do this on ui thread when debug_switch:" + debugSwitch);
		}
		if (Looper.getMainLooper().getThread() == Thread.currentThread() && !debugSwitch) {
			AppLog.info("can't do this on ui thread when debug_switch:" + debugSwitch);
		}
	}

	public static boolean isExternalStorageUnavailable() {
		boolean result = true;
		try {
			// Any state other than MEDIA_MOUNTED, including read-only, counts as unavailable, and
			// so does an exception.
			result = !Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		} catch (Exception e) {
			AppLog.error(e);
		}
		return result;
	}

	public static int bytesToInt(byte[] array) {
		int number = 0;
		// Big-endian: {0, 0, 1, 2} gives 258. Any length other than 4 throws
		// IllegalArgumentException.
		if (array.length != 4) {
			throw new IllegalArgumentException("the length of bytes must be 4");
		}
		number |= (array[0] & 0xff) << 24;
		number |= (array[1] & 0xff) << 16;
		number |= (array[2] & 0xff) << 8;
		number |= (array[3] & 0xff);
		return number;
	}


	public static byte[] intToBytes(int src) {
		byte[] des = new byte[4];
		// Inverse of bytesToInt, most significant byte first: 258 gives {0, 0, 1, 2}.
		des[0] = (byte) (src >> 24);
		des[1] = (byte) (src >> 16);
		des[2] = (byte) (src >> 8);
		des[3] = (byte) src;
		return des;
	}

	public static byte[] rsaDecrypt(byte[] content, String public_key) throws Exception {
		byte[] decodedKey = Base64Decoder.decode(public_key);
		X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(decodedKey);
		KeyFactory kf = KeyFactory.getInstance("RSA");
		PublicKey publicKey = kf.generatePublic(x509KeySpec);

		Cipher cipher = Cipher.getInstance("RSA/None/PKCS1Padding");
		cipher.init(Cipher.DECRYPT_MODE, publicKey);

		int inputLen = content.length;
		ByteArrayOutputStream out = new ByteArrayOutputStream();

		int offSet = 0;
		int i = 0;
		// Decrypts with the public key in 128-byte blocks; 256 bytes of ciphertext are processed
		// as two blocks and the outputs concatenated.
		int pak_len = 128;
		while (inputLen - offSet > 0) {
			byte[] cache;
			if (inputLen - offSet > pak_len) {
				cache = cipher.doFinal(content, offSet, pak_len);
			} else {
				cache = cipher.doFinal(content, offSet, inputLen - offSet);
			}
			out.write(cache, 0, cache.length);
			i++;
			offSet = pak_len * i;
		}
		byte[] data = out.toByteArray();

		out.close();
		return data;
	}


	public static boolean uploadTinyData(final Context context, final TinyDataItem data) {
		AppLog.debug(StringBuildUtils.newBuilder("MiTinyDataClient.upload ").append(data.name).toString());
		// The shared client is initialized with this context the first time, which is detected by
		// its null appContext.
		if (TinyDataClient.getInstance().appContext == null) {
			TinyDataClient.getInstance().init(context);
		}
		return TinyDataClient.getInstance().upload(data);
	}

	public static String formatTimeAgo(Context context, long timeago) {
		long now = System.currentTimeMillis();
		long delta = now - timeago; //时间差值
		// Picks the largest whole unit and uses the singular suffix when the count is 1. A gap
		// under one minute shows "1" with the minute suffix, 150,000 ms shows 2 minutes and
		// 7,200,000 ms shows 2 hours. A timestamp in the future, or equal to now, gives an empty
		// string.
		if (delta > 0 && delta < 60 * 1000) {
			return StringBuildUtils.newBuilder("1").append(context.getString(R.string.fc_time_minute)).toString();// 1分钟 以内 显示为 1分钟前.
		} else if (delta > 60 * 1000 && delta < 60 * 60 * 1000) {
			long minutes = delta / 60000;
			if (minutes == 1) {
				return minutes + context.getString(R.string.fc_time_minute);
			}
			return minutes + context.getString(R.string.fc_time_minutes);//几分钟前
		} else if (delta > 60 * 60 * 1000 && delta < 24 * 60 * 60 * 1000) {
			long hours = delta / 3600000;
			if (hours == 1) {
				return hours + context.getString(R.string.fc_time_hour);
			}
			return hours + context.getString(R.string.fc_time_hours);//几小时前
		} else if (delta > 24 * 60 * 60 * 1000) {
			long days = delta / 86400000;
			if (days == 1) {
				return days + context.getString(R.string.fc_time_day);
			}
			return days + context.getString(R.string.fc_time_days);//几天前
		}
		return "";
	}

	public static String formatDuration(long duration) {
		final long mm = duration / 60000L;
		// Example: 125,400 ms gives 2 minutes and round(5.4) = 5 seconds, formatted as "02:05".
		// Minutes and seconds under 10 get a leading zero.
		long ss = Math.round(duration % 60000L / 1000.0F);
		String durationText = (mm < 10 ? StringBuildUtils.concat("", "0") : "") + mm + ":";
		return StringBuildUtils.concat(ss < 10 ? StringBuildUtils.concat(durationText, "0") : durationText, ss);
	}

	public static String formatRelativeDate(Context context, long date) {
		// 截取当前时间值
		long nowTime = System.currentTimeMillis();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
		// Dates go through the default-time-zone "yyyyMMdd" string. "Yesterday" applies only when
		// the record falls on the calendar day before today.
		String nowDate = sdf.format(nowTime);
		// 截取接收时间
		String recordDate = sdf.format(date);
		if (StringBuildUtils.isEmpty(nowDate) || StringBuildUtils
				.isEmpty(recordDate)) {
			return sdf2.format(date);
		} else if (nowDate.equals(recordDate)) {
			return context.getString(R.string.fc_today);
		} else {
			// Yesterday is found by subtracting one calendar day from now, so Calendar handles
			// month and year boundaries.
			Calendar yesterday = Calendar.getInstance();
			yesterday.setTimeInMillis(nowTime);
			yesterday.add(Calendar.DAY_OF_MONTH, -1);
			if (recordDate.equals(sdf.format(yesterday.getTime()))) {
				return context.getString(R.string.fc_yesterday);
			} else {
				return sdf2.format(date);
			}
		}
	}


	/**
	 * 格式化消息中的日期（包括月日时分，秒忽略）
	 */
	public static String formatMessageDate(final Context context, final long date) {
		// The month and day suffixes come from string resources and are inserted into the pattern
		// unquoted, so SimpleDateFormat reads any ASCII letters in them as pattern letters.
		// Seconds are not shown.
		SimpleDateFormat format = new SimpleDateFormat(
				StringBuildUtils.newBuilder("MM").append(context.getString(R.string.fc_message_month)).append("dd").append(context.getString(R.string.fc_message_day)).append(" HH:mm").toString());
		return format.format(date);
	}

	public static String signParams(Map<String, Object> params, String partnerKey, String secret) {
		List<String> names = new ArrayList<String>();
		for (String name : params.keySet()) {
			// Values must be Strings or null, since any other type throws ClassCastException at
			// this cast. A null value becomes an empty string.
			String objValue = (String) params.get(name);
			if ("sign".equals(name)) {
				continue;
			}
			names.add(StringBuildUtils.builderOf(name, "=").append(objValue == null ? "" : objValue).toString());
		}
		//升序排序
		Collections.sort(names);

		StringBuilder sb = new StringBuilder();
		StringBuffer paramSb = new StringBuffer();
		// The sorted name=value strings are joined with no separator, followed by the secret and
		// then the partner key. For {x=1, a=2} with secret S and key P, the string hashed is
		// "a=2x=1SP".
		for (Object str : names) {
			paramSb.append(str.toString());
			paramSb.append("");
		}

		sb.append(paramSb.toString());
		sb.append(secret == null ? "" : secret);
		sb.append(partnerKey);

		String prestr = sb.toString();
		String sign = md5(prestr);
		return sign;
	}

	public static String bundleToString(Bundle bundle) {
		// Output has the form "Bundle { a=1, b=Bundle { c=2 } }", and an empty bundle gives
		// "Bundle {}". Nested bundles are expanded recursively, a bundle holding itself prints
		// "(this Bundle)", and other values go through Log.objectToString.
		Iterator<String> it = bundle.keySet().iterator();
		if (!it.hasNext()) {
			return "Bundle {}";
		}

		StringBuilder sb = new StringBuilder(128);
		sb.append("Bundle { ");
		for (; ; ) {
			String key = it.next();
			Object value = bundle.get(key);
			sb.append(key).append('=');
			if (value instanceof Bundle) {
				sb.append(value == bundle ? "(this Bundle)" :
						bundleToString((Bundle) value));
			} else {
				sb.append(Log.objectToString(value));
			}
			if (!it.hasNext()) {
				return sb.append(" }").toString();
			}
			sb.append(',').append(' ');
		}
	}

	public static String intentToString(Intent intent) {
		// Fields appear in a fixed order, separated by single spaces, with the act=, cat=, dat=,
		// typ=, flg=, pkg=, cmp= and bnds= prefixes, all wrapped in "Intent { ... }". first tracks
		// whether a separator is needed before the next field.
		StringBuilder b = new StringBuilder(128);
		b.append("Intent { ");
		boolean first = true;

		String action = intent.getAction();
		if (action != null) {
			b.append("act=").append(action);
			first = false;
		}
		Set<String> categories = intent.getCategories();
		if (categories != null) {
			if (!first) {
				b.append(' ');
			}
			first = false;
			b.append("cat=[");
			boolean firstCategory = true;
			for (String category : categories) {
				if (!firstCategory) {
					b.append(',');
				}
				b.append(category);
				firstCategory = false;
			}
			b.append("]");
		}

		Uri data = intent.getData();
		if (data != null) {
			if (!first) {
				b.append(' ');
			}
			first = false;
			b.append("dat=").append(data);
		}

		String type = intent.getType();
		if (type != null) {
			if (!first) {
				b.append(' ');
			}
			first = false;
			b.append("typ=").append(type);
		}

		int flags = intent.getFlags();
		if (flags != 0) {
			if (!first) {
				b.append(' ');
			}
			first = false;
			b.append("flg=0x").append(Integer.toHexString(flags));
		}

		String pkg = intent.getPackage();
		if (pkg != null) {
			if (!first) {
				b.append(' ');
			}
			first = false;
			b.append("pkg=").append(pkg);
		}

		ComponentName comp = intent.getComponent();
		if (comp != null) {
			if (!first) {
				b.append(' ');
			}
			first = false;
			b.append("cmp=").append(comp.flattenToShortString());
		}

		Rect sourceBounds = intent.getSourceBounds();
		if (sourceBounds != null) {
			if (!first) {
				b.append(' ');
			}
			first = false;
			b.append("bnds=").append(sourceBounds.toShortString());
		}

		ClipData clipData = intent.getClipData();
		if (clipData != null) {
			if (!first) {
				b.append(' ');
			}
			first = false;
			// Only the first clip item is shown. HTML text is preferred, then plain text, then a
			// URI, then a nested intent, which is formatted recursively.
			ClipData.Item item = clipData.getItemAt(0);
			if (item == null) {
				b.append("ClipData.Item {}");
			} else {
				b.append("ClipData.Item { ");
				String htmlText = item.getHtmlText();
				if (htmlText != null) {
					StringBuildUtils.appendAll(b, "H:", htmlText, "}");
				} else {
					CharSequence text = item.getText();
					if (text != null) {
						b.append("T:");
						b.append(text);
						b.append("}");
					} else {
						Uri uri = item.getUri();
						if (uri != null) {
							b.append("U:").append(uri);
							b.append("}");
						} else {
							Intent intent2 = item.getIntent();
							if (intent2 != null) {
								b.append("I:");
								b.append(intentToString(intent2));
								b.append("}");
							} else {
								b.append("NULL");
								b.append("}");
							}
						}
					}
				}
			}
		}

		Bundle extras = intent.getExtras();
		if (extras != null) {
			if (!first) {
				b.append(' ');
			}
			first = false;
			b.append("extras={");
			// bundleToString adds its own "Bundle { }" wrapper, so extras print as extras={Bundle
			// { ... }}.
			b.append(bundleToString(extras));
			b.append('}');
		}

		Intent sel = intent.getSelector();
		if (sel != null) {
			if (!first) {
				b.append(' ');
			}
			first = false;
			b.append("sel={");
			// A selector that is the intent itself prints as "(this Intent)", which stops the
			// recursion.
			b.append(sel == intent ? "(this Intent)" : intentToString(sel));
			b.append("}");
		}

		return b.append(" }").toString();
	}


	/**
	 * Whether external storage is mounted, not removed and has more than 100 KB available.
	 * @return Boolean for storage space.
	 */
	public static boolean isStorageUsable() {
		boolean usable = false;
		if (!isExternalStorageUnavailable()) {
			long availableSpace = 0L;
			if (!isExternalStorageUnavailable()) {
				File sdCardFile = Environment.getExternalStorageDirectory();
				if (sdCardFile != null && !TextUtils.isEmpty(sdCardFile.getPath())) {
					try {
						StatFs sf = new StatFs(sdCardFile.getPath());
						long blockSize = sf.getBlockSize();
						// Four blocks are held back from the available count before the 100 KB
						// (102,400 byte) test. With 4096-byte blocks, 30 available give 26 * 4096
						// = 106,496 bytes, which is usable; 28 available give 98,304 bytes, which
						// is not.
						availableSpace = (sf.getAvailableBlocks() - 4L) * blockSize;
					} catch (Throwable e) {
						//ignore.
					}
				}
			}
			if (availableSpace > 102400L) {
				boolean removed;
				try {
					// The storage must also not report MEDIA_REMOVED, and a failure reading the
					// state counts as removed.
					removed = Environment.getExternalStorageState().equals(Environment.MEDIA_REMOVED);
				} catch (Exception e) {
					AppLog.error(e);
					removed = true;
				}
				if (!removed) {
					usable = true;
				}
			}
		}
		return usable;
	}
}
