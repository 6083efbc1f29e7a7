/*
 * Shows a bottom dialog listing the current account's song lists from the local
 * PlayListRepository, with an optional "songId" argument stored for later use. onViewCreated loads
 * the lists, builds the RecyclerView and adapter, and wires the cancel and add buttons plus the
 * adapter's listener. Results of create, search, song-add and remove operations arrive as Messages
 * on MessageHandler. The handler updates the adapter's items, hides the progress bar, scrolls to
 * the top and shows a toast. setEmptyState switches between the list and the empty view so that
 * exactly one of them is visible.
 */
package com.ralreno.myyule.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.myyule.android.R;
import com.ralreno.myyule.base.BaseDialogFragment;
import com.ralreno.myyule.bean.SongListBean;
import com.ralreno.oncon.data.AccountData;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import unnamed.CommonUtils;
import unnamed.LineDividerDecoration;
import unnamed.PlayListAdapter;
import unnamed.PlayListRepository;
import unnamed.PlaylistAddListener;
import unnamed.PlayerHelper;
import unnamed.PushHelper;

public class PlayListAddFragment extends BaseDialogFragment implements View.OnClickListener {
    /**
     * Message "what" codes read by MessageHandler. Create, song-add and remove each have a
     * success/failure pair, and SEARCH_COMPLETE_INFO carries its lists in the message's data
     * Bundle.
     */
    private static final int ADD_COMPLETE_INFO = 0;
    private static final int ADD_EXCEPTION_INFO = 1;
    private static final int SEARCH_COMPLETE_INFO = 2;
    private static final int SONG_ADD_COMPLETE_INFO = 3;
    private static final int SONG_ADD_EXCEPTION_INFO = 4;
    private static final int REMOVE_COMPLETE_INFO = 5;
    private static final int REMOVE_EXCEPTION_INFO = 6;

    public TextView cancelButton;
    public TextView addButton;
    public ProgressBar progressBar;
    public TextView emptyView;
    public RecyclerView playListRecycler;

    public PlayListAdapter adapter;

    public String songId;

    public LinearLayoutManager layoutManager;

    public PlayerHelper helper;

    /**
     * The handler is built while the fragment is constructed, using Handler's no-argument
     * constructor, so it is bound to that thread's Looper and handleMessage runs on that thread.
     */
    public MessageHandler handler = new MessageHandler(this);

    public static final class MessageHandler extends Handler {
        /**
         * The weak reference keeps queued messages from holding a discarded fragment alive; once
         * it has been collected, handleMessage drops the message.
         */
        public final WeakReference<PlayListAddFragment> fragmentRef;

