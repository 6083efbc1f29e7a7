/*
 * Lets the user draw a seal by hand on a doodle canvas built over the image shown in the layout.
 * onCreate binds the views. initDoodle then wraps the ImageView's bitmap in a DoodleView, sets up
 * pen width, color and touch handling, and adds the canvas to the image layout. Toolbar color and
 * size changes and the two clear controls go to listener objects built with this activity.
 * Submitting calls doodle.save(), and the canvas's loaded callback stores a bitmap and starts
 * ElectronicSealReturnTask on a new thread behind a progress dialog. Leaving by either back route
 * passes null to GetElectronicSeal.returnElectronic.
 */
package com.ralreno.oncon.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.hzw.doodle.DoodleParams;

import com.ralreno.core.util.js.GetElectronicSeal;
import com.ralreno.oncon.R;
import com.ralreno.oncon.widget.TitleView;
import com.ralreno.photoedit.view.DrawToolBar;

import unnamed.CleanSealClickListener;
import unnamed.ClearSealClickListener;
import unnamed.DoodleContainer;
import unnamed.DoodleView;
import unnamed.DoodleTouchGestureListener;
import unnamed.ElectronicSealColorListener;
import unnamed.ElectronicSealReturnTask;
import unnamed.ImageLoadListener;
import unnamed.SelectableItem;
import unnamed.DoodleColor;
import unnamed.PenSizeListener;
import unnamed.DoodlePen;
import unnamed.DoodleShape;
import unnamed.DoodleTouchDetector;

public class ElectronicSealActivity extends BaseActivity {
    public DrawToolBar drawToolBar;
    public DoodleView doodleView;
    public DoodleContainer doodle;
    public DoodleTouchGestureListener touchHandler;
    public DoodleParams doodleParams;
    public ImageView imageView;
    public RelativeLayout imageLayout;
    public Bitmap sealBitmap;
    public TitleView titleView;

    public ImageView backHisView;
    public TextView cleanView;

    /**
     * Color resource ids handed to the toolbar's color panel; the first one is also the default
     * pen color set in initDoodle.
     */
    public int[] colorList = {R.color.font_label, R.color.drawcolor2,
            R.color.drawcolor3, R.color.drawcolor4, R.color.drawcolor5,
            R.color.drawcolor9, R.color.sky_blue, R.color.drawcolor12};
    /**
     * 绘制笔线条的初始&默认粗细
     */
    public int penSizeIndex = 2;

