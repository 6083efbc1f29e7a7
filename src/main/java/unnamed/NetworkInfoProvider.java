/*
 * Supplies per-channel analytics values through a lazily created singleton whose context must be
 * assigned before getMccMncPair or fetchConfig use it. getMccMncPair serves MCC and MNC from
 * DeviceIdRepository's cached config, and otherwise reads them from the telephony network operator
 * and writes the result back. The record getters look up a ChannelInfo through
 * AnalyticsConfigUtils. ConfigQuery feeds a DeviceIdProvider with fields read through BoxReader
 * for one license key and channel.
 */
package unnamed;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Pair;

import com.ralreno.core.util.Log;

public class NetworkInfoProvider {
	public Context context;
	public static NetworkInfoProvider instance;
	
	/**
	 * Returns empty strings unless the registry for licenseKey has an enabled channel for
	 * channelId.
	 */
	public Pair<String, String> getMccMncPair(String licenseKey, String channelId) {
		String mcc = "";
		String mnc = "";

		ConfigRegistry configRegistry = DeviceIdRepository.getCache().findRegistry(licenseKey);
		ChannelInfo channelInfo = null;
		if (configRegistry != null) {
			channelInfo = configRegistry.findChannel(channelId);
		}
		if (channelInfo != null ? channelInfo.enabled : false) {
			mcc = DeviceIdRepository.getCache().config.mcc;
			mnc = DeviceIdRepository.getCache().config.mnc;
			if (TextUtils.isEmpty(mcc) || TextUtils.isEmpty(mnc)) {
				Pair<String, String> pair = null;
				if (DateUtils.lacksPermission(context, "android.permission.READ_PHONE_STATE")) {
					Log.warn("HianalyticsSDK", "getMccAndMnc() Pair value is empty");
					pair = new Pair<>("", "");
				} else {
					TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
					if (telephonyManager == null) {
						pair = new Pair<>("", "");
					} else if (telephonyManager.getSimState() != TelephonyManager.SIM_STATE_READY) {
						pair = new Pair<>("", "");
					} else {
						String networkOperator = telephonyManager.getNetworkOperator();
						if (TextUtils.isEmpty(networkOperator) || TextUtils.equals(networkOperator, "null")) {
							pair = new Pair<>("", "");
						} else {
							// The first three characters are the MCC and the rest is the MNC, so
							// "46001" gives ("460", "01"). Three or fewer characters leave no MNC
							// and give empty strings.
							if (networkOperator.length() <= 3) {
								pair = new Pair<>("", "");
							} else {
								mcc = networkOperator.substring(0, 3);
								mnc = networkOperator.substring(3);
								pair = new Pair<>(mcc, mnc);
							}
						}
					}
				}
				// Empty results are cached too. Because a later call checks for emptiness, it will
				// read the telephony service again.
				DeviceIdRepository.getCache().config.mcc = pair.first;
				DeviceIdRepository.getCache().config.mnc = pair.second;
				return pair;
			} else {
				return new Pair<>(mcc, mnc);
			}
		} else {
			return new Pair<>("", "");
		}
	}

	public String getRecordE(String appKey, String sdke) {
		ChannelInfo channelInfo = AnalyticsConfigUtils.findConfig(appKey, sdke);
		return channelInfo != null ? channelInfo.recordE : "";
	}

	public boolean isRecordEnabled(String appKey, String sdke) {
		ChannelInfo channelInfo = AnalyticsConfigUtils.findConfig(appKey, sdke);
		// With no matching config this defaults to true, while the string getters default to "".
		return channelInfo != null ? channelInfo.recordEnabled : true;
	}

	public String getRecordF(String appKey, String sdke) {
		ChannelInfo channelInfo = AnalyticsConfigUtils.findConfig(appKey, sdke);
		return channelInfo != null ? channelInfo.recordF : "";
	}

	public static NetworkInfoProvider getInstance() {
		// Creation and return both happen under the class lock, so concurrent first calls share
		// one instance.
		synchronized(NetworkInfoProvider.class) {
			if(instance == null) {
				instance = new NetworkInfoProvider();
			}
			return instance;
		}
	}
	
	public DeviceIdResult fetchConfig(String licenseKey, String channelId) {
		ConfigQuery configQuery = new ConfigQuery(licenseKey, channelId);
		return configQuery.getDeviceId(context);
	}
	
	 /**
	  * Each override reads the BoxReader record for this license key and channel again, and falls
	  * back to "" when none exists.
	  */
	 public static class ConfigQuery extends DeviceIdProvider {
		public String licenseKey;
		public String channelId;

		public ConfigQuery(String licenseKey, String channelId) {
			this.licenseKey = licenseKey;
			this.channelId = channelId;
		}

		@Override
		public String generateUdid(String rawUdid) {
			return HexEncoder.encode(rawUdid);
		}

		@Override
		public String readCachedUdid() {
			ConfigRecord configRecord = BoxReader.read(licenseKey, channelId);
			if(configRecord != null) {
				return configRecord.cachedUdid;
			}
			return "";
		}

		@Override
		public String readSn() {
			ConfigRecord configRecord = BoxReader.read(licenseKey, channelId);
			if(configRecord != null) {
				return configRecord.sn;
			}
			return "";
		}

		@Override
		public String readImei() {
			ConfigRecord configRecord = BoxReader.read(licenseKey, channelId);
			if(configRecord != null) {
				return configRecord.imei;
			}
			return "";
		}

		@Override
		public int readSupportFlags() {
			// Bits are 4 for SN, 2 for IMEI and 1 for cached UDID. SN and cached UDID support
			// together give 5.
			int flag = 0;
			ConfigRecord snRecord = BoxReader.read(licenseKey, channelId);
			if(snRecord != null && snRecord.snSupported) {
				flag = flag | 4;
			}

			ConfigRecord imeiRecord = BoxReader.read(licenseKey, channelId);
			if(imeiRecord != null && imeiRecord.imeiSupported) {
				flag = flag | 2;
			}

			ConfigRecord cachedRecord = BoxReader.read(licenseKey, channelId);
			if(cachedRecord != null && cachedRecord.cachedUdidSupported) {
				flag = flag | 1;
			}

			return flag;
		}
	}
}
