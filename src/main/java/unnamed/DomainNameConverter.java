/*
 * Converts domain names between Unicode and ASCII form with java.net.IDN.
 */
package unnamed;

import java.net.IDN;

public class DomainNameConverter {
public String toUnicode(String s) {
	return IDN.toUnicode(s);
}
public String toAscii(String s) {
	return IDN.toASCII(s);
}
}
