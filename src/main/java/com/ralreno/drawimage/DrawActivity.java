/*
 * Hosts a drawing screen: it shows a background image in a DrawView, offers a row of color
 * swatches and returns the saved drawing's path to the caller. onCreate writes the screen size and
 * a light-gray, 2-pixel stroke into the static DrawConfig, reads the "BackgroundBitmapPath" extra
 * and asks loadImage to decode it. Decoding happens when the activity's handler receives message
 * 1, and the resulting bitmap is kept in a field so later loads and onDestroy can recycle it.
 * onActivityResult decodes a picked image for request codes 1 to 4. Saving returns both the
 * incoming and the new path; onDestroy tears down views, the DrawView and the bitmap.
 */
package com.ralreno.drawimage;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import unnamed.ColorPanel;
import unnamed.CommonUtils;
import unnamed.DrawConfig;
import unnamed.PushHelper;

public class DrawActivity extends BaseActivity implements OnClickListener {
    public LinearLayout topLayout;
    public LinearLayout bottomLayout;
    public DrawView drawView;
    public String backgroundPath;
    /**
     * Uses GONE rather than INVISIBLE, so the drawing area can take the space the two bars leave.
     */
    public void setToolbarsVisible(boolean isVisible){
        if (isVisible) {
            topLayout.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);
        } else {
            topLayout.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
        }
    }

    public Bitmap bitmap = null;
    public String currentPath = "";

    /**
     * Walks the tree depth first, detaching each background drawable's callback so the drawable no
     * longer refers back to its view.
     */
    public final void recycleViews(View v) {
        if (v.getBackground() != null) {
            v.getBackground().setCallback(null);
        }
        if (v instanceof ViewGroup) {
            // Children are visited before removeAllViews, because afterwards getChildCount would
            // be zero and the subtree would be skipped.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                recycleViews(((ViewGroup) v).getChildAt(i));
            }
            ((ViewGroup) v).removeAllViews();
        }
    }
    /**
     * Does nothing while a live bitmap is already held, so only the first path given is decoded
     * until that bitmap is recycled.
     */
    public void loadImage(String currentPath) {
        if (bitmap != null && !bitmap.isRecycled()) {
            return;
        }
        this.currentPath = currentPath;
        File file = new File(currentPath);
        // A missing or zero-length file posts no message, leaving the view without a background
        // and showing no error.
        if(file.exists() && file.length() > 0){
            handler.sendEmptyMessage(1);
        }
    }

    /**
     * Built with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that creates the activity, and decoding runs there.
     */
    public DrawHandler handler = new DrawHandler();

    public class DrawHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                if (drawView != null) {
                    // Frees the previous bitmap before decoding the next one, so two full-screen
                    // bitmaps are not held at once.
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                        System.gc();
                    }
                    try {
                        bitmap = PushHelper.decodeScaledBitmap(
                                currentPath, screenHeight, screenWidth);
                        if (bitmap != null) {
                            drawView.setBitmap(bitmap);
                        } else {
                            // A null result from the decoder shows the load-failed message; an
                            // exception is only printed.
                            toastToMessage(R.string.pic_load_failed);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            super.handleMessage(msg);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every code from 1 to 4 is decoded, but only codes 1 and 3 pass the result to the view.
        if (requestCode >= 1
                && requestCode <= 4) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    Uri uri = data.getData();
                    Options options = new Options();
                    // The first pass reads only the image dimensions, which the scale calculation
                    // below needs.
                    options.inJustDecodeBounds = true;
                    AssetFileDescriptor afd = null;
                    try {
                        afd = getContentResolver().openAssetFileDescriptor(uri,
                                "r");
                    } catch (FileNotFoundException e1) {
                    }
                    if (afd == null) {
                        return;
                    }
                    BitmapFactory.decodeFileDescriptor(afd.getFileDescriptor(),
                            null, options);

                    // Downsample so the image fits the screen
                    float rule1 = (options.outWidth * 1.0f / DrawConfig.screenWidth);
                    float rule2 = (options.outHeight * 1.0f / DrawConfig.screenHeight);
                    // The larger of the two ratios wins so both sides fit; for a 2160x3840 image
                    // on a 1080x1920 screen both ratios are 2, and for 1500x1000 the width ratio
                    // 1.39 wins.
                    float rule = rule2;
                    if (rule1 > rule2) {
                        rule = rule1;
                    }
                    // Images smaller than the screen give a ratio below 1, which is clamped so
                    // they are decoded at full size.
                    if (rule < 1) {
                        rule = 1;
                    }
                    options.inJustDecodeBounds = false;
                    // The cast truncates, so the 1.39 example gives a sample size of 1 and decodes
                    // at full size.
                    options.inSampleSize = (int) rule;
                    Bitmap bmp = BitmapFactory.decodeFileDescriptor(
                            afd.getFileDescriptor(), null, options);
                    try {
                        afd.close();
                    } catch (IOException e) {
                    }
                    if (requestCode == 1 || requestCode == 3) {
                        drawView.setBitmap(bmp);
                    }
                }
            }

        }
    }

    @Override
    public void onBackPressed() {
        // Finishes without setting a result, so the caller sees RESULT_CANCELED.
        finish();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back_tv) {
            finish();
        } else if (id == R.id.save_tv) {
            // An empty path from save means nothing was written; the activity then stays open and
            // shows a save-failed toast.
            String unsavedPath = drawView.save();
            if (!CommonUtils.isEmptyString(unsavedPath)) {
                Intent intent = new Intent();
                intent.putExtra("OBackgroundBitmapPath", backgroundPath);
                intent.putExtra("BackgroundBitmapPath", unsavedPath);
                setResult(RESULT_OK, intent);
                finish();
            }else {
                toastToMessage("保存失败");
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // DrawConfig is static, so these values must be set here before onActivityResult reads
        // them for scaling.
        DrawConfig.screenWidth = screenWidth;
        DrawConfig.screenHeight = screenHeight;
        DrawConfig.paint.setColor(Color.LTGRAY);
        DrawConfig.paint.setStrokeWidth(2);
        setContentView(R.layout.draw);
        topLayout = (LinearLayout) findViewById(R.id.drawtop);
        bottomLayout = (LinearLayout) findViewById(R.id.drawbottom);
        drawView = (DrawView) findViewById(R.id.drawview);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            backgroundPath = bundle
                    .getString("BackgroundBitmapPath");
            loadImage(backgroundPath);
        }
        HorizontalScrollView clorList = (HorizontalScrollView) findViewById(R.id.clorlist);
        ColorPanel s = new ColorPanel(this,
                drawView);

        ImageView[] clorPool = new ImageView[7];
        clorPool[0] = (ImageView) s.view
                .findViewById(R.id.color0_iv);
        clorPool[1] = (ImageView) s.view
                .findViewById(R.id.color1_iv);
        clorPool[2] = (ImageView) s.view
                .findViewById(R.id.color2_iv);
        clorPool[3] = (ImageView) s.view
                .findViewById(R.id.color3_iv);
        clorPool[4] = (ImageView) s.view
                .findViewById(R.id.color4_iv);
        clorPool[5] = (ImageView) s.view
                .findViewById(R.id.color5_iv);
        clorPool[6] = (ImageView) s.view
                .findViewById(R.id.color6_iv);
        // One listener, built from the ColorPanel and given the whole array, is shared by all
        // seven swatches.
        ColorPanel.ColorClickListener changeTool = s.new ColorClickListener(clorPool);
        for (int i = 0; i < clorPool.length; i++) {
            clorPool[i].setOnClickListener(changeTool);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Views are detached before the DrawView and the bitmap are released.
        recycleViews(findViewById(R.id.drawroot));
        drawView.release();
        recyleBM();
        System.gc();

    }

    public void recyleBM() {
        try {
            if (null != bitmap && !bitmap.isRecycled()) {
                bitmap.recycle();
                System.gc();
            }
        } catch (Exception e) {

        }
    }


}
