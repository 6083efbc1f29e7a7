package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;

/**
 * A text sticker of the photo editor: its text (one line per '\n') in textColor is drawn into the
 * sticker's picture by refresh(). It is editable: a double tap opens the text dialog.
 */
public class EditableTextSticker extends Sticker {
	public String text;
	public int textColor = Color.RED;
	public float textSize;
	public Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public EditableTextSticker(Context context, String text, int x, int y, Bitmap deleteIcon, Bitmap rotateIcon) {
		this.text = text;
		this.position.set(x, y);
		this.deleteIcon = deleteIcon;
		this.rotateIcon = rotateIcon;
		this.editable = true;
		this.textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 24,
				context.getResources().getDisplayMetrics());
		refresh();
	}

	/** Redraws the picture from text, textColor and textSize. */
	public void refresh() {
		textPaint.setColor(textColor);
		textPaint.setTextSize(textSize);
		String[] lines = (text == null ? "" : text).split("\n");
		Paint.FontMetrics fm = textPaint.getFontMetrics();
		float lineHeight = fm.descent - fm.ascent;
		float width = 1;
		for (String line : lines) {
			width = Math.max(width, textPaint.measureText(line));
		}
		Bitmap b = Bitmap.createBitmap((int) Math.ceil(width), Math.max(1, (int) Math.ceil(lineHeight * lines.length)),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(b);
		for (int i = 0; i < lines.length; i++) {
			canvas.drawText(lines[i], 0, i * lineHeight - fm.ascent, textPaint);
		}
		bitmap = b;
	}
}
