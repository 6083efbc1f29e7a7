/*
 * Shows a person reached through a QR code and lets the user save them as a phone contact and then
 * chat with them. onCreate reads the name, mobile and QR flag from the intent, shows a wait
 * dialog, and starts two background tasks plus a head-image load. Results come back to
 * ActivityHandler as message codes 0 to 4, which set the avatar, nickname and area views and hide
 * the dialog. The add button writes the contact with addContact, starts a sync on its own thread,
 * opens the chat screen for the mobile and closes this one.
 */
package com.ralreno.oncon.activity;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.app.im.ui.IMMessageListActivity;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.HeadBitmapData;
import com.ralreno.oncon.data.UserInfoData;
import com.ralreno.oncon.data.db.NickNameHelper;
import com.ralreno.oncon.widget.HeadImageView;

import java.lang.ref.WeakReference;

import unnamed.AccountLoginController;
import unnamed.AddFriendFetchTask;
import unnamed.AddFriendLoadTask;
import unnamed.ApiResult;
import unnamed.AppHelper;
import unnamed.BaseStringUtils;

public class AddFriendActivity extends BaseActivity implements HeadBitmapData.LoadHeadBitmapCallback {

    public HeadImageView headImageView;
    public TextView areaValueView;
    public RelativeLayout areaLayout;
    /**
     * Both come from intent extras; both must be non-empty before a contact is saved, and the
     * mobile also keys the head image, nickname lookup and chat id.
     */
    public String qrcodeName, qrcodeMobile;
    /**
     * When true, the back button starts the main screen instead of finishing.
     */
    public boolean isQRCode;
    public TextView nicknameView;
    /**
     * Created with the activity, so it is bound to that thread's looper; the background tasks and
     * the head-image callback post their results here.
     */
    public ActivityHandler handler = new ActivityHandler(this);
    public AccountLoginController progressHelper;
    public NickNameHelper nickNameHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContentView();
        nickNameHelper = new NickNameHelper(AccountData.getInstance().getUsername());
        headImageView = (HeadImageView) findViewById(R.id.add_friend_headpic);
        nicknameView = (TextView) findViewById(R.id.add_friend_nickname_v);
        TextView telTxt = (TextView) findViewById(R.id.add_friend_tel_v);
        areaValueView = (TextView) findViewById(R.id.area_value);
        areaLayout = (RelativeLayout) findViewById(R.id.add_friend_area);
        qrcodeName = getIntent().getStringExtra("qrcode_name");
        qrcodeMobile = getIntent().getStringExtra("qrcode_mobile");
        isQRCode = getIntent().getBooleanExtra("isQRCode", false);
        progressHelper = new AccountLoginController(this);
        // In the shown code only handler cases 3 and 4 hide this dialog.
        showProgressDialog(R.string.wait, false);
        new Thread(new AddFriendLoadTask(this)).start();
        new Thread(new AddFriendFetchTask(this)).start();
        // Once the bitmap is ready, headBitmapLoaded posts message 0, so the avatar is set on the
        // handler's thread.
        HeadBitmapData.getInstance().loadHeadBitmap(BaseStringUtils.getHeadKey(qrcodeMobile), true, this);

    }

    public void initContentView() {
        setContentView(R.layout.activity_addfriend);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int curId = v.getId();
        if (curId == R.id.common_title_TV_left) {
            if (!isQRCode) {
                finish();
            } else {
                Intent intent = AppHelper.getMainActivityIntent(AddFriendActivity.this);
                startActivity(intent);
            }
        } else if (curId == R.id.add_friend_button) {
            try {
                // If either value is missing, nothing is written and only a toast is shown.
                if (TextUtils.isEmpty(qrcodeName) || TextUtils.isEmpty(qrcodeMobile)) {
                    toastToMessage(getResources().getString(R.string.user_info_flaw));
                } else {
                    // addContact catches its own exceptions and returns false, so this early
                    // return covers provider failures.
                    if (!addContact(qrcodeName, qrcodeMobile)) {
                        toastToMessage(getResources().getString(R.string.toast_enter_add_branch_fail_1));
                        return;
                    }
                    // The sync runs on a separate thread while the chat screen opens at once, so
                    // the chat does not wait for it.
                    new Thread(progressHelper.new SyncTask()).start();
                    toastToMessage(getResources().getString(R.string.toast_enter_add_branch_suc));
                    Intent chat = new Intent(this, IMMessageListActivity.class);
                    chat.putExtra("data", BaseStringUtils.getChatId(qrcodeMobile));
                    chat.putExtra("key_contactinfo_name", qrcodeName);
                    startActivity(chat);
                    finish();
                }

            } catch (Exception e) {
                e.printStackTrace();
                toastToMessage(getResources().getString(R.string.toast_enter_add_branch_fail_1));
            }
        }
    }

    /**
     * Code 0 sets the avatar, codes 1 and 2 set the nickname, and codes 3 and 4 end loading and
     * then fill or hide the area row.
     */
    public class ActivityHandler extends Handler {
        public WeakReference<AddFriendActivity> activityRef = null;

        public ActivityHandler(AddFriendActivity activity) {
            activityRef = new WeakReference<AddFriendActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            AddFriendActivity activity = activityRef.get();
            switch (msg.what) {
                case 0:
                    activity.headImageView.setMobile(activity.qrcodeMobile);
                    break;
                case 1:
                    ApiResult jsonData = (ApiResult) msg.obj;
                    // Status "0" means success, and the payload is then the nickname string. On
                    // any other status the toast appears only if the view is still empty; case 2
                    // always sets some text, so the toast shows only when case 1 arrives first.
                    if ("0".equalsIgnoreCase(jsonData.status)) {
                        String nickName = (String) jsonData.getData();
                        AddFriendActivity.this.nicknameView.setText(nickName);
                    } else {
                        if (TextUtils.isEmpty(AddFriendActivity.this.nicknameView.getText())) {
                            // 加载头像名字失败
                            activityRef.get().toastToMessage(R.string.loding_nickname_fail);
                        }
                    }
                    break;
                case 2:
                    AddFriendActivity outer = AddFriendActivity.this;
                    // A null mobile is looked up as an empty string, and only the first element of
                    // the returned array is used.
                    String[] names = outer.nickNameHelper.find(outer.qrcodeMobile == null ? "" : outer.qrcodeMobile);
                    if (names[0] != null && !"".equals(names[0])) {
                        outer.nicknameView.setText(names[0]);
                    } else {
                        outer.nicknameView.setText(MyApplication.instance.getResources().getString(R.string.loading));
                    }
                    break;
                case 3:
                    activity.hideProgressDialog();
                    ApiResult jsonDataArea = (ApiResult) msg.obj;
                    UserInfoData userInfoDataArea = (UserInfoData) jsonDataArea.getData();
                    // The check is on district, but the text shown is district_zh_cn; if district
                    // is empty, the whole area row is hidden.
                    if (!TextUtils.isEmpty(userInfoDataArea.district)) {
                        activity.areaValueView.setText(userInfoDataArea.district_zh_cn);
                    } else {
                        activity.areaValueView.setText("");
                        activity.areaLayout.setVisibility(RelativeLayout.GONE);
                    }
                    break;
                case 4:
                    activity.hideProgressDialog();
                    // On failure the area row is always hidden and the server message is shown, or
                    // a generic no-response text if the message is empty.
                    activity.areaLayout.setVisibility(RelativeLayout.GONE);
                    ApiResult jsonData4 = (ApiResult) msg.obj;
                    if (TextUtils.isEmpty(jsonData4.message)) {
                        // 服务器异常
                        activity.toastToMessage(activity.getResources().getString(R.string.enter_error_servernoresponse));
                    } else {
                        activity.toastToMessage(jsonData4.message);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void headBitmapLoaded(String mobile, Bitmap bitmap) {
        // Neither the bitmap nor the mobile is put in the message; case 0 just hands the QR mobile
        // to headImageView.
        Message msg = new Message();
        msg.what = 0;
        handler.sendMessage(msg);
    }

    /**
     * Returns false if any step throws. An empty raw contact is inserted first to get its id, then
     * a name row and a mobile phone row are added as data rows pointing at that id; each row is
     * skipped when its value is empty.
     */
    public boolean addContact(String name, String mobile) {
        boolean flag = true;
        // 创建一个空的ContentValues
        try {
            ContentValues values = new ContentValues();
            // 向RawContacts.CONTENT_URI空值插入，
            // 先获取Android系统返回的rawContactId
            // 后面要基于此id插入值
            Uri rawContactUri = getContentResolver().insert(RawContacts.CONTENT_URI, values);
            // parseId reads the trailing number of the returned URI, for example
            // .../raw_contacts/42 gives 42, and both data rows below carry it to attach to the
            // same contact.
            long rawContactId = ContentUris.parseId(rawContactUri);

            if (!TextUtils.isEmpty(name)) {
                values.clear();
                values.put(StructuredName.RAW_CONTACT_ID, rawContactId);
                values.put(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
                values.put(StructuredName.GIVEN_NAME, name); // 名字可以空着
                getContentResolver().insert(Data.CONTENT_URI, values);
            }

            if (!TextUtils.isEmpty(mobile)) {
                // 向联系人电话插入数据
                values.clear();
                values.put(Data.RAW_CONTACT_ID, rawContactId);
                values.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
                values.put(Phone.NUMBER, mobile);
                values.put(Phone.TYPE, Phone.TYPE_MOBILE);
                getContentResolver().insert(Data.CONTENT_URI, values);
            }


        } catch (Exception e) {
            flag = false;
        }

        return flag;
    }
}
