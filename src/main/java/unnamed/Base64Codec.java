/*
 * Standard Base64 codec using the 'A'-'Z', 'a'-'z', '0'-'9', '+', '/' alphabet and '=' padding.
 * The two lookup tables are filled once in the static block and shared by encode and decode.
 * encode turns every 3 bytes into 4 characters and pads a 1- or 2-byte tail. decode first drops
 * spaces, tabs, CR and LF, then rebuilds the bytes. It returns null for a null or malformed input
 * rather than throwing.
 */
package unnamed;

public final class Base64Codec {

    /**
     * Indexed by character code 0..127. Each entry holds the 6-bit value of that character, or -1
     * when the character is not in the alphabet.
     */
    public static final byte[] DECODE_TABLE = new byte[128];
    public static final char[] ENCODE_TABLE = new char[64];

    public static String encode(final byte[] data) {
        if (data == null) {
            return null;
        }

        int bits = data.length * 8;
        if (bits == 0) {
            return "";
        }

        // Bits left over after the whole 24-bit groups. For 4 bytes: bits=32, n=1, mod=8, so
        // resultLen is 8 characters, the last two being padding.
        int mod = bits % 24;
        int n = bits / 24;
        int resultLen = mod != 0 ? (n + 1) * 4 : n * 4;
        char[] result = new char[resultLen];
        int resultIndex = 0;
        int dataIndex = 0;
        // Each pass maps 3 bytes to 4 characters. For "Man" (77, 97, 110): 77>>2=19 gives 'T';
        // (77&3)<<4 | 97>>4 = 16|6 = 22 gives 'W'; (97&15)<<2 | 110>>6 = 4|1 = 5 gives 'F'; 110&63
        // = 46 gives 'u'. Result: "TWFu".
        for ( ; n > 0; n--) {
            byte b1 = data[dataIndex++];
            byte b2 = data[dataIndex++];
            byte b3 = data[dataIndex++];

            byte l = (byte) (b2 & 0x0f);
            byte k = (byte) (b1 & 0x03);

            // shifts of negative bytes are sign-extended, so the high bits are cleared again
            byte val0 = (b1 & 0x80) == 0 ? (byte) (b1 >> 2) : (byte) ((b1) >> 2 ^ 0xc0);
            // For b2 = -1, b2>>4 is -1 as an int, and XOR with 0xf0 leaves 0x0f, the top nibble
            // read as unsigned.
            byte val1 = (b2 & 0x80) == 0 ? (byte) (b2 >> 4) : (byte) ((b2) >> 4 ^ 0xf0);
            byte val2 = (b3 & 0x80) == 0 ? (byte) (b3 >> 6) : (byte) ((b3) >> 6 ^ 0xfc);

            result[resultIndex++] = ENCODE_TABLE[val0];
            result[resultIndex++] = ENCODE_TABLE[(k << 4 | val1)];
            result[resultIndex++] = ENCODE_TABLE[(l << 2 | val2)];
            result[resultIndex++] = ENCODE_TABLE[b3 & 0x3f];
        }

        // One byte is left: two characters plus "==". Byte 77 gives 'T', then (77&3)<<4 = 16 gives
        // 'Q', so the output is "TQ==".
        if (mod == 8) {
            byte b1 = data[dataIndex];
            byte k = (byte) (b1 & 0x03);
            byte val1 = (b1 & 0x80) == 0 ? (byte) (b1 >> 2) : (byte) ((b1) >> 2 ^ 0xc0);
            result[resultIndex++] = ENCODE_TABLE[val1];
            result[resultIndex++] = ENCODE_TABLE[k << 4];
            result[resultIndex++] = '=';
            result[resultIndex] = '=';
        } else if (mod == 16) {
            byte b1 = data[dataIndex];
            byte b2 = data[dataIndex + 1];
            byte l = (byte) (b2 & 0x0f);
            byte k = (byte) (b1 & 0x03);
            byte val0 = (b1 & 0x80) == 0 ? (byte) (b1 >> 2) : (byte) ((b1) >> 2 ^ 0xc0);
            byte val1 = (b2 & 0x80) == 0 ? (byte) (b2 >> 4) : (byte) ((b2) >> 4 ^ 0xf0);

            result[resultIndex++] = ENCODE_TABLE[val0];
            result[resultIndex++] = ENCODE_TABLE[(k << 4 | val1)];
            result[resultIndex++] = ENCODE_TABLE[l << 2];
            result[resultIndex] = '=';
        }
        return new String(result);
    }

    public static boolean isValidBase64Char(char c) {
        // Rejecting codes of 128 and above first keeps the DECODE_TABLE lookup inside the array's
        // bounds.
        return c < 128 && DECODE_TABLE[c] != -1;
    }

