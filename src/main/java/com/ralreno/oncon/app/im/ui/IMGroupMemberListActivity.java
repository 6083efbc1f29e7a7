/*
 * Lets the user pick a group member to mention. It loads the group's member numbers, resolves each
 * number to a display name and shows the results in an indexable list with a search fragment above
 * it. Tapping a row returns an AtData with the number and an "@name " string under result code
 * 10001. LoadMembersTask does the loading: it fills three name maps, refreshes the group, chooses
 * whether fetchMembers queries the server, and builds members, which onPostExecute hands to the
 * adapter. The right title button reruns the task with a force argument.
 */
package com.ralreno.oncon.app.im.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.FragmentBaseActivity;
import com.ralreno.oncon.activity.SearchContactFragment;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.AtData;
import com.ralreno.oncon.data.FriendData;
import com.ralreno.oncon.data.GroupMemberData;
import com.ralreno.oncon.data.db.ContactManager;
import com.ralreno.oncon.data.db.MemberHelper;
import com.ralreno.oncon.widget.SearchBar;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import me.yokeyword.indexablerv.IndexableLayout;

import unnamed.AppConstants;
import unnamed.ChatManager;
import unnamed.IMGroupInfo;
import unnamed.IndexableAdapter;
import unnamed.MemberIndexAdapter;
import unnamed.MemberInitCallback;
import unnamed.MemberUpdateCallback;
import unnamed.SearchBarCallback;
import unnamed.ServiceManager;
import unnamed.StringBuildUtils;

/**
 * @ 选择群内用户
 *
 */
public class IMGroupMemberListActivity extends FragmentBaseActivity {

    /**
     * Rows shown in the index list. buildMemberList rebuilds them on the worker thread and
     * onPostExecute reads them.
     */
    public ArrayList<GroupMemberData> members = new ArrayList<GroupMemberData>();
    public IndexableLayout contactList;// 索引列表
    public MemberIndexAdapter adapter;// 适配器
    public ImageView waitImage;
    public FrameLayout listContainer;// 列表布局框
    public MemberHelper memberHelper;

    public String groupId;
    public IMGroupInfo group;
    /**
     * The group's member numbers, set by fetchMembers. The field is null until the first load.
     */
    public ArrayList<String> memberMobiles;
    public ContactManager contactManager;// 本地联系人数据库操作

    public SearchBar searchBar;
    public SearchContactFragment searchFragment;

    /**
     * These three lookup tables are keyed by mobile number and filled in doInBackground.
     * buildMemberList consults them in a fixed order to name each member.
     */
    public LinkedHashMap<String, String> nameByMobile;
    public LinkedHashMap<String, String> enterpriseNameByMobile;
    public LinkedHashMap<String, FriendData> localFriends;


    public void initContentView() {
        setContentView(R.layout.activity_im_group_member);
    }

    public void initView() {
        contactList = findViewById(R.id.indexableLayout);
        searchFragment = (SearchContactFragment) getSupportFragmentManager()
                .findFragmentById(R.id.search_fragment);
        waitImage = (ImageView) findViewById(R.id.wait_pg);
        listContainer = (FrameLayout) findViewById(R.id.List_FL);

        searchBar = (SearchBar) findViewById(R.id.search_bar);

        contactList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MemberIndexAdapter(this);
        contactList.setAdapter(adapter);

        searchBar.searchEdit.setHint(R.string.at_search_hint);
        // A helper is created only when none exists yet, using the current account's username.
        if (memberHelper == null) {
            memberHelper = new MemberHelper(AccountData.getInstance().getUsername());
        }
        contactManager = ContactManager.instance(MyApplication.instance);
        contactList.setOverlayStyle_MaterialDesign(Color.RED);
        contactList.setCompareMode(1);

    }

    @Override
    public void onBackPressed() {
        // While the search fragment is visible, back clears the query and hides the fragment
        // instead of leaving the screen.
        if (!searchFragment.isHidden()) {
            searchBar.searchEdit.setText("");
            getSupportFragmentManager().beginTransaction().hide(searchFragment).commit();
        } else {
            super.onBackPressed();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_title_TV_left:
                // Cancel uses the same result code as a pick but returns no intent, so a caller
                // can tell the two apart only by the missing data.
                setResult(10001, null);
                finish();
                break;
            case R.id.common_title_TV_right:// 刷新
                // A refresh hides the list and spins the wait image until onPostExecute restores
                // them. The "force" argument makes doInBackground query the server.
                listContainer.setVisibility(View.GONE);
                Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.rotate);
                waitImage.startAnimation(operatingAnim);
                waitImage.setVisibility(View.VISIBLE);
                new LoadMembersTask().execute("force");
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initContentView();
        initView();
        setValue();
        setListener();

        // The search fragment starts hidden and is shown on the first search.
        getSupportFragmentManager().beginTransaction().hide(searchFragment).commit();
        searchBar.cancelListener = new SearchBarCallback(this);
    }

