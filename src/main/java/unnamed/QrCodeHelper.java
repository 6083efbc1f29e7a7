/*
 * Encodes text into a black-and-white barcode bitmap with ZXing and stores a bitmap as a PNG named
 * after the bound phone number. It also decodes QR content from a bitmap or an image file. Both
 * decode paths build a luminance source, binarize it with HybridBinarizer and call QrDecoder,
 * logging failures and returning null.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.Result;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;

import java.io.File;
import java.util.Hashtable;

public class QrCodeHelper {
	
	// 拼接二维码目录路径（结果未保存）
	static {
		StringBuilder builder = new StringBuilder();
		StringBuildUtils.appendSavePath(builder);
		builder.append(File.separator).append(MyApplication.instance.getPackageName()).append(File.separator).append("pic")
				.append(File.separator).append("qrcode").append(File.separator).toString();
	}

	/**
	 * Any exception during encoding, such as one for empty content, gives null rather than
	 * propagating.
	 */
	public Bitmap encodeBitmap(String content, BarcodeFormat format, int width,
			int height){
		
		        Bitmap bitmap=null;
		
				try{
						Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
						// Margin 0 leaves no quiet zone, L is the lowest error-correction level,
						// and ISO-8859-1 covers only Latin-1 characters.
						hints.put(EncodeHintType.MARGIN, Integer.valueOf(0));
						hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.L);
						hints.put(EncodeHintType.CHARACTER_SET, "ISO-8859-1");
					
						MultiFormatWriter writer = new MultiFormatWriter();
						BitMatrix matrix=writer.encode(content, format, width,height, hints);
						// Sizes come from the matrix, not the request, so the pixel array matches
						// what the writer produced.
						int matrixWidth = matrix.getWidth();
						int matrixHeight = matrix.getHeight();
						int[] pixels=new int[matrixWidth * matrixHeight];
						
						int y = 0, x = 0;
						for (y = 0; y < matrixHeight; ++y){
							// Pixels are row-major: in a 3-wide matrix, module (2, 1) lands at
							// index 1 * 3 + 2 = 5. Set modules become opaque black, the rest
							// opaque white.
							int offset = y * matrixWidth;
								
							for (x = 0; x < matrixWidth; ++x)
								pixels[offset + x] = matrix.get(x, y) ? -16777216 : -1;
								}
						
						bitmap = Bitmap.createBitmap(matrixWidth, matrixHeight, Bitmap.Config.ARGB_8888);
						bitmap.setPixels(pixels, 0, matrixWidth, 0, 0, matrixWidth,
								matrixHeight);				
						
						return bitmap;
			}catch (Exception e) {
					e.printStackTrace();
          return null;
			}
  	
	}



		/**
     * 将二维码图片存储到指定路径下，成功返回该图片，失败返回 null
     */
    public  Bitmap saveQrCode(Bitmap bitmap,Context context) {
        Bitmap result = null;
        try {
				    // The path is StoragePaths.qrcodePath plus the bound phone number and ".png";
				    // the bare file name is passed separately.
				    String urlstr=StoragePaths.qrcodePath+ AccountData.getInstance().getBindphonenumber()+".png";
            result = bitmap;
            String userNumber = AccountData.getInstance().getBindphonenumber()+".png";
            String iconUrl = urlstr;
            BitmapFileCache.getInstance().saveImage(context,
                    iconUrl, userNumber,
                    bitmap);
            // On success the input bitmap itself is returned; anything thrown while saving gives
            // null.
            return result;
        } 
			  catch (Throwable e) {
            return null;
        }
    }


    /**
     * 解析Bitmap
     */
  public Result decodeBitmap(Bitmap bitmap) {

    Result result = null;
    Hashtable hints = new Hashtable();
    hints.put(EncodeHintType.CHARACTER_SET, "UTF8");
    try {
      BitmapLuminanceSource source = new BitmapLuminanceSource(bitmap);
      BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));
      QrDecoder reader = new QrDecoder();
      result = reader.decode(binaryBitmap, hints);
    } catch (Throwable t) {
      com.ralreno.core.util.Log.error(AppConstants.LOG_TAG, t.getMessage(),
          t);
    }

    return result;


  }

    /**
     * 解析图片
     */
    public Result decodeFile(String path) {
        Bitmap bitmap = null;
        Result re = null;
        Hashtable hints = new Hashtable();
        hints.put(EncodeHintType.CHARACTER_SET, "UTF8");
        // A Throwable from the full-size decode, such as running out of memory, triggers retries
        // at half and then quarter size: 4000x3000 becomes 2000x1500, then 1000x750.
        try {
            bitmap = BitmapFactory.decodeFile(path);
        } catch (Throwable e) {
            try {
                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inSampleSize = 2;
                bitmap = BitmapFactory.decodeFile(path, opts);
            } catch (Throwable te) {
                try {
                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    opts.inSampleSize = 4;
                    bitmap = BitmapFactory.decodeFile(path, opts);
                } catch (Throwable tte) {
                }
            }
        }
        if (bitmap == null)
            return null;
        try {
            BitmapLuminanceSource source = new BitmapLuminanceSource(bitmap);
            BinaryBitmap bitmap1 = new BinaryBitmap(new HybridBinarizer(source));
            QrDecoder reader = new QrDecoder();
            re = reader.decode(bitmap1, hints);
        } catch (Throwable t) {
            com.ralreno.core.util.Log.error(AppConstants.LOG_TAG, t.getMessage(),
                    t);
        }
        // The bitmap was created here, so it is recycled once decoding ends, whether it succeeded
        // or failed.
        bitmap.recycle();
        return re;
    }

}