    /**
     * Synchronized and returns at once when doodleView already exists, so repeated calls build the
     * canvas only once. It needs imageView to hold a BitmapDrawable, so onCreate binds the views
     * first; the canvas is added hidden and onCreate makes it visible.
     */
    public final synchronized void initDoodle() {
        if (doodleView != null) {
            return;
        }

        doodleParams = new DoodleParams();
        doodleParams.mIsFullScreen = true;
        // Pen width in density units; onLoading multiplies it by the canvas unit size.
        doodleParams.mPaintUnitSize = 3;
        doodleParams.mPaintColor = getResources().getColor(
                R.color.font_label);
        doodleParams.mSupportScaleItem = false;

        Bitmap bitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
        // doodle and doodleView are the same object, used through its container type and its view
        // type.
        doodle = doodleView = new DoodleView(this, bitmap, false,
                new ImageLoadListener() {

                    @Override
                    public void onLoaded(DoodleContainer dc, Bitmap bitmap, Runnable update) {
                        // Stores the delivered bitmap in sealBitmap, then shows a progress dialog
                        // and starts ElectronicSealReturnTask with this activity on a new thread.
                        sealBitmap = bitmap;
                        showProgressDialog(R.string.photo_loading, true);
                        Thread thread = new Thread(new ElectronicSealReturnTask(ElectronicSealActivity.this));
                        thread.start();
                    }

                    @Override
                    public void onLoading(DoodleContainer dc) {
                        // Width is mPaintUnitSize times the canvas unit size, e.g. 3 × 2.0 = 6.0.
                        // Only if that is not positive does it fall back to mPaintPixelSize, and
                        // then to doodle.getSize().
                        float size = 0;
                        if (doodleParams.mPaintUnitSize > 0) {
                            size = doodleParams.mPaintUnitSize * doodle.getUnitSize(); // 以手机的像素密度为单位
                        }
                        if (size <= 0) {
                            size = doodleParams.mPaintPixelSize > 0 ? doodleParams.mPaintPixelSize : doodle
                                    .getSize(); // 未设置则为图片像素大小
                        }
                        doodle.setSize(size);

                        // The seek bar takes an int, so the width is truncated; 6.7 becomes 6.
                        drawToolBar.sizeSeekBar.setProgress((int) size); // 原始笔宽

                        doodle.setPen(DoodlePen.BRUSH); // 原始画笔
                        doodle.setShape(DoodleShape.HAND_WRITE); // 原始图形
                        doodle.setColor(new DoodleColor(doodleParams.mPaintColor)); // 原始颜色
                        // 放大镜默认
                        if (doodleParams.mZoomerScale <= 0) { // 如果小于0，则实际上来说，放大镜是没作用的
                            findViewById(cn.hzw.doodle.R.id.btn_zoomer).setVisibility(View.GONE);
                        }
                        doodle.setZoomerScale(doodleParams.mZoomerScale);

                        touchHandler.setSupportScaleItem(doodleParams.mSupportScaleItem);
                    }
                }, null);

        // 触笔、多点触控处理...
        touchHandler = new DoodleTouchGestureListener(doodleView, new DoodleTouchGestureListener.SelectionListener() {
            @Override
            public void onSelectedItem(DoodleContainer dc, SelectableItem loadingListener, boolean firstStart) {
            }

            @Override
            public void onCreateItem(DoodleContainer dc, float x, float y) {
            }
        });
        DoodleTouchDetector defaultTouch = new DoodleTouchDetector(getApplicationContext(), touchHandler);

        
        // 设置默认的触摸检测
        doodleView.setDefaultTouchDetector(defaultTouch);

        // 是否需要绘制图片外边的涂鸦
        doodle.setIsDrawableOutside(doodleParams.mIsDrawableOutside);

        doodleView.setVisibility(View.GONE); // 先隐藏，初始化完成后再显示

        // 添加到布局
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        imageLayout.addView(doodleView, p);

        // 多点触摸 最大或最小缩放倍数
        doodle.setDoodleMinScale(doodleParams.mMinScale);
        doodle.setDoodleMaxScale(doodleParams.mMaxScale);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_electronic_seal);
        imageLayout = (RelativeLayout) findViewById(R.id.image_layout);
        imageView = (ImageView) findViewById(R.id.imageView);
        titleView = (TitleView) findViewById(R.id.title_layout);
        // The right title text is the submit action handled in onClick.
        titleView.setRightValue("提交");
        drawToolBar = (DrawToolBar) findViewById(R.id.draw_bar);
        drawToolBar.setColorlist(colorList);
        backHisView = (ImageView) findViewById(R.id.backHis);
        cleanView = (TextView) findViewById(R.id.tv_clean);

        // Called after imageView and drawToolBar are bound, because initDoodle reads the image's
        // bitmap and its loading callback sets the toolbar's seek bar.
        initDoodle();
        drawToolBar.colorPanel.setVisibility(View.VISIBLE);
        cleanView.setVisibility(View.VISIBLE);
        // The history button stays hidden while the clear text is shown.
        backHisView.setVisibility(View.GONE);
        drawToolBar.setVisibility(View.VISIBLE);
        doodleView.setPen(DoodlePen.BRUSH);
        // initDoodle leaves the canvas hidden; it is shown here once the toolbar is set up.
        if (doodleView.getVisibility() != View.VISIBLE) {
            doodleView.setVisibility(View.VISIBLE);
        }

        drawToolBar.colorListener = new ElectronicSealColorListener(this);
        drawToolBar.sizeChangeListener = new PenSizeListener(this);
        backHisView.setOnClickListener(new ClearSealClickListener(this));
        cleanView.setOnClickListener(new CleanSealClickListener(this));
    }

    @Override
    public void onBackPressed() {
        // Back-key exit passes null to GetElectronicSeal.returnElectronic before closing, the same
        // as the title back button.
        GetElectronicSeal.getInstance(this, null).returnElectronic(null);
        finish();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (R.id.common_title_TV_left == id) {//返回
            GetElectronicSeal.getInstance(this, null).returnElectronic(null);
            finish();
        } else if (R.id.common_title_TV_right == id) {//提交
            // Submit saves the drawing and closes the screen at once; returnElectronic is not
            // called on this path.
            doodle.save();
            finish();
        }
    }
}
