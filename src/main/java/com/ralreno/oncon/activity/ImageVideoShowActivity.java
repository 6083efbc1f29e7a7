/*
 * Pages full screen through a list of images or videos passed as extras, starting at "index". Each
 * String[] entry in "list" binds one NetImageVideoView from its first two elements. The title
 * shows the 1-based position over the count, a page starts playing when it is selected, and every
 * view is released in onDestroy.
 */
package com.ralreno.oncon.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.viewpager.widget.ViewPager;

import com.ralreno.oncon.R;
import com.ralreno.oncon.widget.NetImageVideoView;
import com.ralreno.oncon.widget.TitleView;
import com.ralreno.oncon.widget.ViewPagerFixed;

import java.util.ArrayList;
import java.util.List;

import unnamed.PreviewPagerAdapter;

public class ImageVideoShowActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    public TitleView titleView;
    public ViewPagerFixed viewPager;

    public int count;
    public int currentIndex;
    public ArrayList<String[]> pictures;
    public List<View> views;
    public PreviewPagerAdapter adapter;

    @Override
    public void onClick(View v) {
        v.getId();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_image_batch_show);
        titleView = (TitleView) findViewById(R.id.title);
        viewPager = (ViewPagerFixed) findViewById(R.id.content);
        Bundle bundle = getIntent().getExtras();
        currentIndex = bundle.getInt("index");
        pictures = (ArrayList<String[]>) bundle.getSerializable("list");
        // Any failure while building the pages, such as a missing list or a start index outside
        // it, ends in the pic_load_failed toast; the page listener is still attached afterwards.
        try {
            titleView.setBG(R.color.transparent);
            titleView.setTitleShadow(1f, 0f, 3f, R.color.title_center_text_color);

            count = pictures.size();
            views = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                NetImageVideoView item = new NetImageVideoView(this);
                String[] info = pictures.get(i);
                item.bind(info[0], info[1]);
                views.add(item);
            }
            // With index 2 and five entries, the title reads "3/5".
            titleView.setTitle((currentIndex + 1) + "/" + count);
            adapter = new PreviewPagerAdapter(views);
            viewPager.setAdapter(adapter);
            viewPager.setCurrentItem(currentIndex);
            ((NetImageVideoView) views.get(currentIndex)).play();
        } catch (Throwable e) {
            toastToMessage(R.string.pic_load_failed);
        }

        viewPager.setOnPageChangeListener(this);
    }

    @Override
    public void onPageSelected(int position) {
        // Ignores positions outside 0..count-1 and a reselection of the current page; otherwise
        // the new item starts playing and the title counter follows it.
        if (position >= 0 && position <= count - 1 && currentIndex != position) {
            ((NetImageVideoView) views.get(position)).play();
            currentIndex = position;
            titleView.setTitle((currentIndex + 1) + "/" + count);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Release errors are caught and ignored, so destruction completes even if a view fails to
        // release.
        try {
            if (views != null) {
                for (View v : views) {
                    ((NetImageVideoView) v).release();
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen directly and consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
