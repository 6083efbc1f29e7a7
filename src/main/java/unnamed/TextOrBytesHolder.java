/*
 * Holds either text or bytes, depending on which constructor is used. isEmpty is true only when
 * the text is null or empty and the bytes are null or zero-length.
 */
package unnamed;

import android.text.TextUtils;

public class TextOrBytesHolder {

    public String text;
    public byte[] bytes;

    public TextOrBytesHolder(String text) {
        this.text = text;
    }

    public TextOrBytesHolder(byte[] bytes) {
        this.bytes = bytes;
    }

    public boolean isEmpty() {
        if (TextUtils.isEmpty(text)
                && (bytes == null || bytes.length == 0)) {
            return true;
        }
        return false;
    }
}
