/*
 * Builds one analytics record as a single line of fields joined by "&#&" and appends it to a text
 * file for the event code and user. execute gives up without a non-empty AnalyticsConfig.userId.
 * Otherwise it calls UploadFileHelper.checkUpload, writes a base section and adds a bizinfo
 * section chosen by eventConfig.code. The line goes into a directory named after the code under
 * UploadFileHelper.getRootDir, reusing a matching file or creating a new timestamped one.
 */
package unnamed;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.ralreno.analytics.Version;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class AnalyticsReporter extends PrioritizedTask{
	public Context context;
	public String tag;
	public String bizInfo;
	public ReportType eventConfig;
	public long timestamp;

	@Override
	public void execute() {
		if (AnalyticsConfig.userId == null || AnalyticsConfig.userId.equals("")) {
			return;
		}
		if (AnalyticsConfig.userId != null
				&& "".equals(AnalyticsConfig.userId)) {
			AnalyticsConfig.userId = null;
		}

		StringBuilder details = new StringBuilder();
		UploadFileHelper.checkUpload(context, eventConfig.code, AnalyticsConfig.userId);
		// Every base field, the last included, is followed by the separator, so the bizinfo
		// section can be appended straight after.
		details.append("baseinfo")
		.append("&#&")
		.append("1.0")
		.append("&#&")
		.append(eventConfig.code)
		.append("&#&")
		.append(AnalyticsConfig.osVersion)
		.append("&#&")
		.append(AnalyticsConfig.sessionId)
		.append("&#&")
		.append(AnalyticsConfig.userId)
		.append("&#&")
		.append("android")
		.append("&#&")
		.append(UploadFileHelper.getValue(context,"analyticsid"))
		.append("&#&");
		// If the package lookup fails the field is left blank, but the record is still written.
		String versionName = "";
		try {
			versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			// the version name stays empty
		}
		RuntimeInfo.State state = RuntimeInfo.state;
		details.append(versionName)
		.append("&#&")
		.append(DeviceUtils.getDeviceId(context))
		.append("&#&")
		.append(Build.MODEL)
		.append("&#&")
		.append(Build.VERSION.RELEASE)
		.append("&#&")
		.append(state)
		.append("&#&")
		.append(state.value)
		.append("&#&");

		int code = eventConfig.code;
		// Codes 1 and 4 put the stored event timestamp beside the current time. Codes outside 1 to
		// 5 get no bizinfo section, so the line ends with the base section's trailing separator.
		if(code == 1 || code == 4){
			long now = System.currentTimeMillis();
			// An empty appVersion or channel becomes a null String, which StringBuilder writes as
			// the text "null".
			details.append("bizinfo")
			.append("&#&")
			.append(eventConfig.code)
			.append("&#&")
			.append(timestamp)
			.append("&#&")
			.append(now)
			.append("&#&")
			.append(TimeUtils.format(now,"yyyy-MM-dd HH:mm:ss SSS"))
			.append("&#&")
			.append(AnalyticsConfig.deviceInfo)
			.append("&#&")
			.append(tag)
			.append("&#&")
			.append("0")
			.append("&#&")
			.append("".equals(AnalyticsConfig.appVersion) ? null
    			: AnalyticsConfig.appVersion)
			.append("&#&")
			.append("".equals(AnalyticsConfig.channel) ? null
    			: AnalyticsConfig.channel)
			.append("&#&")
			.append("null");
		}else if (code == 2 || code == 3) {
			long now = System.currentTimeMillis();
			// Tabs and line breaks are stripped because each record must stay on one line of the
			// file. A null bizInfo is written as "null".
			details.append("bizinfo")
            .append("&#&")
            .append(eventConfig.code)
            .append("&#&")
            .append(bizInfo != null ? bizInfo.replaceAll("\r|\n|\t", "") : bizInfo)
            .append("&#&")
            .append(now)
            .append("&#&")
            .append(TimeUtils.format(now,"yyyy-MM-dd HH:mm:ss SSS"));
		} else if(code == 5) {
			long now = System.currentTimeMillis();
			details.append("bizinfo")
				.append("&#&")
				.append(eventConfig.code)
				.append("&#&")
				.append(now)
				.append("&#&")
				.append(TimeUtils.format(now,"yyyy-MM-dd HH:mm:ss SSS"))
				.append("&#&");
			int networkType = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkType();
			// 1: 4G, 2: 3G, 3: 2G, 0: other
			int networkClass = 2;
			// Traced mapping: 13 on sdkVersion 11 or later gives 1; 3, 5, 6 and 8 keep 2; 1, 2 and
			// 4 give 3; any other value, 13 on an older sdkVersion included, gives 0.
			if (Version.sdkVersion >= 11 && networkType == 13) {
				networkClass = 1;
			} else if (networkType != 3 && networkType != 8 && networkType != 5 && networkType != 6) {
				networkClass = networkType != 1 && networkType != 2 && networkType != 4 ? 0 : 3;
			}
			details.append(networkClass)
				.append("&#&")
				.append(DeviceUtils.networkInfo)
				.append("&#&");
			boolean dataEnabled;
			try {
				TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				// getDataEnabled is called by reflection. If that throws, a non-zero
				// DeviceUtils.updateDataState result counts as enabled.
				dataEnabled = (Boolean) telephonyManager.getClass().getMethod("getDataEnabled")
						.invoke(telephonyManager);
			} catch (Exception e) {
				dataEnabled = DeviceUtils.updateDataState(context) != 0;
			}
			details.append(dataEnabled ? 1 : 0)
				.append("&#&")
				.append(((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).isWifiEnabled() ? 1 : 0)
				.append("&#&");
			DeviceUtils.updateDataState(context);
			// Permission results are written as returned and storage as 1 or 0. Airplane mode is
			// the raw setting, or 0 when it is unset.
			details.append(DeviceUtils.dataState)
				.append("&#&")
				.append(DeviceUtils.checkPermission(context, "android.permission.READ_PHONE_STATE"))
				.append("&#&")
				.append(DeviceUtils.checkPermission(context, "android.permission.ACCESS_FINE_LOCATION"))
				.append("&#&")
				.append(DeviceUtils.checkPermission(context, "android.permission.CAMERA"))
				.append("&#&")
				.append(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ? 1 : 0)
				.append("&#&")
				.append(Settings.System.getInt(context.getContentResolver(),  
						Settings.System.AIRPLANE_MODE_ON, 0))
				.append("&#&");
			// first non-loopback IPv4 address
			String ipAddress = null;
			try {
				Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
				search:
				while (networkInterfaces.hasMoreElements()) {
					Enumeration<InetAddress> inetAddresses = networkInterfaces.nextElement().getInetAddresses();
					while (inetAddresses.hasMoreElements()) {
						InetAddress address = inetAddresses.nextElement();
						if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
							ipAddress = address.getHostAddress();
							// The labeled break leaves both loops at the first match. With no
							// match, or on SocketException, the address is written as "null".
							break search;
						}
					}
				}
			} catch (SocketException e) {
				e.printStackTrace();
			}
			// Empty above SDK 22, otherwise "1" or "0". This last field has no trailing separator.
			details.append(ipAddress)
				.append("&#&")
				.append(Build.VERSION.SDK_INT > 22 ? ""
						: Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.ALLOW_MOCK_LOCATION, 0) != 0 ? "1" : "0");
		}
		
		String result = details.toString();
		String userId = AnalyticsConfig.userId;
		// The prefix is code and user id, such as "5_u1". The device id is used only when the user
		// id is null or empty.
		String prefix = eventConfig.code + "_" + (userId == null || "".equals(userId) ? DeviceUtils.getDeviceId(context) : userId);
		String dirPath = UploadFileHelper.getRootDir(context) + File.separator + eventConfig.code;
		File dir = new File(dirPath);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		String filePath = dirPath + File.separator;
		String[] fileNames = dir.list();
		File logFile = null;
		if (fileNames != null) {
			// append to an existing log file of this type and user
			for (String fileName : fileNames) {
				// Prefix, underscore and then a suffix with no further underscore, ending in .txt.
				// For "5_u1", "5_u1_123.txt" matches, but "5_u1_a_123.txt" and "5_u12_123.txt" do
				// not. The first match in listing order wins.
				if (fileName.startsWith(prefix + "_") && fileName.endsWith(".txt") && fileName.contains("_")
						&& fileName.indexOf('_', prefix.length() + 1) < 0) {
					filePath = filePath + fileName;
					logFile = new File(filePath);
					break;
				}
			}
		}
		if (logFile == null || !logFile.exists()) {
			// A creation failure is only printed, and the FileWriter below may still create the
			// file.
			logFile = new File(filePath + prefix + "_"
					+ TimeUtils.format(System.currentTimeMillis(), "yyyyMMddHHmmssSSS") + ".txt");
			try {
				logFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		FileWriter writer;
		try {
			// Append mode keeps the earlier records. If opening fails, this record is dropped.
			writer = new FileWriter(logFile, true);
		} catch (IOException e) {
			e.printStackTrace();
			writer = null;
		}
		if (writer != null) {
			try {
				// The newline is what separates records. The writer is closed in finally even when
				// the write fails.
				writer.write(result + "\n");
				writer.flush();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					writer.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}
	
	public AnalyticsReporter(Context context,int topic,String extra, String bizInfo, ReportType eventConfig, long timestamp){
		this.context = context;
		this.tag = topic + "";
		this.bizInfo = bizInfo;
		this.eventConfig = eventConfig;
		this.timestamp = timestamp;
	}

	public AnalyticsReporter(Context context,String tag, String extra, String bizInfo, ReportType eventConfig, long timestamp) {
		this.context = context;
		this.tag = tag;
		this.bizInfo = bizInfo;
		this.eventConfig = eventConfig;
		this.timestamp = timestamp;
	}
	
}
