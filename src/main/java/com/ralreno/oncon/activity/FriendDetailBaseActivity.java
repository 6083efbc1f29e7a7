/*
 * Base screen for one contact's details: it reads the person from the launching Intent, fills
 * name, avatar, sex, company and auth badges, and toggles the add/remove-contact and chat/invite
 * controls. setValues starts the data work and needs initController and initViews to have run
 * first, since it uses their helpers and views. Background threads, AsyncTasks and callbacks never
 * touch views themselves; they post numbered messages to ActivityHandler, which updates the UI.
 * Message 18, the visibility result, builds the phone list and triggers loadRelation, which posts
 * 1, 2 or 3. Message 19, the user card, starts UserDetailTask. friendListener is registered in
 * setListeners and removed in onDestroy.
 */
package com.ralreno.oncon.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.friendcircle.UI_MyDomainActivity;
import com.ralreno.oncon.api.core.sip.http.NetworkGetManager;
import com.ralreno.oncon.app.im.ui.IMMessageListActivity;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.HeadBitmapData;
import com.ralreno.oncon.data.LinkManFriend;
import com.ralreno.oncon.data.MemberData;
import com.ralreno.oncon.data.PersonInfoData;
import com.ralreno.oncon.data.db.FaceHelper;
import com.ralreno.oncon.data.db.MemberHelper;
import com.ralreno.oncon.widget.HeadImageView;
import com.ralreno.oncon.widget.TitleView;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import unnamed.BlockChecker;
import unnamed.ApiVersion;
import unnamed.PushHelper;
import unnamed.ContactListenerHost;
import unnamed.ServerRequester;
import unnamed.NetworkHelper;
import unnamed.AppHelper;
import unnamed.StringBuildUtils;
import unnamed.HttpRequest;
import unnamed.FeedApi;
import unnamed.MobileListAdapter;
import unnamed.ApiConstants;
import unnamed.ApiResult;
import unnamed.FriendManager;
import unnamed.ApiClient5;
import unnamed.FriendInfoLoader;
import unnamed.ContactNameManager;
import unnamed.AppConstants;
import unnamed.PhotoItem;
import unnamed.ChatManager;
import unnamed.ImRosterRegistry;
import unnamed.BaseStringUtils;
import unnamed.ShareMenuController;

/**
 * 好友详情页面
 */
