package com.ralreno.oncon.activity.friendcircle.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.List;

import unnamed.ImageItem;
import unnamed.SelectedImages;

/**
 * One page of the local picture preview: the picture, scaled down to the screen, and a box that
 * selects it (up to maxSelect pictures; the count goes to the text callback).
 */
public class Fc_LocalImageView extends FrameLayout {

    /** Told nothing of its own; the selection limit reaches the text callback. */
    public interface ImageLimitListener {
    }

    public ImageView imageView;
    public CheckBox selectBox;
    public List<ImageItem> images;
    public ImageItem item;
    public String channel;
    public int maxSelect = 9;
    public ImageLimitListener limitListener;
    public Fc_PicPreviewOrSelectActivity.TextCallback textCallback;
    public Bitmap bitmap;

    public Fc_LocalImageView(Context context) {
        super(context);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        selectBox = new CheckBox(context);
        addView(selectBox, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
    }

    public void setImageData(List<ImageItem> images, int index, String channel) {
        this.images = images;
        this.item = images.get(index);
        this.channel = channel;
        selectBox.setOnCheckedChangeListener(null);
        selectBox.setChecked(SelectedImages.isSelected(item));
        selectBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                if (checked && !SelectedImages.isSelected(item)) {
                    if (SelectedImages.getCount() >= maxSelect) {
                        button.setChecked(false);
                        if (textCallback != null) {
                            textCallback.onMaxLimt();
                        }
                        return;
                    }
                    SelectedImages.addItem(item);
                } else if (!checked) {
                    SelectedImages.remove(item);
                }
                if (textCallback != null) {
                    textCallback.onListen(SelectedImages.getCount());
                }
            }
        });
    }

    public void setImageLimitListener(ImageLimitListener listener) {
        limitListener = listener;
    }

    public void setTextcallback(Fc_PicPreviewOrSelectActivity.TextCallback callback) {
        textCallback = callback;
    }

    /** Decodes the picture at about the screen's width. */
    public void loadImage() {
        if (bitmap != null || item == null || item.imagePath == null) {
            return;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(item.imagePath, options);
        int width = getResources().getDisplayMetrics().widthPixels;
        options.inSampleSize = 1;
        while (options.outWidth / (options.inSampleSize * 2) >= width) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        bitmap = BitmapFactory.decodeFile(item.imagePath, options);
        imageView.setImageBitmap(bitmap);
    }

    public void release() {
        imageView.setImageBitmap(null);
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }
}
