/*
 * Shows the detail page for one contact, passed in the launching intent as a serializable
 * "memberToDetail". onCreate builds the helper objects first, then inflates the views, fills them
 * from the member, and finally registers click and friend listeners; setValues needs both the
 * helpers and the views, so this order matters. Lookups that return later (staff fields, head
 * bitmap, IM registration, network status) post numbered messages to DetailMessageHandler, which
 * updates the views on the thread that created the activity. The handler and the click handlers
 * share inviteState, staffInfo, linkman and mobileNumber, and the add/remove-contact button
 * follows linkman through FriendManager events.
 */
package com.ralreno.oncon.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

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
import com.ralreno.oncon.data.db.FaceHelper;
import com.ralreno.oncon.data.db.MemberHelper;
import com.ralreno.oncon.data.db.PerInfoHelper;
import com.ralreno.oncon.data.enterprisecontact.StaffInfo;
import com.ralreno.oncon.data.enterprisecontact.StaffInfoItem;
import com.ralreno.oncon.widget.HeadImageView;
import com.ralreno.oncon.widget.TitleView;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import unnamed.AppConstants;
import unnamed.ApiVersion;
import unnamed.ContactListenerHost;
import unnamed.BlockChecker;
import unnamed.ChatCacheManager;
import unnamed.ChatManager;
import unnamed.ContactNameManager;
import unnamed.DropdownPopup;
import unnamed.FeedApi;
import unnamed.FriendManager;
import unnamed.HttpRequest;
import unnamed.ImRosterRegistry;
import unnamed.NetworkHelper;
import unnamed.OnconApiClient;
import unnamed.PhotoItem;
import unnamed.ApiResult;
import unnamed.ShareMenuController;
import unnamed.BaseStringUtils;
import unnamed.SyncContactRunnable;
import unnamed.ViewPagerAdapter;

public class ContactDetailActivity extends BaseActivity implements ViewPager.OnPageChangeListener, ImRosterRegistry.RegistrationListener {

    //头像
    public HeadImageView headImage;
    //姓名、性别、工号、职位
    public TextView nameView, sexView, empIdView, positionView;
    //手机、办公、家庭、邮箱、传真
    public TextView mobileView, officeView, homeView, emailView, faxView;
    //tag标签
    public TextView tagsView;
    //动态图片
    public ImageView fcItem1, fcItem2, fcItem3;
    //私聊、邀请、拨打电话、发消息、备注编辑
    public TextView chatOrInviteView, inviteTextView;
    public ImageView dialMobileBtn, sendMsgMobileBtn, remarkEditBtn;

    public ImageView pointerView;//导航下钮
    public TextView networkView;//网络状态提示

    public LinearLayout officeLayout, homeLayout;
    public LinearLayout mobileLayout, emailLayout, faxLayout, subContentLayout;
    public TextView mobileSlipView, slipEmailView, slipOfficeView, slipHomeView, slipFaxView;// 分割线

    public ViewPager viewPager;

    public LinearLayout domainLayout;
    public TitleView titleView;//标题
    public ImageView addTopContactBtn;//添加到常用联系人

    public ArrayList<View> pageViews = new ArrayList<>();

    // 企业联系人的信息
    public StaffInfo staffInfo;

    public BlockChecker callHelper;

    /**
     * The contact shown on this page, read from the intent in setValues; most later code
     * dereferences it without a null check, so the intent must carry it.
     */
    public MemberData member;
    public DropdownPopup controller;

    public FriendManager linkmanManager;
    public FeedApi presenter;
    /**
     * The saved frequent-contact entry for this mobile, or null when the contact is not saved; a
     * null value makes the top button add the contact, and a non-null value makes it delete it.
     */
    public LinkManFriend linkman;

    public PerInfoHelper perInfoHelper;
    public ContactNameManager infoLoader;

    // 对方不在线时的菜单
    public AlertDialog.Builder menuDialogBuilder;
    /**
     * Created during field initialisation with this activity, so it exists before onCreate runs.
     */
    public NetworkHelper contactMessageHelper = new NetworkHelper(this);
    /**
     * Created when the activity is constructed, so a Handler built with no Looper argument is
     * bound to that thread's Looper; all UI updates from the background callbacks go through it.
     */
    public DetailMessageHandler messageHandler = new DetailMessageHandler(this);
    /**
     * "0" means the contact is registered for IM (chat), "1" means it is not (invite); only
     * setInviteState writes it, and the message 20 branch and the title-right click read it.
     */
    public String inviteState;
    /**
     * Only set when the member has a non-empty mobile, so it stays null otherwise and the friend
     * listener's equalsIgnoreCase matches nothing.
     */
    public String mobileNumber;

