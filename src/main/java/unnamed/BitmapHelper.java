/*
 * Decodes image files into bitmaps, either full-size or scaled to a container or to the screen,
 * and builds text stickers placed relative to a StickerView's corners or center. The constructor
 * reads the screen width that wide images are scaled to. The activity is kept for toasts and for
 * inflating the two sticker control icons, which viewToBitmap renders into small bitmaps.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.ralreno.oncon.R;

public class BitmapHelper {

	public BitmapHelper(Activity activity){
		this.activity = activity;
		
		// screenWidth is an instance field, so it is always zero here and the display metrics are
		// read for every new helper.
		if(screenWidth==0){
			DisplayMetrics dm = new DisplayMetrics();
			activity.getWindowManager().getDefaultDisplay()
					.getMetrics(dm);
			screenWidth = dm.widthPixels;
		}
	}
	
	public Activity activity;
	public int screenWidth;

	/**
	 * 优化bitmap
	 */
	public Bitmap loadBitmap(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		options.inPurgeable = true;
		options.inInputShareable = true;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * 按照容器高度或屏幕宽度缩放
	 */
	public Bitmap loadScaledBitmap(String path, View imgContainer) {
		Bitmap bitmap;
		BitmapFactory.Options options = new BitmapFactory.Options();
		// RGB_565 takes two bytes per pixel and has no alpha, half the memory of ARGB_8888.
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		options.inPurgeable = true;
		options.inInputShareable = true;
		bitmap = BitmapFactory.decodeFile(path, options);
		float scale = 0.0f;
		int containerHeight = imgContainer.getHeight();
		int bitmapHeight = bitmap.getHeight();
		int bitmapWidth = bitmap.getWidth();
		// Portrait images fit the container's height and others fit the screen width; e.g. a
		// 2000x1000 image on a 1080-pixel-wide screen gets scale 1080/2000 = 0.54.
		if (bitmapHeight > bitmapWidth) {
			scale = containerHeight / (bitmapHeight * 1.0f);
		} else {
			scale = screenWidth / (bitmapWidth * 1.0f);
		}

		// Scale is zero when the chosen target size is zero, e.g. a container not yet laid out;
		// the decoded bitmap is then returned unscaled.
		if (scale != 0.0f) {
			int bh = bitmap.getHeight();
			int bw = bitmap.getWidth();
			Matrix matrix = new Matrix();
			matrix.postScale(scale, scale); // 长和宽放大缩小的比例
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, bw, bh, matrix, true);
		}
		return bitmap;
	}

	public TextSticker addSticker(String content, StickerView stickerView, int edit_type, int rx, int ry) {
		if (TextUtils.isEmpty(content)) {
			Toast.makeText(activity, "请添加文字", Toast.LENGTH_SHORT).show();
			return null;
		}

		int w = stickerView.getWidth();
		int h = stickerView.getHeight();
		int x,y;
		switch (edit_type) {
			case 1: //左上
				x = rx;
				y = ry;
				break;
			case 2: //右上
				// rx and ry are offsets from the chosen corner, so the right and bottom corners
				// subtract them from the view's width or height.
				x = w-rx;
				y = ry;
				break;
			case 3: //左下
				x = rx;
				y = h-ry;
				break;
			case 4: //右下
				x = w-rx;
				y = h-ry;
				break;
			case 5: //中间
				x = w/2;
				y = h/2;
				break;
			default:
				x = rx;
				y = ry;
				break;
		}
		Bitmap delete = viewToBitmap((ImageView) LayoutInflater.from(activity).inflate(R.layout.view_rotate, null));
		Bitmap rotate = viewToBitmap((ImageView) LayoutInflater.from(activity).inflate(R.layout.view_delete, null));
		TextSticker watermark = new TextSticker(activity, content, x, y, delete, rotate);
		watermark.selected = true;
		return watermark;
	}

	public static Bitmap viewToBitmap(View view) {
		view.destroyDrawingCache();
		int wrapDimension = view.getContext().getResources().getDimensionPixelSize(R.dimen.dp15);
		// Forcing both dimensions to exactly dp15 gives each icon bitmap that square size,
		// whatever its layout declares.
		view.measure(View.MeasureSpec.makeMeasureSpec(wrapDimension, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(wrapDimension, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		view.setDrawingCacheEnabled(true);
		return view.getDrawingCache(true);
	}
}
