package unnamed;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.Result;

import java.util.Map;

/**
 * Reads a barcode or QR code from a picture with all of ZXing's formats.
 */
public class BarcodeReader {

    public final MultiFormatReader reader = new MultiFormatReader();

    @SuppressWarnings("unchecked")
    public Result decode(BinaryBitmap bitmap, Map hints) throws NotFoundException {
        return reader.decode(bitmap, (Map<DecodeHintType, ?>) hints);
    }
}
