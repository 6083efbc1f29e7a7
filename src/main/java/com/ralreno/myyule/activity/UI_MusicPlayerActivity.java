/*
 * Runs the player screen for the song held by the shared MusicService singleton and the current
 * song list kept in MyApplication. On create it builds the views and a two-page ViewPager (cover
 * background and list). It reads the service's state to fill the title, time labels and seek bar,
 * and registers a receiver for playback broadcasts. That receiver and a background polling thread
 * both post message codes to mHandler, which updates the play button, title, times, seek bar and
 * cover on the main thread. Buttons either call the service directly or start worker threads for
 * network requests, whose results return to mHandler as the same kind of codes. A service index of
 * -1 means the song comes from the service's dataForDeleted rather than from the list.
 */
package com.ralreno.myyule.activity;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.myyule.android.R;
import com.ralreno.core.util.Log;
import com.ralreno.core.util.ShareMenuUtil;
import com.ralreno.myyule.controller.GetSongpathController;
import com.ralreno.myyule.data.SongListData;
import com.ralreno.myyule.data.SongListSongData;
import com.ralreno.myyule.media.MusicService;
import com.ralreno.myyule.net.NetInterface;
import com.ralreno.myyule.net.NetInterfaceStatusDataStruct;
import com.ralreno.myyule.network.HttpPostNew;
import com.ralreno.myyule.util.AsyncImageLoader;
import com.ralreno.myyule.util.Constants;
import com.ralreno.myyule.util.DateUtil;
import com.ralreno.myyule.util.FastBlur;
import com.ralreno.myyule.util.ImageThumbUtil;
import com.ralreno.myyule.util.StringUtils;
import com.ralreno.myyule.widget.MusicPlayerBgView;
import com.ralreno.myyule.widget.MusicPlayerListView;
import com.ralreno.myyule.widget.SongListPopupWindow;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.adapter.MyPagerAdapter;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.db.DownloadSongsHelper;
import com.ralreno.oncon.data.db.FaveriteHelper;
import com.ralreno.oncon.data.db.SonglistHelper;
import com.ralreno.oncon.data.db.SonglistSongsHelper;
import com.ralreno.oncon.widget.TitleView;
import com.galdetec.download.services.DownloadData;
import com.galdetec.download.utils.StorageUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Player activity; every UI change is made on the main thread, either from click handlers, the
 * broadcast receiver, or mHandler messages posted by worker and polling threads.
 */
public class UI_MusicPlayerActivity extends BaseActivity {

    private TitleView title;
    private TextView two_tv, currenttime_tv, fulltime_tv;
    private TextView play_tv;
    private SeekBar seekbar;
    private LinearLayout music_bg;
    private AsyncImageLoader asyncImageLoader;
    private PlayBroadcaseReceiver receiver;
    /**
     * Result codes posted by worker threads to mHandler; FAILS and SUCCESS report adding a song to
     * a songlist, and FAILS is also posted by the network exception callback.
     */
    public static final int FAILS = 1;
    public static final int SUCCESS = 2;
    public static final int FAVOR_FAILS = 3;
    public static final int FAVOR_SUCCESS = 4;
    public static final int REPERT_ADD_FAIL = 5;
    /**
     * Playback codes posted by the receiver and by init, also forwarded to the background view
     * through setHandler; they start at 1001 so they never collide with the result codes 1 to 7.
     */
    public static final int STARTED = 1001;
    public static final int STOPED = 1002;
    public static final int PAUSED = 1003;
    public static final int PREPARED = 1004;
    public static final int BUFFERING = 1005;
    public static final int UPDATE_UI_CHANGE_PLAYED = 1006;
    public static final int UPDATE_UI_CHANGE_PUASED = 1007;
    public static final int NEW_ONE = 1008;
    /**
     * Codes used only inside this activity; 6 and 7 stay clear of the public result codes 1 to 5.
     */
    private final int DOWNLOAD_FINSH = 6;
    private final int WAITING_INFO = 7;
    /**
     * Set once the cover of the current track has been requested on STARTED, and cleared on
     * PREPARED, so each track loads its cover only once however many STARTED messages arrive.
     */
    private boolean showOneImage = false;
    private boolean isFaverite = false;// 默认未收藏
    /**
     * Flag toggled by startPlayAnim and endPlayAnim so the start setup runs only when not already
     * marked playing.
     */
    private boolean isPlaying = false;
    private ViewPager vPager;
    private MusicPlayerBgView mpbBgview;
    private MusicPlayerListView mplayerListView;
    private LinearLayout pointer;
    /**
     * Number of ViewPager pages; setValue creates one page and one pointer dot per index, and the
     * page listener walks the same range.
     */
    private int mPageSize = 2;
    /**
     * Page views in ViewPager order: index 0 is the background view, index 1 the list view.
     */
    ArrayList<View> pageViews = new ArrayList<View>();

    private FaveriteHelper fHelper;

