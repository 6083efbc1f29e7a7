package unnamed;

/**
 * The device's network addresses as NetworkHelper collects them: IPv4 and IPv6 of the active and
 * the VPN interface, with masks or prefix lengths, gateway and DNS servers. Unknown values stay
 * null.
 */
public class NetworkAddress {
    public String ipv4;
    public String netMask;
    public String ipv6;
    public String ipv6PrefixLength;
    public String vpnIpv4;
    public String vpnNetMask;
    public String vpnIpv6;
    public String vpnIpv6PrefixLength;
    public String gateway;
    public String dns1;
    public String dns2;
}