    public void setListener() {
        // 设置索引列表的item点击事件
        adapter.onItemContentClickListener = new IndexableAdapter.OnItemContentClickListener<GroupMemberData>() {
            @Override
            public void onItemClick(View v, int originalPosition, int currentPosition, GroupMemberData entity) {
                // The name is read from the row's member_name view rather than from the entity, so
                // the mention text matches what is displayed. It is joined by concat with "@" in
                // front and a trailing space.
                String mobile = entity.getMobile();
                String name = ((TextView) v.findViewById(R.id.member_name)).getText().toString();

                AtData atData = new AtData();

                atData.membermobile = mobile;
                atData.memberName = StringBuildUtils.concat("@", name, " ");
                Intent intent = new Intent();
                intent.putExtra("atData", atData);

                // 选择@的群成员时，返回群聊单聊Activity
                setResult(10001, intent);
                finish();
            }
        };

        this.adapter.helper.setMode(2);

        // clear() hides the fragment if it is showing and resets its query to empty. search()
        // shows the fragment if it is hidden and passes it the current box text.
        searchBar.searchListener = new SearchBar.OnSearchListener() {
            @Override
            public void clear() {
                if (!searchFragment.isHidden()) {
                    getSupportFragmentManager().beginTransaction().hide(searchFragment).commit();
                }

                searchFragment.bindQueryText("");
            }

            @Override
            public void search() {
                String query = searchBar.searchEdit.getText().toString();
                if (searchFragment.isHidden()) {
                    getSupportFragmentManager().beginTransaction().show(searchFragment).commit();
                }

                searchFragment.bindQueryText(query);
            }
        };
    }

