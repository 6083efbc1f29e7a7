/*
 * Builds one pipe-separated string of four device fields for a BaseDeviceInfo subclass: a Wi-Fi
 * MAC, the subscriber ID, the SIM serial and the installed-app list, each gated by its own
 * constructor flag. Every field is written as "off" when its flag is false, as an empty string
 * when enabled but unreadable or failing, and otherwise as PacketFactory's hashPart and tailPart
 * joined by a comma. App entries are joined by ";". getWifiMacAddress feeds the first field and
 * returns "" under EnvironmentChecker.isSimulated().
 */
package unnamed;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.net.NetworkInterface;
import java.util.Collections;

public class DeviceBaseInfoCollector extends BaseDeviceInfo {
	public boolean wifiMacEnabled, subscriberIdEnabled, simSerialEnabled, appListEnabled;
	
	public DeviceBaseInfoCollector(Context context, int featuresMask, boolean allowMacAddr, boolean allowSubscriberId, boolean allowSimSerial, boolean allowAppList) {
		super(context, featuresMask);
		
		this.wifiMacEnabled = allowMacAddr;
		
		this.subscriberIdEnabled = allowSubscriberId;
		// In a simulated environment the subscriber ID is forced off whatever the caller passed,
		// so that field reads "off" rather than empty.
		if(EnvironmentChecker.isSimulated()) {
			subscriberIdEnabled = false;
		}
		
		this.simSerialEnabled = allowSimSerial;
		this.appListEnabled = allowAppList;
	}

	@Override
	public String collectDeviceInfo() {		
		StringBuilder sb = new StringBuilder();
		
		//mac地址
		String macData = "off";
		if(wifiMacEnabled) {
			// Cleared before the try so any Throwable leaves an empty field, which differs from
			// "off" (disabled).
			macData = "";
			try {
				String address = getWifiMacAddress();
				if(!TextUtils.isEmpty(address)) {
					macData = PacketFactory.hashPart(address)+","+PacketFactory.tailPart(address);
				}
			}
			catch(Throwable ex) {
			}
		}
		// Field order is fixed (MAC, subscriber ID, SIM serial, app list), and each of the first
		// three is followed by "|", so the result always has exactly three separators.
		sb.append(macData).append("|");
		
		//subscriber id
		String subscriberIdData = "off"; 
		if(subscriberIdEnabled) {
			subscriberIdData = "";
			try {
				TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
				String subscriberId = telephonyManager.getSubscriberId();
				if(!TextUtils.isEmpty(subscriberId)) {
					subscriberIdData = PacketFactory.hashPart(subscriberId)+","+PacketFactory.tailPart(subscriberId);
				}
			}
			catch(Throwable ex) {
			}
		}
		sb.append(subscriberIdData).append("|");
		
		//sim serial
		String simSerialData = "off";
		if(simSerialEnabled) {
			simSerialData = "";
			try {
				TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
				String simSerialNumber = telephonyManager.getSimSerialNumber();
				if(!TextUtils.isEmpty(simSerialNumber)) {
					simSerialData = PacketFactory.hashPart(simSerialNumber) + ","
							+ PacketFactory.tailPart(simSerialNumber);
				}
			}
			catch(Throwable ex) {
			}
		}
		sb.append(simSerialData).append("|");
		
		Context context = this.context;
		
		String applistData = "off";
		if(appListEnabled) {
			try {
				applistData = "";
				// A simulated environment leaves the app list empty, not "off", because the flag
				// was still on.
				if(!EnvironmentChecker.isSimulated()) {
					for(String packageName: AppListProvider.getInstalledApps(context)) {
						// A separator is added only once something is already in the string, so
						// with two apps the result reads "h1,t1;h2,t2" with no leading ";".
						if(!TextUtils.isEmpty(applistData)) {
							applistData += ";";
						}
						applistData += PacketFactory.hashPart(packageName) + "," + PacketFactory.tailPart(packageName);
					}
				}
			}
			catch(Throwable ex) {
			}
		}
		sb.append(applistData);
		
		return sb.toString();
	}

	@TargetApi(9)
	public final String getWifiMacAddress() {
		if(EnvironmentChecker.isSimulated()) {
			return "";
		}
		
		String mac = "";
		// Below Android M the MAC comes from WifiManager. On M and later, or when that value is
		// empty, the code falls through to reading the wlan0 interface.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			WifiManager wifi = (WifiManager)context.getSystemService(Context.WIFI_SERVICE); 
			mac = wifi.getConnectionInfo().getMacAddress();
		}
		if(!TextUtils.isEmpty(mac)) {
			return mac;
		}
		
		try {
			// read the MAC from the wlan0 interface
			for(NetworkInterface intf: Collections.list(NetworkInterface.getNetworkInterfaces())) {
				// Only an interface named wlan0, compared ignoring case, is considered. The first
				// match decides the result, and no other interface is tried.
				if(!"wlan0".equalsIgnoreCase(intf.getName())) {
					continue;
				}
				
				byte[] macBytes = intf.getHardwareAddress();
				if(macBytes == null) {
					// A wlan0 with no hardware address ends the search with "" instead of moving
					// on.
					return "";
				}
				
				StringBuilder sb = new StringBuilder();
				for(byte b: macBytes) {
					// Formatting a byte with %x prints it unsigned, so bytes 0x0A and 0xAB give
					// "0a:ab:". The trailing colon is removed next, and upper-casing yields
					// "0A:AB".
					sb.append(String.format("%02x:", b));
				}
				
				if(sb.length() > 0) {
					sb.deleteCharAt(sb.length() - 1);
				}
				
				return sb.toString().toUpperCase();
			}
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
		
		return "";
	}
	
	@Override
	public int getType() {
		return 13;
	}

	@Override
	public ChannelType getInfoType() {
		return ChannelType.DeviceBaseInfo;
	}
}