    public ContactDetailActivity() {
        new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (controller != null) {
                    controller.dismiss();
                }
            }
        };
    }

    /**
     * Turns message codes into UI work on the handler's thread. Only the code 4 branch reads the
     * activity through the weak reference; the other branches use the enclosing activity's fields
     * directly.
     */
    public class DetailMessageHandler extends Handler {
        public WeakReference<ContactDetailActivity> activityRef;

        public DetailMessageHandler(ContactDetailActivity activity) {
            activityRef = new WeakReference<ContactDetailActivity>(activity);

        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Expects msg.obj to be a String of at least two pipe-separated parts, for example
                // "a|13800000000": part 0 goes only to callPstnNumber, and part 1 is the number
                // used by all three call and chat choices. With no pipe, index 1 does not exist
                // and a click on a menu item fails.
                case 4: {
                    final ContactDetailActivity _this = this.activityRef.get();

                    final String s = (String) msg.obj;
                    final String[] currentOneBodys = s.split("\\|");

                    _this.menuDialogBuilder.setItems(R.array.sip_not_online_menu,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                        // Before opening the chat, stores the "status invalid" tip
                                        // under this number in ChatCacheManager's tips map so the
                                        // chat screen can find it.
                                        case 0:
                                            dialog.dismiss();
                                            ChatCacheManager.getInstance().tips.put(currentOneBodys[1],
                                                    _this.getString(R.string.sip_status_invalid_msg));
                                            Intent intent = new Intent(_this, IMMessageListActivity.class);
                                            intent.putExtra("data", currentOneBodys[1]);
                                            _this.startActivity(intent);
                                            break;
                                        case 1:
                                            dialog.dismiss();
                                            callHelper.callPstnNumber(currentOneBodys[0], currentOneBodys[1]);
                                            break;
                                        case 2:
                                            dialog.dismiss();
                                            BaseStringUtils.callNumber(_this, currentOneBodys[1]);
                                            break;
                                        // The fourth menu item only closes the dialog.
                                        case 3:
                                            dialog.dismiss();
                                            break;
                                    }
                                }
                            });
                    _this.menuDialogBuilder.show();
                    break;
                }
                case 5:
                    toastToMessage(R.string.detail_transfer_wrong);
                    break;
                // Saves non-empty tags for this member's mobile: PerInfoHelper is recreated for
                // the current account user, an existing row is updated, and otherwise a new row is
                // added with an empty third value. Empty tags change neither the view nor the
                // store.
                case 6:
                    String tags = (String) msg.obj;
                    if (!BaseStringUtils.isEmpty(tags)) {
                        tagsView.setText(tags);
                        String mobile = member.mobile;
                        perInfoHelper = new PerInfoHelper(ContactDetailActivity.this, AccountData
                                .getInstance().getUsername());
                        boolean isPerExist = perInfoHelper.findPerExist(mobile);
                        if (isPerExist) {
                            perInfoHelper.updateTagsFromMobile(mobile, tags);
                        } else {
                            perInfoHelper.add(mobile, tags, "");
                        }
                    }

                    break;
                // Posted once the head bitmap has loaded; re-applies the mobile to the head view
                // when the member has one.
                case 7: {
                    if (member != null && member.mobile != null) {

                        headImage.setMobile(member.mobile);
                    }
                    break;
                }
                case 8:
                    hideProgressDialog();
                    toastToMessage(R.string.attention_add_suc);
                    break;
                // msg.obj may carry an error code; when it is empty only the plain failure text is
                // shown, otherwise " Error Code：" and the code are appended.
                case 9:
                    hideProgressDialog();
                    String addErrorStr = (String) msg.obj;
                    if (TextUtils.isEmpty(addErrorStr)) {
                        toastToMessage(R.string.attention_add_fail);
                    } else {
                        toastToMessage(getString(R.string.attention_add_fail) + " Error Code：" + addErrorStr);
                    }

                    break;
                // A successful cancel closes this page.
                case 10:
                    hideProgressDialog();
                    toastToMessage(R.string.attention_cancel_suc);
                    // 删除成功，返回至联系人列表页
                    finish();
                    break;
                case 11:
                    hideProgressDialog();
                    String errorStr = (String) msg.obj;
                    if (TextUtils.isEmpty(errorStr)) {
                        toastToMessage(getString(R.string.cancel_attention) + getString(R.string.fail));
                    } else {
                        String tip = getString(R.string.cancel_attention) + getString(R.string.fail);
                        toastToMessage(tip + " Error Code：" + errorStr);
                    }

                    break;
                // Only a result code of exactly "0" counts as success; any other code gives the
                // failure toast.
                case 13:
                    ApiResult result = (ApiResult) msg.obj;
                    if ("0".equals(result.code)) {
                        toastToMessage(getString(R.string.invite) + getString(R.string.success));
                    } else {
                        toastToMessage(getString(R.string.invite) + getString(R.string.fail));
                    }
                    break;
                // Posted by NetworkStatusTask only when the peer's network is 3g, 4g or wifi;
                // nothing here ever hides the view again.
                case 14:
                    networkView.setVisibility(View.VISIBLE);
                    break;
                // Shows one thumbnail slot per photo, up to three: a list of two shows items 1 and
                // 2 and hides item 3. A null list hides all three; a list longer than three
                // matches no size branch and keeps the earlier visibility, and the loop loads only
                // indexes 0 to 2. Null items keep their slot visible but load nothing.
                case 15: {
                    ArrayList<PhotoItem> listData = (ArrayList<PhotoItem>) msg.obj;

                    if (listData != null) {
                        if (listData.size() == 0) {
                            fcItem1.setVisibility(View.GONE);
                            fcItem2.setVisibility(View.GONE);
                            fcItem3.setVisibility(View.GONE);

                        } else if (listData.size() == 1) {
                            fcItem1.setVisibility(View.VISIBLE);
                            fcItem2.setVisibility(View.GONE);
                            fcItem3.setVisibility(View.GONE);
                        } else if (listData.size() == 2) {
                            fcItem1.setVisibility(View.VISIBLE);
                            fcItem2.setVisibility(View.VISIBLE);
                            fcItem3.setVisibility(View.GONE);
                        } else if (listData.size() == 3) {
                            fcItem1.setVisibility(View.VISIBLE);
                            fcItem2.setVisibility(View.VISIBLE);
                            fcItem3.setVisibility(View.VISIBLE);
                        }

                        for (int i = 0; i < listData.size(); i++) {
                            PhotoItem item = listData.get(i);
                            if (item != null) {
                                if (i == 0) {
                                    loadAvatar(item, fcItem1);
                                } else if (i == 1) {
                                    loadAvatar(item, fcItem2);
                                } else if (i == 2) {
                                    loadAvatar(item, fcItem3);
                                }
                            }
                        }
                    } else {
                        fcItem1.setVisibility(View.GONE);
                        fcItem2.setVisibility(View.GONE);
                        fcItem3.setVisibility(View.GONE);
                    }
                    break;
                }
                // msg.obj is the StaffInfo delivered by fetchStaffInfo; staffInfo was already
                // assigned before this message was posted.
                case 19: {
                    StaffInfo info = (StaffInfo) msg.obj;
                    showStaffInfo(info);
                    break;
                }
                // Picks the chat/invite UI from inviteState and staffInfo. "1" shows the invite
                // label and the SMS button. "0" with loaded staff info whose Im is 0 hides the
                // chat label, the SMS button and the invite text. Any other "0" case shows the
                // chat label and the scan icon in the title. For example, "0" before staff info
                // arrives gives chat, and a later message 20 after staff info with Im 0 hides it.
                case 20:
                    if ("1".equals(inviteState)) {
                        chatOrInviteView.setText(R.string.invite);
                        chatOrInviteView.setClickable(true);
                        sendMsgMobileBtn.setVisibility(View.VISIBLE);
                        inviteTextView.setVisibility(View.VISIBLE);
                    } else if ("0".equals(inviteState) && staffInfo != null && staffInfo.Im == 0) {
                        chatOrInviteView.setVisibility(View.GONE);
                        sendMsgMobileBtn.setVisibility(View.GONE);
                        inviteTextView.setVisibility(View.GONE);
                    } else if ("0".equals(inviteState)) {
                        chatOrInviteView.setText(R.string.chat);
                        chatOrInviteView.setClickable(true);
                        sendMsgMobileBtn.setVisibility(View.GONE);
                        inviteTextView.setVisibility(View.GONE);
                        titleView.setRightImg(R.drawable.ic_scan);
                    }
                    break;
            }

            // Runs after every branch, including codes that no case matches.
            super.handleMessage(msg);
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    /**
     * Sets the indicator image for page 0, 1 or 2; other page indexes leave it unchanged.
     * initViews adds a single page, so only index 0 is reachable with that adapter.
     */
    @Override
    public void onPageSelected(int arg0) {

        switch (arg0) {
            case 0:
                pointerView.setImageDrawable(getResources().getDrawable(R.drawable.slip_1));
                break;
            case 1:
                pointerView.setImageDrawable(getResources().getDrawable(R.drawable.slip_2));
                break;
            case 2:
                pointerView.setImageDrawable(getResources().getDrawable(R.drawable.slip_3));
                break;

        }

    }

    /**
     * @Description 设置监听
     **/
    public void setListeners() {

        //好友圈
        domainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(ContactDetailActivity.this, UI_MyDomainActivity.class);
                i.putExtra("domain_mobile", mobileNumber);
                startActivity(i);
            }
        });

        // FriendManager holds listeners statically, so onDestroy must remove this one or the
        // destroyed activity would keep receiving friend events.
        FriendManager.addListener(linkmanListener);
    }

    /**
     * Keeps linkman and the add/remove button in step with FriendManager events. Each event only
     * applies when the friend's mobile equals mobileNumber, ignoring case. A delete clears
     * linkman, while an add or update stores the new entry.
     */
    public FriendManager.FriendListener linkmanListener = new FriendManager.FriendListener() {

        @Override
        public void onFriendDeleted(LinkManFriend friend) {
            if (friend == null) {
                return;
            }
            if (friend.mobile.equalsIgnoreCase(mobileNumber)) {
                setFriendState(false);
                linkman = null;
            }
        }

        @Override
        public void onFriendAdded(LinkManFriend friend) {
            if (friend == null) {
                return;
            }
            if (friend.mobile.equalsIgnoreCase(mobileNumber)) {
                setFriendState(true);
                linkman = friend;
            }
        }

        @Override
        public void onFriendUpdated(LinkManFriend friend) {
            if (friend == null) {
                return;
            }
            if (friend.mobile.equalsIgnoreCase(mobileNumber)) {
                setFriendState(true);
                linkman = friend;
            }
        }

        // Takes the first friend whose mobile matches; when none matches, linkman becomes null and
        // the button switches to "add".
        @Override
        public void onFriendsLoaded(List<LinkManFriend> friends) {
            if (friends == null) {
                return;
            }
            LinkManFriend friend = null;
            for (LinkManFriend f : friends) {
                if (f.mobile.equalsIgnoreCase(mobileNumber)) {
                    friend = f;
                    break;
                }
            }
            linkman = friend;
            setFriendState(friend != null);
        }

    };

    /**
     * Both the download URL and the local cache path are built by appending the same relative
     * item.path, to the picture server URL and to the picture cache directory, so the cache file
     * mirrors the server path.
     */
    public final void loadAvatar(PhotoItem item, final ImageView icon) {
        String url = AppConstants.picServerUrl + item.path;
        String cachePath = ApiVersion.picCacheDir + item.path;

        FaceHelper.loadPicByGlide(this, url, cachePath, R.drawable.defaultpic, icon);

    }

    /**
     * @Description 设置DATA
     **/
    public void setValues() {
        // Throws if the intent has no member, because member.mobile is read on the next line.
        member = (MemberData) getIntent().getSerializableExtra("memberToDetail");
        // A saved remark on this entry replaces the member's name in refreshNameView.
        linkman = linkmanManager.linkManHelper.findByMobile(member.mobile);
        refreshNameView();

        //性别
        if ("0".equals(member.sex)) {
            sexView.setText(R.string.detail_woman);
        } else if ("1".equals(member.sex)) {
            sexView.setText(R.string.detail_man);
        } else {
            sexView.setText("");
        }
        //工号
        if (TextUtils.isEmpty(member.enterid)) {
            (findViewById(R.id.detail_empid_title)).setVisibility(View.GONE);
        }
        empIdView.setText(member.enterid);
        //职位
        positionView.setText(member.position);

        // Each empty contact field hides both its row and the divider view that goes with it.
        if (BaseStringUtils.isEmpty(member.email)) {
            emailLayout.setVisibility(View.GONE);
            slipEmailView.setVisibility(View.GONE);
        } else {
            emailView.setText(member.email);
        }
        if (BaseStringUtils.isEmpty(member.fax)) {
            faxLayout.setVisibility(View.GONE);
            slipFaxView.setVisibility(View.GONE);
        } else {
            faxView.setText(member.fax);
        }
        if (BaseStringUtils.isEmpty(member.mobile)) {
            mobileLayout.setVisibility(View.GONE);
            mobileSlipView.setVisibility(View.GONE);
        } else {
            // mobileNumber is set even when the number is private, so friend matching, the domain
            // link and invites still use it.
            mobileNumber = member.mobile;
            // visible "0" means the number is public and is shown. Any other value shows the
            // "unpublic" text and disables the SMS button; the dial button's enabled state is left
            // as it was.
            if ("0".equals(member.visible)) {
                mobileView.setText(member.mobile);
                dialMobileBtn.setEnabled(true);
                sendMsgMobileBtn.setEnabled(true);
            } else {
                mobileView.setText(R.string.unpublic);
                sendMsgMobileBtn.setEnabled(false);
            }
        }
        if (BaseStringUtils.isEmpty(member.office)) {
            officeLayout.setVisibility(View.GONE);
            slipOfficeView.setVisibility(View.GONE);
        } else {
            officeView.setText(member.office);
        }

        if (BaseStringUtils.isEmpty(member.getHome())) {
            homeLayout.setVisibility(View.GONE);
            slipHomeView.setVisibility(View.GONE);
        } else {
            homeView.setText(member.getHome());
        }

        // The callback stores the result in staffInfo before posting message 19, so the message 20
        // branch can read staffInfo.Im afterwards.
        infoLoader.fetchStaffInfo(member, new ContactNameManager.StaffInfoCallback() {

            @Override
            public void call(StaffInfo info) {
                staffInfo = info;
                Message msg = new Message();
                msg.what = 19;
                msg.obj = info;
                messageHandler.sendMessage(msg);
            }
        });
        if (!BaseStringUtils.isEmpty(member.mobile)) {
            headImage.setMobile(member.mobile);

            // The bitmap itself is not used here; the callback only posts message 7 so the head
            // view re-applies the mobile.
            HeadBitmapData.getInstance().loadHeadBitmap(member.mobile, true, new HeadBitmapData.LoadHeadBitmapCallback() {
                @Override
                public void headBitmapLoaded(String mobile, Bitmap bitmap) {
                    Message msg = new Message();
                    msg.what = 7;
                    messageHandler.sendMessage(msg);
                }
            });

        }

        // The callback is set before checkRegistered, so a result that comes back later through
        // onRegistrationResult also reaches setInviteState; the value returned right away is
        // applied at once.
        ImRosterRegistry registry = new ImRosterRegistry(this, AccountData
                .getInstance().getUsername());
        registry.callback = this;
        setInviteState(registry.checkRegistered(member.mobile));

        //网络状态接口
        NetworkStatusTask task = new NetworkStatusTask();
        // Runs fetchNetworkStatus off the main thread; the parameter array is empty because the
        // task reads member directly.
        task.execute(new String[0]);

        // A known linkman shows the "remove" state at once; otherwise a friends refresh is
        // requested, and onFriendsLoaded settles the button.
        if (linkman != null) {
            setFriendState(true);
        } else {
            linkmanManager.refreshFriends(false, true);
        }
        if (AppConstants.friendCircleEnabled) {
            // Started on a plain thread only when the friend circle feature is on.
            new Thread(new SyncContactRunnable(this, member.mobile)).start();
        }
    }

    /**
     * 查询网络状态
     */
    public class NetworkStatusTask extends AsyncTask<String, Integer, String> {

        public NetworkStatusTask() {
            super();
        }

        /**
         * Posts the member's mobile to the network status URL with a 5000 ms timeout. It returns
         * silently on a null stream or an empty status, and only status "200" with a network of
         * 3g, 4g or wifi (any case) posts message 14. For example, "200" with "2g" shows nothing.
         */
        public final void fetchNetworkStatus() {

            NetworkGetManager api = new NetworkGetManager(member.mobile);
            HttpRequest request = HttpRequest.create(AppConstants.networkStatusUrl);
            request.timeout = 5000;
            InputStream is = request.send(api.toString());
            if (is == null) {
                return;
            }
            api.response(is);
            String status = api.getStatus();
            if (TextUtils.isEmpty(status)) {
                return;
            }
            if ("200".equals(status)) {
                String network = api.getNetwork();

                if ("3g".equalsIgnoreCase(network) || "4g".equalsIgnoreCase(network)
                        || "wifi".equalsIgnoreCase(network)) {
                    messageHandler.obtainMessage(14).sendToTarget();
                }
            }
        }

        /**
         * Any exception from the request or parsing is logged and swallowed, so a failed lookup
         * simply leaves the network hint hidden; the returned empty string is not used.
         */
        @Override
        public String doInBackground(String... params) {
            try {
                fetchNetworkStatus();
            } catch (Exception e) {
                Log.e(AppConstants.defaultError, e.getMessage(), e);
            }
            return "";
        }

        @Override
        public void onProgressUpdate(Integer... values) {
        }

        @Override
        public void onPostExecute(String result) {
        }
    }

    /**
     * @param result 注册查询结果，0已注册；其他为邀请
     * @Description:注册返回设置邀请状态
     */
    public final void setInviteState(String result) {
        // Any result other than "0", including null, maps to "1": "0" gives chat and "2" gives
        // invite. Message 20 then redraws the chat/invite controls.
        String state = "1";
        if ("0".equals(result)) {
            state = "0";
        } else {
            state = "1";
        }
        inviteState = state;
        messageHandler.sendEmptyMessage(20);
    }

    /**
     * Posts message 20 before checking the fields, so the chat/invite controls are redrawn with
     * the new staffInfo even when there are no extra fields. Each call replaces the extra rows,
     * adding one inflated name/value row per non-null field and skipping null items.
     */
    public final void showStaffInfo(StaffInfo info) {
        if (info == null) {
            return;
        }

        messageHandler.sendEmptyMessage(20);

        if (info.fileds == null || info.fileds.size() == 0) {
            return;
        }

        subContentLayout.removeAllViews();

        for (int i = 0; i < info.fileds.size(); i++) {
            StaffInfoItem item = info.fileds.get(i);
            View itemView = null;
            if (item == null) {
                itemView = null;
            } else {
                itemView = getLayoutInflater().inflate(R.layout.activity_per_detail_contact_item, null);
                TextView nameView = (TextView) itemView.findViewById(R.id.name);
                TextView contentView = (TextView) itemView.findViewById(R.id.content);
                nameView.setText(item.filedTitle);
                contentView.setText(item.filedValue);
            }

            if (itemView != null) {
                subContentLayout.addView(itemView);
            }
        }

    }

    /**
     * The remark wins only when linkman exists and its remark is non-empty; otherwise the member's
     * name is shown.
     */
    public final void refreshNameView() {
        nameView.setText((linkman == null || TextUtils.isEmpty(linkman.remark)) ? member.name : linkman.remark);
    }

    /**
     * @param isFriend 是否是常用联系人
     * @Description 设置是否为常用联系人，图标显示加减号
     **/
    public final void setFriendState(boolean isFriend) {
        addTopContactBtn.setVisibility(View.VISIBLE);
        if (isFriend) {
            addTopContactBtn.setImageResource(R.drawable.contact_cancel);
            remarkEditBtn.setVisibility(View.VISIBLE);
        } else {
            addTopContactBtn.setImageResource(R.drawable.contact_add);
            remarkEditBtn.setVisibility(View.GONE);
        }

    }

    /**
     * Called before setContentView, and it must run before setValues, which uses linkmanManager
     * and infoLoader.
     */
    public void initController() {
        callHelper = new BlockChecker(this);
        new MemberHelper(AccountData.getInstance().getUsername());
        new OnconApiClient(this);
        // The callback passed in overrides nothing, so it uses whatever
        // ContactListenerHost.ApiCallback provides by default.
        presenter = new FeedApi(this, new ContactListenerHost.ApiCallback() {
        });

        infoLoader = ChatManager.getInstance().getContactDao();
        linkmanManager = new FriendManager(ContactDetailActivity.this);
    }

    /**
     * @Description 初始化控件
     **/
    public void initViews() {
        remarkEditBtn = (ImageView) findViewById(R.id.detail_remark_edit);
        headImage = (HeadImageView) findViewById(R.id.detail_headpic);
        nameView = (TextView) findViewById(R.id.detail_name);
        sexView = (TextView) findViewById(R.id.detail_sex);
        empIdView = (TextView) findViewById(R.id.detail_empid);
        positionView = (TextView) findViewById(R.id.detail_position);
        titleView = (TitleView) findViewById(R.id.per_detail_title);

        pointerView = (ImageView) findViewById(R.id.per_detail_pointer);
        addTopContactBtn = (ImageView) findViewById(R.id.per_detail_add_Top_contact);

        viewPager = (ViewPager) findViewById(R.id.vPager);
        // Cleared first so that calling initViews again does not add a second copy of the contact
        // page.
        pageViews.clear();
        View contact = getLayoutInflater().inflate(R.layout.activity_per_detail_contact, null);

        mobileView = (TextView) contact.findViewById(R.id.detail_mobile_tv);
        officeView = (TextView) contact.findViewById(R.id.detail_office_tv);
        homeView = (TextView) contact.findViewById(R.id.detail_home_tv);
        emailView = (TextView) contact.findViewById(R.id.detail_email_tv);
        faxView = (TextView) contact.findViewById(R.id.detail_fax_tv);
        sendMsgMobileBtn = (ImageView) contact.findViewById(R.id.detail_sendmsg_mobile);
        dialMobileBtn = (ImageView) contact.findViewById(R.id.detail_dial_mobile);
        chatOrInviteView = (TextView) contact.findViewById(R.id.per_detail_TV_ChatOrInvite);
        inviteTextView = (TextView) contact.findViewById(R.id.InviteText_TV);

        domainLayout = (LinearLayout) contact.findViewById(R.id.person_domain);

        // The friend circle entry shows only when the feature flag is on and the stored enterprise
        // code is not "9999".
        if (AppConstants.friendCircleEnabled) {
            if ("9999".equals(MyApplication.instance.prefHelper.getEnterCode())) {//好友圈
                domainLayout.setVisibility(View.GONE);
            } else {
                domainLayout.setVisibility(View.VISIBLE);
            }
        } else {
            domainLayout.setVisibility(View.GONE);
        }

        fcItem1 = (ImageView) contact.findViewById(R.id.fc_item_item1);
        fcItem2 = (ImageView) contact.findViewById(R.id.fc_item_item2);
        fcItem3 = (ImageView) contact.findViewById(R.id.fc_item_item3);

        mobileLayout = (LinearLayout) contact.findViewById(R.id.ll_mobile);
        emailLayout = (LinearLayout) contact.findViewById(R.id.ll_email);
        officeLayout = (LinearLayout) contact.findViewById(R.id.ll_office);
        homeLayout = (LinearLayout) contact.findViewById(R.id.ll_home);
        faxLayout = (LinearLayout) contact.findViewById(R.id.ll_fax);
        LinearLayout contentLayout = (LinearLayout) contact.findViewById(R.id.content_ll);

        subContentLayout = (LinearLayout) contact.findViewById(R.id.subcontent_ll);


        mobileSlipView = (TextView) contact.findViewById(R.id.slip_mobile);
        slipEmailView = (TextView) contact.findViewById(R.id.slip_email);
        slipOfficeView = (TextView) contact.findViewById(R.id.slip_office);
        slipHomeView = (TextView) contact.findViewById(R.id.slip_home);
        slipFaxView = (TextView) contact.findViewById(R.id.slip_fax);

        pageViews.add(contact);

        viewPager.setAdapter(new ViewPagerAdapter(pageViews));
        viewPager.setCurrentItem(0);
        viewPager.setOnPageChangeListener(this);

        // Only the title is set here; message 4 adds the menu items each time before it shows the
        // dialog.
        menuDialogBuilder = new AlertDialog.Builder(this);
        menuDialogBuilder.setTitle(R.string.sip_status_invalid);

        networkView = (TextView) findViewById(R.id.network);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order: helpers, then layout, then view lookup, then data, then listeners; setValues
        // reads views and helpers that the earlier steps create.
        super.onCreate(savedInstanceState);
        initController();

        setContentView(R.layout.activity_per_detail);
        initViews();
        setValues();
        setListeners();
    }

    @Override
    public void onClick(View v) {

        super.onClick(v);
        Intent intent;

        int id = v.getId();
        if (id == R.id.common_title_TV_left) {
            finish();
        } else if (id == R.id.common_title_TV_right) {
            if ("0".equals(inviteState)) {
                intent = new Intent(this, ContactDetailRightSettingActivity.class);
                intent.putExtra("mobile", member.mobile);
                startActivity(intent);
            }
        } else if (id == R.id.detail_dial_mobile) {
            if (BaseStringUtils.isEmpty(member.mobile)) {
                toastToMessage(R.string.detail_no_phone_number);
                return;
            } else {
                // Checks registration again on every tap. A registered contact gets the
                // call-choice flow, an unregistered contact with a public number is dialled
                // directly, and an unregistered private number does nothing.
                if ("0".equals(new ImRosterRegistry(this, AccountData.getInstance()
                        .getUsername()).checkRegistered(member.mobile))) {
                    callHelper.startCallChoice(member.name, member.mobile);
                } else if ("0".equals(member.visible)) {
                    BaseStringUtils.callNumber(ContactDetailActivity.this, member.mobile);
                }
            }
        } else if (id == R.id.detail_sendmsg_mobile) {
            if (BaseStringUtils.isEmpty(member.mobile)) {
                toastToMessage(R.string.detail_no_phone_number);
                return;
            } else {
                BaseStringUtils.sendSms(ContactDetailActivity.this, member.mobile, "");
            }
        } else if (id == R.id.detail_dial_office) {
            if (BaseStringUtils.isEmpty(member.office)) {
                toastToMessage(R.string.detail_no_office_number);
                return;
            } else {
                String office = member.office;
                // Drops everything from the first "ext" onward before dialling, for example
                // "010-1234ext56" becomes "010-1234"; the same applies to the home number below.
                if (office.indexOf("ext") >= 0) {
                    office = office.substring(0, office.indexOf("ext"));
                }
                BaseStringUtils.callNumber(ContactDetailActivity.this, office);
            }
        } else if (id == R.id.detail_dial_home) {
            if (BaseStringUtils.isEmpty(member.getHome())) {
                toastToMessage(R.string.detail_no_home_number);
                return;
            } else {
                String home = member.getHome();
                if (home.indexOf("ext") >= 0) {
                    home = home.substring(0, home.indexOf("ext"));
                }
                BaseStringUtils.callNumber(ContactDetailActivity.this, home);
            }
        } else if (id == R.id.detail_send_email) {
            // If no app can handle the mailto intent, or starting it fails in any other way, a
            // toast is shown instead.
            try {
                intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + member.email));
                startActivity(intent);
            } catch (Exception e) {
                toastToMessage(R.string.send_mail_fail);
            }
        } else if (id == R.id.per_detail_TV_ChatOrInvite) {
            TextView tv = (TextView) v;
            // The action depends on the label text that message 20 set, compared with the chat and
            // invite strings; any other text does nothing.
            if (tv.getText().equals(getString(R.string.chat))) {
                Intent data = new Intent(this, IMMessageListActivity.class);
                data.putExtra("data", member.mobile);
                startActivity(data);
            } else if (tv.getText().equals(getString(R.string.invite))) {
                ShareMenuController.getInstance(ContactDetailActivity.this).shareTemplate(mobileNumber);
            }
        } else if (id == R.id.detail_headpic) {
            Intent intent2 = new Intent(ContactDetailActivity.this, HeadBigActivity.class);
            intent2.putExtra("data", member.mobile);
            startActivity(intent2);
            overridePendingTransition(R.anim.slide_in_left_top, R.anim.slide_out_left);
        } else if (id == R.id.per_detail_add_Top_contact) {
            // The callbacks only flip the icon; linkman itself is updated through the
            // FriendManager listener events.
            if (linkman == null) {
                linkmanManager.addFriend(mobileNumber, member.name, new FriendManager.AddFriendCallback() {
                    @Override
                    public void onResult(boolean ok) {
                        if (ok) {
                            setFriendState(true);
                        }
                    }
                });
            } else {
                linkmanManager.deleteFriend(linkman.id, new FriendManager.DeleteFriendCallback() {
                    @Override
                    public void onResult(boolean ok) {
                        if (ok) {
                            setFriendState(false);
                        }
                    }
                });
            }
        } else if (id == R.id.detail_remark_edit) {
            // The current linkman is passed in edit mode; the result comes back through
            // onActivityResult with REQUEST_FILE_EDIT_REMARK.
            Intent i = new Intent(this, AddLinkmanActivity.class);
            i.putExtra("mode", "edit");
            i.putExtra("data", linkman);
            startActivityForResult(i, REQUEST_FILE_EDIT_REMARK);
        }
    }

    /**
     * Request code for the remark editor; onActivityResult matches only this code.
     */
    final static int REQUEST_FILE_EDIT_REMARK = 1001;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful remark edit is applied: the returned "remark" extra is written into
        // linkman and the shown name is refreshed, which assumes linkman is still set and data is
        // non-null.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_FILE_EDIT_REMARK) {
                linkman.remark = data.getStringExtra("remark");
                refreshNameView();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Clears the static ShareMenuController instance, which was created with this activity,
        // and removes the static friend listener added in setListeners.
        super.onDestroy();
        ShareMenuController.instance = null;
        FriendManager.removeListener(linkmanListener);
    }

    @Override
    public void onRegistrationResult(String mobile, String result) {
        setInviteState(result);
    }

    @Override
    public void onBatchResult(List<String[]> result) {
    }

}
