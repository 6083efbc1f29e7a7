/*
 * Provides a search screen over the user's contacts. At creation it loads every friend from a
 * FriendManager into allFriends, and it shares that list and the searchResults list with a
 * LinkmanAdapter running in search mode. A static FriendManager listener, added in onCreate and
 * removed in onDestroy, keeps allFriends in step with later changes. Typing here only toggles the
 * clear button and the empty-result view. Editor actions, cancel taps and item clicks are handed
 * to FriendCallbacks, OpenSearchActivityListener and AdapterItemListener.
 */
package com.ralreno.oncon.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.data.LinkManFriend;

import java.util.ArrayList;
import java.util.List;

import unnamed.FriendCallbacks;
import unnamed.FriendManager;
import unnamed.AdapterItemListener;
import unnamed.OpenSearchActivityListener;
import unnamed.SkinManager;
import unnamed.LinkmanAdapter;
import unnamed.AppConstants;
import unnamed.BaseStringUtils;


public class SearchAddLinkmanActivity extends BaseActivity implements
        TextWatcher {
    public EditText searchBox;
    public TextView cancelView;
    public ImageView clearView;
    public RecyclerView resultView;
    public LinkmanAdapter adapter;
    public FriendManager friendManager;
    /**
     * Full contact list, handed to the adapter by reference in onCreate, so every add, remove or
     * reload done in friendListener reaches the adapter once notifyDataSetChanged is called.
     */
    public List<LinkManFriend> allFriends = new ArrayList<LinkManFriend>();
    /**
     * Result list shared with the adapter by reference; afterTextChanged reads it to decide
     * whether the empty view is shown.
     */
    public List<LinkManFriend> searchResults = new ArrayList<LinkManFriend>();
    public View emptyView;

    /**
     * Each callback keys friends on mobile, compared case-insensitively, and touches at most the
     * first matching entry in allFriends.
     */
    public FriendManager.FriendListener friendListener=new FriendManager.FriendListener() {
        @Override
        public void onFriendAdded(LinkManFriend friend) {
            if (friend == null) {
                return;
            }
            LinkManFriend oldFriend = null;
            for (LinkManFriend f : allFriends) {
                if (f.mobile.equalsIgnoreCase(friend.mobile)) {
                    oldFriend = f;
                    break;
                }
            }
            // Only unknown mobiles are appended, so adding the same number twice leaves the list
            // and the adapter unchanged.
            if (oldFriend == null) {
                allFriends.add(friend);
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onFriendDeleted(LinkManFriend friend) {
            if (friend == null) {
                return;
            }
            LinkManFriend oldFriend = null;
            for (LinkManFriend f : allFriends) {
                if (f.mobile.equalsIgnoreCase(friend.mobile)) {
                    oldFriend = f;
                    break;
                }
            }

            // Removes the stored entry that matched, not the passed object, since the two can be
            // different instances with the same mobile.
            if (oldFriend != null) {
                allFriends.remove(oldFriend);
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onFriendUpdated(LinkManFriend friend) {
            if (friend == null) {
                return;
            }
            LinkManFriend oldFriend = null;
            for (LinkManFriend f : allFriends) {
                if (f.mobile.equalsIgnoreCase(friend.mobile)) {
                    oldFriend = f;
                    break;
                }
            }

            // An update for a mobile already listed changes nothing here; only a mobile not yet
            // present is appended, as in onFriendAdded.
            if (oldFriend == null) {
                allFriends.add(friend);
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onFriendsLoaded(List<LinkManFriend> list) {
            if (list == null) {
                return;
            }
            // Refills the list in place rather than assigning a new one, so the reference the
            // adapter holds stays valid.
            allFriends.clear();
            allFriends.addAll(list);
            adapter.notifyDataSetChanged();
        }
    };

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Empty text hides both the clear button and the empty view; otherwise the clear button
        // shows, and the empty view appears only while searchResults is null or empty.
        if (TextUtils.isEmpty(s.toString())) {
            clearView.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
        } else {
            clearView.setVisibility(View.VISIBLE);
            if(searchResults==null||searchResults.isEmpty()){
                emptyView.setVisibility(View.VISIBLE);
            }else{
                emptyView.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        // A successful result for request 1001 closes this screen too; other request codes with
        // RESULT_OK are ignored.
        if (requestCode == 1001) {
            finish();
            return;
        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.lm_cancel) {
            // 点击取消，退出
            finish();

        } else if (id == R.id.lm_clear_all) {
            // 点击x，清除输入框内容
            searchBox.setText("");

        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        friendManager = new FriendManager(this);
        // Friends are loaded before the adapter exists, and the listener is added last in
        // onCreate, so callbacks only run once the adapter is in place.
        allFriends.addAll(friendManager.getAllFriends());
        setContentView(R.layout.activity_linkman_searchadd);

        if (AppConstants.translucentStatusBar) {
            View fake_status_bar = findViewById(R.id.fake_status_bar);
            fake_status_bar.setVisibility(View.VISIBLE);
            int statusHeight = BaseStringUtils.getStatusBarHeight(this);
            // A non-positive height keeps the layout's own height for the fake status bar.
            if (statusHeight > 0) {
                fake_status_bar.getLayoutParams().height = statusHeight;
            }
            fake_status_bar.setBackground(SkinManager.getInstance().getDrawable2(R.drawable.common_title_bg));
        }

        searchBox = (EditText) findViewById(R.id.lm_search_box);
        searchBox.addTextChangedListener(this);
        cancelView = (TextView) findViewById(R.id.lm_cancel);
        clearView = (ImageView) findViewById(R.id.lm_clear_all);
        cancelView.setOnClickListener(this);
        clearView.setOnClickListener(this);
        resultView = (RecyclerView) findViewById(R.id.linkman_Search_Result);
        emptyView = findViewById(R.id.lm_empty_view);
        resultView.setLayoutManager(new LinearLayoutManager(this));
        resultView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.HORIZONTAL));
        adapter = new LinkmanAdapter();
        // The adapter gets the two lists themselves, so later changes to allFriends or
        // searchResults need only notifyDataSetChanged.
        adapter.results = searchResults;
        adapter.allFriends = allFriends;
        adapter.searchMode = true;
        resultView.setAdapter(adapter);
        searchBox.setOnEditorActionListener(new FriendCallbacks(this));
        // Replaces the listener set on cancelView a few lines above, so cancel taps go to
        // OpenSearchActivityListener rather than to onClick.
        cancelView.setOnClickListener(new OpenSearchActivityListener(this));
        adapter.itemListener = new AdapterItemListener(this);
        FriendManager.addListener(friendListener);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the static listener so FriendManager stops calling into this activity once
        // it is destroyed.
        FriendManager.removeListener(friendListener);
    }


    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onPause() {
        super.onPause();
    }

}
