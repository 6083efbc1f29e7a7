/*
 * Lets the user write a text-only friend-circle post, or pass on content that another app shared
 * in. onCreate runs initContentView, initController, initViews, setValues and setListeners in that
 * order, and each step relies on views or helpers that the earlier steps set up. setValues fills
 * the static SelectedImages.selectedCompanies map with the primary company, then reads the
 * incoming share intent. From that intent it decides between a plain post, text placed in the
 * editor, a hand-off to the image composer, or a link preview. The right title button either
 * starts a ShareRetryThread or calls publish(), and results arrive on handler as numeric codes
 * that show toasts or close the screen.
 */
package com.ralreno.oncon.activity.friendcircle;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.activity.LocInfoActivity;
import com.ralreno.oncon.activity.fc.selectimage.Fc_SetActivity;
import com.ralreno.oncon.activity.fc.selectimage.Fc_ShareActivity;
import com.ralreno.oncon.activity.fc.selectimage.FriendCircleNewSendImgTxtActivity;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.CompanyData;
import com.ralreno.oncon.data.ExtraShareData;
import com.ralreno.oncon.data.UI_ActivityLocationInfo;
import com.ralreno.oncon.data.db.CompanyListHelper;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;

import unnamed.ApiResult;
import unnamed.BlogItem;
import unnamed.BlogPublishRequest;
import unnamed.ContactListenerHost;
import unnamed.NetworkHelper;
import unnamed.PushHelper;
import unnamed.SelectedImages;
import unnamed.ApiClient5;
import unnamed.SecureHttpPoster;
import unnamed.ShareIntentParser;
import unnamed.ShareRetryThread;
import unnamed.ThirdPartyLoadingTask;

/**
 * 功能：创建状态进入页面
 */
public class FriendCircleSendTxtActivity extends BaseActivity {

    /**
     * Bound in initViews, not initContentView; publish and handleBack read its text.
     */
    public EditText contentEdit ;
    /**
     * Set in initController; publish checks connectivity through it before building anything.
     */
    public NetworkHelper networkHelper;
    public TextView desTextView;
    public TextView locationTextView;
    public ImageView locationClearView;
    /**
     * The post that publish builds, reused if publish runs again; it stays null until then, and
     * handler cases 0 and 8 pass it on only when it is non-null.
     */
    public BlogItem dynamic = null;
    public LinearLayout shareLayout;
    public TextView shareContentView;

    /**
     * Set by setValues; when true, the right button shares instead of calling publish.
     */
    public boolean isShare = false;
    /**
     * Read from the "content" extra in onCreate before setValues runs, so the editor can be
     * prefilled.
     */
    public String shareContent;
    /**
     * Holds content_url when setValues takes the link-preview branch.
     */
    public String shareUrl = "";

    /**
     * Primary company looked up in setValues; it is also the first entry placed in
     * SelectedImages.selectedCompanies.
     */
    public CompanyData tmpDefaultComapny;
    public CompanyListHelper companyListHelper;

    /**
     * These four are filled from LocInfoActivity in onActivityResult and reset to "" by the clear
     * icon; publish attaches a location only when longitude is non-empty.
     */
    public String longitude;
    public String latitude;
    public String city;
    public String name;

    /**
     * Must run before setValues, which shows or hides shareLayout and writes to shareContentView.
     */
    public void initContentView() {
        setContentView(R.layout.fc_activity_friendcircle_sendtxt);
        desTextView = (TextView) findViewById(R.id.fc_set_des_tv);
        locationTextView = (TextView) findViewById(R.id.fc_set_location_tv);
        locationClearView = (ImageView) findViewById(R.id.fc_set_location_clear_iv);
        shareLayout = (LinearLayout) findViewById(R.id.friendcircle_share);
        ImageView shareIcon = (ImageView) findViewById(R.id.share_icon);
        shareContentView = (TextView) findViewById(R.id.share_content);
    }

