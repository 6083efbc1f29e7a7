/*
 * Shows the contact list in a RecyclerView with section headers, a side index bar for jumping,
 * pull-to-refresh and a search dialog. The friends list is built in onViewCreated, and that same
 * list object is passed to the section decoration and the adapter. FriendManager listener
 * callbacks edit friends in place, re-sort it through linkManManager, notify the adapter and
 * rebuild the side-bar sections. The listener is registered statically in onCreate and removed in
 * onDestroy, and onViewCreated ends by requesting a refresh.
 */
package com.ralreno.oncon.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ralreno.oncon.R;
import com.ralreno.oncon.data.LinkManFriend;
import com.ralreno.oncon.widget.SideIndexBar;

import java.util.ArrayList;
import java.util.List;

import unnamed.AddFriendClickListener;
import unnamed.LinkManBackClickListener;
import unnamed.FriendManager;
import unnamed.LinkManAdapter;
import unnamed.LinkManSectionDecoration;
import unnamed.ListDividerDecoration;
import unnamed.RefreshListener;
import unnamed.BaseStringUtils;

public class LinkManFragment extends Fragment implements View.OnClickListener, SideIndexBar.SectionListener {

    public View rootView;

    /**
     * Edited in place by every callback and never reassigned after onViewCreated, so the reference
     * given to the adapter and decoration stays current.
     */
    public List<LinkManFriend> friends;

    public RecyclerView recyclerView;
    public LinearLayoutManager layoutManager;

    public LinkManAdapter adapter;

    public SwipeRefreshLayout swipeRefresh;

    public LinearLayout searchLayout;
    public TextView overlayText;
    public SideIndexBar sideIndexBar;

    public FriendManager linkManManager;

    /**
     * Each callback returns early on a null friend or once the fragment is no longer added. It
     * matches entries by mobile, ignoring case, and stops at the first match.
     */
    public FriendManager.FriendListener friendListener = new FriendManager.FriendListener() {
        @Override
        public void onFriendDeleted(LinkManFriend friend) {
            if (friend == null) {
                return;
            }
            if (!isAdded()) {
                return;
            }

            LinkManFriend targetFriend = null;
            for (LinkManFriend linkManFriend : friends) {
                if (linkManFriend.mobile.equalsIgnoreCase(friend.mobile)) {
                    targetFriend = linkManFriend;
                    break;
                }
            }

            // A delete for a mobile that is not listed changes nothing.
            if (targetFriend != null) {
                friends.remove(targetFriend);
                linkManManager.sortFriends(friends);
                adapter.notifyDataSetChanged();
                sideIndexBar.setSections(linkManManager.getSections(friends));
            }
        }

        @Override
        public void onFriendUpdated(LinkManFriend friend) {
            if (friend == null) {
                return;
            }
            if (!isAdded()) {
                return;
            }
            LinkManFriend targetFriend = null;
            for (LinkManFriend linkManFriend : friends) {
                if (linkManFriend.mobile.equalsIgnoreCase(friend.mobile)) {
                    targetFriend = linkManFriend;
                    break;
                }
            }

            if (targetFriend != null) {
                // Only remark and pinyin are copied onto the existing entry; the list is then
                // re-sorted and the sections are rebuilt.
                targetFriend.remark = friend.remark;
                targetFriend.pinyin = friend.pinyin;
                linkManManager.sortFriends(friends);
                adapter.notifyDataSetChanged();
                sideIndexBar.setSections(linkManManager.getSections(friends));
            }
        }

        @Override
        public void onFriendAdded(LinkManFriend friend) {
            if (friend == null) {
                return;
            }
            if (!isAdded()) {
                return;
            }

            LinkManFriend targetFriend = null;
            for (LinkManFriend linkManFriend : friends) {
                if (linkManFriend.mobile.equalsIgnoreCase(friend.mobile)) {
                    targetFriend = linkManFriend;
                    break;
                }
            }

            // The friend is added only when no entry has the same mobile, so a repeated add is
            // ignored.
            if (targetFriend == null) {
                friends.add(friend);
                linkManManager.sortFriends(friends);
                adapter.notifyDataSetChanged();
                sideIndexBar.setSections(linkManManager.getSections(friends));
            }
        }

        @Override
        public void onFriendsLoaded(List<LinkManFriend> allFriends) {
            if (!isAdded()) {
                return;
            }

            // A null list leaves the current entries, and any running refresh spinner, as they
            // are.
            if (allFriends == null) {
                return;
            }

            // Clearing and refilling, instead of assigning a new list, keeps the shared reference
            // valid.
            friends.clear();
            friends.addAll(allFriends);
            linkManManager.sortFriends(friends);
            adapter.notifyDataSetChanged();
            sideIndexBar.setSections(linkManManager.getSections(friends));

            // Ends a pull-to-refresh once a full list has arrived.
            if (swipeRefresh.isRefreshing()) {
                swipeRefresh.setRefreshing(false);
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Static registration; it must be paired with the removeListener call in onDestroy, or the
        // callbacks keep reaching this fragment.
        FriendManager.addListener(friendListener);
        linkManManager = new FriendManager(getContext());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // 指定LayoutInflater的主题
        LayoutInflater lf = inflater.cloneInContext(new ContextThemeWrapper(getActivity(), R.style.DefaultLinkManTheme));
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        rootView = lf.inflate(R.layout.fragment_link_man, container, false);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        FriendManager.removeListener(friendListener);
        linkManManager.release();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        friends = new ArrayList<>();

        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.srl);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.lm_link_man_recyclerview);
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);

