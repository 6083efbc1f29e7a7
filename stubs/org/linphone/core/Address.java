// Stand-in for a liblinphone SIP address: parses "Name <sip:user@domain>" into its user part.
package org.linphone.core;

public class Address {

    private final String uri;
    private final String username;

    Address(String address) {
        String s = address.trim();
        int lt = s.indexOf('<');
        if (lt >= 0) {
            int gt = s.indexOf('>', lt);
            s = s.substring(lt + 1, gt > lt ? gt : s.length());
        }
        uri = s;
        if (s.startsWith("sip:") || s.startsWith("sips:")) {
            s = s.substring(s.indexOf(':') + 1);
        }
        int at = s.indexOf('@');
        username = at >= 0 ? s.substring(0, at) : s;
    }

    public String getUsername() {
        return username;
    }

    public String getUserName() {
        return username;
    }

    public String asStringUriOnly() {
        return uri;
    }
}
