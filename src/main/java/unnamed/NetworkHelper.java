/*
 * Reports connectivity state and gathers addressing details for the device. Instance methods query
 * ConnectivityManager through the stored context, while the static helpers use
 * MyApplication.instance or a passed context. getNetworkAddresses first walks every network
 * interface, letting collectInterfaceAddress fill the IPv4, IPv6 and VPN fields of one shared
 * NetworkAddress. It then parses getprop output for DNS, gateway and mask, and the mask found
 * there can overwrite the one from the interface pass. prefixLengthToMask turns the prefix lengths
 * found in that walk into dotted masks.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.application.MyApplication;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.List;

public class NetworkHelper {

    public Context context;

    /**
     * Filled lazily by isAnyConnected and reused there; the Wi-Fi and mobile checks fetch their
     * own manager on each call.
     */
    public ConnectivityManager connectivityManager;

    public NetworkHelper(Context context) {
        this.context = context;

    }

    /**
     * 是否有任何网络链接
     */
    public boolean isAnyConnected() {
        if (this.connectivityManager == null) {
            this.connectivityManager = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        }
        if (this.connectivityManager != null) {
            // Any network in the CONNECTED state counts, not only the active one, so a connected
            // network that is not the default still gives true.
            NetworkInfo[] allNetworkInfo = this.connectivityManager.getAllNetworkInfo();
            for (NetworkInfo info : allNetworkInfo) {
                if (info.getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * 是否有WiFi链接
     */
    public boolean isWifiConnected() {
        // Only the active network is examined, so Wi-Fi that is connected while another network is
        // active would report false.
        ConnectivityManager manager = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager != null) {
            NetworkInfo networkInfo = manager.getActiveNetworkInfo();
            return (networkInfo != null) && (networkInfo.isConnected()) && (networkInfo.getType() == ConnectivityManager.TYPE_WIFI);
        }
        return false;
    }

    /**
     * 是否有移动数据联网
     */
    public boolean isMobileConnected() {
        ConnectivityManager manager = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager != null) {
            NetworkInfo networkInfo = manager.getActiveNetworkInfo();
            return (networkInfo != null) && (networkInfo.isConnected()) && (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE);
        }
        return false;
    }

    /**
     * Reports whether the Wi-Fi radio is switched on, not whether it is connected, using the
     * application context rather than a caller's.
     */
    public static boolean isWifiEnabled2() {
        WifiManager wm = (WifiManager) MyApplication.instance.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wm.isWifiEnabled();
    }

    /**
     * Only interfaces named wlan*, rmnet* or tun* are read; tun addresses go to the vpn fields,
     * the others to the plain ones. Any exception is printed and swallowed, leaving whatever
     * fields were already set.
     */
    public static void collectInterfaceAddress(
            NetworkInterface ntwkInf, NetworkAddress netWorkAdr) {
        try {
            if (ntwkInf.getName().startsWith("wlan")
                    || ntwkInf.getName().startsWith("rmnet")
                    || ntwkInf.getName().startsWith("tun")) {
                List<InterfaceAddress> addr = ntwkInf.getInterfaceAddresses();
                for (InterfaceAddress interfaceAddress : addr) {
                    InetAddress inetAddr = interfaceAddress.getAddress();
                    if (inetAddr.isLoopbackAddress()) continue;
                    String ipStr = inetAddr.getHostAddress();
                    // a colon marks an IPv6 address
                    if (ipStr.indexOf(":") > 0) {
                        // wlan and rmnet write the same fields, so when both carry addresses, the
                        // interface enumerated later wins.
                        if (ntwkInf.getName().startsWith("wlan")) {
                            netWorkAdr.ipv6 = ipStr;
                            netWorkAdr.ipv6PrefixLength = "" + interfaceAddress.getNetworkPrefixLength();
                        }
                        if (ntwkInf.getName().startsWith("rmnet")) {
                            netWorkAdr.ipv6 = ipStr;
                            netWorkAdr.ipv6PrefixLength = "" + interfaceAddress.getNetworkPrefixLength();
                        }
                        if (ntwkInf.getName().startsWith("tun")) {
                            netWorkAdr.vpnIpv6 = ipStr;
                            netWorkAdr.vpnIpv6PrefixLength = "" + interfaceAddress.getNetworkPrefixLength();
                        }
                        continue;
                    }
                    // Reached only for IPv4 addresses; for example, a prefix of 24 becomes
                    // 255.255.255.0.
                    String mask = prefixLengthToMask(interfaceAddress.getNetworkPrefixLength());
                    if (ntwkInf.getName().startsWith("wlan")) {
                        netWorkAdr.netMask = mask;
                        netWorkAdr.ipv4 = ipStr;
                    }
                    if (ntwkInf.getName().startsWith("rmnet")) {
                        netWorkAdr.netMask = mask;
                        netWorkAdr.ipv4 = ipStr;
                    }
                    if (ntwkInf.getName().startsWith("tun")) {
                        netWorkAdr.vpnNetMask = mask;
                        netWorkAdr.vpnIpv4 = ipStr;
                    }
                }
            }
        } catch (Exception err) {
            err.printStackTrace();
        }
    }

    /**
     * Builds a fresh NetworkAddress on each call. Failures in the interface walk are ignored and
     * the getprop pass still runs, so the result can be partly filled, and fields never found keep
     * whatever NetworkAddress starts with.
     */
    public static NetworkAddress getNetworkAddresses() {
        NetworkAddress netAddress = new NetworkAddress();

        try {
            Enumeration<NetworkInterface> address = NetworkInterface.getNetworkInterfaces();
            while (address.hasMoreElements()) {
                NetworkInterface ntwkInf = address.nextElement();
                collectInterfaceAddress(ntwkInf, netAddress);
                CommonUtils.getMacFromInterface(ntwkInf);
            }
        } catch (Throwable e) {
        }
        Process process = null;
        try {
            // getprop prints one property per line in the form [name]: [value]; the loop below
            // picks out the few properties it needs.
            process = Runtime.getRuntime().exec("getprop");

            InputStreamReader ir = new InputStreamReader(
                    process.getInputStream());
            BufferedReader input = new BufferedReader(ir);
            String line;
            while ((line = input.readLine()) != null) {
                if (line.startsWith("[net.dns1]"))
                    netAddress.dns1 = line.replace("[net.dns1]: [", "")
                            .replace("]", "");
                if (line.startsWith("[net.dns2]"))
                    netAddress.dns2 = line.replace("[net.dns2]: [", "")
                            .replace("]", "");
                // The Wi-Fi enabled state is queried again for every line. It selects the
                // dhcp.wlan0 keys when the radio is on and net.rmnet0.gw otherwise.
                if (isWifiEnabled2()) {
                    if (line.startsWith("[dhcp.wlan0.gateway]")) {
                        netAddress.gateway = line.replace(
                                "[dhcp.wlan0.gateway]: [", "").replace("]", "");
                    }
                    // Runs after the interface walk, so a mask from this property replaces the one
                    // computed from the prefix length.
                    if (line.startsWith("[dhcp.wlan0.mask]")) {
                        netAddress.netMask = line.replace("[dhcp.wlan0.mask]: [", "")
                                .replace("]", "");
                    }
                } else {
                    if (line.startsWith("[net.rmnet0.gw]")) {
                        netAddress.gateway = line.replace("[net.rmnet0.gw]: [", "")
                                .replace("]", "");
                    }
                }
            }
            input.close();
        } catch (IOException ee) {
            ee.printStackTrace();
        } finally {
            // Destroyed whether or not reading succeeded, so no getprop process is left behind by
            // this call.
            if (process != null) {
                process.destroy();
            }
        }
        return netAddress;
    }

    /**
     * Counts only an active mobile or Wi-Fi connection; any other active network type gives false.
     * The debug lines mark entry and exit.
     */
    public static boolean isNetworkConnected(Context context) {
        Log.debug("NetworkStatusCheck.isNetworkConnected   s");
        NetworkHelper connectionDetector = new NetworkHelper(context);
        boolean isNetworkConnected = connectionDetector.isMobileConnected()
                || connectionDetector.isWifiConnected();
        Log.debug("NetworkStatusCheck.isNetworkConnected   e");
        return isNetworkConnected;
    }


    /**
     * 获取当前网络类型
     *
     * @return "WIFI" / "2G" / "3G" / "4G"，无网络时为空串
     */
    public static String getNetworkType() {
        // Uses the active network without checking isConnected, unlike getNetworkTypeCode. Returns
        // the empty string when there is no active network or when its type is neither Wi-Fi nor
        // mobile.
        ConnectivityManager connectivity = (ConnectivityManager) MyApplication
                .instance.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        String type = "";
        if (null != info) {
            if (ConnectivityManager.TYPE_WIFI == info.getType()) {
                type = "WIFI";
            } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                // GPRS, EDGE and CDMA map to 2G and LTE maps to 4G; every other mobile subtype,
                // including unknown ones, falls through to 3G.
                if (TelephonyManager.NETWORK_TYPE_GPRS == info.getSubtype() || TelephonyManager.NETWORK_TYPE_EDGE == info.getSubtype() || TelephonyManager.NETWORK_TYPE_CDMA == info.getSubtype()) {
                    type = "2G";
                } else if (TelephonyManager.NETWORK_TYPE_LTE == info.getSubtype()) {
                    type = "4G";
                } else {
                    type = "3G";
                }
            }
        }
        return type;
    }

    /**
     * Returns ConnectivityManager.TYPE_WIFI or TYPE_MOBILE for a connected active network of that
     * type, and -1 otherwise, including while still connecting or on other network types.
     */
    public static int getNetworkTypeCode(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivity.getActiveNetworkInfo();

        if (null != info && info.isConnected()) {
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return ConnectivityManager.TYPE_WIFI;
            } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                return ConnectivityManager.TYPE_MOBILE;
            }
        }
        return -1;
    }

    public static String prefixLengthToMask(int prefixLength) {
        // Shifting all ones left by 32 - prefixLength clears the host bits; for example, 24 shifts
        // by 8 and gives 0xFFFFFF00.
        int mask = 0xffffffff << (32 - prefixLength);
        int value = mask;
        // Each octet is masked with 0xFF after the arithmetic shift, so sign bits from the top
        // byte do not leak in; 0xFFFFFF00 yields 255, 255, 255, 0.
        int[] bytes = new int[]{value >> 24 & 0xFF, value >> 16 & 0xFF, value >> 8 & 0xFF, value & 0xFF};
        String ip = "";
        ip = new StringBuilder(ip).append(bytes[0]).toString();
        for (int i = 1; i < bytes.length; i++) {
            ip = new StringBuilder(ip).append(".").toString();
            ip = new StringBuilder(ip).append(bytes[i]).toString();
        }
        return ip;
    }

}
