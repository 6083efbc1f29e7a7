/*
 * Shows a merchant's details and menus for the enter code passed in the launching Intent. onCreate
 * inflates the layout, binds views, installs the pull-to-refresh listener and then, in setValues,
 * starts a location lookup and two worker threads: MerchantDetailsLoader for the details and
 * MenusRequestRunnable for the menus. The workers report back only through uiHandler, whose
 * ResultHandler draws details on message 1 and menus on message 3, and dismisses the progress
 * dialog on 0, 2 and 4. Location fixes arrive through locFinish and fill longitude and latitude,
 * which later loads such as a pull-to-refresh pass along. Taps on the title, ad image, score,
 * description and phone share the merchant, open viewers or other screens, or start the dialer,
 * using the fields of enterData.
 */
package com.ralreno.business.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.activity.connections.widget.pulltorefresh.PullToRefreshBase;
import com.ralreno.oncon.activity.connections.widget.pulltorefresh.PullToRefreshScrollView;
import com.ralreno.oncon.activity.friendcircle.image.Fc_ImageBatchShowActivity;
import com.ralreno.oncon.data.EnterData;
import com.ralreno.oncon.data.MenuData;
import com.ralreno.oncon.data.db.FaceHelper;
import com.ralreno.oncon.widget.NoScrollGridView;
import com.ralreno.oncon.widget.TitleView;

import unnamed.AppConstants;
import unnamed.CachedDrawableLoader;
import unnamed.LocationFinishListener;
import unnamed.LocationHelper;
import unnamed.LocationFix;
import unnamed.MenuAdapter;
import unnamed.MerchantDetailsLoader;
import unnamed.NormalProgressDialog;
import unnamed.PublicAccountManager;
import unnamed.ShareMenuController;
import unnamed.StoragePaths;
import unnamed.BaseStringUtils;

/**
 * 商家详情
 *
 */

public class MerchantDetailsActivity extends BaseActivity implements LocationFinishListener, View.OnClickListener {

    /**
     * Set from the "enter_code" Intent extra in setValues and may be null; every load and the
     * comment screen use it.
     */
    public String enterCode = "";
    public PullToRefreshScrollView scrollView;

    //LOCATION
    public String coordType = "bd09ll";
    /**
     * Both start empty and are filled by locFinish only after a usable fix arrives.
     */
    public String longitude = "";
    public String latitude = "";

    public EnterData enterData = new EnterData();
    /**
     * Created during field initialisation, so the no-argument Handler binds to the looper of the
     * thread building the activity; worker threads post their results here.
     */
    public ResultHandler uiHandler = new ResultHandler();

    public RelativeLayout headLayout;
    public ImageView companyLogo;
    public TextView companyName, companySimpleName;
    public RatingBar companyRating;
    public ImageView adImage;
    public FrameLayout adFrame;
    public LinearLayout adCountLayout;
    public TextView adCountText;
    public TextView addressText;
    public TextView distanceText;
    public TextView descriptionText;
    public RatingBar scoreRating;
    public TextView scoreText;

    public RelativeLayout buttonLayout;
    public NoScrollGridView menuGrid;
    public NormalProgressDialog progressDialog;
    public MenuAdapter menuAdapter;


    /**
     * showLastItem is switched off before showShareDialog builds the popup, and showPopup must
     * follow showShareDialog to display it.
     */
    public void share(String title, String content, String img, String link, String fileName) {
        ShareMenuController.getInstance(this).showLastItem = false;
        ShareMenuController.getInstance(this).showShareDialog(findViewById(R.id.topLayout), "", title, content, img, "", link, fileName, false, 18);
        ShareMenuController.getInstance(this).showPopup();
    }

    /**
     * Each call starts a new thread, so repeated calls can run loads side by side, and the UI is
     * updated in whatever order their messages arrive.
     */
    public final void loadEnterDetail(String longitude, String latitude) {
        new Thread(new MerchantDetailsLoader(this, longitude, latitude)).start();
    }

    public final void loadCompanyMenus(String enterCode) {
        new Thread(new MenusRequestRunnable(this, enterCode)).start();
    }

