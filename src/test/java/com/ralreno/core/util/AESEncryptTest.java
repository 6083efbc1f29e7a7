package com.ralreno.core.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralreno.myyule.application.MyyuleApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import unnamed.AppConstants;
import unnamed.CryptoUtil;

@RunWith(RobolectricTestRunner.class)
@Config(application = MyyuleApplication.class)
public class AESEncryptTest {

    /**
     * The QR code of "my card" is made with CryptoUtil and qrCodeKey and read back by AppUtil with
     * AESEncrypt and Constants.AESPassword; URL and form parameters need plain hex text.
     */
    @Test
    public void readsQrCodeTextAndRejectsForeignText() {
        String qr = CryptoUtil.encrypt("13800000000,张三", AppConstants.qrCodeKey);
        assertEquals("13800000000,张三", AESEncrypt.decrypt(qr, Constants.AESPassword));
        String cipher = AESEncrypt.encrypt("13800000000", "app key");
        assertTrue(cipher.matches("[0-9A-F]+"));
        assertEquals("13800000000", AESEncrypt.decrypt(cipher, "app key"));
        // Another key or text that is no cipher gives "", so such a QR code is ignored.
        assertEquals("", AESEncrypt.decrypt(qr, "another key"));
        assertEquals("", AESEncrypt.decrypt("not a cipher", Constants.AESPassword));
    }
}
