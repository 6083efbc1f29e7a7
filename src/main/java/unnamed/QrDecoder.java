package unnamed;

import com.google.zxing.qrcode.QRCodeReader;

/**
 * Reads QR codes from a binarized picture (ZXing's QR reader).
 */
public class QrDecoder extends QRCodeReader {
}