    /**
     * Sets up the connectivity helper and the company database helper that setValues needs.
     */
    public void initController() {
        networkHelper = new NetworkHelper(this);
        ContactListenerHost.ApiCallback apiCallback = new ContactListenerHost.ApiCallback(){
            @Override
            public void onError(String error) {
            }

            @Override
            public void onExpire() {
            }

            @Override
            public void onSuccess(boolean success) {
            }
        };
        ContactListenerHost concactListernerHost = new ContactListenerHost(apiCallback);
        SecureHttpPoster httpPoster = new SecureHttpPoster();
        NetworkHelper networkHelper = new NetworkHelper(this);
        ApiClient5 apiClient = new ApiClient5(this);
        // The helper is scoped to the current account's username, so findPrimaryCompany looks only
        // at that user's companies.
        companyListHelper = new CompanyListHelper(AccountData.getInstance().getUsername());
    }

    /**
     * Shows the location row, whose click starts LocInfoActivity for request 1001.
     */
    public void initViews() {
        contentEdit = (EditText)findViewById(R.id.friendcircle_sendimgtxt_content);
        findViewById(R.id.fc_set_location_ll).setVisibility(View.VISIBLE);
    }

    public void setListeners() {
    }

    /**
     * Picks the target companies and the screen mode from the launching intent; it can finish the
     * activity early when an image share is handed off.
     */
    public void setValues() {
        //初始化默认单位
        tmpDefaultComapny = companyListHelper.findPrimaryCompany();
        // The map is static and shared, so it is cleared first to keep an earlier composer's
        // choices from carrying over; with no primary company it stays empty.
        SelectedImages.selectedCompanies.clear();
        if (null != tmpDefaultComapny) {
            SelectedImages.selectedCompanies.put(tmpDefaultComapny.enterCode, tmpDefaultComapny);
        }

        // The "content" extra is applied first, so text from a result-23 text share below replaces
        // it.
        if (shareContent != null && !"".equals(shareContent)) {
            contentEdit.setText(shareContent);
        }

        // Result 0 or -1 means a normal post, 23 means raw shared data chosen by MIME type, and
        // any other value means a link preview.
        ExtraShareData shareData = ShareIntentParser.parseShareIntent(FriendCircleSendTxtActivity.this, getIntent(), true);
        switch (shareData.result) {
            case 0:
            case -1: {
                isShare = false;
                shareLayout.setVisibility(View.GONE);
                break;
            }
            // For a text/ MIME type, the title goes into the editor while the preview stays
            // hidden; for image/ the share data is forwarded and this screen closes. Any other
            // type falls through with isShare still false.
            case 23: {
                if (!TextUtils.isEmpty(shareData.mimeType) && shareData.mimeType.startsWith("text/")) {
                    isShare = true;
                    shareLayout.setVisibility(View.GONE);
                    String urlContent = shareData.title;
                    // A null title becomes "", which clears the editor.
                    urlContent = urlContent == null ? "" : urlContent;
                    contentEdit.setText(urlContent);
                } else if (!TextUtils.isEmpty(shareData.mimeType) && shareData.mimeType.startsWith("image/")) {
                    Intent intent = new Intent(FriendCircleSendTxtActivity.this,
                            FriendCircleNewSendImgTxtActivity.class);
                    intent.putExtra("extraShareData", shareData);
                    startActivity(intent);
                    finish();
                    // Returning here skips the rest of setup, because finish() has already been
                    // requested.
                    return;
                }
                break;
            }
            default: {
                isShare = true;
                shareLayout.setVisibility(View.VISIBLE);
                String briefContent = shareData.brief == null ? "" : shareData.brief;
                // The pattern has no regex metacharacters, so it is removed literally: "a<br/>b"
                // becomes "ab".
                briefContent = briefContent.replaceAll("<br/>", "");
                shareContentView.setText(briefContent);
                shareUrl = shareData.content_url;

                break;
            }
        }
        return;
    }

