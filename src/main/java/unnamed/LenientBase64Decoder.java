/*
 * Decodes Base64 text that may use either the standard '+' '/' or the URL-safe '-' '_' symbols,
 * ignoring whitespace and trailing padding, and returns null for any other character or a single
 * leftover symbol.
 */
package unnamed;

public final class LenientBase64Decoder {

	public static final byte[] ALPHABET = new byte[] { 'A', 'B', 'C', 'D',
			'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q',
			'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z', 'a', 'b', 'c', 'd',
			'e', 'f', 'g', 'h', 'i', 'j', 'k', 'l', 'm', 'n', 'o', 'p', 'q',
			'r', 's', 't', 'u', 'v', 'w', 'x', 'y', 'z', '0', '1', '2', '3',
			'4', '5', '6', '7', '8', '9', '+', '/' };

	public static byte[] decode(String s) {

		// 行尾空白或填充字符不操作
		int end = s.length();
		while (end > 0) {
			final char last = s.charAt(end - 1);
			if (last == '='
					|| (last == '\n' || last == '\r' || last == ' ' || last == '\t'))
				end--;
			else
				break;
		}

		// Upper bound on the decoded size: end still counts any inner whitespace, so the array is
		// trimmed once decoding finishes.
		int len = (int) ((long) end * 6 / 8);

		byte[] b = new byte[len];

		int state = 0;
		int bufi = 0;
		int bitBuf = 0;
		for (int i = 0; i < end; i++) {
			final char c = s.charAt(i);
			int idx;
			if (c >= 'A' && c <= 'Z')
				idx = c - 'A' + 0;
			else if (c >= 'a' && c <= 'z')
				idx = c - 'a' + 26;
			else if (c >= '0' && c <= '9')
				idx = c - '0' + 52;
			else if (c == '+' || c == '-')
				idx = 62;
			else if (c == '/' || c == '_')
				idx = 63;
			else if (c == '\n' || c == '\r' || c == ' ' || c == '\t')
				// 忽略空白字符
				continue;
			else
				// 解码失败
				return null;

			// Each symbol adds six bits, and only the low 24 bits are ever read, so older bits
			// shifted above them are harmless.
			bitBuf <<= 6;
			bitBuf |= idx & 0x3f;
			state++;

			if (state % 4 == 0) {
				b[bufi++] = (byte) (bitBuf >> 16);
				b[bufi++] = (byte) (bitBuf >> 8);
				b[bufi++] = (byte) bitBuf;
			}
		}
		// A full group of four symbols yields three bytes, three leftover symbols yield two bytes,
		// two yield one, and a single symbol holds too few bits for a byte.
		switch (state % 4) {
		case 1:
			return null; // 解码错误
		case 2:
			// For example, "QQ" leaves bitBuf at 16*64+16 = 1040, and shifting left 12 then right
			// 16 gives 65.
			b[bufi++] = (byte) ((bitBuf << 12) >> 16);
			break;
		case 3:
			b[bufi++] = (byte) ((bitBuf << 6) >> 16);
			b[bufi++] = (byte) ((bitBuf << 6) >> 8);
			break;
		default:
			break;

		}
		if (bufi == b.length)
			return b;
		byte[] nb = new byte[bufi];
		System.arraycopy(b, 0, nb, 0, bufi);
		return nb;
	}

}