    /**
     * Index and song cached from the service when a NEW_ONE message arrives.
     */
    private int currentIndex;
    private SongListSongData musicData;
    NetInterface netInterface;
    LinearLayout playLL;
    /**
     * Seek bar position recorded when the user starts dragging.
     */
    private int startProgress;
    private DownloadSongsHelper dsHelper;

    /**
     * Songlist chooser popup kept in a field so the SUCCESS message can dismiss it.
     */
    SongListPopupWindow pw;
    SonglistSongsHelper songlistSongHelper;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout must be set before init, because initView looks up every widget by id.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m_ui_player_activity);
        // Created before init because init hands this loader to the background view at its end,
        // and downloadSongimg uses it for covers.
        asyncImageLoader = new AsyncImageLoader();
        init();

    }

    public void init() {
        // Order matters: controllers and views must exist before setValue configures them, and
        // setValue creates mpbBgview, which the last line of init uses.
        initController();
        initView();
        setValue();
        setOnListener();
        // When the service is already playing, the title comes from dataForDeleted for index -1,
        // otherwise from the list, guarded against an empty list; then the poller starts and
        // STARTED sets the pause icon and loads the cover.
        if (MusicService.getInstance().state== MusicService.MediaPlayState.PLAYING) {
            if (MusicService.getInstance().getCurrentIndex() == -1) {
                setContent(MusicService.getInstance().dataForDeleted.getTitle(), MusicService.getInstance().dataForDeleted.getNickName());
            } else {
                if(MyApplication.getInstance().getCurrentSongs().size()>0){
                    setContent(MyApplication.getInstance().getCurrentSongs().get(MusicService.getInstance().getCurrentIndex()).getTitle(), MyApplication.getInstance().getCurrentSongs().get(MusicService.getInstance().getCurrentIndex()).getNickName());
                }

            }
            startUpdateUI();
            mHandler.sendEmptyMessage(STARTED);
        }else if(MusicService.getInstance().state== MusicService.MediaPlayState.PAUSED){
            // While paused the poller only refreshes the buffer bar, so the time labels and seek
            // bar are filled once here from the player's current position and duration.
            startUpdateUI();

            if (MusicService.getInstance().getCurrentIndex() != -1) {
                if (MyApplication.getInstance().getCurrentSongs().size() > 0) {
                    setContent(MyApplication.getInstance().getCurrentSongs().get(MusicService.getInstance().getCurrentIndex()).getTitle(), MyApplication.getInstance().getCurrentSongs().get(MusicService.getInstance().getCurrentIndex()).getNickName());
                }
            } else {
                setContent(MusicService.getInstance().dataForDeleted.getTitle(), MusicService.getInstance().dataForDeleted.getNickName());
            }

            currenttime_tv.setText(DateUtil.convertTime(MusicService.getInstance().mediaPlayer.getCurrentPosition()));
            fulltime_tv.setText(DateUtil.convertTime(MusicService.getInstance().getDuration()));
            seekbar.setMax(MusicService.getInstance().mediaPlayer.getDuration());
            seekbar.setProgress(MusicService.getInstance().mediaPlayer.getCurrentPosition());
        } else {
            // Any other state shows the default title, because setContent treats an empty name and
            // singer as no song.
            setContent("", "");
        }

        // Must follow setValue, which is where mpbBgview is created.
        mpbBgview.setValue(asyncImageLoader);

    }

    public void initController() {
        // Both database helpers are scoped to the logged-in username.
        fHelper = new FaveriteHelper(AccountData.getInstance().getUsername());
        songlistSongHelper = new SonglistSongsHelper(AccountData.getInstance().getUsername());

        // Any network exception inside NetInterface posts FAILS, which shows the add-song failure
        // toast and hides the progress view.
        netInterface = new NetInterface(UI_MusicPlayerActivity.this, new HttpPostNew.ExceptionInterface() {

            @Override
            public void handleException() {
                mHandler.sendEmptyMessage(FAILS);
            }
        });

    }


    public void initView() {
        music_bg = (LinearLayout) findViewById(R.id.music_bg);
        title = (TitleView) findViewById(R.id.title);
        two_tv = (TextView) findViewById(R.id.m_player_two);
        currenttime_tv = (TextView) findViewById(R.id.m_player_time);
        fulltime_tv = (TextView) findViewById(R.id.m_player_full_time);
        play_tv = (TextView) findViewById(R.id.m_play_play);
        seekbar = (SeekBar) findViewById(R.id.m_player_sb);
        playLL = (LinearLayout) findViewById(R.id.playLL);
        vPager = (ViewPager) findViewById(R.id.vPager);
        pointer = (LinearLayout) findViewById(R.id.vPager_pointer);
    }

    public void setValue() {

        // The default title text set here is what the favorite and songlist buttons compare
        // against to tell that no song is shown.
        title.setCenterValue(getString(R.string.m_my_music));

        // Chooses the mode icon by comparing enum ordinals; a mode outside these three leaves the
        // background unchanged.
        if (MusicService.getInstance().getPlayMode().ordinal() == MusicService.MediaPlayerMode.Prandom.ordinal()) {
            two_tv.setBackgroundResource(R.drawable.m_play_mode_random);
        }else if (MusicService.getInstance().getPlayMode().ordinal() == MusicService.MediaPlayerMode.Porder.ordinal()) {
            two_tv.setBackgroundResource(R.drawable.m_play_mode_order);
        } else if (MusicService.getInstance().getPlayMode().ordinal()==MusicService.MediaPlayerMode.Psingle.ordinal()) {
            two_tv.setBackgroundResource(R.drawable.m_play_mode_single);
        }

        // Shared layout for every pointer dot, spaced 13 pixels apart by the left margin.
        LinearLayout.LayoutParams mViewPagerPointerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mViewPagerPointerParams.leftMargin = 13;
        for (int i = 0; i < mPageSize; i++) {
            if (i == 0) {
                mpbBgview = new MusicPlayerBgView(this);
                pageViews.add(mpbBgview);
            } else if (i == 1) {
                mplayerListView = new MusicPlayerListView(this);
                pageViews.add(mplayerListView);
            }

            ImageView iv = new ImageView(this);
            iv.setLayoutParams(new LinearLayout.LayoutParams(4, 4));
            // The first dot starts selected because the pager opens on page 0.
            if (i == 0) {
                iv.setLayoutParams(mViewPagerPointerParams);
                iv.setImageResource(R.drawable.ic_view_page_pointer_s);
            } else {
                iv.setLayoutParams(mViewPagerPointerParams);
                iv.setImageResource(R.drawable.ic_view_page_pointer_n);
            }
            // Dots are added in page order, so child i of pointer belongs to page i, as the page
            // listener assumes.
            pointer.addView(iv);
        }
        vPager.setAdapter(new MyPagerAdapter(pageViews));
        vPager.setCurrentItem(0);
        // The listener is set after setCurrentItem, so the initial selection does not trigger it.
        vPager.setOnPageChangeListener(mOnPageChangeListener);

        // Download helper used by the download button to check whether the current song is already
        // saved.
        dsHelper = new DownloadSongsHelper(AccountData.getInstance().getUsername());

    }

    public void setOnListener() {
        // Seeking is applied only when the finger lifts, not while dragging, so onProgressChanged
        // does nothing; any exception from seekTo is swallowed.
        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                try {
                    if (MusicService.getInstance().mediaPlayer != null) {
                        MusicService.getInstance().mediaPlayer.seekTo(seekbar.getProgress());
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                startProgress = seekbar.getProgress();
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }
        });
        // 接收歌曲的播放消息
        receiver = new PlayBroadcaseReceiver();
        // These action strings must match what the service broadcasts; prepared, started, paused,
        // stoped and newone are acted on, while nonet and error are received but ignored.
        IntentFilter filter = new IntentFilter();
        filter.addAction("prepared");
        filter.addAction("error");
        filter.addAction("nonet");
        filter.addAction("paused");
        filter.addAction("started");
        filter.addAction("stoped");
        filter.addAction("newone");
        // Registered here and unregistered in onDestroy; the receiver runs on the main thread, so
        // it may touch views and start the poller directly.
        registerReceiver(receiver, filter);

    }

    /**
     * 播放下一首
     */
    private void playNextSong() {

        // With more than one song the service picks the next track itself, following its play
        // mode.
        if (MyApplication.getInstance().getCurrentSongs().size() > 1) {

            MusicService.getInstance().playNextMusic();

        } else if (MyApplication.getInstance().getCurrentSongs().size() == 1) {
            // 从临时歌单播放的歌曲
            if (MusicService.getInstance().getCurrentIndex() == -1) {
                // Index -1 means the song came from dataForDeleted; setting index 0 first lets the
                // service move on to the only song left in the list.
                MusicService.getInstance().setCurrenetIndex(0);
                MusicService.getInstance().playNextMusic();
            } else {
                // A one-song list that is already playing its only song has nowhere to go, so the
                // user just gets a toast.
                toastToMessage(R.string.m_only_one_song);
            }

        } else {
            toastToMessage(R.string.m_no_song);

        }

    }

    /**
     * 播放上一首
     */
    private void playLastSong() {
        // Mirrors playNextSong, but asks the service for the previous track.
        if (MyApplication.getInstance().getCurrentSongs().size() > 1) {


            MusicService.getInstance().playPreMusic();

        } else if (MyApplication.getInstance().getCurrentSongs().size() == 1) {
            // 从临时歌单播放的歌曲
            if (MusicService.getInstance().getCurrentIndex() == -1) {
                // As in playNextSong, index 0 is set first so the service can step away from
                // dataForDeleted into the list.
                MusicService.getInstance().setCurrenetIndex(0);
                MusicService.getInstance().playPreMusic();
            } else {
                toastToMessage(R.string.m_only_one_song);
            }
        } else {
            toastToMessage(R.string.m_no_song);
        }

    }

    /**
     * Without a logo the default background is used. Otherwise the image is fetched from MEDIA_URL
     * plus the logo path; on success it is saved as PATH_SONG plus the song's resource id, then
     * blurred into the background. A null drawable falls back to the default background, and a
     * write failure is logged and leaves the background unchanged.
     */
    private void downloadSongimg(final SongListSongData music) {

        if (StringUtils.isNull(music.getLogo())) {
            music_bg.setBackgroundResource(R.drawable.m_bg_play);
        } else {
            asyncImageLoader.loadDrawable(Constants.MEDIA_URL
                    + music.getLogo(), new AsyncImageLoader.ImageCallback() {
                @Override
                public void imageLoaded(Drawable imageDrawable,
                                        String imageUrl) {
                    if (imageDrawable != null) {
                        try {
                            File f = new File(Constants.PATH_SONG
                                    + music.getResId());
                            if (f.exists()) {
                                // Any earlier copy is removed first so the cached file always
                                // holds the latest cover.
                                f.delete();
                            }
                            ImageThumbUtil.getInstance().writeImageToLocal(Constants.PATH_SONG
                                    + music.getResId(), ImageThumbUtil.getInstance().drawableToBitmap(imageDrawable));

                            // The drawable is converted a second time here, so the bitmap that
                            // gets blurred is separate from the one written to disk.
                            resetBackground(ImageThumbUtil.getInstance().drawableToBitmap(imageDrawable));
                        } catch (IOException e) {
                            Log.e("com.myyule.android", e.getMessage(), e);
                        }

                    } else {
                        music_bg.setBackgroundResource(R.drawable.m_bg_play);
                    }
                }
            });

        }

    }

    /**
     * From Honeycomb on, plain execute runs AsyncTasks one at a time, so the thread-pool executor
     * is used there; older versions run execute in parallel already. TargetApi keeps lint quiet
     * about the guarded newer call.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void resetBackground(Bitmap bitmap) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
            new SetBlurBgTask().execute(bitmap);
        else
            new SetBlurBgTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, bitmap);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret;
        // Back closes the screen without the slide transition used by the title's left button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            ret = true;
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.common_title_TV_left:
                finish();
                // Slide-down exit animation, which must be set right after finish to take effect.
                overridePendingTransition(R.anim.m_push_top_in,
                        R.anim.m_push_bottom_out);
                break;

            case R.id.common_title_TV_right:
                // 完成进入播放列表
                Intent intent = new Intent(this, UI_MyMusicActivity.class);
                // Opens the music list screen; this player stays in the back stack.
                startActivity(intent);
                break;
            case R.id.m_player_one:
                // Only acts when the title differs from the default, meaning a song is shown. The
                // network call runs on a new thread and reports back through mHandler.
                if (!title.getCenterValue().equals(
                        getString(R.string.m_my_music))) {
                    startPro(R.id.topLayout);
                    new Thread() {
                        public void run() {
                            try {
                                // Takes the song at the service's index in the list; index -1 or
                                // an empty list makes get throw, and the catch turns that into
                                // FAVOR_FAILS.
                                NetInterfaceStatusDataStruct nsdf = netInterface.addFavorite(AccountData.getInstance().getSessionId(), MyApplication.getInstance().getCurrentSongs().get(MusicService.getInstance().getCurrentIndex()).getResId(), "song");
                                if (nsdf != null) {
                                    // A status of "0" means the server accepted the request.
                                    if (nsdf.getStatus().equals("0")) {
                                        Message m = new Message();
                                        m.what = FAVOR_SUCCESS;
                                        mHandler.sendMessage(m);
                                    } else {
                                        // The failing status goes along as the message object, so
                                        // the handler can tell an already-collected song apart
                                        // from other failures.
                                        mHandler.obtainMessage(FAVOR_FAILS, nsdf.getStatus()).sendToTarget();
                                    }
                                } else {
                                    mHandler.sendEmptyMessage(FAVOR_FAILS);
                                }
                            } catch (Exception e) {
                                mHandler.sendEmptyMessage(FAVOR_FAILS);
                            }
                        }
                    }.start();
                }
                break;
            case R.id.m_player_two:
                // 播放模式
                MusicService.getInstance().setMode();
                if (MusicService.getInstance().getPlayMode().ordinal() == MusicService.MediaPlayerMode.Prandom.ordinal()) {
                    two_tv.setBackgroundResource(R.drawable.m_play_mode_random);
                }else if (MusicService.getInstance().getPlayMode().ordinal() == MusicService.MediaPlayerMode.Porder.ordinal()) {
                    two_tv.setBackgroundResource(R.drawable.m_play_mode_order);
                } else if (MusicService.getInstance().getPlayMode().ordinal()==MusicService.MediaPlayerMode.Psingle.ordinal()) {
                    two_tv.setBackgroundResource(R.drawable.m_play_mode_single);
                }
                break;
            case R.id.m_player_three:
                // Same song-shown check as the favorite button. The popup gets one button per
                // local songlist, and each button adds the current song to that list on a worker
                // thread.
                if (!title.getCenterValue().equals(
                        getString(R.string.m_my_music))) {
                    pw = new SongListPopupWindow(this);
                    SonglistHelper slid = new SonglistHelper(AccountData.getInstance().getUsername());
                    ArrayList<SongListData> datas = slid.findAll();
                    if (datas != null && datas.size() > 0) {
                        for (final SongListData data : datas) {
                            pw.addButton(data.getTitle(), new View.OnClickListener() {

                                @Override
                                public void onClick(View arg0) {
                                    startPro(R.id.topLayout);
                                    new Thread() {
                                        public void run() {
                                            NetInterfaceStatusDataStruct nsdf;
                                            try {
                                                SongListSongData song = new SongListSongData();
                                                // Uses dataForDeleted for index -1 or the list song
                                                // otherwise; if the list is empty a new blank
                                                // SongListSongData stays in use.
                                                if (MusicService.getInstance().getCurrentIndex() == -1) {
                                                    song = MusicService.getInstance().dataForDeleted;
                                                } else if (MyApplication.getInstance().getCurrentSongs().size() > 0) {
                                                    song = MyApplication.getInstance().getCurrentSongs().get(MusicService.getInstance().getCurrentIndex());
                                                }
                                                // The local database is checked first, so a song
                                                // already in that list is refused without a network
                                                // request.
                                                if (songlistSongHelper.isExits(data.getId(), song.getResId())) {
                                                    mHandler.sendEmptyMessage(REPERT_ADD_FAIL);// 重复添加的处理
                                                } else {
                                                    nsdf = netInterface.addSong2Songlist(AccountData.getInstance().getSessionId(), song.getResId(), data.getId());
                                                    if (nsdf != null) {
                                                        if (nsdf.getStatus().equals("0")) {
                                                            // After the server accepts, the song is tagged with
                                                            // the target list id and stored locally, so the next
                                                            // duplicate check will find it.
                                                            song.songlistId = data.getId();
                                                            songlistSongHelper.addSong(
                                                                     song
                                                            );

                                                            Message m = new Message();
                                                            m.what = SUCCESS;
                                                            mHandler.sendMessage(m);
                                                        } else {
                                                            mHandler.sendEmptyMessage(FAILS);
                                                        }
                                                    } else {
                                                        mHandler.sendEmptyMessage(FAILS);
                                                    }

                                                }
                                            } catch (Exception e) {
                                                mHandler.sendEmptyMessage(FAILS);
                                            }

                                        }
                                    }.start();

                                }
                            });
                        }
                    }

                    // Shown centered over the top layout even when there are no songlists, in
                    // which case it has no buttons.
                    pw.showAtLocation((View) findViewById(R.id.topLayout), Gravity.CENTER, 0, 0);
                }
                break;
            case R.id.m_player_four:
                // 下载当前歌曲
                SongListSongData song = MusicService.getInstance().getCurrentIndex() == -1 ? MusicService.getInstance().dataForDeleted
                        : (MyApplication.getInstance().getCurrentSongs().size() > 0 ? MyApplication.getInstance().getCurrentSongs().get(MusicService.getInstance().getCurrentIndex()) : null);
                if (song != null) {
                    // A song already recorded in the download table only shows the downloaded
                    // toast.
                    if (dsHelper.getSongBySongID(
                           StringUtils.repNull( song.getResId()))) {
                        mHandler.sendEmptyMessage(DOWNLOAD_FINSH);
                    } else {
                        final ArrayList<DownloadData> downloadDatas = new ArrayList<DownloadData>();
                        final DownloadData downloadData = new DownloadData();

                        downloadData.FileName = song.getTitle();
                        downloadData.FileAuthor = song.getNickName();
                        downloadData.FileURL = com.ralreno.core.util.StringUtils.repNull(song.getPath());
                        downloadData.FileSongId = song.getResId();
                        downloadData.FileLogo = song.getLogo();
                        // The record describes a remote, non-ringtone song with no local path yet.
                        downloadData.isLocal = "false";
                        downloadData.localPath = "";
                        downloadData.isRingtone = "";

                        // With no path known, GetSongpathController fetches it asynchronously, and
                        // only a non-empty result is prefixed and queued. A failure, or a song
                        // without a resource id, queues nothing.
                        if (com.ralreno.core.util.StringUtils.isNull(downloadData.FileURL)) {
                            // 地址为空时先请求歌曲地址
                            if(!StringUtils.isNull(song.getResId())) {
                                GetSongpathController.getInstance().setSongId(song.getResId());
                                final SongListSongData finalSong=song;
                                GetSongpathController.getInstance().setHandle(new GetSongpathController.HandleAfterGetSongpath() {
                                    @Override
                                    public void showSongpath(String songPath) {
                                        if (!StringUtils.isNull(songPath)) {
                                            finalSong.setPath(Constants.MEDIA_URL+songPath);
                                            downloadData.FileURL = StringUtils.repNull(finalSong.getPath());
                                            downloadDatas.add(downloadData);
                                            // The callback builds the one-item list itself,
                                            // because the queuing here must wait until the path
                                            // arrives.
                                            StorageUtils.dealDownloadUrl(downloadDatas, UI_MusicPlayerActivity.this);
                                        }
                                    }

                                    @Override
                                    public void showFails(GetSongpathController.ERRORSTATE e, String errorcode) {
                                        // 获取失败时不做处理
                                    }
                                });
                                GetSongpathController.getInstance().getSongpathThread();
                            }

                            } else {
                            if (downloadData.FileURL.indexOf("http://") == -1 && downloadData.FileURL.indexOf("https://") == -1) {
                                downloadData.FileURL = Constants.MEDIA_URL + downloadData.FileURL;
                            }
                            downloadDatas.add(downloadData);
                            StorageUtils.dealDownloadUrl(downloadDatas, UI_MusicPlayerActivity.this);
                        }
                    }
                }
                break;
            case R.id.m_player_five:
                // Share reads the song at the service's current index and needs that index to be
                // at least 0 and below the list size.
                if (MusicService.getInstance().getCurrentIndex() >= 0 && MusicService.getInstance().getCurrentIndex() < MyApplication.getInstance().getCurrentSongs().size()) {
                    ShareMenuUtil.getInstance(this).setShowReport(false);
                    String songName, songAuthor, songID, songUrl, songlog;
                    // All five fields come from the same list entry, which is read again for each
                    // one.
                    songName = MyApplication.getInstance().getCurrentSongs().get(MusicService.getInstance().getCurrentIndex()).getTitle();
                    songAuthor = MyApplication.getInstance().getCurrentSongs().get(MusicService.getInstance().getCurrentIndex()).getNickName();
                    songID = MyApplication.getInstance().getCurrentSongs().get(MusicService.getInstance().getCurrentIndex()).getResId();
                    songUrl = MyApplication.getInstance().getCurrentSongs().get(MusicService.getInstance().getCurrentIndex()).getPath();
                    songlog = MyApplication.getInstance().getCurrentSongs().get(MusicService.getInstance().getCurrentIndex()).getLogo();
                    if (!StringUtils.isNull(songUrl) && songUrl.indexOf("http://") == -1) {
                        songUrl = Constants.MEDIA_URL + songUrl;
                    }
                    if (songlog != null && songlog.indexOf("http://") == -1) {
                        songlog = Constants.MEDIA_URL + songlog;
                    }
                    // The menu is built and shown only when both id and URL are present; otherwise
                    // the tap does nothing.
                    if (!StringUtils.isNull(songID) && !StringUtils.isNull(songUrl)) {
                        ShareMenuUtil.getInstance(this).initBottomPopupWindowWithAudio(findViewById(R.id.topLayout), songID, songName, songName, "", songAuthor, songUrl, songlog, true, 21);
                        ShareMenuUtil.getInstance(this).showShareMenu();
                    }
                }
                break;
            case R.id.m_play_last:
                playLastSong();
                break;
            case R.id.m_play_play:
                // Toggles only when a song is available, either from dataForDeleted at index -1 or
                // from a non-empty list.
                if (MusicService.getInstance().getCurrentIndex() == -1 || MyApplication.getInstance().getCurrentSongs().size() > 0) {
                    MusicService.getInstance().switchPlayAndPause();
                }
                break;
            case R.id.m_play_next:
                playNextSong();
                break;
            default:
                break;
        }
    }

    public void setContent(String songname, String singer) {
        // Both parts empty show the default title; otherwise they are joined with a dash, so
        // "Song" and an empty singer give "Song-".
        if (TextUtils.isEmpty(singer) && TextUtils.isEmpty(songname)) {
            title.setTitle(getString(R.string.m_my_music));
        } else {
            title.setTitle(songname + "-" + singer);
        }
    }

    /**
     * 开始播放动画
     */
    public void startPlayAnim() {
        // Loads the animation and sets a linear interpolator only when the flag is clear, then
        // marks the screen as playing.
        if (!isPlaying) {
            Animation anim = AnimationUtils.loadAnimation(this, R.anim.playing_music);
            LinearInterpolator interpolator = new LinearInterpolator();
            anim.setInterpolator(interpolator);
            isPlaying = true;
        }
    }

    public void endPlayAnim() {
        // Clears the playing flag so the next startPlayAnim runs its setup again.
        if (isPlaying) {

            isPlaying = false;
        }
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing isRun ends the poller loop after its current sleep; it runs before the receiver
        // is unregistered.
        isRun = false;
        unregisterReceiver(receiver);
    }

    /**
     * Each handled action is turned into the matching mHandler message and also forwarded to the
     * background view, so both react to the same state.
     */
    private class PlayBroadcaseReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("prepared".equals(action)) {

                mHandler.sendEmptyMessage(PREPARED);
                // The background view gets the same code directly, outside the handler queue.
                mpbBgview.setHandler(PREPARED);
            }

            if ("started".equals(action)) {
                // Each "started" broadcast makes sure the progress poller is running.
                startUpdateUI();
                mHandler.sendEmptyMessage(STARTED);
                mpbBgview.setHandler(STARTED);
                // The list adapter may not exist yet; when it does, it is refreshed so the list
                // redraws for the new state.
                if(mplayerListView.psAdapter!=null){
                    mplayerListView.psAdapter.notifyDataSetChanged();
                }
            }

            if ("paused".equals(action)) {
                mHandler.sendEmptyMessage(PAUSED);
                mpbBgview.setHandler(PAUSED);
            }

            if ("stoped".equals(action)) {
                mHandler.sendEmptyMessage(STOPED);
                mpbBgview.setHandler(STOPED);
            }
            if ("nonet".equals(action)) {
            }

            if ("error".equals(action)) {
            }

            if ("newone".equals(action)) {

                mHandler.sendEmptyMessage(NEW_ONE);
                mpbBgview.setHandler(NEW_ONE);

            }

        }

    }

    /**
     * Created with the activity on the main thread, so handleMessage runs there even when worker
     * and polling threads post to it.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case FAILS: {
                    // Hides the progress view shown by the favorite and songlist actions before
                    // reporting the result.
                    stopPro(1);
                    toastToMessage(getString(R.string.m_add_song) + getString(R.string.fail));
                }
                break;
                case SUCCESS: {
                    try {
                        // Closes the songlist popup after a successful add; any exception while
                        // dismissing is ignored.
                        if (pw != null && pw.isShowing()) {
                            pw.dismiss();
                        }
                    } catch (Exception ex) {
                    }

                    stopPro(1);
                    toastToMessage(getString(R.string.m_add_song) + getString(R.string.success));
                }
                break;
                case FAVOR_FAILS: {
                    stopPro(1);
                    // Server status "11000" means the song was already collected; a null object or
                    // any other status shows the generic failure toast.
                    if (msg.obj != null && ((String) msg.obj).equals("11000")) {
                        toastToMessage(R.string.m_colled);
                    } else {
                        toastToMessage(getString(R.string.like) + getString(R.string.fail));
                    }
                }
                break;
                case FAVOR_SUCCESS: {
                    stopPro(1);
                    toastToMessage(getString(R.string.like) + getString(R.string.success));

                }
                break;
                case REPERT_ADD_FAIL: {
                    stopPro(1);
                    toastToMessage(getString(R.string.m_repeat_add_fail));
                }
                break;
                case DOWNLOAD_FINSH:
                    toastToMessage(getString(R.string.tab_downloaded));
                    break;
                case WAITING_INFO:
                    toastToMessage(getString(R.string.m_info_waiting));
                    break;
                case STARTED:
                    // Switches the button to the pause icon, and requests the cover only for the
                    // first STARTED of each track.
                    play_tv.setBackgroundResource(R.drawable.m_play_pause);
                    if (!showOneImage) {

                        showOneImage = true;

                        if (MusicService.getInstance().getCurrentIndex() == -1) {
                            downloadSongimg(MusicService.getInstance().dataForDeleted);
                        } else {
                            // Reads the list at the service's index without a size check, unlike
                            // the other list reads here.
                            downloadSongimg(MyApplication.getInstance().getCurrentSongs().get(MusicService.getInstance().getCurrentIndex()));

                        }
                    }
                    break;

                case STOPED:
                    play_tv.setBackgroundResource(R.drawable.m_play_play);
                    // Stopped and paused both restore the play icon and clear the playing flag.
                    endPlayAnim();
                    break;
                case PAUSED:
                    play_tv.setBackgroundResource(R.drawable.m_play_play);
                    endPlayAnim();
                    break;
                case PREPARED:

                    // A newly prepared track clears the cover flag so its first STARTED loads the
                    // new cover.
                    showOneImage = false;
                    play_tv.setBackgroundResource(R.drawable.m_play_pause);
                    break;

                // Posted each second by the poller while playing; it refreshes the title, both
                // time labels, the seek bar range and position, and the buffer bar.
                case UPDATE_UI_CHANGE_PLAYED:

                    if(MusicService.getInstance().getCurrentIndex() == -1){
                        // 删除或为空时
                        String songname = MusicService.getInstance().dataForDeleted.getTitle();
                        String singer = MusicService.getInstance().dataForDeleted.getNickName();
                        setContent(songname, singer);
                    }else {
                        if(MyApplication.getInstance().getCurrentSongs().size()>0){
                            String songname = MyApplication.getInstance().getCurrentSongs().get(MusicService.getInstance().getCurrentIndex()).getTitle();
                            String singer = MyApplication.getInstance().getCurrentSongs().get(MusicService.getInstance().getCurrentIndex()).getNickName();
                            setContent(songname, singer);
                        }else {
                            setContent("", "");
                        }

                    }
                    currenttime_tv.setText(DateUtil.convertTime(MusicService.getInstance().mediaPlayer.getCurrentPosition()));
                    fulltime_tv.setText(DateUtil.convertTime(MusicService.getInstance().getDuration()));
                    seekbar.setMax(MusicService.getInstance().mediaPlayer.getDuration());
                    seekbar.setProgress(MusicService.getInstance().mediaPlayer.getCurrentPosition());
                    // The buffer bar is the duration scaled by the service's percent, so 200000 ms
                    // at 50 gives 100000; multiplying before dividing keeps integer precision.
                    seekbar.setSecondaryProgress(MusicService.getInstance().mediaPlayer.getDuration() * MusicService.getInstance().getPercent() / 100);

                    break;

                // While paused only the buffer bar changes; any exception from the player calls is
                // ignored.
                case UPDATE_UI_CHANGE_PUASED:
                    try {
                        seekbar.setSecondaryProgress(MusicService.getInstance().mediaPlayer.getDuration() * MusicService.getInstance().getPercent() / 100);
                    } catch (Exception e) {

                    }
                    break;

                case NEW_ONE:

                    // A new track resets the time and bars. The title and cover come from the list
                    // only when it is non-empty and the index is not -1.
                    currentIndex = MusicService.getInstance().getCurrentIndex();
                    if(currentIndex != -1 && MyApplication.getInstance().getCurrentSongs().size()>0){

                        musicData = MyApplication.getInstance().getCurrentSongs()
                                .get(currentIndex);
                        setContent(musicData.getTitle(),
                                musicData.getNickName());
                        downloadSongimg(musicData);
                    }
                    // Range 1 with progress 0 shows an empty bar until the next poll sets the real
                    // duration and position.
                    currenttime_tv.setText("00:00");
                    seekbar.setMax(1);
                    seekbar.setProgress(0);
                    seekbar.setSecondaryProgress(0);

                    break;
            }
        }

        ;
    };

    /**
     * Callback type that receives a popup window to show.
     */
    public interface ShowTempsonglist {

        void show(PopupWindow pw);
    }

    public class UpdateUI implements Runnable {

        @Override
        public void run() {
            // Polls once a second while playing or paused, and stops only when onDestroy clears
            // isRun. startUpdateUI keeps a single loop running for init and every "started"
            // broadcast.
            while (isRun) {
                // PLAYED updates need both the service state and the player itself to report
                // playing; PAUSED updates need only the paused state.
                if(MusicService.getInstance().state==MusicService.MediaPlayState.PLAYING&&MusicService.getInstance().isMusicPlaying()){
                    try {
                        mHandler.sendEmptyMessage(UPDATE_UI_CHANGE_PLAYED);
                        // 当前播放进度
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }else if(MusicService.getInstance().state== MusicService.MediaPlayState.PAUSED){
                    try {
                        mHandler.sendEmptyMessage(UPDATE_UI_CHANGE_PUASED);
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

            }
        }
    }

    /**
     * Written on the main thread in onDestroy and read by the poller thread as its loop condition.
     */
    private boolean isRun = true;
    /**
     * Kept so startUpdateUI can tell whether a poller is still alive before starting another.
     */
    private Thread updateThread;

    private void startUpdateUI() {
        // A new poller starts only when none exists or the last one has ended; both callers run on
        // the main thread, so the check and the start never overlap.
        if (updateThread == null || !updateThread.isAlive()) {
            updateThread = new Thread(new UpdateUI());
            updateThread.start();
        }
    }
    private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int arg0) {
            // Marks the dot for the selected page and unmarks the rest, relying on child i of
            // pointer being the dot for page i.
            for (int i = 0; i < mPageSize; i++) {
                if (arg0 == i) {
                    ((ImageView) pointer.getChildAt(i))
                            .setImageResource(R.drawable.ic_view_page_pointer_s);
                } else {
                    ((ImageView) pointer.getChildAt(i))
                            .setImageResource(R.drawable.ic_view_page_pointer_n);
                }
            }

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
    };

    class SetBlurBgTask extends AsyncTask<Bitmap, Integer, Bitmap> {

        @Override
        protected Bitmap doInBackground(Bitmap... params) {
            // Blurs the single bitmap passed by resetBackground with radius 10 on a background
            // thread.
            return FastBlur.doBlur(params[0], 10, false);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // Runs on the main thread, so the blurred bitmap can be set straight onto the
            // background layout.
            Drawable bg = new BitmapDrawable(result);
            music_bg.setBackgroundDrawable(bg);
            super.onPostExecute(result);
        }
    }
}