    /**
     * Created with the no-argument constructor during activity construction, so it is bound to the
     * main thread's Looper and may touch views.
     */
    public Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                // Publish succeeded: the post is returned with result code 17. The share screen
                // also opens when WeChat or Sina is configured in PlatformConfig.
                case 0:
                    Intent shareIntent = new Intent();
                    if ((null != dynamic)) {
                        if(PlatformConfig.getPlatform(SHARE_MEDIA.WEIXIN).isConfigured() || PlatformConfig.getPlatform(SHARE_MEDIA.SINA).isConfigured()) {
                            Intent fcShareActivity = new Intent(FriendCircleSendTxtActivity.this,
                                    Fc_ShareActivity.class);
                            fcShareActivity.putExtra("source_Dynamic", dynamic);
                            startActivity(fcShareActivity);

                            shareIntent.putExtra("source_Dynamic", dynamic);
                            setResult(17, shareIntent);
                        } else {
                            shareIntent.putExtra("source_Dynamic", dynamic);
                            setResult(17, shareIntent);
                        }
                    }
                    finish();
                    break;
                // Codes 1 to 4 only show a toast and leave the screen open: 1 for a send failure,
                // 2 for empty content, 3 for no network, and 4 for a missing result or code.
                case 1:
                    toastToMessage(R.string.fc_imgtxt_send_fails);
                    break;
                case 2:
                    toastToMessage(R.string.fc_imgtxt_content_cannotnull);
                    break;
                case 3:
                    toastToMessage(R.string.fc_check_network);
                    break;
                case 4:
                    toastToMessage(R.string.fc_server_is_bug);
                    break;
                // Sent on every resume, so the label is rewritten after returning from
                // Fc_SetActivity; it shows a fixed resource string, not the stored owner company.
                case 6: {
                    // 更改默认组织后，设置单位名称
                    String lastOwerCom = MyApplication.instance.prefHelper.getOwnerCompany();
                    Resources res = getResources();
                    desTextView.setText(res.getString(R.string.fc_set_orgpub));
                    break;
                }
                // Closes the progress dialog that onClick opened on the share path, and keeps the
                // screen open.
                case 7: {
                    hideProgressDialog();
                    PushHelper.makeGravityToast(FriendCircleSendTxtActivity.this,
                            getString(R.string.more_weibo_sharefail), Gravity.CENTER, 0, 0, 0)
                            .show();
                    break;
                }
                // On the share path, the preview text replaces dynamic.content before the share
                // screen opens; the activity finishes whether or not dynamic is set.
                case 8: {
                    hideProgressDialog();
                    if (null != dynamic) {
                        if(PlatformConfig.getPlatform(SHARE_MEDIA.WEIXIN).isConfigured() || PlatformConfig.getPlatform(SHARE_MEDIA.SINA).isConfigured()) {
                            Intent fcShareActivity = new Intent(FriendCircleSendTxtActivity.this,
                                    Fc_ShareActivity.class);
                            dynamic.content = shareContentView.getText().toString();
                            fcShareActivity.putExtra("source_Dynamic", dynamic);
                            startActivity(fcShareActivity);
                        }
                    }
                    finish();
                    break;
                }
                default:
                    break;
            }
        }
    };


    /**
     * 判断文章发送到服务器
     */
    public void publish() {
        // Builds the post locally, then sends it with a ThirdPartyLoadingTask, or reports code 3
        // or 2 when offline or when the text is empty.
        if (networkHelper.isAnyConnected()) {
            String content = contentEdit.getText().toString();
            // A post left from an earlier attempt is reused and overwritten field by field.
            if(null == dynamic) {
                dynamic = new BlogItem();
            }
            dynamic.phone = AccountData.getInstance().getBindphonenumber();
            dynamic.content = content.trim();
            // Milliseconds since the epoch, stored as a decimal string.
            dynamic.time = String.valueOf(System.currentTimeMillis());
            dynamic.type = "1";
            // After the clear icon, longitude is "" and the post carries no location; otherwise
            // city "A" and name "B" give locationContent "A·B".
            if(TextUtils.isEmpty(longitude)) {
                dynamic.location = null;
            } else {
                dynamic.location = new UI_ActivityLocationInfo();
                dynamic.location.latitude = latitude;
                dynamic.location.longitude = longitude;
                dynamic.location.locationContent = city + "·" + name;
                dynamic.location.locationImg = "";
            }

            // Whitespace-only text counts as empty and gives code 2; dynamic has already been
            // filled by this point.
            if (!TextUtils.isEmpty(content.trim())) {
                try {
                    String nowOwerCom = MyApplication.instance.prefHelper.getOwnerCompany();
                    String nowOwerName = MyApplication.instance.prefHelper.getOwnerName();
                    // Maps the server reply to handler codes: code "0" gives 0, any other code
                    // gives 1, and a null result or null code gives 4.
                    ThirdPartyLoadingTask thirdPartyLoadingTask = new ThirdPartyLoadingTask(this, new ThirdPartyLoadingTask.ResultCallback() {
                        @Override
                        public void finish(ApiResult result) {
                            if (result != null && result.code != null) {
                                if (result.code.equals("0")) {
                                    handler.sendEmptyMessage(0);
                                } else {
                                    handler.sendEmptyMessage(1);
                                }
                            } else {
                                handler.sendEmptyMessage(4);
                            }
                        }
                    });
                    // Sends the trimmed text together with the company map set up in setValues and
                    // the location object built above.
                    thirdPartyLoadingTask.execute(new BlogPublishRequest(thirdPartyLoadingTask, AccountData.getInstance().getBindphonenumber(), content.trim(), "", "", 1, "blog", "", SelectedImages.selectedCompanies, dynamic.location));
                } catch (Exception e) {
                    e.getStackTrace();
                    handler.sendEmptyMessage(1);
                }
            } else {
                handler.sendEmptyMessage(2);
            }
        } else {//网络异常
            handler.sendEmptyMessage(3);
        }
    }

    /**
     * Asks before discarding only when the trimmed text is non-empty; blank input closes the
     * screen at once.
     */
    public void handleBack() {
        String trimContent = contentEdit.getText().toString().trim();
        if (!TextUtils.isEmpty(trimContent)) {
            showGiveUpDialog();
        } else {
            finish();
        }
    }

    /**
     * The positive button carries the cancel label and only closes the dialog; the negative button
     * carries the confirm label and ends the activity.
     */
    public void showGiveUpDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.fc_title);
        builder.setMessage(R.string.fc_giveup_edit);
        builder.setPositiveButton(R.string.fc_cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder
                .setNegativeButton(R.string.fc_confirm,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                finish();
                            }
                        });
        builder.create().show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only accepts a reply to the location request (1001) with result 10087, and expects data
        // to be non-null for that pair.
        if (resultCode == 10087
                && requestCode == 1001) {
            longitude = data.getStringExtra("longitude");
            latitude = data.getStringExtra("latitude");
            String address = data.getStringExtra("addr");
            city = data.getStringExtra("city");
            name = data.getStringExtra("name");
            // Uses the same "city·name" format that publish stores as locationContent.
            locationTextView.setText(city + "·" + name);
            locationClearView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.common_title_TV_left:
                handleBack();
                break;
            // On the share path, a progress dialog is shown first; handler cases 7 and 8 close it.
            case R.id.common_title_TV_right:
                if(isShare){
                    showProgressDialog(R.string.wait, false);
                    new ShareRetryThread(FriendCircleSendTxtActivity.this).start();
                } else {
                    publish();
                }
                break;
            case R.id.frientcircle_set_ll:
                startActivity(new Intent(this, Fc_SetActivity.class));
                break;
            case R.id.fc_set_location_ll:
                startActivityForResult(new Intent(this, LocInfoActivity.class), 1001);
                break;
            // Resets the fields to "" rather than null; the TextUtils.isEmpty check in publish
            // treats both as no location.
            case R.id.fc_set_location_clear_iv:
                locationTextView.setText(R.string.fc_set_location);
                locationClearView.setVisibility(View.GONE);
                longitude = "";
                latitude = "";
                city = "";
                name = "";
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Closes the screen when the friend-circle preference is off.
        if (!MyApplication.instance.prefHelper.isFriendCircleEnabled()) {
            finish();
        }
        setTitle(R.string.share_to_friend);
        if (getIntent() != null) {
            // Must be read before setValues so the editor can be prefilled.
            shareContent = getIntent().getStringExtra("content");
        }
        initContentView();
        initController();
        initViews();
        setValues();
        setListeners();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key so that unsaved text goes through the give-up dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posts code 6 so the description label is refreshed on each return to this screen.
        handler.sendEmptyMessage(6);
    }

}
