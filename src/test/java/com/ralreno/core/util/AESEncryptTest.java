package com.ralreno.core.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AESEncryptTest {

    /** QR codes and web-app URL parameters are AES + Base64 text that the other side decrypts with the same key. */
    @Test
    public void roundTripAndForeignText() {
        String cipher = AESEncrypt.encrypt("13800000000,张三", Constants.AESPassword);
        assertFalse(cipher.contains("13800000000"));
        assertEquals("13800000000,张三", AESEncrypt.decrypt(cipher, Constants.AESPassword));
        // Text from another key or no cipher at all gives "", so the QR code is ignored.
        assertEquals("", AESEncrypt.decrypt(cipher, "another key"));
        assertEquals("", AESEncrypt.decrypt("not a cipher", Constants.AESPassword));
    }
}
