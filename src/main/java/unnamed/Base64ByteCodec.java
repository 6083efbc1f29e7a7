/*
 * Encodes bytes into the standard Base64 alphabet with '=' padding and decodes them back.
 * ENCODE_CHARS is used for output, and DECODE_TABLE, filled once in the static block, for input.
 */
package unnamed;

/**
 *任意二进制数据编解码成字符串类
 */

public final class Base64ByteCodec {

	public static char[] ENCODE_CHARS = { 'A', 'B', 'C', 'D', 'E', 'F', 'G',
			'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T',
			'U', 'V', 'W', 'X', 'Y', 'Z', 'a', 'b', 'c', 'd', 'e', 'f', 'g',
			'h', 'i', 'j', 'k', 'l', 'm', 'n', 'o', 'p', 'q', 'r', 's', 't',
			'u', 'v', 'w', 'x', 'y', 'z', '0', '1', '2', '3', '4', '5', '6',
			'7', '8', '9', '+', '/', '=' };

	public static byte[] DECODE_TABLE = new byte[256];

	static {
		int i;
		for (i = 0; i < DECODE_TABLE.length; ++i)
			DECODE_TABLE[i] = -1;
		for (i = 'A'; i <= 'Z'; i++)
			DECODE_TABLE[i] = (byte) (i - 'A');
		for (i = 'a'; i <= 'z'; i++)
			DECODE_TABLE[i] = (byte) (i - 'a' + 26);
		for (i = '0'; i <= '9'; i++)
			DECODE_TABLE[i] = (byte) (i - '0' + 52);
		DECODE_TABLE['+'] = 62;
		DECODE_TABLE['/'] = 63;
	}

	public static byte[] encode(byte[] data) {
		int a = 0;
		int i = 0;
		// Three input bytes, or fewer at the end, become four chars, so 1 byte gives (1+2)/3*4 = 4
		// chars.
		byte[] buf = new byte[((data.length + 2) / 3) * 4];
		while (i < data.length) {
			int u = data[i++] & 255;
			int x = 0, z = 0;
			u <<= 8;
			if (i < data.length) {
				x = 1;
				u |= (data[i++] & 0xFF);
			}
			u <<= 8;
			if (i < data.length) {
				z = 1;
				u |= (data[i++] & 0xFF);
			}
			// x and z mark whether the second and third bytes exist. A missing one writes index
			// 64, the '=' entry.
			buf[a + 3] = (byte) ENCODE_CHARS[(z != 0) ? (u & 0x3F) : 64];
			u >>= 6;
			buf[a + 2] = (byte) ENCODE_CHARS[(x != 0) ? (u & 0x3F) : 64];
			u >>= 6;
			buf[a + 1] = (byte) ENCODE_CHARS[u & 0x3F];
			buf[a + 0] = (byte) ENCODE_CHARS[(u >>= 6) & 0x3F];
			a += 4;
		}
		return buf;
	}

	public static byte[] decode(byte[] data) {
		/*
		 * 'A' => 0 'B' => 1 ... 'Z' => 25 'a' => 26 'b' => 27 ... 'z' =>51
		 * '0' => 52 '1' => 53 ... '9' => 61 '+' => 62 '/' => 63 '=' => -1
		 */
		int records = (data.length + 3) / 4;
		int dlen = records * 3;
		// Each trailing '=' removes one byte: four chars ending in "==" give 3 - 2 = 1.
		if (data.length > 0 && data[data.length - 1] == '=')
			--dlen;
		if (data.length > 1 && data[data.length - 2] == '=')
			--dlen;
		byte[] buf = new byte[dlen];
		int bits = 0;
		int holding = 0;
		int destIdx = 0;
		for (int i = 0; i < data.length; i++) {
			int ch = data[i];
			int value = DECODE_TABLE[ch & 255];
			if (value < 0)
				continue;
			// Each kept char adds 6 bits, and a byte is emitted once 8 are held. Bits lost as
			// holding overflows don't matter, because only its low 12 bits are ever read.
			holding = (holding << 6) | value;
			bits += 6;
			if (bits >= 8) {
				bits -= 8;
				buf[destIdx++] = (byte) ((holding >> bits) & 255);
			}
		}
		// Thrown when skipped or stray chars change the count, for example 5 chars give 3 bytes
		// against a computed 6.
		if (destIdx != buf.length)
			throw new RuntimeException("miscalculated data length!");
		return buf;
	}
}