    public void initContentView() {
        setContentView(R.layout.activity_merchantdetail);
    }

    public void initViews() {
        TitleView titleView = (TitleView) findViewById(R.id.head_title_rl);
        scrollView = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview);

        headLayout = (RelativeLayout) findViewById(R.id.head_rl);
        companyLogo = (ImageView) findViewById(R.id.company_logo);
        companyName = (TextView) findViewById(R.id.company_name);
        companySimpleName = (TextView) findViewById(R.id.company_simple_tv);
        companyRating = (RatingBar) findViewById(R.id.company_rating);
        adImage = (ImageView) findViewById(R.id.company_ad_image);
        adFrame = (FrameLayout) findViewById(R.id.ad_fl);
        adCountLayout = (LinearLayout) findViewById(R.id.ad_count_ll);
        adCountText = (TextView) findViewById(R.id.ad_count_tv);
        addressText = (TextView) findViewById(R.id.address_tv);
        distanceText = (TextView) findViewById(R.id.distance_tv);
        descriptionText = (TextView) findViewById(R.id.enter_des);
        scoreRating = (RatingBar) findViewById(R.id.enter_score_rating);
        scoreText = (TextView) findViewById(R.id.score_tv);

        buttonLayout = (RelativeLayout) findViewById(R.id.button_rl);
        menuGrid = (NoScrollGridView) findViewById(R.id.menu_gv);
    }

    @Override
    public void locFinish(LocationFix location) {
        // A fix with either coordinate at exactly zero is ignored, and the listener stays
        // registered until a usable fix comes.
        if (location.latitude != 0d && location.longitude != 0d) {
            longitude = location.bLatitude + "";
            latitude = location.bLongitude + "";
            // Unregistering after the first usable fix stops later fixes from overwriting the
            // stored coordinates.
            LocationHelper.getInstance().removeListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        int id = v.getId();
        if (id == R.id.common_title_TV_left) {
            finish();
        } else if (id == R.id.common_title_TV_right) {
            // Sharing needs a share_url; the title is formatted with the short name and the
            // description with the full name, and the image and file name are left empty.
            if (enterData != null && enterData.share_url != null) {
                share(String.format(getResources().getString(R
                                .string.share_business_title),
                        enterData.enter_simple_name), String
                        .format(getResources().getString(R.string
                                .share_business_des), enterData
                        .enter_name), "", enterData.share_url, "");
            }
        } else if (id == R.id.location_ll || id == R.id.address_ll) {
            // Location and address taps have no action.
        } else if (id == R.id.company_ad_image) {
            // The batch viewer opens at the first image and receives the whole list as one
            // serializable extra.
            if (enterData.enter_advertise_imglist != null && enterData.enter_advertise_imglist.size() > 0) {
                Intent intent1 = new Intent();
                intent1.setClass(MerchantDetailsActivity.this, Fc_ImageBatchShowActivity.class);
                Bundle extras = new Bundle();
                extras.putInt("position", 0);
                extras.putSerializable("photo_list", enterData.enter_advertise_imglist);
                intent1.putExtras(extras);
                startActivity(intent1);
            }
        } else if (id == R.id.enter_score_ll) {
            Intent intent = new Intent(MerchantDetailsActivity.this, MerchantCommentActivity.class);
            intent.putExtra("enter_code", enterCode);
            startActivity(intent);
        } else if (id == R.id.enter_ll || id == R.id.enter_des) {
            // The full-description screen opens only when a description exists.
            if (!BaseStringUtils.isEmpty(enterData.enter_description)) {
                Intent intent = new Intent(MerchantDetailsActivity.this, MerchantDesActivity.class);
                intent.putExtra("des", enterData.enter_description);
                startActivity(intent);
            }
        } else if (id == R.id.loc_tel) {
            try {
                if (!BaseStringUtils.isEmpty(enterData.enter_phone)) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + enterData.enter_phone));
                    // NEW_TASK is set on the dial intent, and a SecurityException during
                    // startActivity is reported to the user as a missing call permission instead
                    // of failing.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            } catch (SecurityException ex) {
                toastToMessage(R.string.no_right_tel);
            } catch (Exception ex) {
                Log.e(AppConstants.defaultError, ex.getMessage(), ex);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The order matters: views are found only after setContentView, setListeners needs the
        // scrollView bound in initViews, and setValues starts the loads that write into those
        // views.
        initContentView();
        initViews();
        setListeners();
        setValues();
    }

    @Override
    public void onDestroy() {
        // Removing the listener stops LocationHelper from calling back into an activity that is
        // being destroyed.
        LocationHelper.getInstance().removeListener(this);
        super.onDestroy();
    }

    public void setListeners() {
        scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                new RefreshTask().execute();
            }
        });
    }

    public void setValues() {
        Intent intent = getIntent();
        enterCode = intent.getStringExtra("enter_code");

        progressDialog = new NormalProgressDialog(MerchantDetailsActivity.this, R.style.NormalProgressDialog);
        progressDialog.messageView.setText(getString(R.string.moreapp_downloading));

        // Location runs on its own thread, so the fix normally arrives after the loads below have
        // started.
        new Thread(new Runnable() {
            @Override
            public void run() {
                LocationHelper.getInstance().startLocation(coordType, 1, MerchantDetailsActivity.this);
            }
        }).start();

        // Without an enter code no dialog is shown and nothing is loaded.
        if (!BaseStringUtils.isEmpty(enterCode)) {
            progressDialog.show();

            // The coordinates passed are whatever the fields hold right now, which is empty unless
            // locFinish has already run.
            loadEnterDetail(longitude, latitude);
            loadCompanyMenus(enterCode);
        }
    }

    public class ResultHandler extends Handler {
        @Override
        @SuppressLint("NewApi")
        public void handleMessage(Message msg) {
            // 0 dismisses the dialog, 1 draws the details, 2 shows a text message, 3 draws the
            // menus and 4 only dismisses the dialog.
            switch (msg.what) {
                case 0:
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    break;
                case 1:
                    // The dialog is dismissed through message 0 first, so it closes even when the
                    // data is null.
                    uiHandler.sendEmptyMessage(0);
                    final EnterData data = (EnterData) msg.obj;
                    if (data != null) {
                        // The shared CachedDrawableLoader is created lazily on the main thread the
                        // first time details arrive.
                        if (CachedDrawableLoader.instance == null) {
                            CachedDrawableLoader.instance = new CachedDrawableLoader();
                        }
                        CachedDrawableLoader imageLoader = CachedDrawableLoader.instance;
                        if (!TextUtils.isEmpty(data.enter_backgroud_img)
                                && data.enter_backgroud_img.lastIndexOf("/") != -1) {
                            // The local file name is the text after the last slash; for example,
                            // "img/bg.png" is cached as "bg.png" under StoragePaths.imageDir.
                            String imageName = data.enter_backgroud_img.substring(data.enter_backgroud_img.lastIndexOf("/") + 1);
                            String imagePath = StoragePaths.imageDir.concat(imageName);
                            if (!BaseStringUtils.isEmpty(data.enter_backgroud_img)) {
                                imageLoader.load(data.enter_backgroud_img, imagePath, new CachedDrawableLoader.ImageLoadCallback() {
                                    @Override
                                    public void onImageLoaded(Drawable background, String fileName) {
                                        if (background != null) {
                                            // If the cached or downloaded background cannot be
                                            // loaded, the header falls back to the merchant_bg
                                            // drawable.
                                            headLayout.setBackground(background);
                                        } else {
                                            headLayout.setBackgroundResource(R.drawable.merchant_bg);
                                        }

                                    }
                                });
                            }
                        }
                        if (!TextUtils.isEmpty(data.enter_logo)) {
                            RequestOptions options = new RequestOptions().placeholder(R.drawable.default_image);
                            Glide.with(MerchantDetailsActivity.this).load(data.enter_logo).apply(options).into(companyLogo);
                        }
                        companyName.setText(data.enter_name == null ? "" : data.enter_name);
                        companySimpleName.setText(data.enter_simple_name == null ? "" : data.enter_simple_name);
                        // enter_score must be a numeric string here, since parseFloat throws on
                        // anything else.
                        if (!TextUtils.isEmpty(data.enter_score)) {
                            companyRating.setRating(Float.parseFloat(data.enter_score));
                        }
                        // The ad frame is shown only when the first image has a URL; the counter
                        // shows the list size, so three images display "3".
                        if (data.enter_advertise_imglist != null && data.enter_advertise_imglist.size() > 0 && !TextUtils.isEmpty(data.enter_advertise_imglist.get(0).url)) {
                            FaceHelper.loadPicByGlide(MerchantDetailsActivity.this, data.enter_advertise_imglist.get(0).url, "", R.drawable.default_image, adImage);
                            adFrame.setVisibility(View.VISIBLE);
                            adCountLayout.setVisibility(View.VISIBLE);
                            adCountText.setText(String.valueOf(data.enter_advertise_imglist.size()));
                        } else {
                            adFrame.setVisibility(View.GONE);
                            adCountLayout.setVisibility(View.GONE);
                        }
                        addressText.setText(data.enter_address == null ? "" : data.enter_address);
                        distanceText.setText(data.enter_location_distance == null ? "" : data.enter_location_distance);
                        descriptionText.setText(data.enter_description == null ? "" : data.enter_description);
                        if (!TextUtils.isEmpty(data.enter_score)) {
                            scoreRating.setRating(Float.parseFloat(data.enter_score));
                        }
                        // The score count is formatted into the score_size string only when it is
                        // not empty; otherwise the text stays as it was.
                        if (!BaseStringUtils.isEmpty(data.enter_score_count)) {
                            scoreText.setText(String.format(getResources().getString(R.string.score_size), data.enter_score_count));
                        }
                    }
                    break;
                case 2:
                    String messageStr = (String) msg.obj;
                    if (!BaseStringUtils.isEmpty(messageStr)) {
                        toastToMessage(messageStr);
                    }
                    // The dialog is dismissed whether or not there was text to show.
                    uiHandler.sendEmptyMessage(0);
                    break;
                case 3:
                    final EnterData data2 = (EnterData) msg.obj;
                    if (data2 != null) {
                        // The adapter and click listener are installed even for an empty menu
                        // list, but the button row becomes visible only when at least one menu
                        // exists.
                        menuAdapter = new MenuAdapter(MerchantDetailsActivity.this, data2.menus);
                        if (data2.menus.size() > 0) {
                            buttonLayout.setVisibility(View.VISIBLE);
                            // One column per menu keeps all menus in a single row; for example,
                            // three menus give three columns.
                            menuGrid.setNumColumns(data2.menus.size());
                        }
                        menuGrid.setAdapter(menuAdapter);
                        menuGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int positon, long id) {
                                // The position indexes the same menu list the adapter was built
                                // from, so the tapped view and the MenuData match.
                                MenuData menuData = data2.menus.get(positon);
                                PublicAccountManager publicAccountManager = new PublicAccountManager(MerchantDetailsActivity.this);
                                publicAccountManager.onMenuClick(menuGrid, data2.menus.size(), view, menuData, null);
                            }
                        });
                    } else {
                        // A null result, which comes from a reply without buttons, hides the whole
                        // button row.
                        buttonLayout.setVisibility(View.GONE);
                    }
                    break;
                case 4:
                    uiHandler.sendEmptyMessage(0);
                    break;
                default:
                    break;
            }
        }
    }

    ;

    /**
     * Runs a reload started by a pull-to-refresh gesture.
     */
    public class RefreshTask extends AsyncTask<Void, Void, String[]> {
        @Override
        protected String[] doInBackground(Void... params) {
            try {
                // doInBackground only starts the two loader threads and returns at once, so
                // onPostExecute ends the refresh animation before the new data arrive.
                if (!BaseStringUtils.isEmpty(enterCode)) {
                    loadEnterDetail(longitude, latitude);
                    loadCompanyMenus(enterCode);
                }
            } catch (Exception ex) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(String[] result) {
            // The spinner must be stopped here on the main thread, or the pull-to-refresh view
            // stays in its refreshing state.
            scrollView.onRefreshComplete();
            super.onPostExecute(result);
        }
    }


}