    public static byte[] decode(final String data) {
        if (data == null) {
            return null;
        }
        // Compacts the non-whitespace characters to the front of the same array. len counts how
        // many were kept, and anything after len is ignored.
        char[] valid = data.toCharArray();
        int len = 0;
        if (valid != null) {
            for (int i = 0, size = valid.length; i < size; i++) {
                char c = valid[i];
                if (c != ' ' && c != '\r' && c != '\n' && c != '\t') {
                    valid[len++] = c;
                }
            }
        }

        // After whitespace is removed the length must be a multiple of 4, so "TQ=" returns null.
        if (len % 4 != 0) {
            return null;
        }

        int numberQuadruple = len / 4;
        // An empty or whitespace-only input decodes to an empty array.
        if (numberQuadruple == 0) {
            return new byte[0];
        }
        // Sized for full groups; a padded final group is later copied into a shorter array.
        byte[] result = new byte[numberQuadruple * 3];
        int resultIndex = 0;
        int dataIndex = 0;
        // Every group except the last must be four alphabet characters, so '=' anywhere before the
        // final group returns null.
        for (int i = 0; i < numberQuadruple - 1; i++) {
            char base64Char = valid[dataIndex++];
            if (!isValidBase64Char(base64Char)) return null;
            base64Char = valid[dataIndex++];
            if (!isValidBase64Char(base64Char)) return null;
            base64Char = valid[dataIndex++];
            if (!isValidBase64Char(base64Char)) return null;
            base64Char = valid[dataIndex++];
            if (!isValidBase64Char(base64Char)) return null;

            byte b0 = DECODE_TABLE[valid[dataIndex - 4]];
            byte b1 = DECODE_TABLE[valid[dataIndex - 3]];
            byte b2 = DECODE_TABLE[valid[dataIndex - 2]];
            byte b3 = DECODE_TABLE[valid[dataIndex - 1]];

            // Regroups four 6-bit values into three bytes: all 6 of b0 with the top 2 bits of b1,
            // the low 4 of b1 with the top 4 of b2, and the low 2 of b2 with all 6 of b3.
            result[resultIndex++] = (byte) (b0 << 2 | b1 >> 4);
            result[resultIndex++] = (byte) (((b1 & 0xf) << 4) | ((b2 >> 2) & 0xf));
            result[resultIndex++] = (byte) (b2 << 6 | b3);
        }
        // In the last group the first two characters must always be valid; only the last two may
        // be '='.
        char base64Char = valid[dataIndex++];
        if (!isValidBase64Char(base64Char)) return null;
        base64Char = valid[dataIndex++];
        if (!isValidBase64Char(base64Char)) return null;
        byte b0 = DECODE_TABLE[valid[dataIndex - 2]];
        byte b1 = DECODE_TABLE[valid[dataIndex - 1]];
        base64Char = valid[dataIndex++];
        boolean successResult = isValidBase64Char(base64Char);

        char base64Char1 = valid[dataIndex];
        boolean successResult1 = isValidBase64Char(base64Char1);
        if (successResult && successResult1) {
            byte b2 = DECODE_TABLE[valid[dataIndex - 1]];
            byte b3 = DECODE_TABLE[valid[dataIndex]];
            result[resultIndex++] = (byte) ((b0 << 2) | (b1 >> 4));
            result[resultIndex++] = (byte) (((b1 & 0xf) << 4) | (b2 >> 2) & 0xf);
            result[resultIndex++] = (byte) (b3 | b2 << 6);
            return result;
        }
        // With "==" the group holds one byte. The low 4 bits of the second character must be zero:
        // "TQ==" (Q=16) gives byte 77, while "TR==" returns null.
        if (isPadding(base64Char) && isPadding(base64Char1)) {
            if ((b1 & 0xf) != 0)
                return null;
            byte[] tmp = new byte[(numberQuadruple - 1) * 3 + 1];
            System.arraycopy(result, 0, tmp, 0, (numberQuadruple - 1) * 3);

            tmp[resultIndex] = (byte) (b0 << 2 | b1 >> 4);

            return tmp;
        }
        // With a single trailing '=' the group holds two bytes, and the low 2 bits of the third
        // character must be zero.
        if (!isPadding(base64Char) && isPadding(base64Char1)) {
            byte b2 = DECODE_TABLE[valid[dataIndex - 1]];
            if ((b2 & 0x3) != 0)
                return null;
            byte[] tmp = new byte[(numberQuadruple - 1) * 3 + 2];
            System.arraycopy(result, 0, tmp, 0, (numberQuadruple - 1) * 3);

            tmp[resultIndex++] = (byte) (b0 << 2 | b1 >> 4);
            tmp[resultIndex] = (byte) (((b1 & 0xf) << 4) | ((b2 >> 2) & 0xf));
            return tmp;
        }
        // Any other ending, such as '=' followed by a data character, returns null.
        return null;
    }

    public static boolean isPadding(char octect) {
        return octect == '=';
    }

    static {
        // Non data values in the DECODE_TABLE are marked with -1.
        for (int i = 0; i < 128; i++) {
            DECODE_TABLE[i] = -1;
        }
        // Maps 'A'-'Z' to 0-25, 'a'-'z' to 26-51 and '0'-'9' to 52-61. ENCODE_TABLE below is the
        // exact inverse.
        for (int i = 'Z'; i >= 'A'; i--) {
            DECODE_TABLE[i] = (byte) (i - 'A');
        }
        for (int i = 'z'; i >= 'a'; i--) {
            DECODE_TABLE[i] = (byte) (i - 'a' + 26);
        }
        for (int i = '9'; i >= '0'; i--) {
            DECODE_TABLE[i] = (byte) (i - '0' + 52);
        }
        DECODE_TABLE['+'] = 62;
        DECODE_TABLE['/'] = 63;

        for (int i = 0; i <= 25; i++)
            ENCODE_TABLE[i] = (char) ('A' + i);
        for (int i = 26, j = 0; i <= 51; i++, j++)
            ENCODE_TABLE[i] = (char) ('a' + j);
        for (int i = 52, j = 0; i <= 61; i++, j++)
            ENCODE_TABLE[i] = (char) ('0' + j);
        ENCODE_TABLE[62] = '+';
        ENCODE_TABLE[63] = '/';
    }
}
