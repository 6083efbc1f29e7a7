/*
 * Drives the music player's main screen: a cover that spins while music plays, a lyrics panel, and
 * buttons for favorite, play mode and share, plus a popup menu to add the current track to a
 * playlist, download it or report it. onViewReady binds the views and builds the rotation
 * animator. loadData registers playbackListener with the hosting MusicPlayerActivity, and
 * onDestroy removes it and clears pending handler messages. The playlist callbacks refresh the
 * cover, favorite icon, mode icon and lyrics for the track at the given position. Favorite taps
 * update the icon at once and start background tasks, while FragmentHandler turns message codes
 * into icon updates and failure toasts.
 */
package com.ralreno.myyule.service;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.view.Gravity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.myyule.android.R;
import com.ralreno.myyule.activity.MusicPlayerActivity;
import com.ralreno.myyule.activity.UI_LoginActivity;
import com.ralreno.myyule.application.MyyuleApplication;
import com.ralreno.myyule.base.BaseMusicFragment;
import com.ralreno.myyule.dialog.ChoiceDialogFragment;
import com.ralreno.myyule.dialog.PlayListAddFragment;
import com.ralreno.oncon.activity.WebViewActivity;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.onloc.common.util.Base64;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ActionPopupMenu;
import unnamed.ApiUrls;
import unnamed.FavoriteStatusTask;
import unnamed.AddFavoriteTrackTask;
import unnamed.DeleteTrackTask;
import unnamed.MusicDownloadManager;
import unnamed.IMusicService;
import unnamed.MusicCollectTask;
import unnamed.MusicUtils;
import unnamed.PlayerHelper;
import unnamed.PlaylistListener;
import unnamed.PushHelper;
import unnamed.ShareMenuController;
import unnamed.StringBuildUtils;
import unnamed.BaseStringUtils;

/**
 * The fragment is its own click listener: onViewReady registers it on six views, and onClick
 * dispatches on the clicked view's id.
 */
