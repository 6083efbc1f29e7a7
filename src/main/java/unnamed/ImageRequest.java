/*
 * Holds the options for one image load: bitmap config, target size, placeholder and error
 * drawables, animation, scale type, cache flags, disk cache source and key formatter. A new
 * request starts with RGB_565, caching on, the default scale type and the shared default
 * ImageTarget and KeyFormatter. ImageTarget decides how a bitmap or drawable reaches a view.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

public class ImageRequest {
	public static ImageTarget defaultTarget;
	public static final KeyFormatter defaultTransformer;
	public Bitmap.Config config;
	public boolean cacheEnabled;
	public Animation animation;
	public boolean fadeIn;
	public Drawable errorDrawable;
	public Drawable placeholder;
	public boolean resizeEnabled;
	public ImageScaleType scaleType;
	public ImageDiskCache source;
	public ImageTarget target;
	public boolean skipMemory;

	public int targetHeight;

	public int targetWidth;
	public KeyFormatter transformer;

	static {
		new ImageRequest(null);
		defaultTarget = new ImageTarget();
		defaultTransformer = new KeyFormatter();
	}

	public ImageRequest(ImageDiskCache source) {
		super();
		this.cacheEnabled = true;
		this.config = Bitmap.Config.RGB_565;
		this.target = defaultTarget;
		this.scaleType = ImageScaleType.DEFAULT;
		this.skipMemory = false;
		this.transformer = defaultTransformer;
		this.source = source;
	}

	public Animation getAnimation() {
		return this.animation;
	}

	public Drawable getPlaceholder() {
		return this.placeholder;
	}

	public Drawable getErrorDrawable() {
		return this.errorDrawable;
	}

	public int getTargetWidth() {
		return this.targetWidth;
	}

	public int getTargetHeight() {
		return this.targetHeight;
	}

	/**
	 * Caching counts as off whenever there is no source, whatever cacheEnabled holds.
	 */
	public boolean isCacheEnabled() {
		if (this.source == null) {
			return false;
		}
		return cacheEnabled;
	}

	public void setErrorDrawable(Drawable paramDrawable) {
		this.errorDrawable = paramDrawable;
	}

	public void setPlaceholder(Drawable paramDrawable) {
		this.placeholder = paramDrawable;
	}

	public KeyFormatter getTransformer() {
		return this.transformer;
	}

	/**
	 * Writes to an ImageView's image content and to any other view's background, so callers need
	 * not check the view type.
	 */
	public static class ImageTarget {
		public ImageTarget() {
			super();
		}

		/**
		 * A null view is ignored. For a plain view, the bitmap is wrapped in a BitmapDrawable
		 * built with the view's resources.
		 */
		public void setBitmap(View v, Bitmap bitmap) {
			if (v == null) {
				return;
			}
			boolean isImageView = v instanceof ImageView;
			if (isImageView) {
				((ImageView) v).setImageBitmap(bitmap);
			} else {
				v.setBackgroundDrawable(new BitmapDrawable(v.getResources(),
						bitmap));
			}
		}

		public void setDrawable(View v, Drawable d) {
			if (v == null) {
				return;
			}
			boolean isImageView = v instanceof ImageView;
			if (isImageView) {
				((ImageView) v).setImageDrawable(d);
			} else {
				v.setBackgroundDrawable(d);
			}
		}

		/**
		 * Reads from the same place the setters write, the ImageView's drawable or else the
		 * background, and returns null for a null view.
		 */
		public Drawable getCurrentDrawable(View v) {
			if (v == null) {
				return null;
			}
			boolean isImageView = v instanceof ImageView;
			if (isImageView) {
				return ((ImageView) v).getDrawable();
			}
			return v.getBackground();
		}
	}

	/**
	 * Builds a new request instead of calling Object.clone, so nothing here throws
	 * CloneNotSupportedException. The drawables, animation, target and transformer are shared by
	 * reference. cacheEnabled comes from isCacheEnabled, so a request with no source clones as
	 * uncached.
	 */
	public Object clone() throws CloneNotSupportedException {
		ImageRequest imageRequest = new ImageRequest(this.source);

		imageRequest.animation = this.getAnimation();
		imageRequest.resizeEnabled = this.resizeEnabled;
		imageRequest.config = this.config;
		imageRequest.target = this.target;
		imageRequest.setErrorDrawable(this.getErrorDrawable());
		imageRequest.setPlaceholder(this.getPlaceholder());
		imageRequest.fadeIn = this.fadeIn;
		imageRequest.targetHeight = this.getTargetHeight();
		imageRequest.targetWidth = this.getTargetWidth();
		imageRequest.scaleType = this.scaleType;
		imageRequest.cacheEnabled = this.isCacheEnabled();
		imageRequest.source = this.source;
		imageRequest.transformer = this.getTransformer();
		imageRequest.skipMemory = this.skipMemory;

		return imageRequest;
	}
}