        MessageHandler(PlayListAddFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            final PlayListAddFragment fragment = fragmentRef.get();
            if(fragment == null)
                return;

            switch (msg.what) {
                // ADD_COMPLETE_INFO expects msg.obj to be a SongListBean. It appends that bean to
                // the list, leaves the empty state and scrolls back to the first row.
                case ADD_COMPLETE_INFO:
                    fragment.progressBar.setVisibility(View.GONE);
                    SongListBean songListBean = (SongListBean)msg.obj;
                    if(fragment.adapter != null) {
                        if(fragment.adapter.items != null) {
                            fragment.adapter.items.add(songListBean);
                            fragment.adapter.notifyDataSetChanged();
                        }
                        fragment.setEmptyState(false);
                        fragment.layoutManager.scrollToPositionWithOffset(0, 0);
                        fragment.layoutManager.setStackFromEnd(false);
                    }
                    PushHelper.showToast("创建歌单成功");
                    break;
                case ADD_EXCEPTION_INFO:
                    fragment.progressBar.setVisibility(View.GONE);
                    PushHelper.showToast("创建歌单失败");
                    break;
                case SEARCH_COMPLETE_INFO:
                    // The lists are read from the "SongList" key of the message's Bundle. A null
                    // or empty list shows the empty view; otherwise the adapter's items are
                    // replaced with the new ones.
                    ArrayList<SongListBean> songLists = msg.getData().getParcelableArrayList("SongList");
                    if(songLists == null || songLists.size() == 0)
                        toggleEmptyState(fragment, true);
                    else {
                        toggleEmptyState(fragment, false);
                        if(fragment.adapter != null) {
                            if(fragment.adapter.items != null) {
                                if(fragment.adapter.items.size() > 0)
                                    fragment.adapter.items.clear();
                                fragment.adapter.items.addAll(songLists);
                                fragment.adapter.notifyDataSetChanged();
                            }
                            fragment.setEmptyState(false);
                            fragment.layoutManager.scrollToPositionWithOffset(0, 0);
                            fragment.layoutManager.setStackFromEnd(false);
                        }
                    }
                    break;
                case SONG_ADD_COMPLETE_INFO:
                    fragment.progressBar.setVisibility(View.GONE);
                    PushHelper.showToast("歌曲添加成功");
                    break;
                case SONG_ADD_EXCEPTION_INFO:
                    fragment.progressBar.setVisibility(View.GONE);
                    PushHelper.showToast("歌曲添加失败，请重试");
                    break;
                case REMOVE_COMPLETE_INFO:
                    fragment.progressBar.setVisibility(View.GONE);
                    // REMOVE_COMPLETE_INFO expects msg.obj to be the removed list's id as a
                    // String; ids are compared case-insensitively.
                    String songListId = (String)msg.obj;
                    if(fragment.adapter != null) {
                        if(fragment.adapter.items != null) {
                            for(SongListBean songList : fragment.adapter.items) {
                                if(songList.getId().equalsIgnoreCase(songListId)) {
                                    fragment.adapter.items.remove(songList);
                                    // Breaking right after remove ends the for-each loop;
                                    // continuing to iterate after that change would throw
                                    // ConcurrentModificationException on standard lists. Only the
                                    // first matching list is removed.
                                    break;
                                }
                            }
                            fragment.adapter.notifyDataSetChanged();
                        }
                        fragment.layoutManager.scrollToPositionWithOffset(0, 0);
                        fragment.layoutManager.setStackFromEnd(false);

                        // Deleting the last remaining list, for example going from 1 item to 0,
                        // switches the dialog to the empty view.
                        if(fragment.adapter.getItemCount() > 0)
                            fragment.setEmptyState(false);
                        else
                            fragment.setEmptyState(true);
                    }

                    PushHelper.showToast("删除歌单成功");
                    break;
                case REMOVE_EXCEPTION_INFO:
                    fragment.progressBar.setVisibility(View.GONE);
                    PushHelper.showToast("删除歌单失败");
                    break;
            }
        }
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        // Clicks are dispatched by view id: cancel closes the dialog, and add opens the
        // playlist-creation dialog as a child fragment.
        switch (v.getId()) {
            case R.id.add_PlayList_Cancel:
                dismiss();
                break;
            case R.id.add_PlayList_Button:
                PlayListCreateDialogFragment fragment = new PlayListCreateDialogFragment();
                fragment.show(getChildFragmentManager(), "PlayListCreateDialogFragment");
                // The listener is set after show(), but show only schedules the fragment
                // transaction, so the listener is in place before the new dialog can be used.
                fragment.setListener(new PlaylistAddListener(this));
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.m_fragment_add_play_list, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();

        params.gravity = Gravity.BOTTOM;
        params.width = LinearLayout.LayoutParams.MATCH_PARENT;
        // The dialog sits at the bottom at full width, with its height fixed at 370 dp converted
        // to pixels by CommonUtils.dpToPx.
        params.height = CommonUtils.dpToPx(context, 370.0F);
        params.windowAnimations = R.style.AlertDialogBottomEntOutStyle;
        // The transparent window background leaves only the inflated layout visible.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().getWindow().setAttributes(params);
    }

    @Override
    public void onViewCreated(@NonNull View v, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        helper = new PlayerHelper(getContext());
        Bundle bundle = getArguments();
        if(bundle != null) {
            // songId stays null when the arguments lack a "songId" key.
            if (bundle.containsKey("songId"))
                songId = bundle.getString("songId");
        }
        // 获取本地数据库中的歌单
        List<SongListBean> list = PlayListRepository.getInstance(getContext()).getSongLists(AccountData.getInstance().getBindphonenumber());
        cancelButton = v.findViewById(R.id.add_PlayList_Cancel);
        addButton = v.findViewById(R.id.add_PlayList_Button);
        progressBar = v.findViewById(R.id.add_PlayList_ProgressBar);
        emptyView = v.findViewById(R.id.add_playList_Empty_Layout);
        playListRecycler = v.findViewById(R.id.add_PlayList_RecyclerView);
        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        playListRecycler.setLayoutManager(layoutManager);
        int dividerColor = getResources().getColor(R.color.dividerColor);
        LineDividerDecoration.DividerBuilder builder = new LineDividerDecoration.DividerBuilder(getContext());
        builder.setColor(dividerColor);
        playListRecycler.addItemDecoration(new LineDividerDecoration(builder));
        // The adapter is built from the loaded list; MessageHandler later changes what is shown
        // only through adapter.items.
        adapter = new PlayListAdapter(getContext(), list);
        playListRecycler.setAdapter(adapter);
        // With stackFromEnd off and the scroll at position 0, rows are laid out from the top; the
        // handler repeats this after each change.
        layoutManager.scrollToPositionWithOffset(0, 0);
        layoutManager.setStackFromEnd(false);

        // Only the empty case is set here; otherwise the list and empty view keep the visibility
        // the layout gives them.
        if(list.size() == 0)
            setEmptyState(true);

        // The adapter's listener receives this fragment, so it can reach the fragment's fields and
        // handler.
        adapter.listener = new PlayListAddFragment$AddSongHandler(this);
        cancelButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
    }

    // 显示空页面显示
    public final void setEmptyState(boolean flag) {
        if(flag) {
            playListRecycler.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
            playListRecycler.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 更新界面状态
     * @param fragment 依赖fragment
     * @param flag 当前搜索结果为空的表标志
     */
    public static void toggleEmptyState(PlayListAddFragment fragment, boolean flag) {
        fragment.setEmptyState(flag);
    }
}
