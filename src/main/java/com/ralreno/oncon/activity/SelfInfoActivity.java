/*
 * Shows the signed-in user's profile (avatar, nickname, bound phone number, sex, area and
 * face-verification state) and sends edits to the server. Network and database work runs on
 * background threads, and each result comes back as a numbered message to SelfInfoHandler, which
 * updates the views on the main thread. The nickname is cached per phone number in NickNameHelper:
 * loadNickname reads the cache and calls fetchNicknameFromServer when the entry is missing or
 * stale, and a fetch that succeeds posts message 5, which calls loadNickname again. The
 * face-registration receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.ralreno.oncon.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.fc.selectimage.FriendCicleSelectImageActivity;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.HeadBitmapData;
import com.ralreno.oncon.data.UserInfoData;
import com.ralreno.oncon.data.db.NickNameHelper;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import unnamed.ApiResult;
import unnamed.AccountLoginController;
import unnamed.AppConstants;
import unnamed.FaceDialogListener;
import unnamed.FaceRegisterTask;
import unnamed.HeadBitmapLoadedCallback;
import unnamed.HeadClickListener;
import unnamed.ImagePicker;
import unnamed.LocalPrefs;
import unnamed.OnconApiClient;
import unnamed.PasswordDialog;
import unnamed.PushHelper;
import unnamed.BaseStringUtils;
import unnamed.UserInfoUpdateTask;

/**
 * 用户基本信息
 */
public class SelfInfoActivity extends BaseActivity {
    public TextView sexValue, areaValue, mobileValue;
    public TextView nicknameValue;
    public RelativeLayout recentlyLayout;
    public RelativeLayout qrcodeLayout;

    public ImageView headImage;
    /**
     * Both bitmaps are recycled in onDestroy if they are still live; photoBitmap is also passed to
     * ImagePicker when a picked or captured image comes back.
     */
    public Bitmap headBitmap;
    public Bitmap photoBitmap;
    /**
     * Loaded from R.array.Sex in onCreate; the handler indexes it with the server's sex code minus
     * one, so code "1" maps to item 0.
     */
    public String[] sexItems;
    public AlertDialog.Builder sexDialogBuilder;
    /**
     * Both come from the area picker's result; areaInfo is the text shown once the update succeeds
     * (message 3 with arg1 of -1).
     */
    public String areaCode;
    public String areaInfo;

    /**
     * Created in initController, which onCreate calls before any nickname lookup, so it must exist
     * before fetchNicknameFromServer or loadNickname run.
     */
    public NickNameHelper nickNameHelper;

