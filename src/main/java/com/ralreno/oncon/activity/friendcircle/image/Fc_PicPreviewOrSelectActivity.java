package com.ralreno.oncon.activity.friendcircle.image;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.activity.fc.selectimage.FriendCicleSelectImageActivity;
import com.ralreno.oncon.widget.TitleView;
import com.ralreno.oncon.widget.ViewPagerFixed;

import java.util.ArrayList;
import java.util.List;

import unnamed.ImageItem;
import unnamed.PreviewPagerAdapter;
import unnamed.SelectedImages;

/**
 * Pages through pictures to pick them: the pictures of the album shown by the picker
 * (showAllImageInAlbum) or those already selected; extras position,
 * need_select (the most that may be selected), original_image and channel. The title's right
 * button ends the choice (RESULT_OK); back returns to the picker (RESULT_CANCELED); both hand back
 * original_image.
 */
public class Fc_PicPreviewOrSelectActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    public interface TextCallback {
        void onListen(int count);

        void onMaxLimt();
    }

    public TitleView titleView;
    public ViewPagerFixed viewPager;
    public List<ImageItem> images = new ArrayList<ImageItem>();
    public List<View> views = new ArrayList<View>();
    public int needSelect;
    public boolean originalImage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        titleView = new TitleView(this);
        root.addView(titleView);
        viewPager = new ViewPagerFixed(this);
        root.addView(viewPager, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);

        Intent intent = getIntent();
        int position = intent.getIntExtra("position", 0);
        needSelect = intent.getIntExtra("need_select", 9);
        originalImage = intent.getBooleanExtra("original_image", false);
        String channel = intent.getStringExtra("channel");
        List<ImageItem> source = intent.getBooleanExtra("showAllImageInAlbum", false)
                && FriendCicleSelectImageActivity.imageItems != null ? FriendCicleSelectImageActivity.imageItems
                : new ArrayList<ImageItem>(SelectedImages.selectedItems);
        int current = 0;
        for (int i = 0; i < source.size(); i++) {
            ImageItem item = source.get(i);
            if (item == null || item.camera || item.imagePath == null) {
                continue;
            }
            if (i <= position) {
                current = images.size();
            }
            images.add(item);
        }
        for (int i = 0; i < images.size(); i++) {
            Fc_LocalImageView view = new Fc_LocalImageView(this);
            view.maxSelect = needSelect;
            view.setImageData(images, i, channel);
            view.setTextcallback(new TextCallback() {
                @Override
                public void onListen(int count) {
                    showCount(count);
                }

                @Override
                public void onMaxLimt() {
                    toastToMessage(getString(R.string.fc_select_image_limit, needSelect));
                }
            });
            views.add(view);
        }
        viewPager.setAdapter(new PreviewPagerAdapter(views));
        viewPager.addOnPageChangeListener(this);
        if (views.size() > 0) {
            viewPager.setCurrentItem(current);
            onPageSelected(current);
        }
        showCount(SelectedImages.getCount());
    }

    public void showCount(int count) {
        titleView.setRightText(true, getString(R.string.confirm) + "(" + count + "/" + needSelect + ")");
    }

    @Override
    public void onPageSelected(int position) {
        titleView.setTitle((position + 1) + "/" + views.size());
        ((Fc_LocalImageView) views.get(position)).loadImage();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.common_title_TV_right) {
            finishWith(RESULT_OK);
        } else if (v.getId() == R.id.common_title_TV_left) {
            finishWith(RESULT_CANCELED);
        }
    }

    @Override
    public void onBackPressed() {
        finishWith(RESULT_CANCELED);
    }

    public void finishWith(int result) {
        Intent data = new Intent();
        data.putExtra("original_image", originalImage);
        setResult(result, data);
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        for (View view : views) {
            ((Fc_LocalImageView) view).release();
        }
    }
}
