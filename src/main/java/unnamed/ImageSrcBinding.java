/*
 * Skin attribute that, for the names "src" and "drawable", fetches the drawable for attrValueRefId
 * through SkinManager and sets it on an ImageView. Other attribute names, and views that are not
 * ImageViews, are left unchanged, though for the two matched names the drawable is still fetched
 * before the type check.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

public class ImageSrcBinding extends SkinAttr {

	public ImageSrcBinding(String attrName, int attrValueRefId) {
		super(attrName, attrValueRefId);
	}

	@Override
	public void apply(View view) {
		if ("src".equals(attrName)) {
			Drawable drawable = SkinManager.getInstance().getDrawable2(
					attrValueRefId);
			if (view instanceof ImageView) {
				((ImageView) view).setImageDrawable(drawable);
			}
		} else if ("drawable".equals(attrName)) {
			Drawable drawable = SkinManager.getInstance().getDrawable2(
					attrValueRefId);
			if (view instanceof ImageView) {
				((ImageView) view).setImageDrawable(drawable);
			}
		}
	}

}
