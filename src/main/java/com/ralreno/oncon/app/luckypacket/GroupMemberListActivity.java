/*
 * Lets the user pick group members from an indexed list with a search overlay, and returns the
 * picks to the caller. The member list and the current picks arrive as the serializable intent
 * extras "members" and "selected", and setValue copies them into members and selectedMembers.
 * selectedMembers is keyed by mobile number and is one map shared by the adapter and the search
 * fragment, so a tap in either view changes what both show. The right title button returns the map
 * as "selected" with RESULT_OK; the left one cancels.
 */
package com.ralreno.oncon.app.luckypacket;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.FragmentBaseActivity;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.GroupMemberData;
import com.ralreno.oncon.data.db.MemberHelper;
import com.ralreno.oncon.widget.SearchBar;

import java.util.ArrayList;
import java.util.HashMap;

import me.yokeyword.indexablerv.IndexableLayout;

import unnamed.GroupMemberBindCallback;
import unnamed.IndexableAdapter;
import unnamed.SearchBarListener;

/**
 * 群成员选择框
 */
public class GroupMemberListActivity extends FragmentBaseActivity {

    public IndexableLayout memberList;

    public SearchGroupMemberListFragment searchFragment;
    public ImageView loadingView;
    public FrameLayout listContainer;
    public SearchBar searchBar;

    public ArrayList<GroupMemberData> members = new ArrayList<GroupMemberData>();
    /**
     * Picks keyed by mobile number. The adapter and the search fragment hold this same map
     * instance, so it is refilled in place rather than replaced.
     */
    public HashMap<String,GroupMemberData> selectedMembers = new HashMap<String,GroupMemberData>();

    public GroupMemberAdapter adapter;
    public MemberHelper memberHelper;

    public void initContentView() {
        this.setContentView(R.layout.app_luckypacket_member_list);
    }

    public void initView() {
        memberList = findViewById(R.id.indexableLayout);
        searchFragment = (SearchGroupMemberListFragment) getSupportFragmentManager().findFragmentById(R.id.search_fragment);
        loadingView =  findViewById(R.id.wait_pg);
        listContainer =  findViewById(R.id.List_FL);
        searchBar = findViewById(R.id.search_bar);

        memberList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new GroupMemberAdapter(this);
        // Shares the selection map by reference, so taps recorded in this activity are visible to
        // the adapter.
        adapter.selectedMembers = selectedMembers;
        memberList.setAdapter(adapter);

        searchBar.searchEdit.setHint(R.string.at_search_hint);

        if(memberHelper == null){
            memberHelper = new MemberHelper(AccountData.getInstance().getUsername());
        }

        memberList.setOverlayStyle_MaterialDesign(Color.RED);
        memberList.setCompareMode(1);
    }

    @Override
    public void onBackPressed() {
        // While the search overlay is showing, back clears the query and hides the overlay instead
        // of leaving the screen. It then refreshes the list so picks made during search appear.
        if (!searchFragment.isHidden()) {
            searchBar.searchEdit.setText("");
            getSupportFragmentManager().beginTransaction().hide(
                    searchFragment).commit();
            adapter.observable.notifyChanged();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.common_title_TV_left) {
            setResult(Activity.RESULT_CANCELED, null);
            finish();
        } else if (id == R.id.common_title_TV_right) {
            Intent i = new Intent();
            // The whole selection map is returned, including entries that came in with the
            // "selected" extra.
            i.putExtra("selected", selectedMembers);
            setResult(Activity.RESULT_OK, i);
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Order matters: views must exist before setValue fills the adapter, and setListener needs
        // that adapter.
        initContentView();
        initView();
        setValue();
        setListener();

        // The search fragment starts hidden so the full list shows first.
        getSupportFragmentManager().beginTransaction().hide(
                searchFragment).commit();

        searchBar.cancelListener = new SearchBarListener(this);

    }

    public void setListener() {
        adapter.itemClickListener = new IndexableAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int originalPosition, int currentPosition, Object indexModel) {
                GroupMemberData member = (GroupMemberData) indexModel;
                // The user's own bound phone number cannot be picked; a tap on it does nothing.
                if (AccountData.getInstance().getBindphonenumber().equals(member.getMobile())) {
                    return;
                }
                // Toggles by mobile: the first tap adds the member, and a second tap on the same
                // number removes it.
                if (selectedMembers.containsKey(member.getMobile())) {
                    selectedMembers.remove(member.getMobile());
                } else {
                    selectedMembers.put(member.getMobile(), member);
                }
                getAdapter(GroupMemberListActivity.this).observable.notifyChanged();
            }
        };
        adapter.observable.notifySetListener(2);
        searchBar.searchListener = new SearchBar.SearchListener() {
            @Override
            public void clear() {
                // Clearing the search hides the overlay if it is shown, resets its query and
                // redraws the main list.
                if (!searchFragment.isHidden()) {
                    getSupportFragmentManager().beginTransaction().hide(
                            searchFragment).commit();
                }
                searchFragment.bindQueryText("");
                adapter.observable.notifyChanged();
            }

            @Override
            public void search() {
                String text = searchBar.searchEdit.getText().toString();
                // Each search shows the overlay if it is hidden and passes the current text to it.
                if (searchFragment.isHidden()) {
                    getSupportFragmentManager().beginTransaction().show(
                            searchFragment).commit();
                }
                searchFragment.bindQueryText(text);
            }
        };
    }

    public static GroupMemberAdapter getAdapter(GroupMemberListActivity activity) {
        return activity.adapter;
    }

    public void setValue() {
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.rotate);
        loadingView.startAnimation(anim);
        // The spinner is stopped and hidden straight away; the members are read synchronously from
        // the intent below.
        loadingView.setVisibility(View.GONE);
        loadingView.clearAnimation();

        members.clear();
        members.addAll((ArrayList<GroupMemberData>)getIntent().getSerializableExtra("members"));

        listContainer.setVisibility(View.VISIBLE);
        // With no members the adapter gets no data. If no adapter exists, one is built and wired
        // to the same selection map first.
        if (members != null && members.size() > 0) {
            if (adapter != null) {
                adapter.setDatas(members, new GroupMemberBindCallback(this));
            } else {
                adapter = new GroupMemberAdapter(this);
                adapter.selectedMembers = selectedMembers;
                memberList.setAdapter(adapter);
                adapter.setDatas(members, new GroupMemberBindCallback(this));
            }
        }

        selectedMembers.clear();
        // putAll on the existing map, rather than reassignment, keeps the adapter's reference
        // valid; the fragment is then given the same map.
        selectedMembers.putAll((HashMap<String,GroupMemberData>)getIntent().getSerializableExtra("selected"));
        searchFragment.setSelectedMembers(selectedMembers);
    }
}
