/*
 * Builds and drives a bottom grid share menu for an activity, sending a web link or a local image
 * to social platforms through the Umeng share SDK, the wework API, in-app contact and circle
 * screens, SMS, the clipboard or a report query. showShareDialog or showImageShareDialog must run
 * first: each stores the content in public fields, creates the ShareDialog and popup, filters the
 * platform list by configuration and wires item clicks, and showPopup then displays the menu. Link
 * clicks start a background fetch; image clicks call shareImage directly. The Handler turns
 * numbered messages into popup dismissal, toasts, dialog display or a shareWebPage call.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.activity.fc.selectimage.FriendCircleNewSendImgTxtActivity;
import com.ralreno.oncon.app.im.contact.ContactMsgCenterActivity;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.ExtraShareData;
import com.ralreno.oncon.data.ShareTemplateData;
import com.tencent.wework.api.model.WWMediaImage;
import com.tencent.wework.api.model.WWMediaLink;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.ShareContent;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

public class ShareMenuController {
    /**
     * Process-wide instance filled lazily by getInstance; it keeps the activity of the first call
     * for as long as it lives.
     */
    public static ShareMenuController instance;
    /**
     * Scene value passed on to ShareDialog.setContent, both when the menu is built and when
     * shareWebPage fills the dialog for the in-app targets.
     */
    public int shareScene;
    public String agentId;
    public String appId;
    public String title;
    public Activity activity;
    public View anchorView;
    public BottomGridPopWindow sharePopup;
    public ShareDialog shareDialog;
    /**
     * Link shown by the ShareDialog; shareWebPage hands it to setContent again for the in-app
     * targets, next to the url argument it was given.
     */
    public String shareUrl;
    public String description;
    public String imageUrl;
    public String filePath;
    /**
     * Holds the link argument of showShareDialog, sent with fetchUserInfo on item clicks and used
     * as the report target by shareImage.
     */
    public String reportTarget;
    /**
     * When false, both menu builders skip the final entry of the share_item_name array.
     */
    public boolean showLastItem = true;
    /**
     * Selects the click path: 2 calls fetchProfile and hides copy_url; any other value calls
     * fetchUserInfo. shareTemplate also sends it to FetchProfileTask as a string.
     */
    public int shareType = 1;
    public boolean isTemplate;
    /**
     * Built without an explicit Looper, so it runs messages on the looper of the thread that
     * creates the controller. Several cases cast activity to BaseActivity, so the activity must be
     * one for those messages.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            // Each code chooses a UI step: 1 shows the report result, 2 and 6 close the popup and
            // toast a template failure, 3 and 4 open the ShareDialog for a platform, 5 and 7 close
            // the popup and share a web page, 8 shares an image, 9 shows an upload failure.
            switch (msg.what) {
                case 1:
                    ApiResult ar = (ApiResult) msg.obj;
                    if (ar != null) {
                        String content;
                        // Picks the toast text. An empty code means failure, "0" means success,
                        // and any other code shows the server message, or the generic failure text
                        // if that message is empty. Example: code "3" with an empty message gives
                        // report_this_content followed by fail.
                        if (TextUtils.isEmpty(ar.code)) {
                            content = activity.getString(R.string.report_this_content) + activity.getString(R.string.fail);
                        } else if (ar.code.equals("0")) {
                            content = activity.getString(R.string.report_this_content) + activity.getString(R.string.success);
                        } else if (TextUtils.isEmpty(ar.message)) {
                            content = activity.getString(R.string.report_this_content) + activity.getString(R.string.fail);
                        } else {
                            content = ar.message;
                        }
                        Toast.makeText(activity, content, Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 2:
                    if (sharePopup != null && sharePopup.isShowing()) {
                        sharePopup.dismiss();
                    }
                    Toast.makeText(activity, R.string.get_share_templete_fail, Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    // shareDialog is created in showShareDialog and showImageShareDialog, so one
                    // of them must have run before codes 3 and 4 arrive.
                    shareDialog.platform = ShareDialog.SharePlatform.SEND_FRIEND;
                    shareDialog.show();
                    break;
                case 4:
                    shareDialog.platform = ShareDialog.SharePlatform.SEND_FRIEND_CIRCLE;
                    shareDialog.show();
                    break;
                case 5:
                    if (sharePopup != null && sharePopup.isShowing()) {
                        sharePopup.dismiss();
                    }
                    // The array must hold five strings in shareWebPage's parameter order: which,
                    // url, title, description, iconPath.
                    String[] s2 = (String[]) msg.obj;
                    shareWebPage(ShareMenuController.this, s2[0], s2[1], s2[2], s2[3], s2[4]);
                    break;
                case 6:
                    if (sharePopup != null && sharePopup.isShowing()) {
                        sharePopup.dismiss();
                    }
                    Toast.makeText(activity, R.string.get_share_templete_fail, Toast.LENGTH_SHORT).show();
                    break;
                case 7:
                    if (sharePopup != null && sharePopup.isShowing()) {
                        sharePopup.dismiss();
                    }
                    String[] s = (String[]) msg.obj;
                    shareWebPage(ShareMenuController.this, s[0], s[1], s[2], s[3], s[4]);
                    break;
                case 8:
                    // Only the first element is read, as the menu label passed to shareImage; the
                    // progress dialog is hidden after sharing has been started.
                    String[] dd = (String[]) msg.obj;
                    shareImage(dd[0]);
                    ((BaseActivity) activity).hideProgressDialog();
                    break;
                case 9:
                    ((BaseActivity) activity).hideProgressDialog();
                    ((BaseActivity) activity).toastToMessage(R.string.no_file_upload_fail);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Holds the activity used for strings, resources, toasts and launching other screens.
     */
    public ShareMenuController(Activity activity) {
        this.activity = activity;
    }

    /**
     * Not synchronized, so it should be called from a single thread. Once an instance exists, the
     * activity argument is ignored.
     */
    public static ShareMenuController getInstance(Activity activity) {
        if (instance == null) {
            instance = new ShareMenuController(activity);
        }
        return instance;
    }


    /**
     * Fetches a share template for the current shareType in the background, then sends its title
     * and url as one text to the platform named by which.
     */
    public void shareTemplate(final String which) {
        ThirdPartyLoadingTask threadThirdPartyLoading = new ThirdPartyLoadingTask(activity, new ThirdPartyLoadingTask.ResultCallback() {

            @Override
            public void finish(ApiResult res) {
                // The instanceof test also rejects null data. Any other outcome posts message 6,
                // so the popup dismissal and toast happen on the handler's thread.
                if ("0".equals(res.code) && res.getData() != null && res.getData() instanceof ShareTemplateData) {
                    ShareTemplateData templateData = (ShareTemplateData) res.getData();
                    BaseStringUtils.sendText(activity, which, templateData.title + " " + templateData.url + " ");
                } else {
                    handler.sendEmptyMessage(6);
                }

            }
        });
        FetchProfileTask task = new FetchProfileTask(threadThirdPartyLoading, shareType + "");
        threadThirdPartyLoading.execute(task);
    }

    /**
     * Shares the local file at filePath to the platform whose menu label equals which, ignoring
     * case. Most branches only pick a SHARE_MEDIA and build a UMImage, which the common tail at
     * the end hands to ShareExecutor. The in-app branches and the report branch start their own
     * work and return early.
     */
    public final void shareImage(String which) {
        SHARE_MEDIA plantform = null;
        UMImage image = null;
        File file = new File(filePath);
        // The same file serves as both the image and its thumbnail; the bundled default image is
        // used as the thumbnail only when filePath is empty.
        if (which.equalsIgnoreCase(activity.getString(R.string.share_weixin))) {
            plantform = SHARE_MEDIA.WEIXIN;
            image = new UMImage(activity, file);
            if (TextUtils.isEmpty(filePath)) {
                image.setThumb(new UMImage(activity, R.drawable.share_default_image));
            } else {
                image.setThumb(new UMImage(activity, file));
            }
        } else if (which.equalsIgnoreCase(activity.getString(R.string.share_wxcircle))) {
            plantform = SHARE_MEDIA.WEIXIN_CIRCLE;
            image = new UMImage(activity, file);
            if (TextUtils.isEmpty(filePath)) {
                image.setThumb(new UMImage(activity, R.drawable.share_default_image));
            } else {
                image.setThumb(new UMImage(activity, file));
            }
        } else if (which.equalsIgnoreCase(activity.getString(R.string.share_wework))) {
            // The wework branch sends the image file directly through the helper's API and toasts
            // when sendMessage returns false.
            WeworkShareHelper msgHelper = new WeworkShareHelper(activity);
            WWMediaImage mediaImage = new WWMediaImage();
            mediaImage.fileName = "";
            mediaImage.filePath = filePath;
            mediaImage.appPkg = msgHelper.context.getPackageName();
            mediaImage.appName = msgHelper.context.getString(R.string.app_name);
            mediaImage.appId = AppConstants.WEWORK_APP_ID;
            mediaImage.agentId = AppConstants.WEWORK_AGENT_ID;
            boolean sent = msgHelper.api.sendMessage(mediaImage);
            if (!sent) {
                Toast.makeText(msgHelper.context, R.string.wework_share_fail, Toast.LENGTH_SHORT).show();
            }
            Log.debug(AppConstants.LOG_TAG, msgHelper + ".sendImage:" + sent);
        } else if (which.equalsIgnoreCase(activity.getString(R.string.share_qq))) {
            plantform = SHARE_MEDIA.QQ;
            image = new UMImage(activity, file);
            if (TextUtils.isEmpty(filePath)) {
                image.setThumb(new UMImage(activity, R.drawable.share_default_image));
            } else {
                image.setThumb(new UMImage(activity, file));
            }
        } else if (which.equalsIgnoreCase(activity.getString(R.string.share_qzone))) {
            plantform = SHARE_MEDIA.QZONE;
            image = new UMImage(activity, file);
            if (TextUtils.isEmpty(filePath)) {
                image.setThumb(new UMImage(activity, R.drawable.share_default_image));
            } else {
                image.setThumb(new UMImage(activity, file));
            }

        } else if (which.equalsIgnoreCase(activity.getString(R.string.share_sina))) {
            plantform = SHARE_MEDIA.SINA;
            image = new UMImage(activity, file);
            if (TextUtils.isEmpty(filePath)) {
                image.setThumb(new UMImage(activity, R.drawable.share_default_image));
            } else {
                image.setThumb(new UMImage(activity, file));
            }

        } else if (which.equalsIgnoreCase(activity.getString(R.string.share_tencent))) {
            // The TENCENT, EMAIL and SMS branches attach the file without setting a thumbnail.
            plantform = SHARE_MEDIA.TENCENT;
            image = new UMImage(activity, file);

        } else if (which.equalsIgnoreCase(activity.getString(R.string.share_email))) {
            plantform = SHARE_MEDIA.EMAIL;
            image = new UMImage(activity, file);

        } else if (which.equalsIgnoreCase(activity.getString(R.string.share_sms))) {
            plantform = SHARE_MEDIA.SMS;
            image = new UMImage(activity, file);

        } else if (which.equalsIgnoreCase(activity.getString(R.string.share_facebook))) {
            // FACEBOOK and TWITTER get a platform but no media, so the content passed on has a
            // null mMedia.
            plantform = SHARE_MEDIA.FACEBOOK;
        } else if (which.equalsIgnoreCase(activity.getString(R.string.share_twitter))) {
            plantform = SHARE_MEDIA.TWITTER;
        } else if (which.equalsIgnoreCase(activity.getString(R.string.share_oncon))) {
            // Sends the image to the in-app contact screen as an ACTION_SEND with an image MIME
            // type and the file's Uri in EXTRA_STREAM.
            Intent intent = new Intent(activity, ContactMsgCenterActivity.class);
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra("original_isSelected", true);
            intent.putExtra("launch", 23);
            intent.putExtra(Intent.EXTRA_STREAM, BaseStringUtils.getFileUri(MyApplication.instance, new File(filePath)));
            activity.startActivity(intent);
            return;
        } else if (which.equalsIgnoreCase(activity.getString(R.string.share_oncon_circle))) {
            // The circle screen gets the path inside an ExtraShareData extra as a single-entry
            // picture list, not as a stream Uri.
            Intent intent = new Intent(activity, FriendCircleNewSendImgTxtActivity.class);
            ExtraShareData eShareData = new ExtraShareData();
            eShareData.result = 23;
            eShareData.mimeType = "image/*";
            eShareData.picUrls = new ArrayList<String>();
            eShareData.picUrls.add(filePath);
            eShareData.original_isSelected = true;
            intent.putExtra("extraShareData", eShareData);
            activity.startActivity(intent);
            return;
        } else if (which.equalsIgnoreCase(activity.getString(R.string.report))) {
            // Reports reportTarget, the link stored by showShareDialog (report_op_action).
            new StudentProvider(activity, new ReportInstanceCallback(this)).queryDepartments(reportTarget, "B");
            return;
        }

        // Common tail for the branches that did not return: it wraps the chosen image in
        // ShareContent and shares it to the chosen platform.
        ShareContent shareContent = new ShareContent();
        shareContent.mMedia = image;
        ShareExecutor.share(activity, plantform, shareContent);
    }

    /**
     * Stores the web content in fields for the later click, handler and shareWebPage steps, then
     * builds the dialog and the filtered grid. It does not display anything; showPopup must be
     * called afterwards.
     */
    public void showShareDialog(View anchorView, String shareUrl, String title, String description,
                                String appId, String agentId, String link, String imageUrl,
                                boolean is_template, int shareScene) {
        this.anchorView = anchorView;
        this.shareUrl = shareUrl;
        this.title = title;
        this.imageUrl = imageUrl;
        this.reportTarget = link;
        this.description = description;
        this.isTemplate = is_template;
        this.shareScene = shareScene;
        this.appId = appId;
        this.agentId = agentId;

        shareDialog = new ShareDialog(activity);
        // The success callback posts its toast through runOnUiThread, so it works whichever thread
        // invokes onSuccess.
        shareDialog.callback = new ShareCallback() {

            @Override
            public void onSuccess() {
                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        PushHelper.makeGravityToast(
                                activity.getApplicationContext(),
                                activity.getString(R.string.share_success), 17, 0, 0,
                                0).show();
                    }
                });
            }
        };

        sharePopup = new BottomGridPopWindow(activity);
        shareDialog.setContent(shareUrl, title, description, appId, agentId, link, imageUrl, this.shareScene, false);
        // Names and icons are parallel resource arrays read with the same index, so
        // share_item_icon must have at least as many entries as the loop visits. The TypedArray is
        // recycled once the ids are copied out.
        String[] items = activity.getResources().getStringArray(R.array.share_item_name);
        TypedArray icons = activity.getResources().obtainTypedArray(R.array.share_item_icon);
        int[] shareIcons = new int[icons.length()];
        for (int i = 0; i < shareIcons.length; i++) {
            shareIcons[i] = icons.getResourceId(i, 0);
        }
        icons.recycle();
        final List<String> names = new ArrayList<>();
        List<Integer> imgs = new ArrayList<>();
        // The wechat entries need the platform configured and the app installed; Sina and QQ need
        // only configuration, and wework needs a non-empty app id.
        boolean isWXIns = PlatformConfig.getPlatform(SHARE_MEDIA.WEIXIN).isConfigured() && UMShareAPI.get(activity).isInstall(activity, SHARE_MEDIA.WEIXIN);
        boolean isWeiboIns = PlatformConfig.getPlatform(SHARE_MEDIA.SINA).isConfigured();
        boolean isQQIns = PlatformConfig.getPlatform(SHARE_MEDIA.QQ).isConfigured();
        boolean isWeworkIns = !TextUtils.isEmpty(AppConstants.WEWORK_APP_ID);
        // Example: with 12 names and showLastItem false the loop stops at index 10, so the twelfth
        // entry never appears.
        int loopCount = showLastItem ? items.length : items.length - 1;
        for (int i = 0; i < loopCount; i++) {
            // 过滤不支持的平台
            if (activity.getString(R.string.share_oncon).equals(items[i]) && (StringBuildUtils.isOffline() || !AppConstants.enableOnconShare)) {
                continue;
            }
            // The circle entry is dropped when circle sharing or in-app sharing is disabled, when
            // offline, or when the stored company id is "9999".
            if ( activity.getString(R.string.share_oncon_circle).equals(items[i])
                    && (!AppConstants.enableFriendCircleShare||StringBuildUtils.isOffline() || !AppConstants.enableOnconShare || "9999".equals(MyApplication.instance.prefHelper.getCompanyId()))) {
                continue;
            }
            if ((activity.getString(R.string.share_weixin).equals(items[i]) || activity.getString(R.string.share_wxcircle).equals(items[i]))
                    && !isWXIns) {
                continue;
            }
            if (activity.getString(R.string.share_sina).equals(items[i])) {
                if (!isWeiboIns) {
                    continue;
                }
            }
            if ((activity.getString(R.string.share_qq).equals(items[i]) || activity.getString(R.string.share_qzone).equals(items[i]))) {
                if (!isQQIns) {
                    continue;
                }
            }
            if (!AppConstants.enableQzoneShare&& activity.getString(R.string.share_qzone).equals(items[i])) {
                continue;
            }
            if (!isWeworkIns && activity.getString(R.string.share_wework).equals(items[i])) {
                continue;
            }
            if (!AppConstants.enableSmsShare && activity.getString(R.string.share_sms).equals(items[i])) {
                continue;
            }
            if(!AppConstants.enableEmailShare && activity.getString(R.string.share_email).equals(items[i])){
                continue;
            }
            // Copy-url appears only when a link was given, shareType is not 2 and copying is
            // enabled.
            if(activity.getString(R.string.copy_url).equals(items[i])
                    && (TextUtils.isEmpty(link) || shareType == 2 || !AppConstants.enableCopyUrl)){
                continue;
            }
            // Name and icon are added together, so position in names always matches position in
            // imgs, and the click listener can rely on it.
            names.add(items[i]);
            imgs.add(shareIcons[i]);
        }
        ShareMenuAdapter adapter = new ShareMenuAdapter(activity, names, imgs);
        sharePopup.gridView.setAdapter(adapter);
        sharePopup.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {


            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes the filtered names list, not the raw resource array.
                final String which = names.get(position);

                if (shareType == 2) {
                    // Converts the label to its numeric code, which is sent as a string; a label
                    // with no code gives "0".
                    int type = getShareType(which);

                    ThirdPartyLoadingTask threadThirdPartyLoading = new ThirdPartyLoadingTask(activity, new ShareResultHandler(ShareMenuController.this, which));

                    threadThirdPartyLoading.fetchProfile(type + "");

                } else {
                    int i = getShareType(which);
                    // The other path also sends reportTarget; the result goes to a
                    // PayResultForwarder built with this controller and the chosen label.
                    final ThirdPartyLoadingTask threadThirdPartyLoading = new ThirdPartyLoadingTask(activity,
                            new PayResultForwarder(ShareMenuController.this, which));
                    threadThirdPartyLoading.fetchUserInfo(StringBuildUtils.toStringWithDefault(i, ""), reportTarget);
                }

            }
        });

    }

    /**
     * Builds the same grid for sharing a local image file; a click closes the popup and calls
     * shareImage right away, with no background fetch. The path is stored in filePath for
     * shareImage to read.
     */
    public void showImageShareDialog(View anchorView, final String filePath) {
        this.anchorView = anchorView;

        this.filePath = filePath;
        shareDialog = new ShareDialog(activity);
        shareDialog.callback = new ShareCallback() {

            @Override
            public void onSuccess() {
                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        PushHelper.makeGravityToast(
                                activity.getApplicationContext(),
                                activity.getString(R.string.share_success), 17, 0, 0,
                                0).show();
                    }
                });
            }
        };

        sharePopup = new BottomGridPopWindow(activity);
        String[] items = activity.getResources().getStringArray(R.array.share_item_name);
        TypedArray icons = activity.getResources().obtainTypedArray(R.array.share_item_icon);
        int[] shareIcons = new int[icons.length()];
        for (int i = 0; i < shareIcons.length; i++) {
            shareIcons[i] = icons.getResourceId(i, 0);
        }
        icons.recycle();
        final List<String> names = new ArrayList<>();
        List<Integer> imgs = new ArrayList<>();
        boolean isWXIns = PlatformConfig.getPlatform(SHARE_MEDIA.WEIXIN).isConfigured() && UMShareAPI.get(activity).isInstall(activity, SHARE_MEDIA.WEIXIN);
        boolean isWeiboIns = PlatformConfig.getPlatform(SHARE_MEDIA.SINA).isConfigured();
        boolean isQQIns = PlatformConfig.getPlatform(SHARE_MEDIA.QQ).isConfigured();
        boolean isWeworkIns = !TextUtils.isEmpty(AppConstants.WEWORK_APP_ID);
        int loopCount = showLastItem ? items.length : items.length - 1;
        for (int i = 0; i < loopCount; i++) {

            // Java evaluates && before ||, so this drops the circle entry under its flag and
            // company checks, or either wechat entry when wechat is unavailable.
            if ((activity.getString(R.string.share_oncon_circle).equals(items[i])
                    && (!AppConstants.enableFriendCircleShare||StringBuildUtils.isOffline() || !AppConstants.enableOnconShare || "9999".equals(MyApplication.instance.prefHelper.getCompanyId())))
                    || (activity.getString(R.string.share_weixin).equals(items[i]) || activity.getString(R.string.share_wxcircle).equals(items[i]))
                    && !isWXIns) {
                continue;
            }
            if (activity.getString(R.string.share_sina).equals(items[i])) {
                if (!isWeiboIns) {
                    continue;
                }
            }
            if ((activity.getString(R.string.share_qq).equals(items[i]) || activity.getString(R.string.share_qzone).equals(items[i]))) {
                if (!isQQIns) {
                    continue;
                }
            }
            if (!isWeworkIns && activity.getString(R.string.share_wework).equals(items[i])) {
                continue;
            }
            // Unlike the link menu, the in-app contact entry is hidden here only when offline, and
            // qzone has no enable check.
            if ((activity.getString(R.string.share_oncon).equals(items[i]) || activity.getString(R.string.share_oncon_circle).equals(items[i])) && (StringBuildUtils.isOffline())) {
                continue;
            }
            if (!AppConstants.enableSmsShare && activity.getString(R.string.share_sms).equals(items[i])) {
                continue;
            }
            if(!AppConstants.enableEmailShare && activity.getString(R.string.share_email).equals(items[i])){
                continue;
            }
            // Copy-url is never offered for images.
            if(activity.getString(R.string.copy_url).equals(items[i])){
                continue;
            }
            names.add(items[i]);
            imgs.add(shareIcons[i]);
        }
        ShareMenuAdapter adapter = new ShareMenuAdapter(activity, names, imgs);
        sharePopup.gridView.setAdapter(adapter);
        sharePopup.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                sharePopup.dismiss();
                final String which = names.get(position);
                shareImage(which);
            }
        });
    }

    /**
     * Does nothing until a menu builder has created the popup, or while it is already showing;
     * otherwise it shows the popup at the bottom centre of the stored anchor view.
     */
    public void showPopup() {
        if (sharePopup != null && !sharePopup.isShowing()) {
            sharePopup.showAtLocation(anchorView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    /**
     * Maps a menu label to a numeric code by case-insensitive comparison with the localized
     * strings; unmatched labels, such as report or the tencent label, return 0. Example: the
     * share_wxcircle label gives 3.
     */
    public final int getShareType(String which) {
        int i = 0;
        if (which.equalsIgnoreCase(activity.getString(R.string.share_weixin))) {
            i = 2;
        } else if (which.equalsIgnoreCase(activity.getString(R.string.share_wxcircle))) {
            i = 3;
        } else if (which.equalsIgnoreCase(activity.getString(R.string.share_qq))) {
            i = 1;
        } else if (which.equalsIgnoreCase(activity.getString(R.string.share_qzone))) {
            i = 12;
        } else if (which.equalsIgnoreCase(activity.getString(R.string.share_sina))) {
            i = 4;
        } else if (which.equalsIgnoreCase(activity.getString(R.string.share_email))) {
            i = 7;
        } else if (which.equalsIgnoreCase(activity.getString(R.string.share_sms))) {
            i = 6;
        } else if (which.equalsIgnoreCase(activity.getString(R.string.share_oncon))) {
            i = 9;
        } else if (which.equalsIgnoreCase(activity.getString(R.string.share_oncon_circle))) {
            i = 5;
        } else if (which.equalsIgnoreCase(activity.getString(R.string.share_wework))) {
            i = 10;
        } else if (which.equalsIgnoreCase(activity.getString(R.string.copy_url))) {
            i = 11;
        }
        return i;
    }

    /**
     * 分享网页
     */
    public static void shareWebPage(ShareMenuController that, String which, String url, String title, String description, String iconPath) {
        SHARE_MEDIA plantform = null;
        UMWeb image = null;
        if (which.equalsIgnoreCase(that.activity.getString(R.string.share_weixin))) {
            plantform = SHARE_MEDIA.WEIXIN;
            image = new UMWeb(url);
            // A null title or description becomes an empty string; an empty iconPath falls back to
            // the bundled default thumbnail.
            image.setTitle(title == null ? "" : title);
            image.setDescription(description == null ? "" : description);
            if (TextUtils.isEmpty(iconPath)) {
                image.setThumb(new UMImage(that.activity, R.drawable.share_default_image));
            } else {
                image.setThumb(new UMImage(that.activity, iconPath));
            }

        } else if (which.equalsIgnoreCase(that.activity.getString(R.string.share_wxcircle))) {
            plantform = SHARE_MEDIA.WEIXIN_CIRCLE;
            image = new UMWeb(url);
            image.setTitle(title == null ? "" : title);
            image.setDescription(description == null ? "" : description);
            if (TextUtils.isEmpty(iconPath)) {
                image.setThumb(new UMImage(that.activity, R.drawable.share_default_image));
            } else {
                image.setThumb(new UMImage(that.activity, iconPath));
            }
        } else if (which.equalsIgnoreCase(that.activity.getString(R.string.share_wework))) {
            WeworkShareHelper msgHelper = new WeworkShareHelper(that.activity);
            // Without an icon, the link is built here with the default image decoded as a bitmap
            // thumbnail; with one, the helper's sendUrl builds it.
            if (TextUtils.isEmpty(iconPath)) {
                // no icon given: send the link with the default share image
                WWMediaLink mediaLink = new WWMediaLink();
                mediaLink.setThumbImage(BitmapFactory.decodeResource(MyApplication.instance.getResources(), R.drawable.share_default_image));
                mediaLink.webpageUrl = url;
                mediaLink.title = title;
                mediaLink.description = description;
                mediaLink.appPkg = msgHelper.context.getPackageName();
                mediaLink.appName = msgHelper.context.getString(R.string.app_name);
                mediaLink.appId = AppConstants.WEWORK_APP_ID;
                mediaLink.agentId = AppConstants.WEWORK_AGENT_ID;
                boolean sent = msgHelper.api.sendMessage(mediaLink);
                if (!sent) {
                    Toast.makeText(msgHelper.context, R.string.wework_share_fail, Toast.LENGTH_SHORT).show();
                }
                Log.debug(AppConstants.LOG_TAG, msgHelper + ".sendUrl:" + sent);
                return;
            }
            msgHelper.sendUrl(iconPath, url, title, description);
            return;
        } else if (which.equalsIgnoreCase(that.activity.getString(R.string.share_qq))) {
            plantform = SHARE_MEDIA.QQ;
            image = new UMWeb(url);
            image.setTitle(title == null ? "" : title);
            image.setDescription(description == null ? "" : description);
            if (TextUtils.isEmpty(iconPath)) {
                image.setThumb(new UMImage(that.activity, R.drawable.share_default_image));
            } else {
                image.setThumb(new UMImage(that.activity, iconPath));
            }

        }

        else if (which.equalsIgnoreCase(that.activity.getString(R.string.share_qzone))) {
            plantform = SHARE_MEDIA.QZONE;
            image = new UMWeb(url);
            image.setTitle(title == null ? "" : title);
            image.setDescription(description == null ? "" : description);
            if (TextUtils.isEmpty(iconPath)) {
                image.setThumb(new UMImage(that.activity, R.drawable.share_default_image));
            } else {
                image.setThumb(new UMImage(that.activity, iconPath));
            }
        }

        else if (which.equalsIgnoreCase(that.activity.getString(R.string.share_sina))) {
            plantform = SHARE_MEDIA.SINA;
            image = new UMWeb(url);
            image.setTitle(title == null ? "" : title);
            image.setDescription(description == null ? "" : description);
            if (TextUtils.isEmpty(iconPath)) {
                image.setThumb(new UMImage(that.activity, R.drawable.share_default_image));
            } else {
                image.setThumb(new UMImage(that.activity, iconPath));
            }

        } else if (which.equalsIgnoreCase(that.activity.getString(R.string.share_tencent))) {
            plantform = SHARE_MEDIA.TENCENT;
            image = new UMWeb(url);
            // The TENCENT branch joins title and url with no separator in the title, adds them
            // with spaces in the description, and uses iconPath as given.
            image.setTitle(title + url);
            image.setThumb(new UMImage(that.activity, iconPath));

            image.setDescription(title + " " + url + " ");

        } else if (which.equalsIgnoreCase(that.activity.getString(R.string.share_email))) {
            plantform = SHARE_MEDIA.EMAIL;
            image = new UMWeb(url);
            if (!TextUtils.isEmpty(title)) {
                image.setTitle(title + " ");
                String text = title + " " + url + " ";
                image.setDescription(text);
            } else {
                image.setTitle(description + " ");
                String text = description + " " + url + " ";
                image.setDescription(text);
            }

        } else if (which.equalsIgnoreCase(that.activity.getString(R.string.share_sms))) {
            // SMS opens a smsto: composer with the url followed by the description in sms_body and
            // skips the share SDK.
            Intent msg = StringBuildUtils.createIntent(Intent.ACTION_SENDTO);
            msg.setData(Uri.parse("smsto:"));
            msg.putExtra("sms_body", url + " " + (description == null ? "" : description));
            that.activity.startActivity(msg);
            return;
        } else if (which.equalsIgnoreCase(that.activity.getString(R.string.share_facebook))) {
            plantform = SHARE_MEDIA.FACEBOOK;
        } else if (which.equalsIgnoreCase(that.activity.getString(R.string.share_twitter))) {
            plantform = SHARE_MEDIA.TWITTER;
        } else if (which.equalsIgnoreCase(that.activity.getString(R.string.share_oncon))) {
            // For the in-app targets, the dialog receives the given content with url as its link,
            // and messages 3 and 4 show it on the handler's thread.
            that.shareDialog.setContent(that.shareUrl, title, description, that.appId, that.agentId, url, iconPath, that.shareScene, false);
            that.handler.sendEmptyMessage(3);
            return;
        } else if (which.equalsIgnoreCase(that.activity.getString(R.string.share_oncon_circle))) {
            that.shareDialog.setContent(that.shareUrl, title, description, that.appId, that.agentId, url, iconPath, that.shareScene, false);
            that.handler.sendEmptyMessage(4);
            return;
        } else if (which.equalsIgnoreCase(that.activity.getString(R.string.report))) {
            new StudentProvider(that.activity, new ReportStaticCallback(that)).queryDepartments(url, "B");
            return;
        } else if (which.equalsIgnoreCase(that.activity.getString(R.string.copy_url))) {
            // matches requires the whole string to be a web URL, so text around a link sends the
            // url_null toast instead of copying.
            Matcher matcher = Patterns.WEB_URL.matcher(url);
            boolean isUrl = matcher.matches();

            if(TextUtils.isEmpty(url)||!isUrl){
                Toast.makeText(that.activity, that.activity.getString(R.string.url_null), Toast.LENGTH_SHORT).show();
            }else{
                GeneralUtils.setClipboardText(that.activity, url);
                Toast.makeText(that.activity, that.activity.getString(R.string.copy_url_success), Toast.LENGTH_LONG).show();
            }

            return;
        }

        // FACEBOOK and TWITTER reach this call with a null UMWeb, because their branches set only
        // the platform.
        ShareExecutor.share(that.activity, plantform, image);
    }

}
