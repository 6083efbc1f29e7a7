package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

/** The text sticker BitmapHelper makes: the photo editor's EditableTextSticker under this name. */
public class TextSticker extends EditableTextSticker {

	public TextSticker(Context context, String text, int x, int y, Bitmap deleteIcon, Bitmap rotateIcon) {
		super(context, text, x, y, deleteIcon, rotateIcon);
	}
}
