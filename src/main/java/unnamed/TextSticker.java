package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

/** The text sticker BitmapHelper makes: the photo editor's StickerView2 under this name. */
public class TextSticker extends StickerView2 {

	public TextSticker(Context context, String text, int x, int y, Bitmap deleteIcon, Bitmap rotateIcon) {
		super(context, text, x, y, deleteIcon, rotateIcon);
	}
}
