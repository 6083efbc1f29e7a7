/*
 * Shows a full-screen, swipeable pager of images with an "index/total" title. onCreate builds one
 * Fc_NetImageView per page from one of three sources, checked in order: a non-empty webImage URL
 * gives a single page, then a non-empty photo_list gives one page per item, and otherwise a single
 * page comes from filepath and fileid. Only the starting page is loaded at creation.
 * onPageSelected loads each page as it becomes current and updates the title.
 */
package com.ralreno.oncon.activity.friendcircle.image;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.viewpager.widget.ViewPager;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.widget.TitleView;

import java.util.ArrayList;
import java.util.List;

import unnamed.ApiClient5;
import unnamed.ApiVersion;
import unnamed.AppConstants;
import unnamed.PhotoItem;
import unnamed.PreviewPagerAdapter;
import unnamed.StoragePaths;
import unnamed.BaseStringUtils;

public class Fc_ImageBatchShowActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    
    public int initialPosition;
    public ViewPager viewPager;
    public PreviewPagerAdapter adapter;
    /**
     * One view per page, in the same order as photoList, so a pager position indexes both lists.
     */
    public List<View> views;
    public int currentIndex;
    public ArrayList<PhotoItem> photoList = new ArrayList<PhotoItem>();
    /**
     * Total page count shown in the title; it equals views.size() once onCreate has built the
     * pages.
     */
    public int pageCount;
    public String filePath;
    public String fileId;
    public String webImageUrl;
    public TitleView titleView;
    
    @Override
    public void onClick(View v) {
        v.getId();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isHideStatusBar = true;
        setContentView(R.layout.activity_image_batch_show);
        // 隐藏状态栏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        // These ids must exist in activity_image_batch_show, or these casts and later calls
        // fail.
        titleView = (TitleView)findViewById(R.id.title);
        viewPager = (ViewPager)findViewById(R.id.content);

        titleView.setBG(R.color.transparent);
        titleView.setTitleShadow(1, 0, 3, R.color.title_center_text_color);
        
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        String[] optionsSaveImage = getResources().getStringArray(R.array.batcheshow_image);
        // position gives the starting page. filepath and fileid are read through getIntent() but
        // come from the same extras.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            initialPosition = bundle.getInt("position");
            photoList = (ArrayList) bundle.getSerializable("photo_list");
            currentIndex = initialPosition;
            filePath = getIntent().getStringExtra("filepath");
            fileId = getIntent().getStringExtra("fileid");
            webImageUrl = bundle.getString("webImage");
        } else {
            // Without extras the page starts at 0, photoList stays the empty initial list and
            // webImage is unset, so the single-file branch below is taken.
            currentIndex = 0;
        }
        
        views = new ArrayList<View>();

        if (TextUtils.isEmpty(webImageUrl)) {
            if (photoList != null && photoList.size() > 0) {
                pageCount = photoList.size();
                for (int i = 0; i < pageCount; i++) {
                    Fc_NetImageView netImageView = new Fc_NetImageView(Fc_ImageBatchShowActivity.this);
                    PhotoItem pi = photoList.get(i);
                    if (!BaseStringUtils.isEmpty(pi.path)) {
                        if (pi.path.indexOf("http://") != -1 || pi.path.indexOf("https://") != -1) {
                            String str = "";
                            if (pi.path.lastIndexOf("/") != -1) {
                                str = pi.path.substring(pi.path.lastIndexOf("/") + 1);
                            }
                            // A name with a ".." segment is not bound, but the view is still added
                            // below so page positions keep matching photoList.
                            if (!BaseStringUtils.isEmpty(str) && !hasParentSegment(str)) {
                                netImageView.bindImage(ApiVersion.netImageDir + str, pi.path, pi);
                            }
                        } else if (!hasParentSegment(pi.path)) {
                            // For a relative path "p/1.jpg", the local file is imageDir +
                            // "p/1.jpg" and the remote URL is fileServerUrl + "p/1.jpg".
                            netImageView.bindImage(ApiVersion.imageDir + pi.path, AppConstants.fileServerUrl + pi.path, pi);
                        }
                    }
                    views.add(netImageView);
                }
            } else {
                Fc_NetImageView netImageView = new Fc_NetImageView(Fc_ImageBatchShowActivity.this);
                pageCount = 1;
                String imagePath = filePath;
                String downloadPath = ApiClient5.getDownloadUrl(fileId);
                netImageView.bindImage(imagePath, downloadPath);
                views.add(netImageView);
            }
        } else {
            Fc_NetImageView netImageView = new Fc_NetImageView(Fc_ImageBatchShowActivity.this);
            pageCount = 1;
            String imgName = webImageUrl.substring(webImageUrl.lastIndexOf("/") + 1);
            netImageView.bindImage(StoragePaths.picDir.concat(imgName), webImageUrl);
            views.add(netImageView);
        }

        // Example: starting at position 2 of 5 photos gives the title "3/5".
        titleView.setTitle((currentIndex + 1) + "/" + pageCount);

        adapter = new PreviewPagerAdapter(views);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(currentIndex);
        ((Fc_NetImageView) views.get(currentIndex)).loadImage();
        viewPager.setOnPageChangeListener(this);
    }

    /**
     * Splits on both '/' and '\' and reports whether any segment is exactly "..". Names such as
     * "a..b" do not match.
     */
    private static boolean hasParentSegment(String relativePath) {
        for (String segment : relativePath.split("[/\\\\]")) {
            if ("..".equals(segment)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            Intent data = new Intent();
            // Result code 20 with an empty Intent, the same result the back key sets.
            setResult(20, data);
        } catch (Exception e) {
        }

        try {
            // Each page view is an Fc_NetImageView, so the cast holds. Any exception during
            // cleanup is swallowed so destruction completes.
            if (views != null)
                for (View view : views) {
                    ((Fc_NetImageView) view).release();
                }
        } catch (Exception e) {
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back sets result 20, finishes the activity and consumes the event so default back
        // handling does not run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(20, new Intent());
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The bounds check keeps views.get in range. The inequality skips reloading and retitling
        // when the page already shown is reported again.
        if (position >= 0 && position <= pageCount - 1 && currentIndex != position) {
            ((Fc_NetImageView) views.get(position)).loadImage();
            currentIndex = position;
            titleView.setTitle((currentIndex + 1) + "/" + pageCount);
        }
    }
    
}
