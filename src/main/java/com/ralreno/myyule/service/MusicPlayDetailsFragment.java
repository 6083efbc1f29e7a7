/*
 * Shows details for the current track in the music player: a collapsible description plus a
 * switchable list of the uploader's songs or albums. A playlist listener, registered in loadData,
 * reacts to track changes by showing the track's description at once and starting worker threads
 * that fetch song detail, songs and albums through the player helper. Each worker fills a shared
 * field or list and posts a message to MusicHandler, which applies the result to the views on the
 * handler's thread. switchMode decides which list the handler refreshes, and onDestroy unregisters
 * the listener and drops pending messages.
 */
package com.ralreno.myyule.service;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.myyule.android.R;
import com.ralreno.myyule.activity.MusicPlayerActivity;
import com.ralreno.myyule.application.MyyuleApplication;
import com.ralreno.myyule.base.BaseMusicFragment;
import com.ralreno.myyule.weex.WeexVeewActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ColorDividerDecoration;
import unnamed.FallbackValue;
import unnamed.PlayerHelper;
import unnamed.PlaylistListener;
import unnamed.SwitchAdapter;

public class MusicPlayDetailsFragment extends BaseMusicFragment {

    /**
     * Message codes that worker threads post to MusicHandler once a background load finishes.
     */
    private static final int MSG_UPDATE_DESC = 0;
    private static final int MSG_REFRESH_DESC = 1;
    private static final int MSG_REFRESH_SONGS = 3;
    private static final int MSG_REFRESH_ALBUM = 5;

    /**
     * Longest description shown while collapsed: a 150-character text shows its first 102
     * characters plus the hint, 105 in all.
     */
    private static final int DESCRIPTION_MAX_LENGTH = 102;

    private static final String DEFAULT_DESCRIPTION = "暂无简介";
    private static final String EMPTY_DESCRIPTION = "";
    private static final String TRUNCATION_HINT = "...";

    /**
     * Modes for the switchable list; the chosen one is also passed to the adapter's mode field.
     */
    private static final int SWITCH_MODE_ALL_SONGS = 0;
    private static final int SWITCH_MODE_ALL_ALBUMS = 1;

    public PlayerHelper musicApi;

    /**
     * Filled on worker threads while holding the list's own monitor; updateSwitchList copies it
     * under the same lock.
     */
    public List<MusicPlaybackTrack> allSongs = new ArrayList<MusicPlaybackTrack>();
    public List<MusicPlaybackTrack> allAlbums = new ArrayList<MusicPlaybackTrack>();

    public TextView descriptionView;
    public ImageView expandImage;
    public TextView switchTitleView;
    public TextView switchToggleText;

    public RecyclerView switchRecycler;
    public SwitchAdapter switchAdapter;

    /**
     * Changed only by updateSwitchLabels; the handler reads it to skip refreshing whichever list
     * is hidden.
     */
    public int switchMode = SWITCH_MODE_ALL_SONGS;

    /**
     * Written by the playback listener and by the fetchDetail worker thread, and read on the
     * handler's thread and by the expand click.
     */
    public String description;

    /**
     * The no-argument Handler constructor binds to the looper of the thread that constructs this
     * fragment.
     */
    public MusicHandler handler = new MusicHandler(this);

    public boolean suppressUpdate = false;

    /**
     * Registered with the player activity in loadData and unregistered in onDestroy.
     */
    public PlaylistListener playbackListener = new PlaylistListener() {
        @Override
        public void onTracksReplaced(List<MusicPlaybackTrack> queue, int changedIndex) {
            // changedIndex must be a valid index into queue, or get throws.
            MusicPlaybackTrack currentTrack = queue.get(changedIndex);
            if (currentTrack == null) {
                return;
            }
            // Shows the track's stored description right away; fetchDetail replaces it when the
            // network detail arrives.
            description = currentTrack.getDescription();
            boolean emptyMobile = currentTrack.getMobile() == null || currentTrack.getMobile().length() == 0;
            if (description == null || description.length() == 0) {
                showDescription(MusicPlayDetailsFragment.this, EMPTY_DESCRIPTION, false);
            } else {
                showDescription(MusicPlayDetailsFragment.this, description, false);
            }
            // A track with no mobile value makes fetchDetail load both lists using the mobile
            // value from the detail response instead.
            fetchDetail(currentTrack.getSongId(), emptyMobile);
            if (!suppressUpdate) {
                if (switchMode == SWITCH_MODE_ALL_SONGS) {
                    updateSwitchList(MusicPlayDetailsFragment.this, SWITCH_MODE_ALL_SONGS, null);
                } else {
                    updateSwitchList(MusicPlayDetailsFragment.this, SWITCH_MODE_ALL_ALBUMS, null);
                }
                suppressUpdate = false;
            }
            // With a mobile value on the track, both lists load from it directly rather than
            // waiting for the detail.
            if (!emptyMobile) {
                loadAllSongs(currentTrack.getMobile());
                loadAlbums(currentTrack.getMobile());
            }
        }

        @Override
        public void onTracksAdded(List<MusicPlaybackTrack> queue, int changedIndex) {
        }

        @Override
        public void onTracksRemoved(List<MusicPlaybackTrack> queue, int changedIndex) {
        }
    };

