/*
 * Shows one contact, passed as the serializable "data" extra, with its name, a one-entry mobile
 * list, a head image and a top-contact toggle icon. onCreate runs initController, inflates the
 * layout, then calls initViews, setValues and setListeners. setValues depends on the views found
 * in initViews and on the linkManManager created in initController. The toggle adds or deletes the
 * contact through FriendManager and, on success, sends the local broadcast
 * ONCON_TOPCONTACT_CHANGEED. A head-bitmap callback posts message 0 to DetailHandler, and editing
 * runs through AddLinkmanActivity with request code 1001.
 */
package com.ralreno.oncon.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.app.im.ui.IMMessageListActivity;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.HeadBitmapData;
import com.ralreno.oncon.data.LinkManFriend;
import com.ralreno.oncon.data.PersonInfoData;
import com.ralreno.oncon.widget.HeadImageView;
import com.ralreno.oncon.widget.TitleView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import unnamed.ApiClient5;
import unnamed.AppHelper;
import unnamed.BlockChecker;
import unnamed.ContactListenerHost;
import unnamed.FriendManager;
import unnamed.NetworkHelper;
import unnamed.MobileListAdapter;
import unnamed.SecureHttpPoster;
import unnamed.ShareMenuController;
import unnamed.BaseStringUtils;

/**
 * 联系人详情页面
 */
public class LinkmanDetailActivity extends BaseActivity implements HeadBitmapData.LoadHeadBitmapCallback {

    public TextView nameText;
    public HeadImageView headImage;
    public ListView mobileList;
    public MobileListAdapter mobileAdapter;
    public ImageView topContactIcon;
    /**
     * Set in setValues to true when queryFriends finds any entry for this mobile. It picks both
     * the icon drawable and whether a tap deletes or adds.
     */
    public boolean isTopContact;
    public LinkManFriend friend;
    public AlertDialog.Builder dialogBuilder;

    /**
     * When true, the back button starts the main screen instead of finishing.
     */
    public boolean fromMain;

    public FriendManager linkManManager;

    /**
     * Created while the activity is constructed, so its messages are handled on that thread's
     * looper, normally the UI thread.
     */
    public DetailHandler handler = new DetailHandler(this);

