/*
 * Computes MD5 digests as 32-character lowercase hex strings; both methods return null if any
 * exception occurs.
 */
package unnamed;

import java.security.MessageDigest;

public class Md5Util2 {

    public static final char HEX_DIGITS[] = {'0', '1', '2', '3', '4', '5',
            '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    public static String md5(String data) {
        String md5Str = null;
        try {
            // getBytes uses the platform default charset, so non-ASCII text can hash differently
            // across devices. Null data throws inside the try and yields null.
            md5Str = md5Hex(data.getBytes());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return md5Str;
    }

    public static String md5Hex(byte[] b) {
        String digestStr = null;
        try {
            //创建一个提供信息摘要算法的对象，初始化为md5算法对象
            java.security.MessageDigest md = MessageDigest.getInstance("MD5");
            // 计算后获得字节数组
            md.update(b);
            byte[] bytes = md.digest();
            // 把数组每一字节换成16进制连成md5字符串
            char[] cs = new char[bytes.length * 2];
            for (int i = 0, k =0; i < bytes.length; i++) {
                byte byte0 = bytes[i];
                // Each byte becomes two hex digits, high nibble first. Masking with 15 after the
                // shift discards sign extension, so 0xAB (-85) gives a then b.
                cs[k++] = HEX_DIGITS[byte0 >>> 4 & 15];
                cs[k++] = HEX_DIGITS[byte0 & 15];
            }
            digestStr = new String(cs);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return digestStr;
    }
}
