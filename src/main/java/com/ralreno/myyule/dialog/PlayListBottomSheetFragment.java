/*
 * Shows the playback queue in a dialog pinned to the bottom of the screen. The dialog holds the
 * play-mode control, a track count, favourite toggles for each track, track removal and track
 * selection. onViewCreated binds the views and registers playlistChangeListener with
 * MiniPlayerController. onActivityCreated builds the adapter from MusicUtils.getQueue() and wires
 * its listeners, and onDestroy unregisters that listener and drops pending messages. Favourite
 * changes run on background threads that call PlayerHelper and post result codes to
 * FragmentHandler, which then updates the progress bar, the adapter rows and the toasts.
 */
package com.ralreno.myyule.dialog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.myyule.android.R;
import com.ralreno.myyule.activity.UI_LoginActivity;
import com.ralreno.myyule.base.BaseDialogFragment;
import com.ralreno.myyule.service.MusicPlaybackTrack;
import com.ralreno.oncon.data.AccountData;

import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ActionConfirmListener;
import unnamed.CollectActionListener;
import unnamed.ClearQueueClickListener;
import unnamed.CollectStatusLoader;
import unnamed.LineDividerDecoration;
import unnamed.FavorMusicDao;
import unnamed.FallbackValue;
import unnamed.IMusicService;
import unnamed.MiniPlayerController;
import unnamed.MusicUtils;
import unnamed.OnTrackRemoveListener;
import unnamed.OnTrackSelectedListener;
import unnamed.PlayModeClickListener;
import unnamed.PlayerHelper;
import unnamed.PlaylistAdapter;
import unnamed.PlaylistListener;
import unnamed.PushHelper;
import unnamed.PinyinUtils;

public class PlayListBottomSheetFragment extends BaseDialogFragment {

    public ImageView modeImage;

    public TextView modeText;

    public TextView countText;

    public ImageView deleteAllImage;

    public RecyclerView recyclerView;

    public PlaylistAdapter adapter;

    /**
     * Sends the collect and uncollect requests; it is created in onViewCreated, so it is null
     * before that.
     */
    public PlayerHelper trackCollectService;

    /**
     * Created with the fragment and holds it only weakly; background threads send it result codes,
     * and onDestroy clears its message queue.
     */
    public FragmentHandler handler = new FragmentHandler(this);

    public ProgressBar progressBar;

    /**
     * Called just before this dialog closes itself when a removal leaves the queue empty; when it
     * is null the dialog stays open on an empty queue.
     */
    public ActionConfirmListener dismissListener;

