/*
 * Shows how many accounts the logged-in user follows and how many follow back, reading both counts
 * from a local per-user database, and opens a list screen when either count is tapped. onCreate
 * opens the helpers, inflates the content into an elastic scroll view, fills the counts through
 * setValue and wires the listeners. onRestart reopens the helpers and reads the counts again.
 * Pull-to-refresh restarts a sync service when a phone number is bound; the finishing broadcast on
 * refreshFilter (or the no-phone branch) reaches mHandler, which ends the refresh animation and
 * re-runs setValue.
 */
package com.ralreno.myyule.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.myyule.android.R;
import com.ralreno.myyule.util.StringUtils;
import com.ralreno.myyule.widget.ElasticScrollView;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.Orgnization;
import com.ralreno.oncon.data.db.MemberHelper;
import com.ralreno.oncon.data.db.OrgHelper;
import com.ralreno.oncon.service.SynService;

import java.util.ArrayList;

public class UI_FriendActivity extends BaseActivity {
    
    /**
     * Holds the inflated content view as its child; its refresh callback and onRefreshComplete
     * mark the start and end of one sync round.
     */
    private ElasticScrollView scroll;
    
    
    private View view;
    private LayoutInflater in;
    
    //关注和粉丝控件
    private RelativeLayout attentions_rl;
    private TextView attentions_sum;
    private RelativeLayout fans_rl;
    private TextView fans_sum;
    
    /**
     * Both helpers are opened for the current username in initController and set to null when
     * there is none, which setValue checks before querying.
     */
    private OrgHelper orgHelper;
    private MemberHelper memberHelper;
    
    //我的关注和我的粉丝的id
    private String focusCode="";
    private String fansCode="";
    
    //我的关注和我的粉丝的数量
    private int focussum=0;
    private int fanssum=0;
    
    //判断是否登陆
    private boolean isLogin = false;
    
    
    //接收广播
    public static String refreshFilter="com.myyule.android.synentercontact.refresh";
    /**
     * Registered in setOnListener and unregistered in onDestroy.
     */
    private MyReceiver receiver;
    
    //接收同步过来的结果
    public static final String SYNCRESULT_KEY = "sync_result";
    
    //广播接收后的信息码
    public static final int REFRESH_COMPLEMENT = 1001;//刷新完毕
    
    
    
