/*
 * Shows a sample school image full screen in a zoomable PhotoView; tapping the image or its
 * container closes the screen. Every close plays a slide-out animation, and resume and pause are
 * reported to MobclickAgent analytics.
 */
package com.ralreno.myyule.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;

import com.myyule.android.R;
import com.ralreno.oncon.widget.photoview.PhotoView;
import com.umeng.analytics.MobclickAgent;

public class UI_HeadDefaultActivity extends Activity implements View.OnClickListener {
    public PhotoView headPhoto;
    public DisplayMetrics dm = new DisplayMetrics();

    /**
     * Overriding finish applies the exit animation to every close path, including the back button,
     * which calls finish.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left_top);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.head_icon) {//关闭
            finish();
        } else if (id == R.id.head_big_RL) {//关闭
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        dm = getResources().getDisplayMetrics();
        float density = dm.density;
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;

        // Must come before setContentView, because a window feature cannot be requested after the
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.headicon_big);

        headPhoto = (PhotoView) findViewById(R.id.head_icon);
        headPhoto.setImageResource(R.drawable.m_school_example);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the onPause call so analytics sees each visible period of this screen.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
