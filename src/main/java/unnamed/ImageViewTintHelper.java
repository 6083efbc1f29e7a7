/*
 * Applies compat image and tint attributes to one ImageView and reapplies tint whenever the image
 * or tint changes. Attributes are read once in loadFromAttributes, and the later setters record
 * tint in srcTint and then call applyTint. applyTint prefers the view's own platform tint on API
 * 21, or above 21 when backgroundTint is set, and otherwise falls back to srcTint, then
 * backgroundTint.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.appcompat.R;

public class ImageViewTintHelper {
  public final ImageView view;

  /**
   * Scratch tint info, created on first need and cleared at the start of each applyTint pass.
   */
  public ImageTintInfo tmpTint;
  public ImageTintInfo backgroundTint;
  /**
   * Tint set through setImageTintList or setImageTintMode; null until one of them runs.
   */
  public ImageTintInfo srcTint;

  public ImageViewTintHelper(ImageView view) {
    this.view = view;
  }

  public void loadFromAttributes(AttributeSet attrs, int defStyleAttr) {
    AttrsArray a = AttrsArray.obtain(view.getContext(), attrs, R.styleable.AppCompatImageView,
            defStyleAttr, 0);
    try {
      Drawable drawable = view.getDrawable();
      // srcCompat is loaded only when the view has no drawable yet; a missing attribute (-1)
      // leaves the view without an image.
      if (drawable == null) {
        int resourceId = a.getResourceId(R.styleable.AppCompatImageView_srcCompat, -1);
        if (resourceId != -1) {
            drawable = ResourceLoader.getDrawable(view.getContext(), resourceId);
            if (drawable != null) {
                view.setImageDrawable(drawable);
            }
        }
      }
      if (drawable != null) {
          DrawableCompatUtil.fixDrawable(drawable);
      }

      if (a.hasValue(R.styleable.AppCompatImageView_tint)) {
        view.setImageTintList(a.getColorStateList(R.styleable.AppCompatImageView_tint));
        // On API 21 exactly, the drawable is set again after a tint change, but only if the view
        // has both a tint list and a mode; a stateful drawable first gets the view's current
        // state.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) {
          // 5.0 上重新设置 drawable
          Drawable imageDrawable = view.getDrawable();
          boolean hasTint = view.getImageTintList() != null && view.getImageTintMode() != null;
          if (imageDrawable != null && hasTint) {
            if (imageDrawable.isStateful()) {
              imageDrawable.setState(view.getDrawableState());
            }
            view.setImageDrawable(imageDrawable);
          }
        }
      }
      if (a.hasValue(R.styleable.AppCompatImageView_tintMode)) {
        view.setImageTintMode(DrawableCompatUtil.parseTintMode(a.getInt(
            R.styleable.AppCompatImageView_tintMode, -1), null));
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) {
          // 5.0 上重新设置 drawable
          Drawable imageDrawable = view.getDrawable();
          boolean hasTint = view.getImageTintList() != null && view.getImageTintMode() != null;
          if (imageDrawable != null && hasTint) {
            if (imageDrawable.isStateful()) {
              imageDrawable.setState(view.getDrawableState());
            }
            view.setImageDrawable(imageDrawable);
          }
        }
      }
    } finally {
      // Recycled in finally so the typed array is released even if reading an attribute throws.
      a.typedArray.recycle();
    }
  }

  /**
   * A resourceId of 0 clears the image; in both cases the tint is reapplied to whatever drawable
   * results.
   */
  public void setImageResourceCompat(int resourceId) {
    if (resourceId != 0) {
      Drawable d = ResourceLoader.getDrawable(view.getContext(), resourceId);
      if (d != null) {
          DrawableCompatUtil.fixDrawable(d);
      }
      view.setImageDrawable(d);
    } else {
      view.setImageDrawable(null);
    }
    applyTint();
  }

  /**
   * Creates srcTint on first use; the has-flag marks the list as explicitly set even when tintList
   * is null.
   */
  public void setImageTintList(ColorStateList tintList) {
    if (srcTint == null) {
      srcTint = new ImageTintInfo();
    }
    srcTint.tintList = tintList;
    srcTint.hasTintList = true;
    applyTint();
  }

  public void setImageTintMode(PorterDuff.Mode tintMode) {
    if (srcTint == null) {
      srcTint = new ImageTintInfo();
    }
    srcTint.tintMode = tintMode;
    srcTint.hasTintMode = true;
    applyTint();
  }

  public void applyTint() {
    Drawable drawable = view.getDrawable();
    if (drawable != null) {
        DrawableCompatUtil.fixDrawable(drawable);
    }

    if (drawable != null) {
      // Above API 21 this branch runs only when backgroundTint is set, on 21 it always runs, and
      // below 21 it never runs.
      if (((Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP ? backgroundTint != null :
              Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP))) {

        if (tmpTint == null) {
          tmpTint = new ImageTintInfo();
        }
        final ImageTintInfo tintInfo = tmpTint;
        tintInfo.clear();

        // The view's own tint is read only above API 17; otherwise both values stay null and
        // control falls through to the stored tints.
        final ColorStateList imageTintList = Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1
                ? view.getImageTintList() : null;
        if (imageTintList != null) {
          tintInfo.hasTintList = true;
          tintInfo.tintList = imageTintList;
        }
        final PorterDuff.Mode imageTintMode = Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1
                ? view.getImageTintMode() : null;
        if (imageTintMode != null) {
          tintInfo.hasTintMode = true;
          tintInfo.tintMode = imageTintMode;
        }

        // If the view carries a tint list or mode, that tint wins and the stored tints are
        // skipped.
        if (tintInfo.hasTintList || tintInfo.hasTintMode) {
            DrawableTinter.tintDrawable(drawable, tintInfo, view.getDrawableState());
          return;
        }
      }

      // srcTint takes priority over backgroundTint; with neither set, the drawable gets no tint
      // here.
      if (srcTint != null) {
          DrawableTinter.tintDrawable(drawable, srcTint, view.getDrawableState());
      } else if (backgroundTint != null) {
          DrawableTinter.tintDrawable(drawable, backgroundTint, view.getDrawableState());
      }
    }
  }
}
