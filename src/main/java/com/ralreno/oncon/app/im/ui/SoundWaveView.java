/*
 * Draws part of a green wave bitmap whose visible height follows the louder of two volume levels.
 * Both constructors fix the source width to the full bitmap width and the target area to 70dp tall
 * by the screen width minus 20dp, and they cast the context to Activity to read the screen size.
 * updateLevels moves the target's top edge and the source's bottom edge together and invalidates,
 * and onDraw stretches that source slice into the target.
 */
package com.ralreno.oncon.app.im.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.ralreno.oncon.R;

import unnamed.ImageUtils;

/**
 * 波形
 */
public class SoundWaveView extends View {
    public Bitmap waveBitmap = BitmapFactory.decodeResource(this.getResources(),
            R.drawable.soundwave_green);
    /**
     * waveHeight is 70dp in pixels and serves as both the drawn height and the number of bitmap
     * rows used.
     */
    public int waveWidth ;
    public int waveHeight ;
    public int viewWidth ;

    // 图片可视区域
    public Rect srcRect ;

    // 显示的区域
    public Rect destRect ;

    /**
     * 根据音量level显示的不同大小的振动
     * 
     * @param playbackLevel
     *            0-10
     * @param micLevel
     *            0-10
     */
    public void updateLevels(float playbackLevel, float micLevel) {
        // A level of 10 or more fills the full height; below that the louder of the two levels
        // sets the height.
        if (playbackLevel >= 10 || micLevel >= 10) {
            destRect.top = 0;
        } else {

            if (playbackLevel >= micLevel) {
                // The cast truncates before the multiply: with waveHeight 210 and level 7.5, (int)
                // 2.5 = 2, so top = 2 * 210 / 10 = 42.
                destRect.top = (int) (10.0F - playbackLevel) * waveHeight / 10;
            } else {
                destRect.top = (int) (10.0F - micLevel) * waveHeight / 10;
            }

        }
        // The source keeps as many rows from the bitmap top as the target is tall, so the slice is
        // not stretched vertically.
        srcRect.bottom = waveHeight - destRect.top;

        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Before the first updateLevels, srcRect.bottom and destRect.top are both 0.
        canvas.drawBitmap(waveBitmap, srcRect, destRect, null);
    }

    public SoundWaveView(Context context) {
        super(context);
        waveHeight = ImageUtils.dpToPx(context, 70);
        waveWidth = waveBitmap.getWidth();
        srcRect = new Rect();
        destRect = new Rect();
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay()
                .getMetrics(dm);
        // View width is the full screen width less 20dp.
        viewWidth = dm.widthPixels - ImageUtils.dpToPx(context, 20);

        srcRect.left = 0;
        srcRect.top = 0;
        srcRect.right = waveWidth;

        destRect.left = 0;
        destRect.bottom = waveHeight;
        destRect.right = viewWidth;
    }

    public SoundWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        waveHeight = ImageUtils.dpToPx(context, 70);
        waveWidth = waveBitmap.getWidth();
        srcRect = new Rect();
        destRect = new Rect();
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay()
                .getMetrics(dm);
        viewWidth = dm.widthPixels - ImageUtils.dpToPx(context, 20);

        srcRect.left = 0;
        srcRect.top = 0;
        srcRect.right = waveWidth;

        destRect.left = 0;
        destRect.bottom = waveHeight;
        destRect.right = viewWidth;
    }

}
