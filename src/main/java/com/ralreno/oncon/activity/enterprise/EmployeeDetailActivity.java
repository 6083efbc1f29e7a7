/*
 * Shows one enterprise employee's name, stripped mobile number and head picture, and offers a chat
 * or invite action. setValues reads the employee from the launching intent, starts the head-bitmap
 * load and checks the number against the IM roster. Answers arrive through the HeadBitmapData and
 * ImRosterRegistry callbacks and the invite task. Each one is turned into a Message on
 * DetailHandler, which updates the views from the thread that built the activity. The back key and
 * the left title button reopen EnterpriseEditTreeActivity, and the title's right image opens
 * EmployeeEditActivity for the same employee.
 */
package com.ralreno.oncon.activity.enterprise;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.activity.HeadBigActivity;
import com.ralreno.oncon.app.im.ui.IMMessageListActivity;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.EnterpriseEmployee;
import com.ralreno.oncon.data.HeadBitmapData;
import com.ralreno.oncon.widget.HeadImageView;
import com.ralreno.oncon.widget.TitleView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import unnamed.ApiResult;
import unnamed.BlockChecker;
import unnamed.ChatCacheManager;
import unnamed.ImRosterRegistry;
import unnamed.MessageUtils;
import unnamed.MobileListAdapter;
import unnamed.NetworkHelper;
import unnamed.BaseStringUtils;
import unnamed.ThirdPartyLoadingTask;