public class MusicPlayMainFragment extends BaseMusicFragment
        implements View.OnClickListener {

    // 专辑封面
    public ImageView coverImage;
    // 歌词展示container
    public ScrollView lyricsScroll;
    // 歌词
    public TextView lyricsText;
    // 收藏按钮
    public ImageView collectButton;
    // 播放模式按钮
    public ImageView modeButton;
    // 分享按钮
    public ImageView shareButton;

    // 封面旋转动画
    public ObjectAnimator coverAnimator;
    /**
     * Holds the text last shown by onTracksAdded, or the no-lyrics placeholder when the track
     * carried none.
     */
    public String currentLyrics;
    /**
     * Built in initViews from the application context, not from the hosting activity.
     */
    public PlayerHelper playerHelper;

    /**
     * onTracksReplaced sets this to true when the new track already had lyrics and to false when
     * it shows the loading text. onTracksAdded only overwrites the lyrics while it is false.
     */
    public boolean lyricsLoading = false;

    /**
     * These are the Message.what codes that FragmentHandler handles. Value 1 has no case there, so
     * a message with it has no effect.
     */
    private static final int SHOW_FAVORITE = 0;
    private static final int FAVORITE_ADD_SUCCESS = 2;
    private static final int FAVORITE_ADD_FAIL = 3;
    private static final int FAVORITE_CANCEL_SUCCESS = 4;
    private static final int FAVORITE_CANCEL_FAIL = 5;

    /**
     * Keeps the fragment only through a WeakReference inside FragmentHandler, and onDestroy drops
     * every queued message.
     */
    public FragmentHandler messageHandler = new FragmentHandler(this);

    // 播放列表监听器
    public PlaylistListener playbackListener = new PlaylistListener() {

        // Resyncs the rotation with the playback state first. Lyrics are replaced only while
        // playing and while none are loading.
        @Override
        public void onTracksAdded(List<MusicPlaybackTrack> tracks, int position) {
            updateCoverAnimation();
            if (!lyricsLoading && MusicUtils.isPlaying()) {
                currentLyrics = tracks.get(position).getLyrics();
                // A null or empty lyric becomes the placeholder, so the text view never ends up
                // blank here.
                if (currentLyrics == null || currentLyrics.length() == 0) {
                    currentLyrics = "暂无歌词";
                }

                lyricsText.setGravity(Gravity.CENTER_HORIZONTAL);
                lyricsText.setText(currentLyrics);
            }
        }

        // Refreshes the state tied to the new current track: the favorite icon from its collect
        // flag, the mode icon from the service, and the cover image. cancel() stops the rotation,
        // and a later start() begins again from 0 degrees.
        @Override
        public void onTracksReplaced(List<MusicPlaybackTrack> tracks, int position) {
            checkFavorite(tracks.get(position));
            updateModeIcon();
            if (coverAnimator != null) {
                coverAnimator.cancel();
            }
            // coverImage is null until onViewReady runs, so a replacement arriving earlier skips
            // the image load.
            if (coverImage != null) {
                // getLogo() is appended to the media base, so it is used as a relative path here.
                Glide.with(context).load(StringBuildUtils.newBuilder(ApiUrls.mediaUrl).append(tracks.get(position).getLogo()).toString()
                ).apply(BaseStringUtils.defaultImageOptions()).into(coverImage);
            }

            //如果歌词界面显示，则切换
            if (lyricsText != null && lyricsText.getVisibility() == View.VISIBLE) {
                // The lyrics are switched only while the lyrics text is visible. An empty lyric
                // shows the loading text, centred on both axes, and clears lyricsLoading so a
                // later onTracksAdded may fill it in.
                String lyricsStr = tracks.get(position).getLyrics();
                if (lyricsStr == null || lyricsStr.length() == 0) {
                    lyricsLoading = false;
                    lyricsText.setGravity(Gravity.CENTER);
                    lyricsText.setText("正在加载...");
                } else {
                    lyricsLoading = true;
                    lyricsText.setText(lyricsStr);
                }
            }

        }

        // Removing tracks triggers no UI refresh in this fragment.
        @Override
        public void onTracksRemoved(List<MusicPlaybackTrack> tracks, int position) {

        }
    };

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_music_main;
    }

    @Override
    public void initViews() {
        // Uses the application context, so the helper does not hold on to this fragment's
        // activity.
        playerHelper = new PlayerHelper(MyyuleApplication.instance2.getApplicationContext());
    }

    @Override
    public void loadData() {
        // 添加播放列表监听
        MusicPlayerActivity activity = (MusicPlayerActivity) getActivity();
        // getActivity() is null once the fragment is detached. The cast assumes the host is a
        // MusicPlayerActivity and throws ClassCastException otherwise.
        if (activity != null) {
            activity.addListener(playbackListener);
        }
    }

    @Override
    public void bindEvents() {

    }

    /**
     * Wraps StringBuildUtils.isNotLoggedIn(); download and favorite call it to send users to the
     * login screen.
     */
    public final boolean needsLogin() {
        return StringBuildUtils.isNotLoggedIn();
    }

    /**
     * Starts or resumes the rotation while playing and pauses it otherwise. isPaused, pause and
     * resume need API 19 (KITKAT), so on older devices the animator is left as it is.
     * coverAnimator is created in onViewReady and is used here without a null check.
     */
    public final void updateCoverAnimation() {
        if (MusicUtils.isPlaying()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // resume() continues from the angle where the cover was paused. start() would
                // restart the turn at 0 degrees.
                if (coverAnimator.isPaused()) {
                    coverAnimator.resume();
                } else {
                    coverAnimator.start();
                }
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                coverAnimator.pause();
            }
        }
    }

    /**
     * Shuffle takes priority. Shuffle mode 1 shows the random icon and skips the repeat lookup.
     * Otherwise repeat 2 shows the cycle icon and repeat 1 the repeat icon, and any other value
     * keeps the current icon. A null service or a RemoteException counts as mode 0. Example:
     * shuffle 0 and repeat 2 leads to the cycle icon.
     */
    public final void updateModeIcon() {
        if (modeButton == null) return;

        IMusicService service = MusicUtils.service;

        // 获取shuffle模式
        int shuffleMode = 0;
        if (service != null) {
            try {
                shuffleMode = service.getShuffleMode();
            } catch (RemoteException ignored) {
            }
        }

        if (shuffleMode == 1) {
            modeButton.setImageResource(R.drawable.icon_player_mode_random);
            return;
        }

        // 获取Repeat模式
        int repeatMode = 0;
        if (service != null) {
            try {
                repeatMode = service.getRepeatMode();
            } catch (RemoteException ignored) {
            }
        }

        // 从Repeat模式中判断当前播放
        switch (repeatMode) {
            case 2:
                modeButton.setImageResource(R.drawable.icon_player_mode_cycle);
                break;
            case 1:
                modeButton.setImageResource(R.drawable.icon_player_mode_repeat);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.music_Player_JB_Image:
                // Each tap on the menu button builds a new popup with three items: add to
                // playlist, download and report.
                ActionPopupMenu actionPopupMenu = new ActionPopupMenu(getActivity());
                actionPopupMenu.addItem(com.ralreno.oncon.R.string.addsongmenu, v1 -> {
                    PlayListAddFragment playListAddFragment = new PlayListAddFragment();
                    MusicPlaybackTrack currentMusic = MusicUtils.getCurrentTrack();
                    if (currentMusic != null) {
                        Bundle bundle = new Bundle();
                        // PlayListAddFragment receives the current track's id as a string under
                        // "songId".
                        bundle.putString("songId", String.valueOf(currentMusic.getResId()));
                        playListAddFragment.setArguments(bundle);
                        playListAddFragment.show(getFragmentManager(), "PlayListAddFragment");
                    } else {
                        PushHelper.showToast("当前暂无歌曲");
                    }
                    actionPopupMenu.dismiss();
                });
                actionPopupMenu.addItem(com.ralreno.oncon.R.string.downloadmusic, v2 -> {
                    // Download requires login. Otherwise it checks the download type, then the
                    // path, then whether a downloaded copy is recorded, and asks before replacing
                    // a file that is still on disk.
                    if (needsLogin()) {
                        Intent intent = new Intent(getContext(), UI_LoginActivity.class);
                        startActivity(intent);
                    } else {
                        MusicPlaybackTrack currentTrack = MusicUtils.getCurrentTrack();
                        if (currentTrack != null) {
                            // Download is offered only when getDownType() equals "0". downloadTrack checks
                            // the same value again.
                            if (currentTrack.getDownType() != null && currentTrack.getDownType().equals("0")) {

                                // The path is only checked for presence here. downloadTrack passes
                                // the whole track to the service.
                                String url = currentTrack.getPath();
                                if (url == null || url.length() == 0) {
                                    PushHelper.showToast("未获取到下载地址");
                                } else {
                                    // Matches by getResId(). On a match, getLocalPath() from the stored entry is
                                    // copied onto currentTrack and then used as the file path.
                                    ArrayList<MusicPlaybackTrack> tracks = MusicDownloadManager.getInstance(context).getDownloadedTracks();
                                    boolean downloaded = false;
                                    for (int i = 0; i < tracks.size(); i++) {
                                        if (currentTrack.getResId() == tracks.get(i).getResId()) {
                                            currentTrack.setLocalPath(tracks.get(i).getLocalPath());
                                            downloaded = true;
                                            break;
                                        }
                                    }
                                    if (downloaded) {
                                        // A null getLocalPath() is swapped for "", because new File(null)
                                        // throws NullPointerException.
                                        String currentFilePath = currentTrack.getLocalPath() == null ? "" : currentTrack.getLocalPath();
                                        File file = new File(currentFilePath);
                                        // If a matching entry's file no longer exists, the track
                                        // is downloaded again without asking.
                                        if (file.exists()) {
                                            ChoiceDialogFragment choiceDialogFragment = new ChoiceDialogFragment();
                                            Bundle bundle = new Bundle();
                                            bundle.putString("message", "歌曲已经下载，是否需要删除歌曲重新下载？");
                                            choiceDialogFragment.setArguments(bundle);
                                            choiceDialogFragment.show(getChildFragmentManager(), "ChoiceDialogFragment");
                                            // The dialog's answer goes to a DeleteTrackTask built
                                            // with this fragment, the track, its file and the
                                            // dialog itself.
                                            choiceDialogFragment.setListener(new DeleteTrackTask(this, currentTrack, file, choiceDialogFragment));
                                        } else {
                                            downloadTrack(currentTrack);
                                        }
                                    } else {
                                        downloadTrack(currentTrack);
                                    }
                                }

                            } else {
                                PushHelper.showToast("当前歌曲不支持下载");
                            }
                        } else {
                            PushHelper.showToast("当前暂无歌曲");
                        }
                    }
                    actionPopupMenu.dismiss();
                });
                actionPopupMenu.addItem(R.string.report, v3 -> {
                    // The report uses the queue entry at getQueuePosition() instead of
                    // getCurrentTrack(). An empty queue or an out-of-range position returns before
                    // any request is built.
                    List<MusicPlaybackTrack> list = MusicUtils.getQueue();
                    int pos = MusicUtils.getQueuePosition();
                    if (list == null || list.size() == 0 || pos < 0 || pos >= list.size()) {
                        return;
                    }
                    MusicPlaybackTrack track = list.get(pos);

                    // A JSONException is only logged, and the fields added before it are still
                    // sent.
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("type", "audio");
                        // The account sent depends on login state: BaseStringUtils.getLoginAccount when
                        // needsLogin() is true, the bound phone number otherwise.
                        if (needsLogin()) {
                            jsonObject.put("account", BaseStringUtils.getLoginAccount(getContext()));
                        } else {
                            jsonObject.put("account", AccountData.getInstance().getBindphonenumber());
                        }
                        jsonObject.put("value", track.getResId());
                        jsonObject.put("platform", getContext().getPackageName());

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    String str = jsonObject.toString();
                    // The JSON is Base64-encoded from its bytes in the platform default charset.
                    // Uri.encode then percent-escapes characters such as '+', '/' and '=' so the
                    // result survives as a query value.
                    String requestStr = Base64.encodeBytes(str.getBytes());
                    Intent intent = new Intent();
                    intent.setClass(getContext(), WebViewActivity.class);
                    // The report page opens in WebViewActivity, passed through the "url" extra.
                    intent.putExtra("url", "http://www.myyule.com/nw/report?reportReq=" + Uri.encode(requestStr));

                    startActivity(intent);

                    actionPopupMenu.dismiss();
                });
                if (!actionPopupMenu.isShowing()) {
                    // The popup is placed bottom-centre, using the menu button's window as the
                    // anchor.
                    actionPopupMenu.showAtLocation(rootView.findViewById(R.id.music_Player_JB_Image), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
                break;
            case R.id.music_Player_lyrics:
                // Tapping the lyrics hides the lyrics panel, and tapping the cover (further down)
                // shows it again.
                lyricsScroll.setVisibility(View.GONE);
                break;
            case R.id.music_Player_Collect_Image:

                // The favorite toggle is optimistic: the icon flips before the background task
                // runs. A missing flag counts as "0". Example: a null flag becomes "0", the icon
                // switches to favorite and AddFavoriteTrackTask starts on a new thread.
                if (needsLogin()) {
                    startActivity(new Intent(getContext(), UI_LoginActivity.class));
                } else {
                    MusicPlaybackTrack track = MusicUtils.getCurrentTrack();
                    if (track == null) return;
                    String flag = track.getIsCollect();
                    if (flag == null || flag.length() == 0) {
                        flag = "0";
                    }
                    if (flag.equals("0")) {
                        updateFavoriteIcon(true);
                        new Thread(new AddFavoriteTrackTask(this, track)).start();
                    } else {
                        updateFavoriteIcon(false);
                        new Thread(new MusicCollectTask(this, track)).start();
                    }
                }
                break;
            case R.id.music_Player_Share_Image:
                List<MusicPlaybackTrack> list = MusicUtils.getQueue();
                int pos = MusicUtils.getQueuePosition();
                // An empty queue shows a toast. An out-of-range position returns without any
                // message.
                if (list == null || list.size() == 0) {
                    Toast.makeText(context, "无分享歌曲", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (pos < 0 || pos >= list.size()) {
                    return;
                }
                MusicPlaybackTrack track = list.get(pos);
                String title = track.getTitle();
                String desc = track.getDescn();
                String singerName = track.getSingerName();
                String audioUrl = track.getPath();
                String coverThumb = track.getLogo();
                // The song page address is a fixed prefix followed by the track's resource id.
                String songPageUrl = StringBuildUtils.newBuilder("http://mp.myyule.com/song/").append(track.getResId()).toString();
                // An empty description falls back to the title, so the share text is not blank.
                if (desc == null || desc.length() == 0) {
                    desc = title;
                }

                // 判断是否是绝对地址,不是则拼接
                if (audioUrl != null && audioUrl.length() > 0) {
                    if (!audioUrl.startsWith("http://") && !audioUrl.startsWith("https://")) {
                        audioUrl = StringBuildUtils.concat("http://media2.myyule.cn/", audioUrl);
                    }
                }
                if (coverThumb != null && coverThumb.length() > 0) {
                    if (!coverThumb.startsWith("http://") && !coverThumb.startsWith("https://")) {
                        coverThumb = StringBuildUtils.concat("http://media2.myyule.cn/", coverThumb);
                    }
                }

                ShareMenuController.instance = null;
                ShareMenuController.getInstance(activity).showLastItem = false;
                // The share dialog receives the title, description, singer name, song page address
                // and cover thumbnail. It is anchored on the activity's topLayout view.
                ShareMenuController.getInstance(activity).showShareDialog(activity.findViewById(R.id.topLayout), "",
                        title, desc, "", singerName, songPageUrl, coverThumb, false, 18);
                ShareMenuController.getInstance(activity).showPopup();
                break;
            case R.id.music_Player_Cover_ImageView:
                lyricsScroll.setVisibility(View.VISIBLE);
                break;
            case R.id.music_Player_Model_Image:
                // The service advances the repeat mode first, and the icon is then re-read from
                // it.
                MusicUtils.cycleRepeatMode();
                updateModeIcon();
                break;
            default:
                break;
        }
    }

    @Override
    public void onViewReady(View view, Bundle savedInstanceState) {
        // This must run before any listener callback or click, because the other methods read
        // these fields and coverAnimator.
        coverImage = (ImageView) view.findViewById(R.id.music_Player_Cover_ImageView);
        lyricsScroll = (ScrollView) view.findViewById(R.id.music_Player_Lyrics_ScrollView);
        lyricsText = (TextView) view.findViewById(R.id.music_Player_lyrics);
        collectButton = (ImageView) view.findViewById(R.id.music_Player_Collect_Image);
        modeButton = (ImageView) view.findViewById(R.id.music_Player_Model_Image);
        shareButton = (ImageView) view.findViewById(R.id.music_Player_Share_Image);

        // 绑定事件
        view.findViewById(R.id.music_Player_JB_Image).setOnClickListener(this);
        coverImage.setOnClickListener(this);
        lyricsText.setOnClickListener(this);
        collectButton.setOnClickListener(this);
        modeButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);

        // 初始化封面动画
        coverAnimator = ObjectAnimator.ofFloat(coverImage, "rotation",
                0.0f, 90f, 180f, 270f, 360f);
        coverAnimator.setDuration(50 * 1000);
        coverAnimator.setInterpolator(new LinearInterpolator());
        coverAnimator.setRepeatMode(ValueAnimator.RESTART);
        coverAnimator.setRepeatCount(ValueAnimator.INFINITE);
    }

    @Override
    public void onDestroy() {
        // Removing the listener stops the activity from calling into this destroyed fragment.
        // removeCallbacksAndMessages(null) discards every pending message and callback.
        super.onDestroy();
        MusicPlayerActivity activity = (MusicPlayerActivity) getActivity();
        if (activity != null) {
            activity.removeListener(playbackListener);
        }
        if (messageHandler != null) {
            messageHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onResume() {
        // Only calls super; no state is refreshed on resume.
        super.onResume();
    }

    /**
     * A static nested class, so it holds no implicit reference to the outer fragment, only the
     * weak one below.
     */
    public static final class FragmentHandler extends Handler {
        public final WeakReference<MusicPlayMainFragment> fragmentRef;

        public FragmentHandler(MusicPlayMainFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            MusicPlayMainFragment fragment = fragmentRef.get();
            // If the fragment has been collected, the message is dropped.
            if (fragment == null) return;

            switch (msg.what) {
                case SHOW_FAVORITE:
                    // SHOW_FAVORITE expects msg.obj to be a non-null String. "1"
                    // (case-insensitive) shows the favorite icon, and any other value shows the
                    // normal one.
                    String flag = (String) msg.obj;
                    if (flag.equalsIgnoreCase("1")) {
                        fragment.updateFavoriteIcon(true);
                    } else {
                        fragment.updateFavoriteIcon(false);
                    }
                    break;

                case FAVORITE_ADD_SUCCESS:
                    fragment.updateFavoriteIcon(true);
                    break;

                // The failure cases show a toast and set the icon back to the state before the
                // optimistic flip in onClick.
                case FAVORITE_ADD_FAIL:
                    PushHelper.showToast("添加收藏失败，请重试");
                    fragment.updateFavoriteIcon(false);
                    break;

                case FAVORITE_CANCEL_SUCCESS:
                    fragment.updateFavoriteIcon(false);
                    break;

                case FAVORITE_CANCEL_FAIL:
                    PushHelper.showToast("取消收藏失败，请重试");
                    fragment.updateFavoriteIcon(true);
                    break;
            }
        }
    }

    /**
     * 检查歌曲是否已经添加收藏
     */
    public final void checkFavorite(final MusicPlaybackTrack track) {
        // A missing flag clears the icon and starts FavoriteStatusTask on a new thread. "0"
        // (case-insensitive) means not collected, and any other non-empty value means collected.
        if (track == null) return;

        String flag = track.getIsCollect();

        if (flag == null || flag.length() == 0) {
            // 没有收藏标记，开线程查询
            updateFavoriteIcon(false);
            new Thread(new FavoriteStatusTask(this, track)).start();
        } else {
            if (flag.equalsIgnoreCase("0")) {
                updateFavoriteIcon(false);
            } else {
                updateFavoriteIcon(true);
            }
        }
    }

    /**
     * (更新)收藏按钮UI
     */
    public final void updateFavoriteIcon(boolean favorite) {
        // This does nothing until onViewReady has bound collectButton.
        if (collectButton == null) return;

        if (favorite) {
            collectButton.setImageResource(com.ralreno.oncon.R.drawable.m_play_faverie_press);
        } else {
            collectButton.setImageResource(com.ralreno.oncon.R.drawable.m_play_faverie_nor);
        }
    }

    /**
     * Wraps a single new track, built from songId and its collect flag ("1" collected, "0" not),
     * in a one-element list, because enqueue takes a list.
     */
    public final void addTrackToQueue(long songId, String collectFlag) {
        // Only the resource id and collect flag are set on the new track. Every other field keeps
        // its default value.
        MusicPlaybackTrack track = new MusicPlaybackTrack();
        track.setResId(songId);
        track.setIsCollect(collectFlag);
        List<MusicPlaybackTrack> list = new ArrayList<>();
        list.add(track);
        MusicUtils.enqueue(list);
    }

    /**
     * If the track (by getResId()) is being downloaded already, only a toast is shown.
     */
    public final void downloadTrack(MusicPlaybackTrack track) {
        // The running set is checked with the boxed getResId() value. With a null
        // MusicUtils.service nothing happens and no toast is shown. A RemoteException from
        // download is caught and ignored.
        if (MusicDownloadManager.getInstance(getContext()).running.contains(track.getResId())) {
            PushHelper.showToast("歌曲正在下载...");
        } else {
            if (MusicUtils.service != null) {
                try {
                    // track.getDownType() must not be null here. The caller in onClick checks this before
                    // calling.
                    if (track.getDownType().equals("0")) {
                        MusicUtils.service.download(track);
                    } else {
                        PushHelper.showToast("当前歌曲不支持下载");
                    }
                } catch (RemoteException e) {

                }
            }
        }
    }

}
