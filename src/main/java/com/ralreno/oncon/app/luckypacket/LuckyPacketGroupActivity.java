/*
 * Screen for sending a packet to a group, with two swipeable pages: a lucky packet page and a
 * special packet page that can target chosen members. The intent extra "data" serves as the group
 * id and as the receiverId of both pages. onCreate shows "--" as the member count, then
 * LoadMembersTask queries the group's members in the background, builds display names for them
 * into members, and on success writes the real count into both pages. The special page holds the
 * same members list, and a result for request code 1001 is passed on to that page.
 */
package com.ralreno.oncon.app.luckypacket;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.FriendData;
import com.ralreno.oncon.data.GroupMemberData;
import com.ralreno.oncon.data.db.ContactManager;
import com.ralreno.oncon.data.db.MemberHelper;
import com.ralreno.oncon.widget.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import unnamed.AppConstants;
import unnamed.ChatManager;
import unnamed.CouponManager;
import unnamed.IMGroupInfo;
import unnamed.GroupPageChangeListener;
import unnamed.PreviewPagerAdapter;
import unnamed.ServiceManager;

public class LuckyPacketGroupActivity extends BaseActivity {

    public LuckyPacketGroupActivity.GroupPacketPagerAdapter pagerAdapter;
    public List<View> pages;
    public ViewPager viewPager;
    public LuckyPacketView luckyPacketView;
    public SpecialPacketView specialPacketView;

    public CouponManager sendHandler;
    public  TitleView titleView;

    /**
     * Tab titles in the same order as the pages added in onCreate; getPageTitle indexes this array
     * by page position.
     */
    public String[] titles = new String[]{MyApplication.instance.getResources().getString(R.string.luckypacket_lucky), MyApplication.instance.getResources().getString(R.string.luckypacket_special)};

    public IMGroupInfo packetHelper;
    /**
     * Lookups keyed by mobile number. LoadMembersTask fills them, and fillMembers reads them to
     * choose each member's shown name.
     */
    public LinkedHashMap<String, String> nameByMobile;
    public LinkedHashMap<String, String> remarkByMobile;
    public LinkedHashMap<String, FriendData> friendsByMobile;

    public MemberHelper memberHelper;
    public ContactManager contactManager;

    /**
     * Filled by fillMembers on the background thread. The special page holds this same list, so it
     * sees the result without a copy.
     */
    public ArrayList<GroupMemberData> members = new ArrayList<>();
    public String groupId = "";

    /**
     * Group member mobile numbers from packetHelper, in the order fillMembers walks them.
     */
    public ArrayList<String> mobiles = new ArrayList<String>();

    public static IMGroupInfo getPacketHelper(LuckyPacketGroupActivity activity) {
        return activity.packetHelper;
    }

    public static MemberHelper getMemberHelper(LuckyPacketGroupActivity activity) {
        return activity.memberHelper;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        isLightMode = false;
        setContentView(R.layout.app_luckypacket_send_group);

        memberHelper = new MemberHelper(AccountData.getInstance().getUsername());
        contactManager = ContactManager.instance(MyApplication.instance);

        sendHandler = new CouponManager(this);
        titleView = findViewById(R.id.title);
        titleView.setBG(R.color.luckypacket_my_head_bg);
        titleView.setRightImgVisible(false);

        pages = new ArrayList<>();

        //红包类型
        luckyPacketView = new LuckyPacketView(this);
        luckyPacketView.receiverId = getIntent().getStringExtra("data");
        pages.add(luckyPacketView);

        specialPacketView = new SpecialPacketView(this);
        //选择指定人的成员
        specialPacketView.selectedMembers = members;
        //数据
        specialPacketView.receiverId = getIntent().getStringExtra("data");
        pages.add(specialPacketView);

        //红包页面的适配器
        pagerAdapter = new LuckyPacketGroupActivity.GroupPacketPagerAdapter(pages);

        viewPager = findViewById(R.id.pager);
        // A limit of two keeps both pages alive while the user swipes, so their input is not
        // rebuilt.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(pagerAdapter);

        TabPageIndicator tpi = findViewById(R.id.indicator);
        tpi.setViewPager(viewPager);
        tpi.setVisibility(View.VISIBLE);
        //监听
        tpi.setOnPageChangeListener(new GroupPageChangeListener(this));


        groupId = getIntent().getStringExtra("data");
        packetHelper = ChatManager.getInstance().getGroup(groupId);
        //设置共多少人字样，根据群成员来查询
        luckyPacketView.setMemberCount("--");
        specialPacketView.setMemberCount("--");
        // Started last, after both pages and packetHelper exist, because the task reads them.
        new LuckyPacketGroupActivity.LoadMembersTask().execute();
    }

