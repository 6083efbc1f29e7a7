/*
 * A personal settings screen that shows the head picture, the bound phone number and editable
 * tags. onCreate sets up controllers and views in order, loads the head picture from its local
 * file and attaches listeners, then starts a load task and a sync task on their own threads. Each
 * onResume rebuilds the tag area from the account's tag string, attaching delete and select
 * handlers to each tag. A head-picture tap opens the image selector, and its result goes to
 * ImagePicker in onActivityResult. onDestroy recycles both held bitmaps.
 */
package com.ralreno.oncon.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.fc.selectimage.FriendCicleSelectImageActivity;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.db.NickNameHelper;
import com.ralreno.oncon.widget.AddTagTextView;
import com.ralreno.oncon.widget.AutoWrapViewGroup;
import com.ralreno.oncon.widget.CancleableTextView;

import java.io.File;
import java.io.IOException;

import unnamed.AccountLoginController;
import unnamed.AppConstants;
import unnamed.BaseManager;
import unnamed.BitmapFileCache;
import unnamed.ImagePicker;
import unnamed.MngSelfInfoLoadTask;
import unnamed.MngSelfInfoSyncTask;
import unnamed.BaseStringUtils;

/** 个人设置 */
public class MngSelfInfoActivity extends BaseActivity {

    public ImageView headImage;
    public TextView mobileText;

    public RelativeLayout modifyNickLayout;

    public AutoWrapViewGroup tagContainer;
    public AddTagTextView addTagView;
    public RelativeLayout detailLayout;
    public AccountLoginController infoController;
    /**
     * Set in initController to an AccountLoginController, which lets the tag-delete listener cast
     * it back.
     */
    public BaseManager infoPresenter;
    public Bitmap headBitmap;
    public Bitmap pendingBitmap;
    /**
     * Static, so one instance is shared by every MngSelfInfoActivity; each onCreate replaces it
     * with one for the current username.
     */
    public static NickNameHelper nickNameHelper;// 昵称库
    public Handler handler = new Handler();
    /**
     * Posting this through handler reloads the head picture by reading the file again.
     */
    public Runnable refreshHeadRunnable = new Runnable() {
        @Override
        public void run() {
            reloadHead();
        }
    };

    private void reloadHead() {
        // 加载本地已存在的头像
        loadHeadPicture();
    }

    public void initContentView() {
        setContentView(R.layout.mng_selfinfo);
    }

    public void initController() {
        infoPresenter = new AccountLoginController(this);
    }

    public void initViews() {

        headImage = (ImageView) findViewById(R.id.mng_selfinfo_IV_headpic);
        mobileText = (TextView) findViewById(R.id.mng_selfinfo_TV_mobile_value);

        tagContainer = (AutoWrapViewGroup) findViewById(R.id.mng_selfinfo_AWVG_tag_value);
        addTagView = new AddTagTextView(this);

        modifyNickLayout = (RelativeLayout) findViewById(R.id.mng_selfinfo_TV_modifynick);
        modifyNickLayout.setVisibility(View.VISIBLE);
        
        detailLayout = (RelativeLayout) findViewById(R.id.mng_selfinfo_TV_show_detail);
        String temp = "";
        if (!TextUtils.isEmpty(temp)) {
            detailLayout.setVisibility(View.VISIBLE);
        } else {
            detailLayout.setVisibility(View.GONE);
        }

    }

    public final void loadHeadPicture() {
        // The file is found from the username and ".png". If it does not exist, the image view is
        // left as it is; a null bitmap falls back to the default drawable, and an IOException is
        // only logged.
        File headpic = AccountLoginController.getHeadPicFile(
        		AccountData.getInstance().getUsername(), 
                ".png");
        if (headpic.exists()) {
            try {
                headBitmap = BitmapFileCache.getInstance()
                        .loadBitmap(headpic.getAbsolutePath());
                if (headBitmap == null) {
                    headImage.setImageResource(R.drawable.qmen);
                } else {
                    headImage.setImageBitmap(headBitmap);
                }
            } catch (IOException e) {
                Log.e(AppConstants.defaultError, e.getMessage(), e);
            }

        }
    }