public class EmployeeDetailActivity extends BaseActivity implements HeadBitmapData.LoadHeadBitmapCallback,
    ImRosterRegistry.RegistrationListener {
    public HeadImageView headPic;
    public TextView nameText, chatOrInviteText;
    public ListView mobileList;
    public TitleView titleView;
    
    public EnterpriseEmployee employee;
    public String mobile, name;
    public MobileListAdapter adapter;
    /**
     * Built in the field initializer, so it is bound to the thread that constructs the activity,
     * and every callback below posts its view changes through it.
     */
    public DetailHandler handler = new DetailHandler(this);
    /**
     * Must exist before a what=4 menu choice runs, because its "call" item uses it; onCreate
     * builds it first for that reason.
     */
    public BlockChecker presenter;
    /**
     * Title and cancelable flag are set once in initViews; each what=4 message replaces the item
     * list before showing it.
     */
    public AlertDialog.Builder dialogBuilder;
    
    /**
     * Static, and it reaches the activity only through a WeakReference, so a queued message does
     * not keep a finished activity alive. Codes: 0 refreshes the head picture, 1 shows the chat
     * label, 2 and 3 show the invite label, 4 opens the four-item menu, 5 reports an invite
     * result.
     */
    public static class DetailHandler extends Handler {
        public WeakReference<EmployeeDetailActivity> activityRef;
        
        public DetailHandler(EmployeeDetailActivity activity) {
            activityRef = new WeakReference<EmployeeDetailActivity>(activity);
        }
        
        @Override
        public void handleMessage(Message msg) {
            final EmployeeDetailActivity activity = activityRef.get();
            // The activity may already have been collected when a late message arrives; the
            // message is then dropped.
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case 0:
                    // Setting the same mobile again makes the head view pick up the bitmap that
                    // headBitmapLoaded just announced.
                    activity.headPic.setMobile(activity.mobile);
                    break;
                
                case 1:
                    activity.chatOrInviteText.setText(R.string.chat);
                    activity.chatOrInviteText.setBackgroundResource(R.drawable.btn_chat_or_invite);
                    activity.chatOrInviteText.setClickable(true);
                    break;
                
                case 2:
                    activity.chatOrInviteText.setText(R.string.invite);
                    activity.chatOrInviteText.setBackgroundResource(R.drawable.btn_chat_or_invite);
                    activity.chatOrInviteText.setClickable(true);
                    break;
                
                case 3:
                    activity.chatOrInviteText.setText(R.string.invite);
                    activity.chatOrInviteText.setBackgroundResource(R.drawable.btn_chat_or_invite);
                    activity.chatOrInviteText.setClickable(true);
                    break;
                
                case 4:
                    // msg.obj must be a String with at least two "|"-separated parts; for "a|b",
                    // parts[0] is "a" and parts[1] is "b".
                    final String[] parts = ((String) msg.obj).split("\\|");
                    
                    activity.dialogBuilder.setItems(R.array.sip_not_online_menu,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case 0:
                                        dialog.dismiss();
                                        // Stores the status text under parts[1] before the chat
                                        // list opens, so the IM screen can find it by the same key
                                        // that it receives in "data".
                                        ChatCacheManager.getInstance().pendingMessages.put(parts[1], activity.getString(R.string.sip_status_invalid_msg));
                                        Intent intent = new Intent(activity, IMMessageListActivity.class);
                                        intent.putExtra("data", parts[1]);
                                        activity.startActivity(intent);
                                        break;
                                    
                                    case 1:
                                        dialog.dismiss();
                                        // Passes both parts to the BlockChecker, unlike the menu's
                                        // other items, which use only parts[1].
                                        activity.presenter.call(parts[0], parts[1]);
                                        break;
                                    
                                    case 2:
                                        dialog.dismiss();
                                        BaseStringUtils.callPhone(activity, parts[1]);
                                        break;
                                    
                                    case 3:
                                        dialog.dismiss();
                                        break;
                                }
                            }
                        });
                    activity.dialogBuilder.show();
                    break;

                // obj is the ApiResult that the invite task's finish callback handed over.
                case 5:
                    activity.toastInviteResult((ApiResult) msg.obj);
                    break;
            }
        }
        
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        presenter = new BlockChecker(this);
        // The order matters: setValues reads headPic, nameText and mobileList, so initViews has to
        // run before it.
        initController();
        initContentView();
        initViews();
        setValues();
        setListeners();
    } 
    
    public void initContentView() {
        setContentView(R.layout.employee_detail);
    }
    
    public void initController() {
        new NetworkHelper(this);
    }
    
    public void initViews() {
        headPic = (HeadImageView) findViewById(R.id.detail_headpic);
        nameText = (TextView) findViewById(R.id.detail_name);
        
        TextView labelDetail = (TextView) findViewById(R.id.labelDetail);
        chatOrInviteText = (TextView) findViewById(R.id.friend_detail_TV_ChatOrInvite);
        
        LinearLayout labelLayout = (LinearLayout) findViewById(R.id.labelLayout);
        titleView = (TitleView) findViewById(R.id.edtail_title);
        mobileList = (ListView) findViewById(R.id.friend_detail_LV_mobile);
        
        dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setTitle(R.string.sip_status_invalid);
        dialogBuilder.setCancelable(true);
    }
    
    public void setValues() {
        Intent i = getIntent();
        Bundle b = i.getExtras();
        if (b != null) {
            // Without a "employee_key" extra, employee stays null and the next line throws.
            employee = (EnterpriseEmployee) b.getSerializable("employee_key");
            Log.d("tester", "emp is : " + employee);
        }
        mobile = employee.mobile;
        // The roster check below still tests for "+86" and "0086", so those branches only apply to
        // what this helper leaves in place.
        mobile = MessageUtils.stripChinaCountryCode(mobile);
        
        name = employee.name;
        nameText.setText(name);
        
        // An empty number gets no head load and no adapter, so the list stays empty.
        if (!BaseStringUtils.isEmpty(mobile)) {
            List<String> mobileList = new ArrayList<String>();
            mobileList.add(mobile);
            
            headPic.setMobile(mobile);
            // Passing this registers headBitmapLoaded as the completion callback.
            HeadBitmapData.getInstance().loadHeadBitmap(mobile, true, this);
            
            adapter = new MobileListAdapter(this, mobileList, name);
            this.mobileList.setAdapter(adapter);
        }
        
        String username = AccountData.getInstance().getUsername();
        ImRosterRegistry checker = new ImRosterRegistry(this, username);
        checker.callback = this;
        String isValid;
        // Builds the number sent to the roster: "+86123" becomes "123", "0086123" becomes "123".
        // If the account's national number is "0086", the number is sent as is. Otherwise a number
        // starting with "00" is sent as is, and any other is prefixed, so "0044" with "123" gives
        // "0044123".
        if (mobile.startsWith("+86")) {
            isValid = checker.checkRegistered(mobile.substring(3, mobile.length()));
        } else if (mobile.startsWith("0086")) {
            isValid = checker.checkRegistered(mobile.substring(4, mobile.length()));
        } else if ("0086".equals(AccountData.getInstance().getNationalNumber())) {
            isValid = checker.checkRegistered(mobile);
        } else {
            if (mobile.startsWith("00")) {
                isValid = checker.checkRegistered(mobile);
            } else {
                isValid = checker.checkRegistered(AccountData.getInstance().getNationalNumber() + mobile);
            }
        }
        // A "0" answer shows chat (what=1), "1" shows invite (what=2), and any other value, null
        // included, also shows invite (what=3); onRegistrationResult applies the same mapping.
        if ("0".equals(isValid)) {
            Message msg = new Message();
            msg.what = 1;
            handler.sendMessage(msg);
        } else if ("1".equals(isValid)) {
            Message msg = new Message();
            msg.what = 2;
            handler.sendMessage(msg);
        } else {
            Message msg = new Message();
            msg.what = 3;
            handler.sendMessage(msg);
        }
        
    }
    
    public void setListeners() {
        // Passes the same serialized employee to the edit screen under the key that
        // EmployeeEditActivity reads.
        titleView.setRightImageOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EmployeeDetailActivity.this, EmployeeEditActivity.class);
                intent.putExtra("employee_key", employee);
                startActivity(intent);
            }
        });
    }
    
    @Override
    public void onBatchResult(List<String[]> users) {
        
    }
    
    @Override
    public void onClick(View v) {
        super.onClick(v);
        
        switch (v.getId()) {
            case R.id.common_title_TV_left:
                // Rebuilds the tree screen from the static currentEnterprise instead of returning
                // to a previous instance, then closes this screen.
                Intent it = new Intent(this, EnterpriseEditTreeActivity.class);
                it.putExtra("enter_info", EnterpriseEditTreeActivity.currentEnterprise);
                startActivity(it);
                finish();
                break;
            
            case R.id.friend_detail_TV_ChatOrInvite:
                TextView tv = (TextView) v;
                // The action is chosen by the button's current label, so it depends on which of
                // handler codes 1 to 3 ran last. A label matching neither string does nothing.
                if (tv.getText().equals(getString(R.string.chat))) {
                    Intent intent = new Intent(this, IMMessageListActivity.class);
                    intent.putExtra("data", mobile);
                    intent.putExtra("key_contactinfo_name", name);
                    startActivity(intent);
                } else if (tv.getText().equals(getString(R.string.invite))) {
                    // The callback may run off the main thread, so it forwards the result as
                    // what=5 rather than touching views itself.
                    ThirdPartyLoadingTask loader = new ThirdPartyLoadingTask(
                        this,
                        new ThirdPartyLoadingTask.ResultCallback() {
                            @Override
                            public void finish(ApiResult result) {
                                handler.obtainMessage(5, result).sendToTarget();
                            }
                        });
                    
                    // Sends the account's bound phone number as sender and this employee's
                    // stripped mobile as target.
                    loader.loadFeeds(AccountData.getInstance().getBindphonenumber(), mobile, "1");
                }
                break;
            
            case R.id.detail_headpic:
                Intent intent = new Intent(this, HeadBigActivity.class);
                intent.putExtra("data", mobile);
                startActivity(intent);
                // The slide animation replaces the default transition into the enlarged head view.
                overridePendingTransition(R.anim.slide_in_left_top, R.anim.slide_out_left);
                break;
        }
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled like the left title button, and the event is still passed on to the
        // superclass afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent it = new Intent(this, EnterpriseEditTreeActivity.class);
            it.putExtra("enter_info", EnterpriseEditTreeActivity.currentEnterprise);
            startActivity(it);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
    
    @Override
    public void headBitmapLoaded(String mobile, Bitmap headIcon) {
        Message msg = new Message();
        msg.what = 0;
        handler.sendMessage(msg);
    }
    
    @Override
    public void onRegistrationResult(String number, String status) {
        if ("0".equals(status)) { 
            Message msg = new Message();
            msg.what = 1;
            handler.sendMessage(msg);
        } else if ("1".equals(status)) {
            Message msg = new Message();
            msg.what = 2;
            handler.sendMessage(msg);
        } else {
            Message msg = new Message();
            msg.what = 3;
            handler.sendMessage(msg);
        }
    }
    
}