    public Handler handler = new Handler();
    public TextView faceFeatureText;
    /**
     * On a registration-success broadcast, records the registration in faceSettings and switches
     * the label to the verified text, color and icon.
     */
    public BroadcastReceiver faceRegisterReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("Face_RegisterSuccess")) {
                faceSettings.setRegisterFace(true);
                faceFeatureText.setText("已认证");
                faceFeatureText.setTextColor(Color.parseColor("#09FEB5"));
                Drawable drawable = getResources().getDrawable(R.drawable.faceaccess);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                faceFeatureText.setCompoundDrawables(drawable, null, null, null);
            }
        }
    };
    /**
     * Read from the face preferences in onCreate, only when the face feature is enabled; it
     * chooses between showing the verified state and starting FaceRegisterTask.
     */
    public boolean faceVerified = false;

    public void initContentView() {

        setContentView(R.layout.activity_self_info);
    }

    /**
     * Builds the nickname cache for the current username; onCreate calls it before setValues and
     * before the first server fetch.
     */
    public void initController() {

        new AccountLoginController(this);
        nickNameHelper = new NickNameHelper(AccountData.getInstance().getUsername());
    }


    /**
     * Runs the query on a new thread and only touches the UI through uiHandler; it caches a
     * non-empty nickname and then posts message 5 so that loadNickname redraws from the cache.
     */
    public final void fetchNicknameFromServer() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                OnconApiClient onconApiClient = new OnconApiClient(MyApplication.instance);
                String bindPhone = AccountData.getInstance().getBindphonenumber();
                // A null bound phone is sent as an empty string, and the same key is used when
                // caching, so the lookups in loadNickname find the entry.
                ApiResult result = onconApiClient.queryContactNickname(bindPhone == null ? "" : bindPhone);
                // Only result code "0" counts as success; any other code, or an empty nickname, is
                // dropped without a message.
                if ("0".equalsIgnoreCase(result.code)) {
                    String nickname = (String) result.getData();
                    if (nickname != null && !"".equals(nickname)) {
                        nickNameHelper
                                .add(AccountData.getInstance().getBindphonenumber() == null ? ""
                                                : AccountData.getInstance().getBindphonenumber()
                                        , nickname);
                        uiHandler.obtainMessage(5, result).sendToTarget();
                    }
                }
            }
        }).start();
    }

    /**
     * Reads the cached entry as [nickname, timestamp]; it shows the nickname and refreshes from
     * the server when there is no timestamp or when the timestamp is more than a day old.
     */
    public final void loadNickname() {
        String[] nickInfo = nickNameHelper.find(AccountData.getInstance().getBindphonenumber() == null ? ""
                : AccountData.getInstance().getBindphonenumber());

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        try {
            // No timestamp means nothing is cached yet, so the field is blanked and the value is
            // fetched.
            if (BaseStringUtils.isEmpty(nickInfo[1])) {
                nicknameValue.setText("");
                fetchNicknameFromServer();
            } else {
                nicknameValue.setText(nickInfo[0]);
                Date date = simpleDateFormat.parse(nickInfo[1]);
                // The limit is 86,400,000 ms; an entry stamped 2 days ago gives a difference of
                // about 172,800,000 ms, so a background refresh starts while the cached name stays
                // visible.
                if (System.currentTimeMillis() - date.getTime() > 1000 * 60 * 60 * 24) {
                    fetchNicknameFromServer();
                }
            }
        } catch (ParseException e) {
            // A timestamp that does not match the format lands here: the cached nickname is
            // already set, and no refresh is started.
            Log.e(e);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 10001 is the result code from the area picker started with request 10000; the new area
        // code is sent with an empty sex value.
        if (resultCode == 10001) {
            areaInfo = data.getStringExtra("areaInfo");
            areaCode = data.getStringExtra("areaCode");

            String district = areaCode;
            showProgressDialog(R.string.wait, false);
            Thread t = new Thread(new UserInfoUpdateTask(this, "", district));
            t.start();
        }
        // Image results are passed on only for RESULT_OK; 200100 is the request started by the
        // head-layout click.
        if (RESULT_OK == resultCode) {
            if (requestCode == 1001 || requestCode == 1002
                    || requestCode == 2002 || requestCode == 200100) {
                ImagePicker.from(SelfInfoActivity.this).handleResult(requestCode, photoBitmap, data, headImage);
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int vid = v.getId();
        if (vid == R.id.common_title_TV_left) {
            finish();
        } else if (vid == R.id.head_layout) {
            // Opens the image selector for the avatar with one image to select and video hidden;
            // the result arrives in onActivityResult as request 200100.
            Intent intent = new Intent(this, FriendCicleSelectImageActivity.class);
            intent.putExtra("channel", "mng_self_head");
            intent.putExtra("need_select", 1);
            intent.putExtra("showVideo", false);
            startActivityForResult(intent, 200100);
        } else if (vid == R.id.nickname_layout) {
            Intent nicknameIntent = new Intent(SelfInfoActivity.this, ModifyNickActivity.class);
            nicknameIntent.putExtra("nickname", nicknameValue.getText()
                    .toString());
            startActivity(nicknameIntent);
        } else if (vid == R.id.more_recently) {
            startActivity(new Intent(this, CurrentActivity.class));
        } else if (vid == R.id.more_qrcode) {
            startActivity(new Intent(this, MyQRCodeActivity.class));
        } else if (vid == R.id.more_sex) {
            // The first list item sends sex code "1"; every other item sends "2", with an empty
            // district.
            sexDialogBuilder.setItems(sexItems, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    if (which == 0) {
                        updateUserInfo(SelfInfoActivity.this, "1", "");
                    } else {
                        updateUserInfo(SelfInfoActivity.this, "2", "");
                    }
                }
            });
            sexDialogBuilder.show();
        } else if (vid == R.id.more_area) {
            Intent areaIntent = new Intent(SelfInfoActivity.this, SettingAreaActivity.class);
            startActivityForResult(areaIntent, 10000);
        } else if (vid == R.id.more_address) {
            startActivity(new Intent(this, SettingRecGoodsActivity.class));
        } else if (vid == R.id.more_Consummation_Info) {
            startActivity(new Intent(this, ConsummationInfoActivity.class));
        } else if (vid == R.id.setting_FaceFeature) {
            // The dialog and its listener are built on first use and reused, and its input is
            // cleared each time it is shown.
            if (faceDialog == null) {
                faceDialog = new PasswordDialog(this, R.style.TipDialog);
                faceDialog.listener = new FaceDialogListener(this);
            }
            faceDialog.show();

            if (faceDialog.getPasswordInput() != null) {
                faceDialog.getPasswordInput().setText("");
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContentView();
        sexItems = getResources().getStringArray(R.array.Sex);
        sexValue = (TextView) findViewById(R.id.sex_value);
        areaValue = (TextView) findViewById(R.id.area_value);
        headImage = (ImageView) findViewById(R.id.head);

        recentlyLayout = (RelativeLayout) findViewById(R.id.more_recently);
        qrcodeLayout = (RelativeLayout) findViewById(R.id.more_qrcode);
        sexDialogBuilder = new AlertDialog.Builder(this);
        faceFeatureText = (TextView) findViewById(R.id.isFaceFeature);

        qrcodeLayout.setVisibility(View.VISIBLE);
        recentlyLayout.setVisibility(View.GONE);

        mobileValue = (TextView) findViewById(R.id.mobile);
        nicknameValue = (TextView) findViewById(R.id.nickname);

        headImage.setOnClickListener(new HeadClickListener(this));

        // The face row, preference lookup and receiver state only matter when the feature flag is
        // on; otherwise the row is hidden and faceSettings is never assigned.
        if (AppConstants.faceFeatureEnabled) {
            findViewById(R.id.setting_FaceFeature).setVisibility(View.VISIBLE);
            faceSettings = new LocalPrefs(SelfInfoActivity.this);
            faceVerified = faceSettings.sharedPreferences.getBoolean(faceSettings.registerFaceKey, false);
            if (faceVerified) {
                faceFeatureText.setText("已认证");
                faceFeatureText.setTextColor(Color.parseColor("#00baab"));
                Drawable drawable = getResources().getDrawable(R.drawable.faceaccess);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                faceFeatureText.setCompoundDrawables(drawable, null, null, null);
            } else {
                // Not yet verified, so a registration task starts on a background thread; success
                // is expected to arrive through the Face_RegisterSuccess broadcast.
                Thread t = new Thread(new FaceRegisterTask(this));
                t.start();
            }
        } else {
            findViewById(R.id.setting_FaceFeature).setVisibility(View.GONE);
        }

        initController();
        setValues();
        fetchNicknameFromServer();

        // Loads the avatar for the bound phone directly; setValues also asks HeadBitmapData for
        // the head bitmap through a callback.
        PushHelper.loadAvatar(headImage, AccountData.getInstance().getBindphonenumber());

        IntentFilter filter = new IntentFilter();
        filter.addAction("Face_RegisterSuccess");
        // From API 33 the export flag can be passed. RECEIVER_NOT_EXPORTED limits delivery to
        // broadcasts sent by this app; below 33 the signature permission of the manifest does.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(faceRegisterReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(faceRegisterReceiver, filter, getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (headBitmap != null && !headBitmap.isRecycled()) {
            headBitmap.recycle();
        }

        if (photoBitmap != null && !photoBitmap.isRecycled()) {
            photoBitmap.recycle();
        }
        unregisterReceiver(faceRegisterReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        mobileValue.setText(AccountData.getInstance().getBindphonenumber() == null ? "" : AccountData.getInstance().getBindphonenumber());
        loadNickname();

    }

    public void setValues() {
        HeadBitmapData.getInstance().loadHeadBitmap(AccountData.getInstance().getBindphonenumber(), true, new HeadBitmapLoadedCallback(SelfInfoActivity.this));
    }


    /**
     * Shows a non-cancellable wait dialog and runs the update on a new thread; the handler's
     * messages 1 to 4 hide the dialog again.
     */
    public static void updateUserInfo(SelfInfoActivity activity, String sex, String district) {
        activity.showProgressDialog(R.string.wait, false);
        Thread t = new Thread(new UserInfoUpdateTask(activity, sex, district));
        t.start();
    }

    /**
     * Holds the activity weakly so that queued messages do not keep a finished activity alive;
     * messages that arrive after it is collected are ignored.
     */
    public static class SelfInfoHandler extends Handler {

        public WeakReference<SelfInfoActivity> activityRef;

        public SelfInfoHandler(SelfInfoActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            SelfInfoActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            ApiResult r = (ApiResult) msg.obj;
            switch (msg.what) {
                case 1:
                    activity.hideProgressDialog();
                    UserInfoData data = (UserInfoData) r.getData();
                    if (!TextUtils.isEmpty(data.sex)) {
                        // The server's sex code is converted to a zero-based index: "2" selects
                        // sexItems[1].
                        activity.sexValue.setText(activity.sexItems[Integer.parseInt(data.sex) - 1]);
                    }
                    if (!TextUtils.isEmpty(data.district)) {
                        activity.areaValue.setText(data.district_zh_cn);
                    }
                    break;
                case 2:
                    activity.hideProgressDialog();
                    if (TextUtils.isEmpty(r.message)) {
                        activity.toastToMessage(activity.getResources().getString(R.string.enter_error_servernoresponse));
                    } else {
                        activity.toastToMessage(r.message);
                    }
                    break;
                case 3:
                    // arg1 carries the chosen sex code after a successful sex update, while -1
                    // marks an area update, which shows the stored areaInfo.
                    if (-1 != msg.arg1)
                        activity.sexValue.setText(activity.sexItems[msg.arg1 - 1]);
                    else {
                        activity.areaValue.setText(activity.areaInfo);
                    }

                    activity.hideProgressDialog();
                    break;
                case 4:
                    activity.hideProgressDialog();
                    if (TextUtils.isEmpty(r.message)) {
                        activity.toastToMessage(activity.getResources().getString(R.string.enter_error_servernoresponse));
                    } else {
                        activity.toastToMessage(r.message);
                    }
                    break;
                // Posted by fetchNicknameFromServer after the cache is updated; it re-reads the
                // cache rather than using the result object.
                case 5:
                    activity.loadNickname();
                    break;
                case 6:
                    PushHelper.loadAvatar(activity.headImage, AccountData.getInstance().getBindphonenumber());
                    break;
                default:
                    break;
            }
        }
    }

    public PasswordDialog faceDialog;
    /**
     * Created when the activity is constructed and shared by the nickname fetch and the background
     * tasks that report back by message number.
     */
    public SelfInfoHandler uiHandler = new SelfInfoHandler(this);
    public LocalPrefs faceSettings;
}