    @Override
    public void initViews() {
        // Built from the application context so the helper keeps no reference to this fragment or
        // its activity.
        musicApi = new PlayerHelper(MyyuleApplication.instance2.getApplicationContext());
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_music_details;
    }

    @Override
    public void onViewReady(View rootView, Bundle savedInstanceState) {
        RelativeLayout descriptionLayout = rootView.findViewById(R.id.music_Info_Layout);
        descriptionView = rootView.findViewById(R.id.music_Info_TextView);
        expandImage = rootView.findViewById(R.id.music_Info_ImageView);
        switchTitleView = rootView.findViewById(R.id.music_Change_Desc_TextView);
        switchToggleText = rootView.findViewById(R.id.music_Change_TextView);
        switchRecycler = rootView.findViewById(R.id.music_Switch_RecyclerView);
        // Turns off nested scrolling for this RecyclerView.
        switchRecycler.setNestedScrollingEnabled(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        switchRecycler.setLayoutManager(layoutManager);

        int color = getResources().getColor(R.color.dividerColor);
        ColorDividerDecoration.DividerBuilder builder = new ColorDividerDecoration.DividerBuilder(context);
        builder.setColor(color);
        ColorDividerDecoration decoration = new ColorDividerDecoration(builder);
        switchRecycler.addItemDecoration(decoration);

        switchAdapter = new SwitchAdapter(context);
        switchRecycler.setAdapter(switchAdapter);
    }

    @Override
    public void loadData() {
        // The click listeners below use views found in onViewReady, so this must run after it.
        MusicPlayerActivity musicPlayerActivity = (MusicPlayerActivity) getActivity();
        if (musicPlayerActivity != null) {
            musicPlayerActivity.addListener(playbackListener);
        }
        switchToggleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Labels are updated first because that sets switchMode, which the handler checks
                // before refreshing a list.
                if (switchMode == SWITCH_MODE_ALL_SONGS) {
                    updateSwitchLabels(SWITCH_MODE_ALL_ALBUMS);
                    updateSwitchList(MusicPlayDetailsFragment.this, SWITCH_MODE_ALL_ALBUMS, allAlbums);
                } else if (switchMode == SWITCH_MODE_ALL_ALBUMS) {
                    updateSwitchLabels(SWITCH_MODE_ALL_SONGS);
                    updateSwitchList(MusicPlayDetailsFragment.this, SWITCH_MODE_ALL_SONGS, allSongs);
                }
            }
        });
        expandImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the full text and hides the expand icon.
                showDescription(MusicPlayDetailsFragment.this, description, true);
            }
        });
        switchAdapter.itemClickListener = new SwitchAdapter.ItemClickListener() {
            @Override
            public void onItemClick(String path) {
                // Opens WeexVeewActivity with the path the adapter reports for the tapped item.
                Intent intent = new Intent(context, WeexVeewActivity.class);
                intent.putExtra("path", path);
                context.startActivity(intent);
            }
        };
    }

    /**
     * Runs on a new thread. A null response, a null resolved object or a JSON error sets an empty
     * description and posts MSG_UPDATE_DESC; a parsed object stores its descn and posts
     * MSG_REFRESH_DESC.
     */
    public final void fetchDetail(long songId, boolean loadLists) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    FallbackValue responseValue = musicApi.getSongInfo(songId);
                    if (responseValue == null) {
                        description = EMPTY_DESCRIPTION;
                        handler.sendEmptyMessage(MSG_UPDATE_DESC);
                        return;
                    }
                    JSONObject response = (JSONObject) responseValue.resolve();
                    if (response != null) {
                        // getJSONObject and getString throw JSONException when a key is missing,
                        // which the catch below turns into an empty description.
                        JSONObject object = response.getJSONObject("object");
                        String desc = object.getString("descn");
                        String mobile = object.getString("mobile");
                        description = desc;
                        handler.sendEmptyMessage(MSG_REFRESH_DESC);
                        if (loadLists) {
                            // Each list load starts its own thread, so this worker returns without
                            // waiting for them.
                            loadAllSongs(mobile);
                            loadAlbums(mobile);
                        }
                        return;
                    }
                    description = EMPTY_DESCRIPTION;
                    handler.sendEmptyMessage(MSG_UPDATE_DESC);
                } catch (JSONException e) {
                    e.printStackTrace();
                    description = EMPTY_DESCRIPTION;
                    handler.sendEmptyMessage(MSG_UPDATE_DESC);
                }
            }
        }).start();
    }

    /**
     * Any mode other than the two known ones leaves the mode and labels unchanged.
     */
    public final void updateSwitchLabels(int mode) {
        if (mode == SWITCH_MODE_ALL_SONGS) {
            switchMode = SWITCH_MODE_ALL_SONGS;
            switchTitleView.setText("全部歌曲");
            switchToggleText.setText("切换专辑");
        } else if (mode == SWITCH_MODE_ALL_ALBUMS) {
            switchMode = SWITCH_MODE_ALL_ALBUMS;
            switchTitleView.setText("全部专辑");
            switchToggleText.setText("切换歌曲");
        }
    }

    /**
     * Fetches the uploader's songs on a new thread, rebuilds allSongs, then posts
     * MSG_REFRESH_SONGS.
     */
    public final void loadAllSongs(String mobile) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Obtained before the request, so the refresh message is still sent after a JSON
                // error or a null response.
                Message message = Message.obtain(handler, MSG_REFRESH_SONGS);
                try {
                    FallbackValue response = musicApi.getAllSongs(mobile);
                    // The list is cleared only after the network call returns; a null response
                    // therefore leaves it empty.
                    synchronized (allSongs) {
                    if (allSongs != null) {
                        allSongs.clear();
                    }
                    if (response != null) {
                        JSONObject object = (JSONObject) response.resolve();
                        if (object != null && object.has("object")) {
                            JSONArray array = object.getJSONArray("object");
                            for (int i = 0; i < array.length(); i++) {
                                // Every key is read with a throwing getter, so a missing field
                                // ends the loop and the list keeps only the items parsed before
                                // it.
                                JSONObject innerObject = array.getJSONObject(i);
                                MusicPlaybackTrack track = new MusicPlaybackTrack();
                                String logo = innerObject.getString("logo");
                                String title = innerObject.getString("title");
                                String nickname = innerObject.getString("nickName");
                                String isCollect = innerObject.getString("isCollect");
                                long songId = innerObject.getLong("songId");
                                String descn = innerObject.getString("descn");
                                String mobile = innerObject.getString("mobile");
                                track.setLogo(logo);
                                track.setTitle(title);
                                track.setNickName(nickname);
                                track.setIsCollect(isCollect);
                                track.setSongId(songId);
                                track.setDescription(descn);
                                track.setMobile(mobile);
                                allSongs.add(track);
                            }
                        }
                    }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                message.sendToTarget();
            }
        }).start();
    }

    /**
     * Same flow as loadAllSongs for allAlbums and MSG_REFRESH_ALBUM; album items carry a
     * detailWeexUrl in place of the song id, collect flag and description.
     */
    public final void loadAlbums(String mobile) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message message = Message.obtain(handler, MSG_REFRESH_ALBUM);
                try {
                    FallbackValue response = musicApi.getAlbum(mobile);
                    synchronized (allAlbums) {
                    if (allAlbums != null) {
                        allAlbums.clear();
                    }
                    if (response != null) {
                        JSONObject object = (JSONObject) response.resolve();
                        if (object != null && object.has("object")) {
                            JSONArray array = object.getJSONArray("object");
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject innerObject = array.getJSONObject(i);
                                MusicPlaybackTrack track = new MusicPlaybackTrack();
                                String logo = innerObject.getString("logo");
                                String title = innerObject.getString("title");
                                String nickname = innerObject.getString("nickName");
                                String detailWeexUrl = innerObject.getString("detailWeexUrl");
                                track.setLogo(logo);
                                track.setTitle(title);
                                track.setNickName(nickname);
                                track.setDetailWeexUrl(detailWeexUrl);
                                allAlbums.add(track);
                            }
                        }
                    }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                message.sendToTarget();
            }
        }).start();
    }

    /**
     * Static and given the fragment so MusicHandler can call it. It returns early until
     * onViewReady has created the views, and null items just clear the adapter.
     */
    public static void updateSwitchList(MusicPlayDetailsFragment fragment, int mode, List<MusicPlaybackTrack> items) {
        if (fragment.switchRecycler == null || fragment.switchAdapter == null) {
            return;
        }
        fragment.switchAdapter.mode = mode;
        if (items != null) {
            fragment.switchAdapter.items.clear();
            // Locks the source list so a worker thread cannot rebuild it while it is copied into
            // the adapter.
            synchronized (items) {
                fragment.switchAdapter.items.addAll(items);
            }
            fragment.switchAdapter.notifyDataSetChanged();
        } else {
            fragment.switchAdapter.items.clear();
            fragment.switchAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Null or empty text falls back to the default placeholder. An expanded call shows the whole
     * text and hides the icon; a collapsed one truncates past DESCRIPTION_MAX_LENGTH and shows the
     * icon only when it truncated.
     */
    public static void showDescription(MusicPlayDetailsFragment fragment, String desc, boolean expanded) {
        if (fragment.descriptionView == null || fragment.expandImage == null) {
            return;
        }
        String displayText = (desc == null || desc.length() == 0) ? DEFAULT_DESCRIPTION : desc;
        if (expanded) {
            fragment.descriptionView.setText(displayText);
            fragment.expandImage.setVisibility(View.GONE);
            return;
        }
        if (displayText.length() > DESCRIPTION_MAX_LENGTH) {
            String shortText = displayText.substring(0, DESCRIPTION_MAX_LENGTH) + TRUNCATION_HINT;
            fragment.descriptionView.setText(shortText);
            fragment.expandImage.setVisibility(View.VISIBLE);
        } else {
            fragment.descriptionView.setText(displayText);
            fragment.expandImage.setVisibility(View.GONE);
        }
    }

    // Holds the fragment weakly and applies background results on the main thread.
    public static final class MusicHandler extends Handler {

        /**
         * Held weakly so queued messages do not keep a destroyed fragment alive.
         */
        public final WeakReference<MusicPlayDetailsFragment> fragmentRef;

        public MusicHandler(MusicPlayDetailsFragment fragment) {
            this.fragmentRef = new WeakReference<MusicPlayDetailsFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            MusicPlayDetailsFragment fragment = fragmentRef.get();
            // The fragment has been collected, so the result is dropped.
            if (fragment == null) {
                return;
            }
            switch (msg.what) {
                case MSG_REFRESH_DESC:
                    showDescription(fragment, fragment.description, false);
                    break;
                case MSG_REFRESH_SONGS:
                    // When albums are showing, the fresh songs stay in allSongs until the toggle
                    // copies them in.
                    if (fragment.switchMode == SWITCH_MODE_ALL_SONGS) {
                        updateSwitchList(fragment, SWITCH_MODE_ALL_SONGS, fragment.allSongs);
                    }
                    break;
                case MSG_REFRESH_ALBUM:
                    if (fragment.switchMode == SWITCH_MODE_ALL_ALBUMS) {
                        updateSwitchList(fragment, SWITCH_MODE_ALL_ALBUMS, fragment.allAlbums);
                    }
                    break;
            }
        }
    }

    /**
     * Unregisters the listener and clears queued messages so background results posted earlier do
     * not reach this fragment after it is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        MusicPlayerActivity musicPlayerActivity = (MusicPlayerActivity) getActivity();
        if (musicPlayerActivity != null) {
            musicPlayerActivity.removeListener(playbackListener);
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void bindEvents() {

    }
}