    /**
     * The call order matters: initView looks up the scroll view in the layout set by
     * initContentView, setValue needs both the helpers and the text views, and setOnListener
     * attaches to views created in initView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //未登录则跳转到登录界面
        if(StringUtils.isNull(AccountData.getInstance().getUsername())){
            Intent intent=new Intent(this,UI_LoginActivity.class);
            startActivity(intent);
            finish();
            isLogin = false;
        }
        isLogin = true;
        initController();
        initContentView();
        initView();
        setValue();
        setOnListener();
    }
    
    /**
     * Reopens the helpers so that the current username is used, then re-reads the counts; the
     * views, listeners and receiver created in onCreate are reused.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        //未登录则跳转到登录界面
        if(StringUtils.isNull(AccountData.getInstance().getUsername())){
            Intent intent=new Intent(this,UI_LoginActivity.class);
            startActivity(intent);
            finish();
            isLogin = false;
        }
        
        initController();
        setValue();
    }
    
    
    public void initController() {
        //初始化数据库
        if(!StringUtils.isNull(AccountData.getInstance().getUsername())){
            orgHelper=new OrgHelper(AccountData.getInstance().getUsername());
            memberHelper=new MemberHelper(AccountData.getInstance().getUsername());
        }else{
            orgHelper=null;
            memberHelper=null;
        }
        
    }

    public void initContentView() {
        setContentView(R.layout.m_ui_friend_activity);
    }

    public void initView() {
        
        //填充内容布局
        in=LayoutInflater.from(this);
        // Inflated without a parent and attached below through scroll.addChild, so the lookups
        // that follow search this content tree and not the activity layout.
        view = in.inflate(R.layout.m_ui_friend_content, null);
        
        //findviewByid
        attentions_rl=(RelativeLayout)view.findViewById(R.id.m_friend_attentions_rl);
        attentions_sum=(TextView)view.findViewById(R.id.m_friend_attentions_sum);
        fans_rl=(RelativeLayout)view.findViewById(R.id.m_friend_fans_rl);
        fans_sum=(TextView)view.findViewById(R.id.m_friend_fans_sum);
        //要填充的空间
        scroll=(ElasticScrollView)findViewById(R.id.m_friend_scroll);
        scroll.addChild(view);
    }
    
    //显示数量
    public void setValue() {
        if(orgHelper!=null&&memberHelper!=null){
            //得到我的关注和我的粉丝的orgcode
            ArrayList<Orgnization>list=orgHelper.findAll();
            if(list!=null){
                // Scans every organization entry; a matching name overwrites the stored code and
                // count, so if two entries share a name the later one wins, and a view whose entry
                // is missing keeps its previous text.
                for(int i=0;i<list.size();i++){
                    if(list.get(i).getEnter_name().equals("我的关注")){
                        focusCode=list.get(i).getEnter_code();
                        focussum=memberHelper.findCountForMyyule(focusCode, "0");
                        // The count fills the m_howmuch_people format string; a count of 12 is
                        // passed as Integer 12.
                        attentions_sum.setText(getString(R.string.m_howmuch_people,Integer.valueOf(focussum)));
                    }else if(list.get(i).getEnter_name().equals("我的粉丝")){
                        fansCode=list.get(i).getEnter_code();
                        fanssum=memberHelper.findCountForMyyule(fansCode, "0");
                        fans_sum.setText(getString(R.string.m_howmuch_people,Integer.valueOf(fanssum)));
                    }
                }
            }
        }
    }

    public void setOnListener() {
        //广播接收 更新关注和粉丝的数量  和 新来的粉丝
        receiver=new MyReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(refreshFilter);
        registerReceiver(receiver, filter);
        
        //下拉刷新
        scroll.setonRefreshListener(new ElasticScrollView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Only with a bound phone number is the sync service stopped through the
                // application context and then started again; its completion is expected back as a
                // refreshFilter broadcast.
                if(!StringUtils.isNull(AccountData.getInstance().getBindphonenumber())){
                    MyApplication.getInstance().stopService(new Intent(MyApplication.getInstance(),SynService.class));
                    Intent intent=new Intent(UI_FriendActivity.this,SynService.class);
                    startService(intent);
                }else{
                    // With no phone number no sync runs, so the same message ends the refresh
                    // animation at once and reloads the counts.
                    mHandler.sendEmptyMessage(REFRESH_COMPLEMENT);
                }
            }
        });
        
        //点击关注
        attentions_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the count from the most recent setValue call.
                if(focussum <=0){
                    Toast.makeText(UI_FriendActivity.this, "无关注", Toast.LENGTH_SHORT).show();
                }else{
                    Intent intent=new Intent(UI_FriendActivity.this,UI_AttentionFansActivity.class);
                    // The target screen receives the user id and the mode through static setters
                    // called before startActivity, not through intent extras.
                    UI_AttentionFansActivity.setUserId(getUserId_2());
                    UI_AttentionFansActivity.setWhich(UI_AttentionFansActivity.AttentionOrFans.Attention);
                    startActivity(intent);
                }
            }
        });
        //点击粉丝
        fans_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(fanssum <=0){
                    Toast.makeText(UI_FriendActivity.this, "无粉丝", Toast.LENGTH_SHORT).show();
                }else{
                    Intent intent=new Intent(UI_FriendActivity.this,UI_AttentionFansActivity.class);
                    UI_AttentionFansActivity.setUserId(getUserId_2());
                    UI_AttentionFansActivity.setWhich(UI_AttentionFansActivity.AttentionOrFans.Fans);
                    startActivity(intent);
                }
            }
        });
        
    }
    
    //截取用户当前账号（去掉前两位）
    public  String getUserId_2(){
        String userid=AccountData.getInstance().getUsername().substring(2);
        return userid;
    }
    
    //广播接收
    class MyReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            String action=intent.getAction();//得到信息码
            String result=intent.getStringExtra(SYNCRESULT_KEY);//得到返回的结果
            if(action.equals(refreshFilter)){
                Message message=new Message();
                message.what=REFRESH_COMPLEMENT;//传递刷新完毕
                message.obj=result;
                mHandler.sendMessage(message);
            }
        }
    }
    
    //通过handler传递数据更改显示
    private Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what){
            case REFRESH_COMPLEMENT://刷新完毕
                // Stops the pull-to-refresh animation before the counts are reloaded from the
                // database.
                scroll.onRefreshComplete();//刷新完毕更新列表
                setValue();//同步完成更新后更新数量
                break;
            }
        }
    };
    
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering a receiver that was never registered throws IllegalArgumentException,
        // hence the receiver guard.
        if(receiver!=null) unregisterReceiver(receiver);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back launches the home screen; super.onKeyDown is never called, and false is returned
        // for every key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {//在activity中处理返回事件
            Intent i = new Intent(Intent.ACTION_MAIN);
            i.addCategory(Intent.CATEGORY_HOME);
            startActivity(i);
        }
        return false;
    }

    
}