    public void refreshInfo() {

        mobileText.setText(AccountData.getInstance().getBindphonenumber() == null ? "" : AccountData.getInstance().getBindphonenumber());
        // Rebuilt on every resume; removing all children first is required because addTagView is
        // one instance added again each time, and a view can have only one parent.
        tagContainer.removeAllViews();
        if (!BaseStringUtils.isEmpty(AccountData.getInstance().getTag())) {
            // Tags are kept as one newline-separated string, so "a\nb" gives two tag views, and an
            // empty tag string adds none.
            String[] arr = AccountData.getInstance().getTag().split("\n");
            if (arr != null && arr.length > 0) {
                for (String val : arr) {
                    final CancleableTextView tagView = new CancleableTextView(
                            this);
                    tagView.setValue(val);
                    tagView.setOnDispearListener(new CancleableTextView.OnDispearListener() {
                        @Override
                        public void onDispear() {
                            // Deletion uses the text currently shown in the tag view as the key.
                            String key = tagView.getCancleable_textview_TV()
                                    .getText().toString();
                            ((AccountLoginController) infoPresenter).deleteTag(key);
                        }
                    });
                    tagView.setAfterTVClickListener(new CancleableTextView.AfterTVClickListener() {
                        @Override
                        public void onAfterTVClick() {
                            // Tapping one tag hides the cancel icon of every other tag in the
                            // container, leaving only the tapped tag's icon as it was.
                            for (int i = 0; i < tagContainer
                                    .getChildCount(); i++) {
                                if (tagContainer.getChildAt(i) instanceof CancleableTextView) {
                                    CancleableTextView tag = (CancleableTextView) tagContainer
                                            .getChildAt(i);
                                    if (tag != tagView) {
                                        tag.getCancleable_textview_IV()
                                                .setVisibility(View.INVISIBLE);
                                    }
                                }
                            }

                        }
                    });
                    tagContainer.addView(tagView);
                }
            }
        }

        // The add-tag view always goes last, after all the tag views.
        tagContainer.addView(addTagView);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Codes 1001, 1002, 2002 and 200100 go to ImagePicker along with pendingBitmap and
        // headImage; 200100 is the code this screen uses when the head picture is tapped.
        if (requestCode == 1001 || requestCode == 1002 || requestCode == 2002 || requestCode == 200100) {
            try {
                ImagePicker.getInstance(this).handleResult(requestCode, pendingBitmap,
                        data, headImage);
            } catch (Exception e) {
                Log.e(AppConstants.defaultError, e.getMessage(), e);
            }

        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        Intent i;
        switch (v.getId()) {
            case R.id.mng_selfinfo_IV_headpic:
                i = new Intent(MngSelfInfoActivity.this,
                        FriendCicleSelectImageActivity.class);
                // Asks the image selector for one image, with no video, tagged with the
                // "mng_self_head" channel; its result comes back under request code 200100.
                i.putExtra("channel", "mng_self_head");
                i.putExtra("need_select", 1);
                i.putExtra("showVideo", false);
                startActivityForResult(i, 200100);
                break;
            case R.id.common_title_TV_left:
                finish();
                break;
            case R.id.mng_selfinfo_TV_modifynick:
                startActivity(new Intent(MngSelfInfoActivity.this,
                        ModifyNickActivity.class));
                break;
            case R.id.mng_selfinfo_TV_show_detail:
                Intent intent1 = new Intent(MngSelfInfoActivity.this,
                        WebViewActivity.class);
                intent1.putExtra("url", "");
                startActivity(intent1);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setValues needs headImage from initViews, so the order matters; the two tasks start only
        // after views and helpers exist.
        initController();
        initContentView();
        initViews();

        setValues();
        setListeners();

        infoController = new AccountLoginController(this);
        nickNameHelper = new NickNameHelper(AccountData.getInstance().getUsername());
        new Thread(new MngSelfInfoLoadTask(this)).start();
        new Thread(new MngSelfInfoSyncTask(this)).start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Each bitmap is recycled once, and the isRecycled check keeps one already recycled from
        // being recycled again.
        if (headBitmap != null && !headBitmap.isRecycled()) {
            headBitmap.recycle();
        }
        if (pendingBitmap != null && !pendingBitmap.isRecycled()) {
            pendingBitmap.recycle();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing here rather than in onCreate picks up account data changed while another
        // screen was on top.
        refreshInfo();
    }

    public void setListeners() {
        addTagView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MngSelfInfoActivity.this, AddTagActivity.class);
                startActivity(intent);
            }
        });
    }

    public void setValues() {
        // Only the head picture is set here; the phone number and tags are filled in by
        // refreshInfo on resume.
        loadHeadPicture();

    }
}