public class FriendDetailBaseActivity extends BaseActivity implements
        HeadBitmapData.LoadHeadBitmapCallback, ImRosterRegistry.RegistrationListener {

    public PersonInfoData personInfo;
    /**
     * Lookup key for this contact. It is copied as-is for friend-circle members and normalized
     * otherwise, and is used for friend, avatar, network and card queries.
     */
    public String mobile;
    public String enterName;

    public boolean backToHome;
    /**
     * "0" once the number is known to be registered, "1" otherwise. onClick opens the right-side
     * settings screen only when this is "0".
     */
    public String relationState;
    public ServerRequester apiClient;
    public FriendManager friendManager;
    public LinkManFriend linkManFriend;
    public MemberHelper memberHelper;
    public ContactNameManager onlineStatusManager;
    public NetworkHelper attentionHelper;
    public FeedApi actionHelper;
    public AlertDialog.Builder dialogBuilder;
    public MobileListAdapter contactListAdapter;

    public TextView sexText;

    /**
     * Built during construction, so its messages run on the thread that created the activity,
     * which is the main thread. Background work can therefore post UI changes through it.
     */
    public FriendDetailBaseActivity.ActivityHandler handler = new FriendDetailBaseActivity.ActivityHandler(this);
    public HeadImageView headImage;
    public TextView nameText;
    public TextView chatOrInviteText;
    public TextView inviteText;
    public TitleView titleView;
    public ListView mobileListView;
    public LinearLayout domainLayout;

    public ImageView enterNameIcon;
    public TextView enterNameText;

    public ImageView friendCircleImage1;
    public ImageView friendCircleImage2;
    public ImageView friendCircleImage3;
    public ImageView addContactButton;
    public ImageView remarkEdit;
    public TextView networkText;

    /**
     * Defaults to 1, which hides both invite views in messages 2 and 3. The visibility callback in
     * setValues overwrites it before posting message 18, so the value is already set when
     * loadRelation's message arrives.
     */
    public int inviteState = 1;

    public ImageView personAuthIcon;
    public ImageView enterAuthIcon;

    /**
     * Asynchronous form of the registration check started in loadRelation, with the same mapping.
     * "0" posts message 1 (chat). "1" posts 2, and any other value, null included, posts 3. Both
     * non-zero cases record relationState "1".
     */
    @Override
    public void onRegistrationResult(String mobile, String rlt) {
        if ("0".equals(rlt)) {
            Message msg = new Message();
            msg.what = 1;
            handler.sendMessage(msg);
            relationState = "0";
        } else if ("1".equals(rlt)) {
            Message msg = new Message();
            msg.what = 2;
            handler.sendMessage(msg);
            relationState = "1";
        } else {
            Message msg = new Message();
            msg.what = 3;
            handler.sendMessage(msg);
            relationState = "1";
        }
    }

    @Override
    public void onBatchResult(List<String[]> queryResultList) {

    }

    /**
     * Both bitmap arguments are ignored. Message 0 makes the head view call setMobile again so it
     * picks up the bitmap that has now loaded.
     */
    @Override
    public void headBitmapLoaded(String theValue, Bitmap bitmap) {
        Message message = new Message();
        message.what = 0;
        handler.sendMessage(message);
    }

    /**
     * Must run before setValues, which dereferences friendManager, memberHelper,
     * onlineStatusManager and apiClient. memberHelper is scoped to the logged-in account's
     * username.
     */
    public void initController() {
        friendManager = new FriendManager(this);
        new BlockChecker(this);
        attentionHelper = new NetworkHelper(this);
        memberHelper = new MemberHelper(AccountData.getInstance()
                .getUsername());
        actionHelper = new FeedApi(this, new ContactListenerHost.ApiCallback() {
        });
        onlineStatusManager = ChatManager.getInstance().getContactDao();
        apiClient = new ServerRequester(this);
    }

    /**
     * Must run before setValues and setListeners, which write to these views and attach listeners
     * to them.
     */
    public void initViews() {
        remarkEdit = (ImageView) findViewById(R.id.detail_remark_edit);

        titleView = (TitleView) findViewById(R.id.title);

        headImage = (HeadImageView) findViewById(R.id.detail_headpic);
        nameText = (TextView) findViewById(R.id.detail_name);
        TextView labelText = (TextView) findViewById(R.id.labelDetail);
        chatOrInviteText = (TextView) findViewById(R.id.friend_detail_TV_ChatOrInvite);
        LinearLayout inviteLayout = (LinearLayout) findViewById(R.id.labelLayout);
        inviteText = (TextView) findViewById(R.id.InviteText_TV);

        personAuthIcon = (ImageView) findViewById(R.id.person_auth);
        enterAuthIcon = (ImageView) findViewById(R.id.enter_auth);

        titleView.setRightImgVisible(true);

        mobileListView = (ListView) findViewById(R.id.friend_detail_LV_mobile);
        View separatorView = findViewById(R.id.drvier_view);
        domainLayout = (LinearLayout) findViewById(R.id.person_domain);

        // The friend-circle section shows only when the feature flag is on and the stored
        // enterprise code is not the one value tested here. Otherwise it is hidden.
        if (AppConstants.friendCircleEnabled) {
            if ("9999".equals(MyApplication.instance.prefHelper.getEnterCode()))
                domainLayout.setVisibility(View.GONE);
            else
                domainLayout.setVisibility(View.VISIBLE);
        } else
            domainLayout.setVisibility(View.GONE);

        friendCircleImage1 = (ImageView) findViewById(R.id.fc_item_item1);
        friendCircleImage2 = (ImageView) findViewById(R.id.fc_item_item2);
        friendCircleImage3 = (ImageView) findViewById(R.id.fc_item_item3);

        addContactButton = (ImageView) findViewById(R.id.friend_detail_add_Top_contact);
        dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setTitle(R.string.sip_status_invalid);
        dialogBuilder.setCancelable(true);
        networkText = (TextView) findViewById(R.id.network);
        sexText = (TextView) findViewById(R.id.detail_sex);

        enterNameIcon = (ImageView) findViewById(R.id.detail_entername_ic);
        enterNameText = (TextView) findViewById(R.id.detail_entername);
    }

    /**
     * Asks ImRosterRegistry synchronously and maps its answer exactly as onRegistrationResult
     * does. checker.callback is assigned first so a later asynchronous answer reaches
     * onRegistrationResult and can overwrite the UI state set here.
     */
    public final void loadRelation() {
        ImRosterRegistry checker = new ImRosterRegistry(this,
                AccountData.getInstance().getUsername());
        checker.callback = this;
        String rlt = checker.checkRegistered(mobile);
        if ("0".equals(rlt)) {
            Message msg = new Message();
            msg.what = 1;
            handler.sendMessage(msg);
            relationState = "0";
        } else if ("1".equals(rlt)) {
            Message msg = new Message();
            msg.what = 2;
            handler.sendMessage(msg);
            relationState = "1";
        } else {
            Message msg = new Message();
            msg.what = 3;
            handler.sendMessage(msg);
            relationState = "1";
        }
    }


    /**
     * Checks in the background whether the contact is on a 3g, 4g or wifi network and, if so,
     * reveals networkText through message 10. The returned string is unused.
     */
    public class NetworkCheckTask extends AsyncTask<String, Integer, String> {


        @Override
        public String doInBackground(String... params) {
            try {
                // Any exception is logged and swallowed, so a failed lookup simply leaves
                // networkText hidden.
                checkNetworkType();
            } catch (Exception e) {
                Log.e(AppConstants.defaultError, e.getMessage(), e);
            }
            return "";
        }

        @Override
        public void onProgressUpdate(Integer... paramArrayOfProgress) {
        }

        @Override
        public void onPostExecute(String result) {
        }


        public final void checkNetworkType() {
            String url = AppConstants.networkQueryUrl;
            NetworkGetManager networkGetManager = new NetworkGetManager(mobile);
            HttpRequest request = HttpRequest.create(url);
            // Timeout of 5000, meaning five seconds if the unit is milliseconds, so a slow server
            // does not hold up the task for long.
            request.timeout = 5000;
            InputStream is = request.post(networkGetManager.toString());
            // A null stream, an empty status or any status other than "200" ends the check
            // silently with no message posted.
            if (is == null) {
                return;
            }
            networkGetManager.response(is);
            String status = networkGetManager.getStatus();
            if (TextUtils.isEmpty(status)) {
                return;
            } else if (!"200".equals(status)) {
                return;
            }
            String network = networkGetManager.getNetwork();
            // Matching ignores case, so "WIFI" and "4G" count. Any other network string posts
            // nothing.
            if ("3g".equalsIgnoreCase(network) || "4g".equalsIgnoreCase(network)
                    || "wifi".equalsIgnoreCase(network)) {
                handler.obtainMessage(10).sendToTarget();
            }
        }
    }

    /**
     * Fetches the account and enterprise auth states for params[0] (the mobile) and params[1] (the
     * enterprise code), then shows the matching badge icons.
     */
    public class UserDetailTask extends
            AsyncTask<String, Integer, ApiResult> {
        @Override
        public ApiResult doInBackground(String... params) {
            ApiResult result = null;
            try {
                ApiClient5 client = new ServerRequester(FriendDetailBaseActivity.this);
                String mobileNo = params[0];
                String enterCode = params[1];

                // An empty ApiResult is created before the request, so a failure while building or
                // sending leaves an empty result rather than null. Only an exception before this
                // line returns null.
                result = new ApiResult();
                String method = "get_userdetail_info";
                String ver = "1.0";
                try {
                    JSONObject requestObject = client.buildBasicRequest(
                            ver, method);
                    requestObject.put("mobile", mobileNo);
                    requestObject.put("enterCode", enterCode);

                    String reply = client.sendSignedJson(ApiConstants.baseUrl
                            , method, ver, requestObject);
                    // The request is signed JSON carrying method "get_userdetail_info" and version
                    // "1.0", with mobile and enterCode added to the basic request body.
                    result = client.parseResponse(reply);
                } catch (Exception ex) {
                    Log.e(ex);
                }
            } catch (Exception e) {
                Log.e(e);
            }
            return result;
        }

        @Override
        public void onPostExecute(ApiResult result) {
            try {
                // Only status "0" with JSONObject data is used. A null result throws inside the
                // try and is logged by the Throwable catch, so the screen keeps its default
                // badges.
                if ("0".equalsIgnoreCase(result.status) && result.getData() != null) {
                    if (result.getData() instanceof JSONObject) {
                        JSONObject jsonObj = (JSONObject) result.getData();
                        // The personal badge shows only when no company name is known; message 19
                        // sets enterName before starting this task. "0" selects the
                        // unauthenticated icon and "1" the authenticated one, and other values
                        // show neither.
                        if (jsonObj.has("userAuthState") && TextUtils.isEmpty(enterName)) {
                            if ("0".equalsIgnoreCase(jsonObj.getString("userAuthState"))) {
                                if (null != personAuthIcon) {
                                    personAuthIcon.setVisibility(View.VISIBLE);
                                    personAuthIcon.setImageResource(R.drawable.ic_frienddetail_person_unauth);
                                }
                            } else if ("1".equalsIgnoreCase(jsonObj.getString("userAuthState"))) {
                                if (null != personAuthIcon) {
                                    personAuthIcon.setVisibility(View.VISIBLE);
                                    personAuthIcon.setImageResource(R.drawable.ic_frienddetail_person_auth);
                                }
                            }
                        }
                        // The enterprise badge appears only for enterAuthState "1". It never hides
                        // an icon that is already showing.
                        if (jsonObj.has("enterAuthState") && "1".equalsIgnoreCase(jsonObj.getString("enterAuthState"))) {
                            if (null != enterAuthIcon) {
                                enterAuthIcon.setVisibility(View.VISIBLE);
                                enterAuthIcon.setImageResource(R.drawable.ic_frienddetail_enter_auth);
                            }
                        }
                    }
                }
            } catch (Throwable e) {
                Log.e(e);
            }
        }

        @Override
        public void onProgressUpdate(Integer... progress) {

        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1001 is the remark editor started from detail_remark_edit in onClick. The
        // new remark is stored on linkManFriend, so that record must be non-null here, and
        // updateName then shows it.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1001) {
                linkManFriend.remark = data.getStringExtra("remark");
                updateName();
            }
        }
    }

    /**
     * Turns message codes into view changes. 0 refreshes the avatar and 10 shows the network
     * label. 1, 2 and 3 set the chat or invite controls, and 5 to 12 show invite or follow toasts
     * and close the progress dialog. 13 fills the friend-circle thumbnails, 18 builds the phone
     * list and 19 applies the user card.
     */
    public class ActivityHandler extends Handler {
        public WeakReference<FriendDetailBaseActivity> activityRef;

        public ActivityHandler(FriendDetailBaseActivity activity) {
            // Holds the activity through a WeakReference, so queued messages do not keep it
            // reachable by themselves.
            activityRef = new WeakReference<FriendDetailBaseActivity>(activity);
        }

        @Override
        public void handleMessage(Message paramMessage) {
            FriendDetailBaseActivity mainActivity = activityRef.get();

            switch (paramMessage.what) {
                case 0:
                    mainActivity.headImage.setMobile(mainActivity.mobile);
                    break;
                case 10:
                    networkText.setVisibility(View.VISIBLE);
                    break;
                // Registered contact: the button reads "chat", so onClick opens the conversation
                // when the text equals that string. Add-contact is shown, and the title's right
                // icon changes unless the number is special.
                case 1:
                    chatOrInviteText.setVisibility(View.VISIBLE);
                    chatOrInviteText.setText(R.string.chat);
                    chatOrInviteText.setClickable(true);

                    inviteText.setVisibility(View.GONE);
                    addContactButton.setVisibility(View.VISIBLE);
                    if (!StringBuildUtils.isSpecialNumber(mobile))
                        titleView.setRightImg(R.drawable.ic_scan);
                    break;
                // Unregistered contact: with inviteState 0 the button reads "invite", so onClick
                // starts sharing. Otherwise both invite views are hidden.
                case 2: {
                    if (inviteState == 0) {
                        chatOrInviteText.setVisibility(View.VISIBLE);
                        chatOrInviteText.setText(R.string.invite);
                        chatOrInviteText.setClickable(true);
                        inviteText.setVisibility(View.VISIBLE);
                    } else {
                        chatOrInviteText.setVisibility(View.GONE);
                        inviteText.setVisibility(View.GONE);
                    }
                    break;
                }
                // Same handling as case 2. It is used when the registration check returned
                // something other than "0" or "1".
                case 3:
                    if (inviteState == 0) {
                        chatOrInviteText.setVisibility(View.VISIBLE);
                        chatOrInviteText.setText(R.string.invite);
                        chatOrInviteText.setClickable(true);
                        inviteText.setVisibility(View.VISIBLE);
                    } else {
                        chatOrInviteText.setVisibility(View.GONE);
                        inviteText.setVisibility(View.GONE);
                    }
                    break;
                case 5: {
                    ApiResult result = (ApiResult) paramMessage.obj;
                    if ("0".equals(result.status)) {
                        mainActivity.toastToMessage(getString(R.string.invite)
                                + getString(R.string.success));
                    } else {
                        mainActivity.toastToMessage(getString(R.string.invite)
                                + getString(R.string.fail));
                    }
                }
                break;

                case 6: {
                    hideProgressDialog();
                    toastToMessage(R.string.attention_add_suc);
                }
                break;
                case 7: {
                    hideProgressDialog();
                    toastToMessage(R.string.attention_add_fail);
                }
                break;

                case 8: {
                    hideProgressDialog();
                    toastToMessage(R.string.attention_cancel_suc);
                }
                break;
                case 9: {
                    hideProgressDialog();

                    mainActivity.toastToMessage(getString(R.string.cancel_attention)
                            + getString(R.string.fail));
                }
                break;
                // Both branches show the same add-failure toast whether errMsg has text or not.
                // The error text is never displayed.
                case 11: {
                    String errMsg = (String) paramMessage.obj;
                    if (!BaseStringUtils.isEmpty(errMsg)) {
                        hideProgressDialog();
                        toastToMessage(R.string.attention_add_fail);
                    } else {
                        hideProgressDialog();
                        toastToMessage(R.string.attention_add_fail);
                    }
                }
                break;
                case 12: {
                    String errMsg = (String) paramMessage.obj;
                    if (!BaseStringUtils.isEmpty(errMsg)) {
                        hideProgressDialog();
                        toastToMessage(getString(R.string.cancel_attention)
                                + getString(R.string.fail));
                    } else {
                        hideProgressDialog();
                        toastToMessage(getString(R.string.cancel_attention)
                                + getString(R.string.fail));
                    }
                }
                break;
                // Message 13 carries up to three PhotoItem thumbnails; for example, a list of 2
                // shows slots 1 and 2 and hides slot 3. A list longer than three matches no
                // visibility branch and leaves visibility unchanged, while the loop still fills
                // only the first three slots. Null entries are skipped, and a null list hides all
                // three.
                case 13: {
                    ArrayList<PhotoItem> photoList = (ArrayList<PhotoItem>) paramMessage.obj;
                    if (photoList != null) {
                        if (photoList.size() == 0) {
                            friendCircleImage1.setVisibility(View.GONE);
                            friendCircleImage2.setVisibility(View.GONE);
                            friendCircleImage3.setVisibility(View.GONE);
                        } else if (photoList.size() == 1) {
                            friendCircleImage1.setVisibility(View.VISIBLE);
                            friendCircleImage2.setVisibility(View.GONE);
                            friendCircleImage3.setVisibility(View.GONE);
                        } else if (photoList.size() == 2) {
                            friendCircleImage1.setVisibility(View.VISIBLE);
                            friendCircleImage2.setVisibility(View.VISIBLE);
                            friendCircleImage3.setVisibility(View.GONE);
                        } else if (photoList.size() == 3) {
                            friendCircleImage1.setVisibility(View.VISIBLE);
                            friendCircleImage2.setVisibility(View.VISIBLE);
                            friendCircleImage3.setVisibility(View.VISIBLE);
                        }
                        for (int i = 0; i < photoList.size(); i++) {
                            PhotoItem photoItem = photoList.get(i);
                            if (photoItem != null) {
                                if (i == 0) {
                                    loadAvatar(photoItem, friendCircleImage1);
                                } else if (i == 1) {
                                    loadAvatar(photoItem, friendCircleImage2);
                                } else if (i == 2) {
                                    loadAvatar(photoItem, friendCircleImage3);
                                }
                            }
                        }
                    } else {
                        friendCircleImage1.setVisibility(View.GONE);
                        friendCircleImage2.setVisibility(View.GONE);
                        friendCircleImage3.setVisibility(View.GONE);
                    }
                }
                break;
                case 18: {//判断被邀请人手机可见状态
                    int param = (Integer) paramMessage.obj;

                    List<String> mobileList = new ArrayList<String>();
                    mobileList.add(personInfo.mobile);
                    contactListAdapter = new MobileListAdapter(
                            mainActivity, mobileList, personInfo.name);
                    // Status 0 from the visibility query marks the number public in the adapter.
                    // The adapter lists only personInfo.mobile, and loadRelation runs only after
                    // this visibility answer arrives.
                    contactListAdapter.isPublic = param == 0;

                    mobileListView.setAdapter(contactListAdapter);
                    loadRelation();
                }
                break;
                case 19: {// 查看好友电子名片信息

                    ApiResult result = (ApiResult) paramMessage.obj;
                    // Starts empty and stays empty when the card query fails or parsing throws.
                    // UserDetailTask still runs in that case, with an empty enterprise code.
                    String enterCode = "";
                    if ("0".equals(result.status)) {
                        try {
                            JSONObject body = (JSONObject) result.getData();
                            // Sex "0" shows the woman label and "1" the man label. Any other value
                            // leaves sexText unchanged.
                            if (body.has("sex")) {
                                if ("0".equals(body.getString("sex"))) {
                                    sexText.setVisibility(View.VISIBLE);
                                    sexText.setText(R.string.detail_woman);
                                } else if ("1".equals(body.getString("sex"))) {
                                    sexText.setVisibility(View.VISIBLE);
                                    sexText.setText(R.string.detail_man);
                                }
                            }
                            if (body.has("enter_name")) {
                                enterNameIcon.setVisibility(View.VISIBLE);
                                enterNameText.setVisibility(View.VISIBLE);
                                // Storing enterName here, before UserDetailTask starts, suppresses
                                // the personal auth badge in that task's onPostExecute for
                                // contacts that have a company.
                                enterName = body.getString("enter_name");
                                enterNameText.setText(enterName);
                            }
                            if (body.has("enter_code")) {
                                enterCode = body.getString("enter_code");
                            }
                        } catch (Exception e) {
                            enterCode = "";
                        }
                    }
                    new UserDetailTask().execute(personInfo.mobile, enterCode);
                }
                break;
                default:
                    break;
            }

        }
    }

    /**
     * Loads a friend-circle photo into iv: the remote URL is the photo prefix plus fileName, the
     * cache path is the photo cache directory plus fileName, and defaultpic is the placeholder.
     */
    public final void loadAvatar(final PhotoItem photoItem, ImageView iv) {
        PushHelper.loadImage(
                AppConstants.photoUrlPrefix +
                        photoItem.fileName, ApiVersion.photoCachePath
                        + photoItem.fileName, R.drawable.defaultpic, iv);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * FriendManager.addListener is static, so the listener added in setListeners stays registered
     * unless it is removed here. The static ShareMenuController.instance field is also reset.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        ShareMenuController.instance = null;
        FriendManager.removeListener(friendListener);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.common_title_TV_left) {
            // With backToHome set, the main screen is started instead of finishing this activity.
            if (!backToHome) {
                this.finish();
            } else {
                Intent it = AppHelper.getMainActivityIntent((Context) this);
                startActivity(it);
            }
        } else if (id == R.id.common_title_TV_right) {

            if ("0".equals(relationState)) {
                Intent intent = new Intent(this, ContactDetailRightSettingActivity.class);
                intent.putExtra("mobile", mobile);
                startActivity(intent);
            }

        } else if (id == R.id.friend_detail_TV_ChatOrInvite) {
            // The action depends on the label that messages 1, 2 and 3 put on the button. A label
            // that matches neither string does nothing.
            TextView chatOrInviteAuth = (TextView) v;
            if (chatOrInviteAuth.getText().equals(getString(R.string.chat))) {
                Intent intent = new Intent(this, IMMessageListActivity.class);
                intent.putExtra("data", mobile);
                intent.putExtra("key_contactinfo_name",
                        personInfo.name);
                startActivity(intent);
            } else if (chatOrInviteAuth.getText().equals(getString(R.string.invite))) {
                ShareMenuController.getInstance(this).shareTemplate(mobile);
            }
        } else if (id == R.id.detail_headpic) {
            Intent intent = new Intent(this, HeadBigActivity.class);
            intent.putExtra("data", mobile);
            intent.putExtra("person", personInfo);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_left_top,
                    R.anim.slide_out_left);
        } else if (id == R.id.friend_detail_add_Top_contact) {
            // The same button adds or removes depending on whether a local friend record exists. A
            // successful add only flips the icon, and the record itself arrives through
            // friendListener. A successful delete flips the icon back and clears linkManFriend so
            // the next tap adds.
            if (linkManFriend == null)
                friendManager.addFriend(mobile, personInfo.name, new FriendManager.AddFriendCallback() {
                    @Override
                    public void onResult(boolean succ) {
                        if (succ) {
                            setAddButtonState(FriendDetailBaseActivity.this, true);
                        }
                    }
                });
            else
                friendManager.deleteFriend(linkManFriend.id, new FriendManager.DeleteFriendCallback() {
                    @Override
                    public void onResult(boolean succ) {
                        if (succ) {
                            setAddButtonState(FriendDetailBaseActivity.this, false);
                            linkManFriend = null;
                        }
                    }
                });
        } else if (id == R.id.detail_remark_edit) {
            // Passes the current friend record in edit mode. The result comes back through
            // onActivityResult with request code 1001.
            Intent intent = new Intent(this, AddLinkmanActivity.class);
            intent.putExtra("mode", "edit");
            intent.putExtra("data", linkManFriend);
            startActivityForResult(intent, 1001);
        }
    }

    /**
     * Needs personInfo set before the domain area is tapped, because the click copies its name and
     * avatar URLs into the Intent. The friend listener registered here must be removed in
     * onDestroy.
     */
    public void setListeners() {
        domainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(FriendDetailBaseActivity.this, UI_MyDomainActivity.class);
                intent.putExtra("domain_mobile", mobile);
                intent.putExtra("domain_name", personInfo.name);
                intent.putExtra("avatar_url", personInfo.avatarUrl);
                intent.putExtra("large_avatar_url", personInfo.largeAvatarUrl);
                startActivity(intent);
            }
        });

        FriendManager.addListener(friendListener);
    }

    public void setValues() {
        // A "person" extra takes priority. Otherwise a blank PersonInfoData is filled with the
        // mobile and name from a "memberToDetail" extra, if one is present.
        if (getIntent().hasExtra("person")) {
            personInfo = (PersonInfoData) getIntent().getSerializableExtra(
                    "person");
        } else {
            personInfo = new PersonInfoData();
            if (getIntent().hasExtra("memberToDetail")) {
                MemberData memberData = (MemberData) getIntent()
                        .getSerializableExtra("memberToDetail");
                personInfo.mobile = memberData.mobile;
                personInfo.name = memberData.name;
            }
        }
        // Friend-circle numbers keep their raw form and all others are normalized. Later queries
        // mix the forms: friend lookup, avatar and user card use mobile, while the visibility
        // query and member lookup use personInfo.mobile.
        if (personInfo.isFriendCircle) {//朋友圈成员
            this.mobile = personInfo.mobile;
        } else {
            this.mobile = BaseStringUtils.normalizeMobile(personInfo.mobile);
        }
        linkManFriend = friendManager.linkManHelper.findByMobile(mobile);
        updateName();

        if (AppConstants.friendCircleEnabled) {
            new Thread(new FriendInfoLoader(this, this.mobile)).start();
        }

        if (!BaseStringUtils.isEmpty(mobile)) {
            // The status is stored in inviteState before message 18 is posted. That order lets the
            // handler's relation cases read the fresh value.
            onlineStatusManager.queryMobileVisibility(personInfo.mobile, new ContactNameManager.VisibilityCallback() {
                @Override
                public void onResult(int status) {
                    inviteState = status;
                    handler.obtainMessage(18,
                            status).sendToTarget();
                }
            });

            // A known avatar URL loads through Glide with the qmen placeholder. Otherwise the head
            // view is given the mobile, and a bitmap load is requested with this activity as
            // callback, which ends in message 0.
            if (!TextUtils.isEmpty(personInfo.avatarUrl)) {
                FaceHelper.loadPicByGlide(this, personInfo.avatarUrl, "",
                        R.drawable.qmen, headImage);
            } else {
                headImage.setMobile(mobile);
                HeadBitmapData.getInstance().loadHeadBitmap(mobile,
                        true, this);
            }
        }

        // A member record found for this number replaces personInfo.name. updateName has already
        // run above, so the name text changes only on a later updateName call.
        MemberData data = memberHelper
                .getMemberByMobile(personInfo.mobile);

        if (data != null) {
            String enter_code = data.enter_code;
            String deptid = data.deptid;
            String empid = data.empid;
            personInfo.name = data.name;
        }

        new NetworkCheckTask().execute();

        // A known friend sets the button straight away. Otherwise a friend-list refresh is
        // requested, and friendListener sets the button state if a matching list arrives.
        if (linkManFriend != null) {
            updateAddButton(true);
        } else {
            friendManager.refreshFriends(false, true);
        }
        // The user card is fetched off the main thread and handed to message 19. That message
        // applies sex and company and then starts UserDetailTask.
        new Thread() {
            @Override
            public void run() {
                ApiResult result = apiClient.queryUserCard(mobile, "1");
                handler.obtainMessage(19, result).sendToTarget();
            }
        }.start();
    }

    /**
     * A non-empty remark takes priority over personInfo.name. For example, remark "Boss" shows
     * "Boss", and an empty remark falls back to the name.
     */
    public final void updateName() {
        nameText.setText(linkManFriend == null || TextUtils.isEmpty(linkManFriend.remark)
                ? personInfo.name :
                linkManFriend.remark);
    }

    /**
     * Keeps linkManFriend and the add button in step with FriendManager events. Entries are
     * matched against mobile ignoring case.
     */
    public FriendManager.FriendListener friendListener = new FriendManager.FriendListener() {
        @Override
        public void onFriendsLoaded(List<LinkManFriend> list) {
            // A null list leaves the current state alone. A list with no match clears
            // linkManFriend and switches the button to its add state.
            if (list == null) return;
            LinkManFriend matched = null;
            for (LinkManFriend item : list) {
                if (item.mobile.equalsIgnoreCase(mobile)) {
                    matched = item;
                    break;
                }
            }
            linkManFriend = matched;
            setAddButtonState(FriendDetailBaseActivity.this, matched != null);
        }

        @Override
        public void onFriendAdded(LinkManFriend f) {
            if (f == null) return;
            if (f.mobile.equalsIgnoreCase(mobile)) {
                updateAddButton(true);
                linkManFriend = f;
            }
        }

        @Override
        public void onFriendUpdated(LinkManFriend f) {
            if (f == null) return;
            if (f.mobile.equalsIgnoreCase(mobile)) {
                updateAddButton(true);
                linkManFriend = f;
            }
        }

        // Deletion events are ignored here. A delete started from this screen updates state in
        // onClick's callback instead.
        @Override
        public void onFriendDeleted(LinkManFriend f) {
        }
    };

    public static void setAddButtonState(FriendDetailBaseActivity activity, boolean visible) {
        activity.updateAddButton(visible);
    }

    /**
     * The button is made visible in both cases. A friend gets the remove icon and the remark
     * editor, and a non-friend gets the add icon with the editor hidden.
     */
    public final void updateAddButton(boolean isFriend) {
        addContactButton.setVisibility(View.VISIBLE);
        if (isFriend) {
            addContactButton.setImageResource(R.drawable.contact_cancel);
            remarkEdit.setVisibility(View.VISIBLE);
        } else {
            addContactButton.setImageResource(R.drawable.contact_add);
            remarkEdit.setVisibility(View.GONE);
        }
    }
}
