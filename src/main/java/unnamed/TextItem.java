package unnamed;

import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

/**
 * Holds one piece of text with its size and a sort key. buildLayout wraps the text into a
 * StaticLayout of a given width, and items sort by ascending order.
 */
public class TextItem implements Comparable {
	public String text;
	public float textSize;
	public long order;

	public StaticLayout layout;

	public void buildLayout(TextPaint textPaint, int width, int align) {
		Layout.Alignment alignMent = null;
		// align 1 maps to normal, 3 to opposite, and any other value to centered.
		switch (align) {
			case 1:
				alignMent = Layout.Alignment.ALIGN_NORMAL;
				break;
			case 3:
				alignMent = Layout.Alignment.ALIGN_OPPOSITE;
				break;
			default:
				alignMent = Layout.Alignment.ALIGN_CENTER;
				break;

		}
		// Spacing multiplier 1 with extra 0 keeps the default line spacing, and includePad false
		// leaves out font padding.
		layout = new StaticLayout(text, textPaint, width, alignMent, 1, 0, false);
	}

	/**
	 * Returns 0 until buildLayout has been called.
	 */
	public int getLayoutHeight() {
		if (layout == null) {
			return 0;
		} else {
			return layout.getHeight();
		}
	}

	@Override
	public int compareTo(Object another) {
		TextItem item = (TextItem) another;
		// A null argument survives the cast and compares as greater, so this item sorts before it;
		// an argument of another type throws ClassCastException.
		if (item == null) return -1;
		// Orders are compared directly, so large gaps keep their sign.
		return order < item.order ? -1 : (order == item.order ? 0 : 1);
	}
}