    /**
     * Keeps the list in step with queue changes made elsewhere; additions are ignored here, while
     * removals and replacements reset the adapter's tracks and playing position through
     * updateList.
     */
    public PlaylistListener playlistChangeListener = new PlaylistListener() {
        
        @Override
        public void onTracksAdded(List<MusicPlaybackTrack> tracks, int playPosition) {
        }

        @Override
        public void onTracksRemoved(List<MusicPlaybackTrack> tracks, int playPosition) {
            updateList(tracks, playPosition);
        }

        @Override
        public void onTracksReplaced(List<MusicPlaybackTrack> tracks, int playPosition) {
            updateList(tracks, playPosition);
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.m_dialog_music_list, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Anchors the window at the bottom at full width and content height, using the bottom
        // enter and exit animation style.
        WindowManager.LayoutParams attributes = getDialog().getWindow().getAttributes();
        attributes.gravity = Gravity.BOTTOM;
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        attributes.windowAnimations = R.style.AlertDialogBottomEntOutStyle;

        attributes.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        // Replaces the default dialog window background with a transparent one; the attribute
        // changes only take effect once they are passed back through setAttributes.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().getWindow().setAttributes(attributes);

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        trackCollectService = new PlayerHelper(getContext());
        progressBar = view.findViewById(R.id.mini_Music_List_ProgressBar);

        recyclerView = view.findViewById(R.id.music_List_RecyclerView);

        modeImage = view.findViewById(R.id.mini_Play_Model_Image);
        modeText = view.findViewById(R.id.mini_Play_Model_Text);
        countText = view.findViewById(R.id.mini_Play_Model_Number);
        deleteAllImage = view.findViewById(R.id.mini_PlayList_Delete_All_Image);
        // Passing false only reads and shows the current mode; passing true would advance it
        // first.
        refreshPlayMode(false);
        updateCountText();

        // Registered here but the adapter is only built in onActivityCreated, so early queue
        // events reach updateList, which skips them while adapter is null.
        MiniPlayerController.getInstance().addListener(playlistChangeListener);

        modeImage.setOnClickListener(new PlayModeClickListener(this));

        deleteAllImage.setOnClickListener(new ClearQueueClickListener(this));
    }

    /**
     * Static entry point that takes the fragment explicitly and forwards to refreshPlayMode.
     */
    public static void switchPlayMode(PlayListBottomSheetFragment fragment, boolean isRefresh) {
        fragment.refreshPlayMode(isRefresh);
    }

    public final void refreshPlayMode(boolean isRefresh) {

        // Returns before the views are bound, so a call made before onViewCreated does nothing,
        // not even the count update.
        if (modeImage == null || modeText == null) return;

        // The mode is cycled before it is read, so the redraw shows the new mode.
        if (isRefresh) {
            MusicUtils.cycleRepeatMode();
        }
        IMusicService service = MusicUtils.service;
        int repeatMode = 0;
        int shuffleMode;
        // A missing service or a failed remote call is treated as shuffle off, that is 0.
        if (service != null) {
            try {
                shuffleMode = service.getShuffleMode();
            } catch (RemoteException e) {
                shuffleMode = 0;
            }
        } else {
            shuffleMode = 0;
        }
        // Shuffle takes priority: 1 shows the shuffle icon and text without reading the repeat
        // mode. Otherwise repeat mode 1 shows single-track and 2 shows loop. Any other value,
        // including the 0 kept when the service is null or the call throws, leaves the icon and
        // text as they were.
        if (shuffleMode == 1) {
            modeImage.setImageResource(R.drawable.m_icon_random_model);
            modeText.setText("随机播放");
        } else {
            IMusicService repeatService = MusicUtils.service;
            if (repeatService != null) {
                try {
                    repeatMode = repeatService.getRepeatMode();
                } catch (RemoteException e) {
                }
            }
            if (repeatMode == 1) {
                modeImage.setImageResource(R.drawable.m_icon_single_model);
                modeText.setText("单曲播放");
            } else if (repeatMode == 2) {
                modeImage.setImageResource(R.drawable.m_icon_recycler_model);
                modeText.setText("循环播放");
            }
        }

        updateCountText();
    }

    public final void updateCountText() {
        List<MusicPlaybackTrack> queue = MusicUtils.getQueue();
        // A null queue counts as 0; a queue of 5 tracks gives the label "(5首)".
        int musicCount = queue == null ? 0 : queue.size();
        countText.setText(String.valueOf("(" + musicCount + "首)"));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs after onViewCreated, so recyclerView is already bound here.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        LineDividerDecoration.DividerBuilder builder = new LineDividerDecoration.DividerBuilder(getContext());
        builder.setColor(Color.GRAY);
        recyclerView.addItemDecoration(new LineDividerDecoration(builder));

        adapter = new PlaylistAdapter(getContext(), MusicUtils.getQueue());
        recyclerView.setAdapter(adapter);

        // Statuses are requested for the whole queue in one batch, with each resId as a string;
        // resIds 42 and 7 become ["42","7"]. For a null or empty queue no thread is started.
        JSONArray resIds = new JSONArray();

        List<MusicPlaybackTrack> queue = MusicUtils.getQueue();
        if (queue != null && queue.size() != 0) {
            for (int i = 0; i < queue.size(); i++) {
                resIds.put(String.valueOf(queue.get(i).getResId()));
            }

            // Runs on a new thread; the 2029 case in FragmentHandler is the path that merges a
            // collect-status response into the queue.
            new Thread(new CollectStatusLoader(this, resIds)).start();
        }

        // Both callbacks take the same path: require a bound phone number, show the progress bar,
        // call PlayerHelper on a new thread, and accept only status "0" or "11000". On success
        // they update the queue track, the service and FavorMusicDao, then post 2027 or 2028 with
        // the row in arg1; any other result posts 2026.
        adapter.collectActionListener = new CollectActionListener() {
            @Override
            public void onCancelCollect(int position) {

                // With no bound phone number the user is sent to the login screen and no request
                // is made.
                if (PinyinUtils.isEmpty(AccountData.getInstance().getBindphonenumber())) {
                    Intent intent = new Intent(getContext(), UI_LoginActivity.class);
                    getContext().startActivity(intent);
                    return;
                }

                progressBar.setVisibility(View.VISIBLE);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        final List<MusicPlaybackTrack> queue = MusicUtils.getQueue();
                        // No message is posted in this case.
                        if (queue == null) return;

                        // position is the adapter row but indexes the queue as read on this
                        // thread, so the two must still line up when the thread runs.
                        FallbackValue fallbackValue = trackCollectService.deleteCollection(String.valueOf(queue.get(position).getResId()));
                        if (fallbackValue == null || fallbackValue.resolve() == null) {
                            handler.sendEmptyMessage(2026);
                            return;
                        }

                        JSONObject json = (JSONObject) fallbackValue.resolve();
                        try {
                            String status = json.getString("status");
                            // Only "0" and "11000" count as success; a status such as "500" posts
                            // 2026 and leaves the track unchanged.
                            if (!"0".equals(status) && !"11000".equals(status)) {
                                handler.sendEmptyMessage(2026);
                                return;
                            }

                            // The flag is set on the queue's track and pushed to the service
                            // through updateTrack; a failed remote call is ignored and the local
                            // favourites store is still updated.
                            MusicPlaybackTrack track = queue.get(position);
                            track.setIsCollect("0");

                            IMusicService service = MusicUtils.service;
                            if (service != null) {
                                try {
                                    service.updateTrack(track);
                                } catch (RemoteException e) {
                                }
                            }
                            FavorMusicDao.getInstance(context).removeTrack(AccountData.getInstance().getBindphonenumber(), track);

                            // View changes are left to the handler, and arg1 carries the row to
                            // redraw.
                            Message message = handler.obtainMessage(2028);
                            message.arg1 = position;
                            handler.sendMessage(message);

                        } catch (JSONException e) {
                            e.printStackTrace();
                            handler.sendEmptyMessage(2026);
                        }
                    }
                }).start();
            }

