/*
 * Decodes Base64 text into a byte array whose size is worked out before decoding, and encodes
 * bytes back to Base64. A static block builds the decode table once. Both decode methods follow
 * the same steps. They trim illegal characters from both ends and count the trailing '=' padding.
 * They subtract CR/LF line separators, decode whole 4-character groups into 3 bytes each, and then
 * finish the last one or two bytes from the characters left over.
 */
package unnamed;

import java.util.Arrays;

public class Base64Decoder {
    public static final char[] ALPHABET = ("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/").toCharArray();
    /**
     * Indexed by character code 0 to 255. Each alphabet character maps to its 6-bit value, and
     * every other entry stays -1, which is how trimming recognises illegal characters.
     */
    public static final int[] DECODE_TABLE = new int[0x100];

    static {
        Arrays.fill(DECODE_TABLE, -1);

        int i = 0;
        for (int count = ALPHABET.length; i < count; ++i) {
            DECODE_TABLE[ALPHABET[i]] = i;
        }
        // Mapping '=' to 0 instead of -1 keeps padding from being trimmed off the end, so the
        // padding count can still see it.
        DECODE_TABLE['='] = 0;
    }

    public static final byte[] decode(String s, int offset, int len) {
        if (len == 0) {
            return new byte[0];
        }
        int sIx = offset;
        int eIx = offset + len - 1;

        // Characters above 0xff are tested first, so they never index past the 256-entry table.
        while (sIx < eIx && (s.charAt(sIx) > 0xff || Base64Decoder.DECODE_TABLE[s.charAt(sIx)] < 0)) {
            sIx++;
        }
        while (eIx > 0 && (s.charAt(eIx) > 0xff || Base64Decoder.DECODE_TABLE[s.charAt(eIx)] < 0)) {
            eIx--;
        }

        int pad = s.charAt(eIx) == '=' ? (s.charAt(eIx - 1) == '=' ? 2 : 1) : 0;
        int cnt = eIx - sIx + 1;
        // Separators are counted only when the character 76 positions into the slice is a carriage
        // return. Each 78-character line (76 data characters plus CR LF) adds two, so cnt 200
        // gives 200/78 = 2 lines and 4 characters subtracted.
        int breaks = len > 76 ? (s.charAt(offset + 76) == '\r' ? cnt / 78 : 0) << 1 : 0;
        // Each 4 characters carry 3 bytes, and each '=' removes one. Example: 'TWE=' has cnt 4 and
        // pad 1, so (4*6>>3) - 1 = 2 bytes.
        int sepCnt = ((cnt - breaks) * 6 >> 3) - pad;
        byte[] result = new byte[sepCnt];

        int d = 0;
        int r = 0;
        int outBuffPosn = 0;
        // Only whole groups of three output bytes are decoded here. For 'TWE=' b3 is 0, so all of
        // its characters go to the tail step.
        for (int b3 = sepCnt / 3 * 3; r < b3;) {
            int i0 = DECODE_TABLE[s.charAt(sIx++)];
            int i1 = DECODE_TABLE[s.charAt(sIx++)];
            int i2 = DECODE_TABLE[s.charAt(sIx++)];
            int i3 = DECODE_TABLE[s.charAt(sIx++)];

            int i = i0 << 18 | i1 << 12 | i2 << 6 | i3;

            result[outBuffPosn++] = (byte) (i >> 16);
            result[outBuffPosn++] = (byte) (i >> 8);
            result[outBuffPosn++] = (byte) i;

            r += 3;
            // After 19 groups, which is 76 input characters, the index skips the two line-break
            // characters.
            if (breaks > 0 && ++d == 19) {
                sIx += 2;
                d = 0;
            }
        }

        // The remaining characters up to the last non-padding one are packed from bit 18
        // downwards. Bytes are then taken at shifts 16 and 8 until the array is full, so for
        // 'TWE=' three characters are packed and two bytes come out.
        if (r < sepCnt) {
            int bits = 0;
            int _i = 0;
            for (int i = sIx; i <= eIx - pad; ++i) {
                int t;
                t = DECODE_TABLE[s.charAt(i)];
                bits |= t << (18 - _i * 6);
                _i++;
            }

            for (int b = 16; r < sepCnt; b -= 8) {
                result[outBuffPosn++] = (byte) (bits >> b);
                r++;
            }
        }
        return result;
    }

    /**
     * Uses the same steps as the slice overload over the whole string, except that trimming masks
     * each character to its low 8 bits before the table lookup.
     */
    public static final byte[] decode(String text) {
        int sIx, eIx;

        int len = text.length();
        if (len == 0)
            return new byte[0];

        // Trim illegal chars from start
        for (sIx = 0, eIx = len - 1; sIx < eIx && DECODE_TABLE[text.charAt(sIx) & 0xff] < 0; sIx++)
            ;

        // Trim illegal chars from end
        for (; eIx > 0 && DECODE_TABLE[text.charAt(eIx) & 0xff] < 0; eIx--)
            ;

        // get the padding count (=) (0, 1 or 2)
        int pad = text.charAt(eIx) == '=' ? (text.charAt(eIx - 1) == '=' ? 2 : 1)
                                          : 0; // Count '=' at end
        int cnt = eIx - sIx + 1; // Content count including possible separators
        int sepCnt = len > 76 ? (text.charAt(76) == '\r' ? cnt / 78 : 0) << 1 : 0;

        int len2 = ((cnt - sepCnt) * 6 >> 3) - pad; // The number of decoded
                                                    // bytes
        byte[] bytes = new byte[len2]; // Preallocate byte[] of exact length

        // Decode all but the last 0 - 2 bytes.
        int d = 0;
        int bufPos = 0;
        for (int r = 0, eIx31 = len2 / 3 * 3; r < eIx31;) {
            // Assume no whitespace
            int i0 = DECODE_TABLE[text.charAt(sIx++)];
            int i1 = DECODE_TABLE[text.charAt(sIx++)];
            int i2 = DECODE_TABLE[text.charAt(sIx++)];
            int i3 = DECODE_TABLE[text.charAt(sIx++)];

            // Accumulate into a 24-bit buffer
            int i = i0 << 18 | i1 << 12 | i2 << 6 | i3;

            // Untangle the bytes
            bytes[bufPos++] = (byte) (i >> 16);
            bytes[bufPos++] = (byte) (i >> 8);
            bytes[bufPos++] = (byte) i;
            r += 3;
            // Quietly skip CR/LF if present
            if (sepCnt > 0 && ++d == 19) {
                sIx += 2;
                d = 0;
            }
        }

        // Decode the last 0 - 2 bytes, if any
        if (bufPos < len2) {
            // Assume no whitespace
            int bits = 0;
            for (int b = 0, i = sIx; i <= eIx - pad; i++) {
                bits |= DECODE_TABLE[text.charAt(i)] << (18 - b * 6);
                b++;
            }
            for (int r = 16; bufPos < len2; r -= 8)
                bytes[bufPos++] = (byte) (bits >> r);
        }

        return bytes;
    }

    /** Standard Base64 of the bytes, without line breaks. */
    public static final String encode(byte[] data) {
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }
}