    public class LoadMembersTask extends AsyncTask<String, Integer, String> {

        @Override
        public String doInBackground(String... params) {
            try {
                // Asks the chat client for the room's members before packetHelper's member list is
                // read.
                ServiceManager.getInstance().getChatClient().chatroom_members_query(groupId );

                mobiles = packetHelper.getAllMembers();
                nameByMobile = memberHelper.findAllNameAndMobile();
                remarkByMobile = memberHelper.findAllNameAndMobile(MyApplication.instance.prefHelper.getEnterCode());
                com.ralreno.core.util.Log.debug("Test", System.currentTimeMillis()+"----查询企业所有人的姓名和手机号完成!!!");
                friendsByMobile = contactManager.searchNative("");

                // Any exception in these lookups returns null, which onPostExecute treats as
                // failure.
                fillMembers(LuckyPacketGroupActivity.this, nameByMobile, remarkByMobile, friendsByMobile);
            } catch (Exception e) {
                com.ralreno.core.util.Log.error(AppConstants.defaultError, e.getMessage(), e);
                return null;
            }
            return "";
        }

        @Override
        public void onProgressUpdate(Integer... values) {  //主线程显示线程任务执行的进度
        }

        @Override
        public void onPostExecute(String result) {
            // On failure the member list is emptied and both counts stay at "--".
            if (result == null) {
                members.clear();
                return;
            }
            // The count is read again from packetHelper on the main thread, not taken from
            // members.
            String count = packetHelper.getAllMembers().size()+"";
            luckyPacketView.setMemberCount(count);
            specialPacketView.setMemberCount(count);
        }
    }

    /**
     * Builds one GroupMemberData per mobile in activity.mobiles and picks the nick in this order:
     * remark, then enterprise name, then friend contact name, then the mobile itself. Example: a
     * mobile with no remark and no name but with a friend entry gets the friend's contactName; a
     * mobile with none of these shows the number.
     */
    public static void fillMembers(LuckyPacketGroupActivity activity, LinkedHashMap<String,String> nameByMobile, LinkedHashMap<String, String> remarkByMobile,
                                   LinkedHashMap<String, FriendData> friendsByMobile) {
        // Cleared first so that a rerun does not duplicate entries.
        activity.members.clear();

        for (int i = 0; i < activity.mobiles.size(); i++) {
            String mobile = activity.mobiles.get(i);
            GroupMemberData member = new GroupMemberData();
            member.setMobile(mobile);
            String nick = "";
            String text = remarkByMobile.get(mobile);
            if(TextUtils.isEmpty(text)){
                text = nameByMobile.get(mobile);
                if(TextUtils.isEmpty(text)){
                    FriendData data = friendsByMobile.get(mobile);
                    nick = data != null ? data.contactName : mobile;
                }else{
                    nick = text;
                }
            }else{
                nick = text;
            }

            //没有本地数据就显示手机号
            member.setNick(nick);

            activity.members.add(member);

        }
    }

    public class GroupPacketPagerAdapter extends PreviewPagerAdapter {
        public GroupPacketPagerAdapter(List<View> pages) {
            super(pages);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // position is 0 or 1, matching the titles array.
            return titles[position];
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        int id = v.getId();
        if (id == R.id.common_title_TV_left) {
            finish();
        } else if (id == R.id.common_title_TV_right) {
            sendHandler.openHelp();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 1001 is handled. With RESULT_OK the returned intent goes to the
        // special page to update its chosen members; otherwise nothing changes.
        switch (requestCode) {

            case 1001:
                if (resultCode == RESULT_OK) {
                    specialPacketView.setSelectedMembers(data);
                }
                break;
        }
    }

}
