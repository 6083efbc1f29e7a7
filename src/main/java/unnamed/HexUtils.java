/*
 * Converts between byte arrays and upper-case hex text. toHexString can group the output with '-'
 * every space bytes, and fromHexString parses two characters per byte.
 */
package unnamed;

import java.io.ByteArrayOutputStream;

public class HexUtils {
	public static final char[] HEX_DIGITS = {
		'0', '1', '2', '3', '4', '5',
		'6', '7', '8', '9', 'A', 'B',
		'C', 'D', 'E', 'F' };
	
	public static String toHexString(byte[] data) {
		return toHexString(data, 0);
	}

	public static String toHexString(byte[] data, int space) {
	    int length = data.length;
	    int placesToSpace = 0;
	    if(space > 0 && length > 0) {
	        // One separator falls between groups. For 5 bytes with space 2 that is (5 - 1) / 2 =
	        // 2, giving "0102-0304-05".
	        placesToSpace = (length - 1) / space;
	    }
	    char[] out = new char[(length << 1) + placesToSpace]; // 2 hex chars per byte + separators
	    int j = 0;
	    for (int i = 0; i < length; i++) {
		   if(space > 0 && ( (i % space)==0)) {
		       if(j > 0) {
		           out[j++] = '-';
		       }
		   }
	       // The mask stops sign extension, so a negative byte such as 0xF3 still indexes 'F' and
	       // '3'.
	       out[j++] = HEX_DIGITS[(0xF0 & data[i]) >>> 4];
	       out[j++] = HEX_DIGITS[0x0F & data[i]];
	    }
	    return new String(out);
	}
	
	public static byte[] fromHexString(String hexString) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
	    for (int i=0; i < hexString.length(); i+=2) {
	        // An odd-length string makes the last substring run past the end and throw, and
	        // non-hex characters throw from parseInt.
	        baos.write(Integer.parseInt(hexString.substring(i, i+2), 16));
	    }
	    return baos.toByteArray();
	}
}