        LinkManSectionDecoration decoration = new LinkManSectionDecoration(getActivity(), friends);
        // Inserted at index 0 so the section decoration comes before the divider decoration added
        // below.
        recyclerView.addItemDecoration(decoration, 0);

        ListDividerDecoration itemDecoration = new ListDividerDecoration(getActivity(), 1);
        itemDecoration.setDrawable(getResources().getDrawable(R.drawable.divider_linkman));
        recyclerView.addItemDecoration(itemDecoration);

        adapter = new LinkManAdapter(getActivity(), friends);
        // The adapter keeps the layout manager so onSectionSelected can scroll through
        // adapter.layoutManager.
        adapter.layoutManager = layoutManager;
        recyclerView.setAdapter(adapter);


        searchLayout = (LinearLayout) rootView.findViewById(R.id.lm_linkman_search);
        searchLayout.setOnClickListener(this);

        overlayText = (TextView) rootView.findViewById(R.id.lm_overlay);
        sideIndexBar = (SideIndexBar) rootView.findViewById(R.id.lm_side_index_bar);
        sideIndexBar.setNavigationBarHeight(BaseStringUtils.getNavigationBarHeight(getActivity()));
        sideIndexBar.setOverlayTextView(overlayText).setSectionListener(this);

        rootView.findViewById(R.id.common_title_TV_right).setOnClickListener(new AddFriendClickListener(this));

        rootView.findViewById(R.id.common_title_TV_left).setOnClickListener(new LinkManBackClickListener(this));

        swipeRefresh.setOnRefreshListener(new RefreshListener(this));

        // Requests a friends refresh only after the list, adapter and side bar exist for the
        // callbacks to update.
        linkManManager.refreshFriends(false, false);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.lm_linkman_search) {
            new LinkmanSearchDialog().show(getChildFragmentManager(), "LinkmanSearchDialog");
        }
    }

    /**
     * Scrolls to the first entry whose section has the same first character as the chosen index
     * letter, placing it at the top with offset 0. For example, with sections "A", "A", "B",
     * choosing "B" scrolls to index 2. An empty list, an empty section string or no match leaves
     * the list where it is.
     */
    @Override
    public void onSectionSelected(String sectionStr, int sectionPosition) {
        if (adapter.friendList == null || adapter.friendList.isEmpty()) {
            return;
        }
        if (TextUtils.isEmpty(sectionStr)) {
            return;
        }
        final int count = adapter.friendList.size();
        for (int i = 0; i < count; i++) {
            String name = adapter.friendList.get(i).getSection();
            if (TextUtils.equals(sectionStr.substring(0, 1), name.substring(0, 1))) {
                if (adapter.layoutManager != null) {
                    adapter.layoutManager.scrollToPositionWithOffset(i, 0);
                    return;
                }
            }
        }
    }
}