    public void setValue() {
        // 尝试从Intent获取群组ID
        groupId = getIntent().getStringExtra("groupId");

        // No argument is passed, so the task may reuse the cached member list instead of asking
        // the server.
        Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.rotate);
        waitImage.startAnimation(operatingAnim);
        new LoadMembersTask().execute();
    }

    // 将群成员数据转换为内部数据
    public class LoadMembersTask extends AsyncTask<String, Integer, String> {

        /**
         * Fills the name maps and refreshes the group, then chooses how to fetch the member
         * numbers and builds members. Any exception is logged and onPostExecute still runs, so
         * members may be unchanged or only partly rebuilt.
         */
        @Override
        public String doInBackground(String... params) {
            try {
                Log.d("Test", System.currentTimeMillis() + "----\u5f00\u59cb!!!");

                // 从企业数据库中查询所有人员的名字和手机号
                nameByMobile = getMemberHelper(IMGroupMemberListActivity.this).findAllNameAndMobile();
                enterpriseNameByMobile = getMemberHelper(IMGroupMemberListActivity.this)
                        .findAllNameAndMobile(
                                MyApplication.instance.prefHelper
                                        .getEnterCode());
                Log.d("Test", System.currentTimeMillis()
                        + "----\u67e5\u8be2\u4f01\u4e1a\u6240\u6709\u4eba\u7684\u59d3\u540d\u548c\u624b\u673a\u53f7\u5b8c\u6210!!!");

                // 从本地数据库中查询所有人员的名字和手机号
                localFriends = contactManager.searchNative("");
                Log.d("Test", System.currentTimeMillis()
                        + "----\u67e5\u8be2\u672c\u5730\u6240\u6709\u4eba\u7684\u59d3\u540d\u548c\u624b\u673a\u53f7\u5b8c\u6210!!!");

                group = ChatManager.getInstance().getGroup(groupId);
                Log.d("Test", System.currentTimeMillis() + "----\u83b7\u53d6\u7fa4\u7ec4\u4fe1\u606f\u5b8c\u6210!!!");

                // Any argument forces a server query. Without one, the cached list is used only
                // when the group exists and has more than 4 members. For example, a cached group
                // of 3 members is fetched from the server again, while a group of 10 is not.
                if (params.length > 0) {
                    fetchMembers(true);
                } else {
                    if (getGroup(IMGroupMemberListActivity.this) != null) {
                        if (getGroup(IMGroupMemberListActivity.this).getAllMembers().size() > 4) {
                            fetchMembers(false);
                        } else {
                            fetchMembers(true);
                        }
                    } else {
                        fetchMembers(true);
                    }
                }

                buildMemberList(IMGroupMemberListActivity.this, nameByMobile,
                        enterpriseNameByMobile, localFriends);

            } catch (Exception e) {
                Log.e(AppConstants.defaultError, e.getMessage(), e);
            }
            return "";

        }

        @Override
        public void onPostExecute(String result){
            getWaitImage(IMGroupMemberListActivity.this).setVisibility(View.GONE);
            getWaitImage(IMGroupMemberListActivity.this).clearAnimation();
            listContainer.setVisibility(View.VISIBLE);

            if (members != null && members.size() > 0) {
                if (adapter != null) {
                    adapter.setData(
                            members,
                            new MemberUpdateCallback(
                                    IMGroupMemberListActivity.this));

                } else {
                    adapter = new MemberIndexAdapter(IMGroupMemberListActivity.this);
                    contactList.setAdapter(adapter);

                    adapter.setData(members, new MemberInitCallback(IMGroupMemberListActivity.this));
                }

            }
        }

        @Override
        public void onProgressUpdate(Integer... values){
        }
    }

    /**
     * These static accessors let the inner task reach the activity's fields.
     */
    public static MemberHelper getMemberHelper(IMGroupMemberListActivity activity) {
        return activity.memberHelper;
    }

    public static IMGroupInfo getGroup(IMGroupMemberListActivity activity) {
        return activity.group;
    }

    public static ImageView getWaitImage(IMGroupMemberListActivity activity) {
        return activity.waitImage;
    }


    /**
     * Creates one GroupMemberData per number, in memberMobiles order. The nick comes from the
     * enterprise map queried with the enterprise code, then the general name map, then the local
     * contact's name, and finally the number itself. Empty names count as missing at the first two
     * steps. For example, a number absent from both maps but present in localFriends with
     * contactName "Wang" gets the nick "Wang".
     */
    public static void buildMemberList(IMGroupMemberListActivity activity, LinkedHashMap nameByMobile, LinkedHashMap enterpriseNameByMobile, LinkedHashMap localFriends) {
        activity.members.clear();

        for (int i = 0; i < activity.memberMobiles.size(); i++) {
            String memberMobile = activity.memberMobiles.get(i);

            GroupMemberData gmd = new GroupMemberData();
            gmd.setMobile(memberMobile);

            String memberNick = (String) enterpriseNameByMobile.get(memberMobile);// 企业人员数据库

            if (TextUtils.isEmpty(memberNick)) {
                memberNick = (String) nameByMobile.get(memberMobile);
                if (TextUtils.isEmpty(memberNick)) {
                    FriendData fd = (FriendData) localFriends.get(memberMobile);
                    if (fd != null) {
                        memberNick = fd.contactName;
                    } else {
                        memberNick = memberMobile;
                    }
                }
            }

            gmd.setNick(memberNick);

            activity.members.add(gmd);
        }

        Log.d("Test", System.currentTimeMillis() + "----\u4ece\u6240\u6709\u4eba\u5458\u4fe1\u606f\u91cc\u83b7\u53d6\u5f53\u524d\u6210\u5458\u7684\u59d3\u540d\u5b8c\u6210!!!");
    }

    /**
     * With forceLoad, this asks the service client to query the room's members and then rereads
     * the group from ChatManager before taking its numbers. Without forceLoad, it uses the group
     * already loaded in doInBackground. Either way, memberMobiles is replaced by getAllMembers().
     */
    public void fetchMembers(boolean forceLoad) {
        if (memberMobiles != null) {
            memberMobiles.clear();
        }

        if (forceLoad) {
            ServiceManager.getInstance().getClient().chatroom_members_query(groupId);
            Log.d("Test", System.currentTimeMillis() + "----\u901a\u8fc7\u63a5\u53e3\u67e5\u8be2\u5708\u5b50\u6210\u5458\u5b8c\u6210!!!");
            group = ChatManager.getInstance().getGroup(groupId);

            memberMobiles = group.getAllMembers();
            Log.d("Test", System.currentTimeMillis() + "----\u83b7\u53d6\u7fa4\u7ec4\u6210\u5458\u624b\u673a\u53f7\u5b8c\u6210!!!");

        } else {
            memberMobiles = group.getAllMembers();
            Log.d("Test", System.currentTimeMillis() + "----\u83b7\u53d6\u7fa4\u7ec4\u6210\u5458\u624b\u673a\u53f7\u5b8c\u6210!!!");
        }
    }
}
