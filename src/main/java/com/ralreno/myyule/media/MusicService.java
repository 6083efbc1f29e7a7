/*
 * Runs a background Android service that plays the application-wide song list through one
 * MediaPlayer and announces each playback change as a broadcast carrying one of the ACTION_
 * strings. Callers reach it through getInstance and then call playMusic, playNextMusic,
 * playPreMusic, pauseMusic or stopMusic. playMusic works out where the current song can be read
 * from: a local file, a prefixed URL, or a path fetched through GetSongpathController. playMusic_1
 * then loads that source into the player. The prepared, buffering, error and completion listeners
 * all read the shared currentIndex and state fields, and completion leads back into playNextMusic.
 * Play mode and current index are mirrored into preferences, while a connectivity receiver and a
 * phone-state listener keep the network flags and call interruptions in step.
 */
package com.ralreno.myyule.media;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.myyule.android.R;
import com.ralreno.myyule.controller.GetSongpathController;
import com.ralreno.myyule.data.SongListSongData;
import com.ralreno.myyule.net.NetworkStatusCheck;
import com.ralreno.myyule.util.Constants;
import com.ralreno.myyule.util.Log;
import com.ralreno.myyule.util.StringUtils;
import com.ralreno.oncon.application.MyApplication;

import java.io.IOException;
import java.util.Random;

public class MusicService extends Service {

    /**
     * Action strings for the broadcasts sent on each state change; receivers must filter on these
     * exact values, and note that ACTION_PREPARING carries the text "prepared" while
     * ACTION_PLAYING carries "started".
     */
    public final static String ACTION_BUFFERING = "buffering";
    public final static String ACTION_PREPARING = "prepared";
    public final static String ACTION_PLAYING = "started";
    public final static String ACTION_PAUSED = "paused";
    public final static String ACTION_STOPED = "stoped";
    public final static String ACTION_ERROR = "error";
    public final static String ACTION_NEW_ONE = "newone";
    public final static String ACTION_NONETWORK = "nonet";

    /**
     * Assigned only in onCreate, so it stays null until the system has actually created the
     * service; getInstance depends on this.
     */
    private static MusicService instance;

    /**
     * Static, so the value is shared by every instance and survives the service being recreated;
     * only setSongId writes it.
     */
    public static String songId;

    public SongListSongData dataForDeleted = new SongListSongData();

    private TelephonyManager mTelephonyManager;

    private PhoneStateListener mPhoneStateListener;

    /**
     * The state field holds the service's own view of playback; isMusicPlaying falls back on it
     * when the player refuses to report, and onPrepared uses it to decide whether to start.
     */
    public enum MediaPlayState {
        PREPARING, // 正在准备播放
        PLAYING, // 正在播放
        PAUSED, // 暂停
        STOPED, // 停止
        BUFFERING, // 缓冲中
        ERROR, // 发生异常
    }

    /**
     * The ordinals of these constants are what gets stored through setPlaymode and compared in
     * getPlayMode, so reordering them changes the meaning of values already saved.
     */
    public enum MediaPlayerMode {
        Porder, // 顺序播放
        Prandom, // 随机播放
        Psingle, // 单曲循环播放
    }

    /**
     * 当前播放状态
     */
    public MediaPlayState state = MediaPlayState.STOPED;

    /**
     * Created in onCreate and released and nulled in onDestroy; the play methods recreate it when
     * they find it null.
     */
    public MediaPlayer mediaPlayer;

    private MediaPlayerMode mode = MediaPlayerMode.Porder;

    /**
     * -1 means no song is selected yet; the play and skip methods turn a negative value into 0
     * before use, while the listeners index getCurrentSongs with it directly.
     */
    private int currentIndex = -1;
    
    /**
     * Filled from MediaPlayer.getDuration in onPrepared, so it is in milliseconds and keeps the
     * previous song's value until the next prepare completes.
     */
    public int totalTime;

    public int getDuration() {
        return totalTime;
    }

    /**
     * 缓冲百分比
     */
    public int percent;

    public int getPercent() {
        return percent;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }

    /**
     * 获取单利对象
     * 
     * @return instance
     */
    public static MusicService getInstance() {
        // When no instance exists, this asks the system to start the service and still returns
        // null on this call, because onCreate runs later on the main thread; callers must cope
        // with a null result.
        if (instance == null) {
            MyApplication.getInstance().startService(
                    new Intent(MyApplication.getInstance(),
                            MusicService.class));
        }
        return instance;
    }

    /**
     * Refreshes the application's isWIFI and is3G flags on every connectivity change, and canPlay
     * reads those flags; a null NetworkInfo, for a radio the device lacks, leaves the old flag
     * untouched.
     */
    private BroadcastReceiver mConnReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager connMgr = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo wifi = connMgr
                    .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (wifi != null) {
                MyApplication.getInstance().isWIFI = wifi.isConnected();
            }
            NetworkInfo mobile = connMgr
                    .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (mobile != null) {
                MyApplication.getInstance().is3G = mobile.isConnected();
            }
            Log.d("com.myyule.android", "wifi==" + MyApplication.getInstance().isWIFI
                    + " ||||| mobile==" + MyApplication.getInstance().is3G);
        }
    };

    /**
     * 是否 已提示程序
     */
    private boolean flag = false;

    /**
     * 来电时是否暂停了播放
     */
    private boolean flag_telephone = false;

    /**
     * 
     * 缓冲进度监听
     * 
     */
    MediaPlayer.OnBufferingUpdateListener bufferListener = new MediaPlayer.OnBufferingUpdateListener() {

        // The percentage is recorded only when the current song has a local file or canPlay allows
        // network playback; otherwise percent keeps its last value. Clearing flag lets canPlay
        // show its cellular warning again on the next refusal.
        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {


            // 缓存进度
            String localPath = MyApplication.getInstance()
                    .getCurrentSongs().get(currentIndex).getLocalPath();
            if (StringUtils.isExitsFile(localPath)
                    || canPlay()) {

                flag = false;
                
                setPercent(percent);
            }
        }
    };

    /**
     * 错误信息处理
     * 
     */
    MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {

        // Only server-died and unknown errors are acted on: it broadcasts ACTION_ERROR, adds
        // ACTION_NONETWORK when no network is available, and stops. Returning false tells
        // MediaPlayer the error was not handled, so the player then calls its completion listener
        // once onPrepared has attached one.
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            Log.d("com.myyule.android", "MusicSercice  OnErrorListener----" + what);
            if (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED
                    || what == MediaPlayer.MEDIA_ERROR_UNKNOWN) {
                Intent intent = new Intent(ACTION_ERROR);
                sendBroadcast(intent);
                if (!nsc.checkNetWorkAvliable()) {
                    // 提示网络状况
                    Intent intent1 = new Intent(ACTION_NONETWORK);
                    sendBroadcast(intent1);
                }
                stopMusic();
            }
            Log.d("com.myyule.android", "MusicSercice  OnErrorListener---- reset");

            return false;
        }
    };
    /**
     * 播放完成监听 MediaPlayer.OnCompletionListener
     */
    MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        // When there is no network and the song has no local path, it pauses and broadcasts
        // ACTION_NONETWORK, which keeps the list from advancing while nothing can stream;
        // otherwise it advances according to the play mode.
        public void onCompletion(MediaPlayer mp) {
            Log.d("com.myyule.android", "MusicSercice  OnCompletionListener");
            String localPath = MyApplication.getInstance()
                    .getCurrentSongs().get(currentIndex).getLocalPath();
            if (!nsc.checkNetWorkAvliable()
                    && StringUtils.isNull(localPath)) {
                Intent intent = new Intent(ACTION_NONETWORK);
                sendBroadcast(intent);
                pauseMusic();
            } else {

                playNextMusic();
            }

        }
    };

    /**
     * 音乐文件准备完毕监听
     * 
     */
    MediaPlayer.OnPreparedListener prepareListener = new MediaPlayer.OnPreparedListener() {

        @Override
        public void onPrepared(MediaPlayer mp) {
            // If the user paused or stopped while the source was still preparing, the duration is
            // recorded and the completion listener attached, but playback is not started.
            if (state == MediaPlayState.PAUSED || state == MediaPlayState.STOPED) {
                totalTime = mp.getDuration();
                mp.setOnCompletionListener(completionListener);
                return;
            }
            String localPath = MyApplication.getInstance()
                    .getCurrentSongs().get(currentIndex).getLocalPath();
            // Same gate as playMusic_1. A local file plays on any network, and otherwise canPlay
            // decides; if canPlay refuses, the prepared player stays idle and state stays
            // BUFFERING.
            if (StringUtils.isExitsFile(localPath)
                    || canPlay()) {
                flag = false;
                Log.d("com.myyule.android", "MusicSercice  OnPreparedListener  prepared");
                mp.start();
                /**
                 * 获得歌曲总时长
                 */
                if (mp != null) {
                    totalTime = mp.getDuration();
                }
                Intent intent = new Intent(ACTION_PLAYING);
                sendBroadcast(intent);

                state = MediaPlayState.PLAYING;

                // 监听播放完毕
                mp.setOnCompletionListener(completionListener);

            }

        }

    };

    /**
     * 拖动状态修改监听
     * 
     */
    MediaPlayer.OnSeekCompleteListener seekComleteListener = new MediaPlayer.OnSeekCompleteListener() {

        @Override
        public void onSeekComplete(MediaPlayer mp) {
        }
    };

    /**
     * Message 0 shows the long toast asking the user to change the network setting. canPlay posts
     * it here, so the toast is always made on the looper of the thread that created the service.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 0:
                Toast.makeText(
                        MyApplication.getInstance(),
                        MyApplication.getInstance().getResources()
                                .getString(R.string.m_change_setting),
                        Toast.LENGTH_LONG).show();
                break;

            default:
                break;
            }

        }

    };

    /**
     * Created in onCreate; the error listener, the completion listener and playMusic_oncon ask it
     * whether any network is available.
     */
    public NetworkStatusCheck nsc;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, never bound; clients talk to it
        // through the static instance.
        return null;
    }

    /**
     * Persists the ordinal as well, because getPlayMode reloads the mode from preferences before
     * every skip and would otherwise undo this change.
     */
    public void setMode(MediaPlayerMode mode) {
        this.mode = mode;
        MyApplication.getInstance().mPreferencesMan
                .setPlaymode(mode.ordinal());
    }

    /**
     * Cycles order to random to single and back to order, then persists the result; for example,
     * Prandom becomes Psingle and ordinal 2 is stored.
     */
    public void setMode() {
        if (mode.ordinal() == MediaPlayerMode.Porder.ordinal()) {
            mode = MediaPlayerMode.Prandom;
        } else if (mode.ordinal() == MediaPlayerMode.Prandom.ordinal()) {
            mode = MediaPlayerMode.Psingle;
        } else if (mode.ordinal() == MediaPlayerMode.Psingle.ordinal()) {
            mode = MediaPlayerMode.Porder;
        }
        MyApplication.getInstance().mPreferencesMan
                .setPlaymode(mode.ordinal());
    }

    /**
     * Writing through to preferences lets getCurrentIndex recover the position after the service
     * is recreated.
     */
    public void setCurrenetIndex(int index) {
        this.currentIndex = index;
        MyApplication.getInstance().mPreferencesMan
                .setCurrentSongIdx(index);
    }

    /**
     * Overwrites the field with the persisted index on every call, so it also resynchronises
     * currentIndex with preferences.
     */
    public int getCurrentIndex() {
        currentIndex = MyApplication.getInstance().mPreferencesMan
                .getCurrentSongIdx();
        return currentIndex;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Set first so that getInstance can return this object as soon as creation has begun.
        instance = this;
        Log.d("com.myyule.android", "MusicSercice  onCreate()");
        nsc = new NetworkStatusCheck(MyApplication.getInstance());
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);// 设置音频流的类型
        mediaPlayer.setOnBufferingUpdateListener(bufferListener);
        mediaPlayer.setOnErrorListener(errorListener);
        mediaPlayer.setOnPreparedListener(prepareListener);
        mediaPlayer.setOnSeekCompleteListener(seekComleteListener);

        mTelephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

        // Any non-idle call state, ringing or off-hook, pauses a playing song and records that in
        // flag_telephone. Returning to idle resumes playback only when this listener did the
        // pausing. Inside this method the parameter state shadows the field of the same name.
        mPhoneStateListener = new PhoneStateListener() {

            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                Log.e("com.myyule.android", "onCallStateChanged");
                if (state == TelephonyManager.CALL_STATE_IDLE) {
                    if (flag_telephone) {
                        // When the song has a local path or URL, playMusic reaches playMusic_1,
                        // whose PAUSED branch resumes from the current position instead of
                        // reloading the song.
                        playMusic();
                        flag_telephone = false;
                    }
                } else {
                    if (mediaPlayer != null) {
                        if (isMusicPlaying()) {
                            pauseMusic();
                            flag_telephone = true;
                        }
                    }
                }
            }

        };

        // Paired with the LISTEN_NONE call in onDestroy; without that call the listener would
        // outlive the service.
        mTelephonyManager.listen(mPhoneStateListener,
                PhoneStateListener.LISTEN_CALL_STATE);

        // Unregistered in onDestroy; registering twice without unregistering would leak the
        // receiver.
        registerReceiver(mConnReceiver, new IntentFilter(
                ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);

    }

    @Override
    public void onDestroy() {
        // Stops and broadcasts first, then detaches the listeners and releases the player. It ends
        // by starting the service again, so the system creates a fresh instance whose onCreate
        // replaces the static reference.
        super.onDestroy();
        stopMusic();
        mTelephonyManager.listen(mPhoneStateListener,
                PhoneStateListener.LISTEN_NONE);

        unregisterReceiver(mConnReceiver);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            // Nulling the field makes isMusicPlaying return false instead of querying a released
            // player.
            mediaPlayer = null;
        }
        flag = false;

        MyApplication.getInstance().startService(
                new Intent(MyApplication.getInstance(),
                        MusicService.class));

    }

    /**
     * 播放暂停切换
     */
    public void switchPlayAndPause() {
        if (isMusicPlaying()) {
            pauseMusic();
        } else {
            playMusic();
        }
    }

    /**
     * 播放音乐
     */
    
    public void playMusic_1() {
        // Either resumes a paused player in place or loads the current song from scratch; the load
        // path needs playMusic to have already settled a local path or a full URL.
        try {
            Log.d("com.myyule.android", "MusicSercice   playMusic()");
            if (state == MediaPlayState.PAUSED && !isMusicPlaying()) {
                Log.d("com.myyule.android", "MusicSercice   playMusic()  go on");
                if (mediaPlayer == null) {
                    mediaPlayer = new MediaPlayer();
                }
                // Seeks to the position the player already holds and then starts, continuing from
                // where pauseMusic left off.
                mediaPlayer.seekTo(mediaPlayer.getCurrentPosition());
                mediaPlayer.start();
                state = MediaPlayState.PLAYING;
                Intent intent = new Intent(ACTION_PLAYING);
                sendBroadcast(intent);

            } else {
                String localPath = MyApplication.getInstance()
                        .getCurrentSongs().get(currentIndex).getLocalPath();
                // A local file bypasses the network check. Otherwise canPlay must allow streaming,
                // and when it refuses no source is loaded and state is left unchanged.
                if (StringUtils.isExitsFile(localPath)
                        || canPlay()) {
                    flag = false;
                    Log.d("com.myyule.android", "MusicSercice   playMusic()  restart");
                    if (mediaPlayer == null) {
                        mediaPlayer = new MediaPlayer();
                    }
                    if (isMusicPlaying()) {
                        mediaPlayer.stop();
                    }
                    // reset returns the player to its idle state, which setDataSource requires
                    // whatever state the previous song left it in.
                    mediaPlayer.reset();
                    // A local file is prepared synchronously. A URL is prepared asynchronously,
                    // and onPrepared starts it later because state is BUFFERING, not PAUSED or
                    // STOPED.
                    if (!StringUtils.isNull(localPath)) {
                        mediaPlayer.setDataSource(localPath);
                        mediaPlayer.prepare();
                    } else {
                        mediaPlayer.setDataSource(MyApplication
                                .getInstance().getCurrentSongs().get(currentIndex).getPath());
                        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                        mediaPlayer.prepareAsync();
                    }

                    // Set to BUFFERING for local files as well; this is the value onPrepared needs
                    // in order to call start.
                    state = MediaPlayState.BUFFERING;
                    Intent intent = new Intent(ACTION_PREPARING);
                    sendBroadcast(intent);
                    Intent intentNewOne = new Intent(ACTION_NEW_ONE);
                    sendBroadcast(intentNewOne);
                }else{
                    // canPlay may just have set flag when it posted its warning; clearing it here
                    // means the next refused attempt shows the toast again.
                    flag = false;
                }
            }
        } catch (Exception e) {
            // Any failure, such as a bad path or an I/O error, is logged and skipped to the next
            // song when the list holds more than one; with a single song, nothing further happens.
            Log.e("com.myyule.android", e.getMessage(), e);
            if (MyApplication.getInstance().getCurrentSongs()
                    .size() > 1) {
                playNextMusic();
            }
        }
    }
    
    /**
     * Resolves a readable location for the current song before handing off to playMusic_1; an
     * empty list leaves everything as it is.
     */
    public void playMusic() {
        if (currentIndex<0) {
            setCurrenetIndex(0);
        }
        if (MyApplication.getInstance().getCurrentSongs()
                .size() > 0 && currentIndex != -1) {
            boolean isRingtone = MyApplication.getInstance().getCurrentSongs()
                    .get(currentIndex).isRingtone();
            // A ringtone entry can only be played from its path, and it stops when there is none.
            if (isRingtone) {
                if (!StringUtils.isNull(MyApplication.getInstance()
                        .getCurrentSongs().get(currentIndex).getPath())) {
                    playMusic_1();
                } else {
                    stopMusic();
                }
            } else {
                String urlpath = MyApplication.getInstance()
                        .getCurrentSongs().get(currentIndex).getPath();
                String localpath = MyApplication.getInstance()
                        .getCurrentSongs().get(currentIndex).getLocalPath();
                if (!StringUtils.isNull(localpath)) {
                    MyApplication.getInstance().getCurrentSongs()
                    .get(currentIndex).setLocalPath(localpath);
                    playMusic_1();
                } else if(!StringUtils.isNull(urlpath)){
                    // A URL already containing Constants.SONG_URL is kept as it is. Otherwise the
                    // prefix is prepended, so "a.mp3" becomes Constants.SONG_URL + "a.mp3".
                    if (urlpath.indexOf(Constants.SONG_URL)!=-1) {
                        MyApplication.getInstance().getCurrentSongs()
                                .get(currentIndex).setPath(urlpath);
                    } else {
                        MyApplication.getInstance().getCurrentSongs()
                        .get(currentIndex).setPath(Constants.SONG_URL+urlpath);
                    }           
                    playMusic_1();
                }else{
                    // 没有播放地址时先向服务器查询，查到后再播放
                    GetSongpathController.getInstance().setSongId(
                            MyApplication.getInstance().getCurrentSongs()
                                    .get(currentIndex).getResId());
                    // The callback reads currentIndex when it runs, not when the request was made,
                    // so the fetched path is stored on whichever song is current at that moment.
                    GetSongpathController.getInstance().setHandle(
                            new GetSongpathController.HandleAfterGetSongpath() {
                                @Override
                                public void showSongpath(String songPath) {
                                    if (!StringUtils.isNull(songPath)) {
                                        MyApplication.getInstance().getCurrentSongs()
                                                .get(currentIndex).setPath(Constants.SONG_URL+songPath);
                                        playMusic_1();
                                    } else {
                                        stopMusic();
                                    }
                                }
                                
                                @Override
                                public void showFails(GetSongpathController.ERRORSTATE e, String errorcode) {
                                    // Timeouts, empty results and failures stop a one-song list
                                    // and skip to the next song in a longer one; a missing network
                                    // always stops; an empty list does neither.
                                    switch (e) {
                                    case TIMEOUT:
                                    case ISNULL:
                                    case FAILS:
                                        if (MyApplication.getInstance()
                                                .getCurrentSongs().size() == 1) {
                                            stopMusic();
                                        } else if (MyApplication.getInstance()
                                                .getCurrentSongs().size() > 1) {
                                            playNextMusic();
                                        }
                                        break;
                    
                                    case NONETWORK:
                                        stopMusic();
                                        break;
                    
                                    default:
                                        break;
                                    }
                                }
                            });
                    // Started only after the song id and handler are set, so the result is
                    // delivered to the callback above.
                    GetSongpathController.getInstance().getSongpathThread();
                }
              
            }

        }
    }

    /**
     * 设置歌曲id
     * @param sID 
     *            歌曲id
     */
    public void setSongId(String sID) {
        songId =  sID;
    }
    public String getSongId() {
        return songId;
    }

    /**
     * Streams the current song with Constants.SONG_URL always prepended, without checking canPlay.
     * Setting flag suppresses canPlay's warning until a buffering update or a successful prepare
     * clears it again. Without a network, only a short toast is shown and the state does not
     * change.
     */
    public void playMusic_oncon() {
        if (!nsc.checkNetWorkAvliable()) {
            Toast.makeText(MyApplication.getInstance(), "网络错误", Toast.LENGTH_SHORT)
                    .show();
        } else {
            try {
                if (mediaPlayer == null) {
                    mediaPlayer = new MediaPlayer();
                }
                mediaPlayer.reset();
                mediaPlayer.setDataSource(Constants.SONG_URL+ MyApplication
                        .getInstance().getCurrentSongs().get(currentIndex).getPath());
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.prepareAsync();
                flag = true;
                // BUFFERING is broadcast and set only when the source was accepted.
                Intent intent = new Intent(ACTION_BUFFERING);
                sendBroadcast(intent);
                state = MediaPlayState.BUFFERING;
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                sendBroadcast(new Intent(ACTION_ERROR));
            } catch (SecurityException e) {
                e.printStackTrace();
                sendBroadcast(new Intent(ACTION_ERROR));
            } catch (IllegalStateException e) {
                e.printStackTrace();
                sendBroadcast(new Intent(ACTION_ERROR));
            } catch (IOException e) {
                e.printStackTrace();
                sendBroadcast(new Intent(ACTION_ERROR));
            }
        }

    }

    /**
     * 播放下一首音乐
     */
    public void playNextMusic() {
        // Stops the current song, reloads the mode from preferences and picks the next index
        // before playing. In order mode with five songs, index 4 wraps to 0 and index 2 becomes 3.
        // Single mode replays the same index, or 0 if the list has shrunk below it. Random mode
        // uses getRandom to avoid repeating the current song.
        if (currentIndex<0) {
            setCurrenetIndex(0);
        }
        Log.d("com.myyule.android", "MusicSercice   playNextMusic()");
        stopMusic();
        getPlayMode();
        switch (mode) {
        case Porder:
            if ((currentIndex + 1) > (MyApplication.getInstance()
                    .getCurrentSongs().size() - 1)) {
                setCurrenetIndex(0);

            } else {
                setCurrenetIndex(currentIndex + 1);
            }
            break;

        case Prandom:
            if (MyApplication.getInstance().getCurrentSongs().size() > 1) {
                int newIndex = getRandom(MyApplication.getInstance()
                        .getCurrentSongs().size(), currentIndex);
                setCurrenetIndex(newIndex);
            } else {
                setCurrenetIndex(0);
            }
            break;

        case Psingle:
            if (currentIndex > (MyApplication.getInstance()
                    .getCurrentSongs().size() - 1)) {
                setCurrenetIndex(0);
            } else {
                setCurrenetIndex(currentIndex);
            }
            break;

        default:
            break;
        }
        playMusic();
    }

    /**
     * 播放上一首音乐
     */
    public void playPreMusic() {
        // Order and single modes both step backwards; index 0 wraps to the last song, so five
        // songs give 4. An empty list yields -1, which playMusic turns back into 0. Random mode
        // picks as in playNextMusic.
        if (currentIndex<0) {
            setCurrenetIndex(0);
        }
        stopMusic();
        getPlayMode();
        switch (mode) {
        case Porder:
        case Psingle:
            if ((currentIndex - 1) < 0) {
                setCurrenetIndex(MyApplication.getInstance()
                        .getCurrentSongs().size() - 1);

            } else {
                setCurrenetIndex(currentIndex - 1);
            }
            break;
        case Prandom:
    		if (MyApplication.getInstance().getCurrentSongs().size() <= 1) {
                setCurrenetIndex(0);
            } else {
                int newIndex = getRandom(MyApplication.getInstance()
                        .getCurrentSongs().size(), currentIndex);
                setCurrenetIndex(newIndex);
            }
    	break;
        default:
            break;
        }
        playMusic();
        Log.d("com.myyule.android", "MusicSercice   playPreMusic()");
    }

    /**
     * 暂停
     */
    public void pauseMusic() {
        // The player is paused only when it is really playing, but state always becomes PAUSED and
        // the broadcast is always sent. Pausing during buffering therefore stops onPrepared from
        // starting the song.
        if (state == MediaPlayState.PLAYING && isMusicPlaying()) {
            mediaPlayer.pause();
        }
        state = MediaPlayState.PAUSED;
        Intent intent = new Intent(ACTION_PAUSED);
        sendBroadcast(intent);
        Log.d("com.myyule.android", "MusicSercice   pauseMusic()");
    }

    /**
     * 停止
     */
    public void stopMusic() {

        // As with pauseMusic, state always becomes STOPED even when the player was only preparing,
        // so a pending onPrepared will not start it. The player itself is left loaded.
        if (state == MediaPlayState.PLAYING && isMusicPlaying()) {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
            }
        }

        state = MediaPlayState.STOPED;
        Intent intent = new Intent(ACTION_STOPED);
        sendBroadcast(intent);
        Log.d("com.myyule.android", "MusicSercice   stopMusic()");
    }

    /**
     * 播放是否时分在播放
     * @return 播放否
     */
    public boolean isMusicPlaying() {
        // A null player counts as not playing. If the player throws IllegalStateException because
        // it is in a state where it cannot report, the answer comes from state instead, treating
        // PLAYING, BUFFERING and PREPARING as playing.
        boolean playing = false;
        if (mediaPlayer != null) {
            try {
                playing = mediaPlayer.isPlaying();
            } catch (IllegalStateException e) {
                playing = (state == MediaPlayState.PLAYING
                        || state == MediaPlayState.BUFFERING
                        || state == MediaPlayState.PREPARING) ? true : false;
            }
        }
        return playing;
    }

    /**
     * 从配置中读取播放模式
     * @return 当前播放模式
     */
    public MediaPlayerMode getPlayMode() {
        // A stored value matching no ordinal leaves mode as it was, so the in-memory mode wins
        // over a corrupt preference.
        int smode = MyApplication.getInstance().mPreferencesMan
                .getPlaymode();
        if (MediaPlayerMode.Porder.ordinal() == smode) {
            mode = MediaPlayerMode.Porder;
        } else if (MediaPlayerMode.Prandom.ordinal() == smode) {
            mode = MediaPlayerMode.Prandom;
        } else if (MediaPlayerMode.Psingle.ordinal() == smode) {
            mode = MediaPlayerMode.Psingle;
        }

        Log.d("com.myyule.android", "MusicSercice   getPlayMode()----" + smode);
        return mode;
    }

    /**
     * 获得随机下标
     * @param sum
     *            下标范围
     * @param index
     *            上一首歌下标
     * @return 与上一首不同的随机下标
     */
    public int getRandom(int sum, int index) {
        // Draws again until the result differs from index whenever sum is above 1. For example,
        // sum 3 and index 1 return 0 or 2, and sum 1 returns 0. An index outside the range never
        // matches, so the first draw is returned, while nextInt rejects a sum of 0 or below.
        Random random = new Random();
        int randomIndex = random.nextInt(sum);
        if (randomIndex == index && sum > 1) {
            return getRandom(sum, index);
        }

        return randomIndex;
    }

    /**
     * 3g网播放 是否允许
     */
    private boolean canPlay() {
        // The local variable shadows the field flag, so the return value and the warning-shown
        // marker are separate. With cellular allowed, any connected network passes. With it
        // disallowed, only WiFi passes, and the first cellular-only refusal posts the warning and
        // sets the field so that repeat calls stay silent until something clears it.
        boolean flag = false;
        if (MyApplication.getInstance().mPreferencesMan.get3G()) {
            // 允许3g网
            if (MyApplication.getInstance().is3G
                    || MyApplication.getInstance().isWIFI) {
                flag = true;
            }
        } else {
            // 不允许3g网
            if (MyApplication.getInstance().isWIFI) {
                flag = true;
            } else if (!MyApplication.getInstance().isWIFI
                    && MyApplication.getInstance().is3G && !this.flag) {
                this.flag = true;
                mHandler.sendEmptyMessage(0);
            }
        }
        return flag;
    }
}