    public class DetailHandler extends Handler {
        public WeakReference<LinkmanDetailActivity> activityRef;
        public DetailHandler(LinkmanDetailActivity activity) {
            activityRef = new WeakReference<LinkmanDetailActivity>(activity);
        }
        @Override
        public void handleMessage(android.os.Message msg) {
            // Message 0 re-applies the friend's mobile to the head view after a head bitmap has
            // loaded.
            LinkmanDetailActivity activity = activityRef.get();
            switch (msg.what) {
                case 0:
                    activity.headImage.setMobile(activity.friend.mobile);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initController();
        setContentView(R.layout.activity_linkman_detail);
        initViews();
        setValues();
        setListeners();
    }

    /**
     * Only the FriendManager is kept, in linkManManager; the other helpers are constructed without
     * storing a reference.
     */
    public void initController() {
        linkManManager = new FriendManager(this);
        new BlockChecker(this);
        new NetworkHelper(this);
        ContactListenerHost.Listener listener = new ContactListenerHost.Listener() {};
        new ContactListenerHost(listener);
        new SecureHttpPoster();
        new NetworkHelper(this);
        new ApiClient5(this);
    }

    public void setValues() {
        // Precondition: the intent must carry a LinkManFriend under "data". Its remark is shown as
        // the name.
        friend = (LinkManFriend) getIntent().getSerializableExtra("data");
        nameText.setText(friend.remark);

        // Only when a mobile exists: the list shows that single number, the head view is given the
        // mobile, and a head bitmap load starts with this activity as the callback.
        if (!BaseStringUtils.isEmpty(friend.mobile)) {
            List<String> mobileList = new ArrayList<String>();
            mobileList.add(friend.mobile);

            mobileAdapter = new MobileListAdapter(LinkmanDetailActivity.this, mobileList, friend.remark);
            mobileAdapter.isPublic = true;
            this.mobileList.setAdapter(mobileAdapter);

            headImage.setMobile(friend.mobile);
            HeadBitmapData.getInstance().loadHeadBitmap(friend.mobile, true, LinkmanDetailActivity.this);

        }

        String mobile = friend.mobile;
        // A null or empty result means the contact is not a top contact. For example, one stored
        // entry for the mobile gives true and shows contact_cancel.
        List<LinkManFriend> list = linkManManager.queryFriends(mobile);
        if (list == null || list.size() == 0) {
            isTopContact = false;

        } else {
            isTopContact = true;
        }
        topContactIcon.setVisibility(View.VISIBLE);

        if (isTopContact) {
            topContactIcon.setImageResource(R.drawable.contact_cancel);
        } else {
            topContactIcon.setImageResource(R.drawable.contact_add);
        }
    }

    public void initViews() {
        TitleView title= (TitleView) findViewById(R.id.title);

        headImage = (HeadImageView) findViewById(R.id.detail_headpic);
        nameText = (TextView) findViewById(R.id.detail_name);
        TextView chatOrMsgText = (TextView) findViewById(R.id.friend_detail_TV_ChatOrInvite);

        mobileList = (ListView) findViewById(R.id.friend_detail_LV_mobile);
        topContactIcon = (ImageView) findViewById(R.id.friend_detail_add_Top_contact);

        ImageView editButton = (ImageView) findViewById(R.id.detail_edit);

        // The builder is prepared here with a title and cancelable set, and is kept in
        // dialogBuilder.
        dialogBuilder=new AlertDialog.Builder(this);
        dialogBuilder.setTitle(R.string.sip_status_invalid);
        dialogBuilder.setCancelable(true);
    }

    public void setListeners() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1001 matches the edit launch below. Only the returned "remark" is read back into
        // friend and the name view.
        if (resultCode == Activity.RESULT_OK && requestCode == 1001) {
            friend.remark = data.getStringExtra("remark");
            nameText.setText(friend.remark);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        int id = v.getId();
        if (id == R.id.common_title_TV_left) {
            if (!fromMain) {
                finish();

            } else {
                final Intent intent2=AppHelper.getMainActivityIntent(LinkmanDetailActivity.this);
                startActivity(intent2);

            }

        } else if (id == R.id.common_title_TV_right) {

        } else if (id == R.id.friend_detail_TV_ChatOrInvite) {
            Intent intent = new Intent(LinkmanDetailActivity.this,IMMessageListActivity.class);
            intent.putExtra("data", friend.mobile);
            intent.putExtra("key_contactinfo_name", friend.remark);
            startActivity(intent);

        } else if (id == R.id.detail_headpic) {
            Intent intent = new Intent(LinkmanDetailActivity.this, HeadBigActivity.class);
            intent.putExtra("data", friend.mobile);

            PersonInfoData person = new PersonInfoData();
            person.mobile = friend.mobile;
            intent.putExtra("person", person);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_left_top, R.anim.slide_out_left);

        } else if (id == R.id.friend_detail_add_Top_contact) {
            // "0" asks to remove the top contact and "1" asks to add it, based on the current
            // isTopContact.
            if (isTopContact) {
                applyTopContact("0");

            } else {
                applyTopContact("1");

            }

        } else if (id == R.id.detail_edit) {
            // Passes the whole friend in "edit" mode; the new remark comes back through
            // onActivityResult.
            Intent intent = new Intent(LinkmanDetailActivity.this, AddLinkmanActivity.class);
            intent.putExtra("mode", "edit");
            intent.putExtra("data", friend);
            startActivityForResult(intent, 1001);

        }
    }

    @Override
    public void headBitmapLoaded(String mobile, Bitmap bm) {
        Message message = handler.obtainMessage(0);
        handler.sendMessage(message);
    }

    /**
     * "0" deletes by friend.id; any other status adds with the mobile and remark. On success it
     * flips isTopContact and the icon, shows a toast and sends the local broadcast. On failure it
     * shows the fail toast and leaves the state unchanged.
     */
    public final void applyTopContact(final String status){
        if("0".equals(status)){
            // 移除置顶
            linkManManager.deleteFriend(friend.id, new FriendManager.DeleteFriendCallback() {
                @Override
                public void onResult(boolean success) {
                    if (success) {
                        topContactIcon.setImageResource(R.drawable.contact_add);
                        isTopContact = false;
                        toastToMessage(R.string.cancel_top_contact_success);
                        Intent intent = new Intent("ONCON_TOPCONTACT_CHANGEED");
                        AppHelper.sendLocalBroadcast(MyApplication.instance, intent);
                    } else {
                        toastToMessage(R.string.fail);
                    }
                }
            });

        }else{
            // 添加置顶
            linkManManager.addFriend(friend.mobile, friend.remark, new FriendManager.AddFriendCallback() {
                @Override
                public void onResult(boolean success) {
                    if (success) {
                        isTopContact = true;
                        topContactIcon.setImageResource(R.drawable.contact_cancel);
                        toastToMessage(R.string.set_top_contact_success);
                        Intent intent = new Intent("ONCON_TOPCONTACT_CHANGEED");
                        AppHelper.sendLocalBroadcast(MyApplication.instance, intent);
                    } else {
                        toastToMessage(R.string.fail);
                    }
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the static ShareMenuController.instance when this screen is destroyed.
        ShareMenuController.instance = null;
    }
}