            @Override
            public void onCollect(final int position) {

                // Same login check as onCancelCollect, but the intent is built from the host
                // activity field.
                if (PinyinUtils.isEmpty(AccountData.getInstance().getBindphonenumber())) {
                    Intent intent = new Intent(getHostActivity(PlayListBottomSheetFragment.this), UI_LoginActivity.class);
                    activity.startActivity(intent);
                    return;
                }

                progressBar.setVisibility(View.VISIBLE);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        final List<MusicPlaybackTrack> queue = MusicUtils.getQueue();
                        if (queue == null) return;

                        FallbackValue fallbackValue = trackCollectService.putCollection(String.valueOf(queue.get(position).getResId()));
                        if (fallbackValue == null || fallbackValue.resolve() == null) {
                            handler.sendEmptyMessage(2026);
                            return;
                        }

                        JSONObject json = (JSONObject) fallbackValue.resolve();
                        try {
                            String status = json.getString("status");
                            if (!"0".equals(status) && !"11000".equals(status)) {
                                handler.sendEmptyMessage(2026);
                                return;
                            }

                            MusicPlaybackTrack track = queue.get(position);
                            track.setIsCollect("1");

                            IMusicService service = MusicUtils.service;
                            if (service != null) {
                                try {
                                    service.updateTrack(track);
                                } catch (RemoteException e) {
                                }
                            }
                            FavorMusicDao.getInstance(context).addTrack(AccountData.getInstance().getBindphonenumber(), track);

                            // 2027 marks the row as collected, while the cancel path posts 2028.
                            Message message = handler.obtainMessage(2027);
                            message.arg1 = position;
                            handler.sendMessage(message);

                        } catch (JSONException e) {
                            e.printStackTrace();
                            handler.sendEmptyMessage(2026);
                        }
                    }
                }).start();

            }
        };

        // Removing the playing track first asks for confirmation through showDeleteDialog. Any
        // other track is removed at once through MusicUtils.seekTo, and the adapter and count are
        // refreshed only when that call returns true.
        adapter.trackRemoveListener = new OnTrackRemoveListener() {
            @Override
            public void onRemove(long trackId, int position) {
                if (MusicUtils.getQueuePosition() == position) {
                    confirmDeleteTrack(PlayListBottomSheetFragment.this, trackId, position);
                    return;
                } else {
                    if (MusicUtils.seekTo(trackId, position)) {
                        List<MusicPlaybackTrack> queue = MusicUtils.getQueue();
                        int playPosition = MusicUtils.getQueuePosition();
                        adapter.setTracks(queue, playPosition);
                        updateCountText();
                    }
                }

                // After an immediate removal, an empty queue notifies dismissListener and closes
                // the dialog, but only when a listener is set.
                List<MusicPlaybackTrack> queue = MusicUtils.getQueue();
                if (queue == null) return;
                if (queue.size() == 0) {
                    if (dismissListener != null) {
                        dismissListener.onConfirm();
                        dismiss();
                    }
                }

            }
        };

        // Switches playback to the tapped row, recolours the bound holders so that only the row at
        // position shows the selected colour and playing icon, then closes the dialog.
        adapter.trackSelectedListener = new OnTrackSelectedListener() {
            @Override
            public void onSelected(int position) {
                IMusicService service = MusicUtils.service;
                if (service != null) {
                    try {
                        service.setQueuePosition(position);
                    } catch (RemoteException e) {
                    }
                }
                // Holders are matched to rows by list index; a holder whose itemView is not
                // visible is always drawn as unselected.
                List<PlaylistAdapter.PlaylistViewHolder> holders = adapter.holders;
                for (int i = 0; i < holders.size(); i++) {
                    PlaylistAdapter.PlaylistViewHolder holder = holders.get(i);
                    if (position == i && holder.itemView.getVisibility() == View.VISIBLE) {
                        holder.titleText.setTextColor(adapter.selectedColor);
                        holder.playingIcon.setVisibility(View.VISIBLE);
                    } else {
                        holder.titleText.setTextColor(adapter.normalColor);
                        holder.playingIcon.setVisibility(View.GONE);
                    }
                }
                dismiss();
            }
        };
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Dropping queued messages means background results that arrive after destroy are not
            // handled; unregistering stops MiniPlayerController from calling into this fragment.
            handler.removeCallbacksAndMessages(null);
        }
        MiniPlayerController.getInstance().removeListener(playlistChangeListener);
    }

    /**
     * Static entry point that forwards to showDeleteDialog for the given track and row.
     */
    public static void confirmDeleteTrack(PlayListBottomSheetFragment fragment, long trackId, int position) {
        fragment.showDeleteDialog(trackId, position);
    }

    /**
     * Exposes the activity field from BaseDialogFragment to the anonymous listeners.
     */
    public static Activity getHostActivity(PlayListBottomSheetFragment fragment) {
        return fragment.activity;
    }

    public void setDismissListener(ActionConfirmListener listener) {
        this.dismissListener = listener;
    }

    /**
     * Shows the confirmation as a child fragment with the prompt in its "message" argument. The
     * listener is set after show(), which works because PlayListChoiceDialogFragment only reads it
     * when a button is tapped.
     */
    public final void showDeleteDialog(final long trackId, final int position) {
        PlayListChoiceDialogFragment fragment = new PlayListChoiceDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("message", "确定要删除正在播放的歌曲吗？");
        fragment.setArguments(bundle);
        fragment.show(getChildFragmentManager(), "PlayListChoiceDialogFragment");
        fragment.setListener(new ActionConfirmListener() {
            @Override
            public void onConfirm() {
                // On confirm the track is removed through seekTo and the list and count are
                // refreshed; an empty queue then closes this dialog if dismissListener is set.
                // Cancel does nothing.
                if (MusicUtils.seekTo(trackId, position)) {
                    List<MusicPlaybackTrack> queue = MusicUtils.getQueue();
                    int playPosition = MusicUtils.getQueuePosition();
                    updateList(queue, playPosition);

                    updateCountText();

                    if (queue == null) return;
                    if (queue.size() == 0) {
                        if (dismissListener != null) {
                            dismissListener.onConfirm();
                            dismiss();
                        }
                    }
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Does nothing until onActivityCreated has created the adapter.
     */
    public void updateList(List<MusicPlaybackTrack> queue, int playPosition) {
        if (adapter != null) {
            adapter.setTracks(queue, playPosition);
        }
    }

    // 2026: request failed, 2027: collected, 2028: collect cancelled, 2029: collect status loaded
    public static class FragmentHandler extends Handler {
        
        /**
         * A weak reference, so pending messages do not keep a destroyed fragment alive; messages
         * that arrive after the fragment is collected are dropped.
         */
        public WeakReference<PlayListBottomSheetFragment> fragmentRef;

        public FragmentHandler(PlayListBottomSheetFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            // Runs on the looper the handler was created with, which is why the background threads
            // post here instead of touching views.
            PlayListBottomSheetFragment fragment = fragmentRef.get();
            if (fragment == null) return;
            switch (msg.what) {
                case 2026:
                    fragment.progressBar.setVisibility(View.GONE);
                    PushHelper.showToast("请求失败");
                    break;

                case 2027: {
                    fragment.progressBar.setVisibility(View.GONE);
                    int collectPosition = msg.arg1;
                    PlaylistAdapter adapter = fragment.adapter;
                    List<PlaylistAdapter.PlaylistViewHolder> holders = adapter.holders;
                    // An empty holder list returns at once; a row at or beyond holders.size()
                    // skips the redraw, for example row 8 when there are 6 holders.
                    if (holders == null || holders.size() == 0) return;
                    if (collectPosition < adapter.holders.size()) {
                        PlaylistAdapter.PlaylistViewHolder holder = holders.get(collectPosition);
                        // Only a visible row gets its adapter track flag and heart icon updated.
                        if (holder.itemView.getVisibility() == View.VISIBLE) {
                            adapter.tracks.get(collectPosition).setIsCollect("1");
                            holder.collectImage.setImageResource(R.drawable.m_icon_mini_love);
                        }
                    }
                    break;
                }

                case 2028: {
                    fragment.progressBar.setVisibility(View.GONE);
                    int cancelCollectPosition = msg.arg1;
                    PlaylistAdapter adapter = fragment.adapter;
                    List<PlaylistAdapter.PlaylistViewHolder> holders = adapter.holders;
                    if (holders == null || holders.size() == 0) return;
                    if (cancelCollectPosition < adapter.holders.size()) {
                        PlaylistAdapter.PlaylistViewHolder holder = holders.get(cancelCollectPosition);
                        if (holder.itemView.getVisibility() == View.VISIBLE) {
                            adapter.tracks.get(cancelCollectPosition).setIsCollect("0");
                            holder.collectImage.setImageResource(R.drawable.m_icon_mini_love_resv);
                        }
                    }
                    break;
                }

                // Merges the server's favourite flags into the queue by resId. Each entry of the
                // "object" array sets isCollect on the first queue track with the same resId, and
                // entries with no match change nothing. The adapter is then reset with the merged
                // queue at its current playPosition.
                case 2029:
                    FallbackValue value = (FallbackValue) msg.obj;
                    if (value != null) {
                        JSONObject collectInfo = (JSONObject) value.resolve();
                        try {
                            JSONArray array = collectInfo.getJSONArray("object");
                            List<MusicPlaybackTrack> queue = MusicUtils.getQueue();
                            if (queue == null) return;
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject json = array.getJSONObject(i);
                                long resId = json.getLong("resId");
                                String isCollect = json.getString("isCollect");
                                for (int j = 0; j < queue.size(); j++) {
                                    if (queue.get(j).getResId() == resId) {
                                        queue.get(j).setIsCollect(isCollect);
                                        break;
                                    }
                                }
                                MusicUtils.enqueue(queue);
                            }
                            fragment.adapter.setTracks(queue, fragment.adapter.playPosition);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // A null result shows the failure toast and leaves the queue as it is.
                        PushHelper.showToast("获取歌曲收藏信息失败，请稍后再试");
                    }
                    break;
            }
        }
    }
}
