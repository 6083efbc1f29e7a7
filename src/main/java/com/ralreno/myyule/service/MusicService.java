package com.ralreno.myyule.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.myyule.android.R;
import com.ralreno.core.util.Log;
import com.ralreno.myyule.activity.MusicPlayerActivity;
import com.ralreno.myyule.activity.UI_LockScreenActivity;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import unnamed.AlbumArtTarget;
import unnamed.ApiUrls;
import unnamed.MusicDownloadManager;
import unnamed.FallbackValue;
import unnamed.IMusicService;
import unnamed.PlayerHelper;
import unnamed.RecentHistoryStore;

/**
 * The music player of the newer screens: a queue of MusicPlaybackTrack played through one
 * MediaPlayer, bound in-process through IMusicService. A track without a local file or a path
 * gets its address from myyule_get_song_play; a relative path is on ApiUrls.mediaUrl. Repeat
 * modes: 0 none (with shuffle 1: random), 1 the current track, 2 the whole queue. Every change is
 * broadcast as "com.android.music.service.*" (meta_changed, play_state_changed, queue_changed,
 * track_error, refresh.buffer with "progress").
 */
public class MusicService extends Service {

    public static final String TAG = "MusicService";
    public static final String SERVICE = "com.android.music.service";
    public static final String META_CHANGED = SERVICE + ".meta_changed";
    public static final String PLAYSTATE_CHANGED = SERVICE + ".play_state_changed";
    public static final String QUEUE_CHANGED = SERVICE + ".queue_changed";
    public static final String TRACK_ERROR = SERVICE + ".track_error";
    public static final String BUFFER_CHANGED = SERVICE + ".refresh.buffer";
    public static final String PREVIOUS_ACTION = SERVICE + ".previous";
    public static final String PREVIOUS_FORCE_ACTION = SERVICE + ".previous.force";
    public static final String LOCK_SCREEN = SERVICE + ".lock_screen";

    public static final int REPEAT_NONE = 0;
    public static final int REPEAT_CURRENT = 1;
    public static final int REPEAT_ALL = 2;
    public static final int SHUFFLE_NONE = 0;
    public static final int SHUFFLE_NORMAL = 1;
    /** enqueue actions: play the tracks at once, after the current one, or at the end. */
    public static final int NOW = 1;
    public static final int NEXT = 2;
    public static final int LAST = 3;

    public static final int NOTIFICATION_ID = 0x6d79;

    public final ArrayList<MusicPlaybackTrack> playlist = new ArrayList<MusicPlaybackTrack>();
    public int playPos = -1;
    public int repeatMode = REPEAT_ALL;
    public int shuffleMode = SHUFFLE_NONE;
    public MediaPlayer player;
    /** The player holds the current track, ready to play or playing. */
    public boolean initialized;
    /** Start playing as soon as the player is prepared. */
    public boolean playWhenReady;
    public int bufferPercent;
    public String account = "";
    public Bitmap albumArt;
    /** The lock screen is showing. */
    public boolean locked;
    public final Random random = new Random();
    public Handler handler;
    public Handler worker;
    public HandlerThread workerThread;
    public final ServiceStub binder = new ServiceStub(this);

    public final BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (LOCK_SCREEN.equals(intent.getAction())) {
                locked = intent.getBooleanExtra("islock", true);
            } else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction()) && isPlaying() && !locked) {
                Intent lock = new Intent(context, UI_LockScreenActivity.class);
                lock.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(lock);
            }
        }
    };

    public static void setAlbumArt(MusicService service, Bitmap art) {
        service.albumArt = art;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        handler = new Handler(Looper.getMainLooper());
        workerThread = new HandlerThread(TAG);
        workerThread.start();
        worker = new Handler(workerThread.getLooper());
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        filter.addAction(LOCK_SCREEN);
        registerReceiver(screenReceiver, filter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getAction() != null) {
            String action = intent.getAction();
            if (PREVIOUS_FORCE_ACTION.equals(action)) {
                prev(true);
            } else if (PREVIOUS_ACTION.equals(action)) {
                prev(false);
            }
        }
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        try {
            unregisterReceiver(screenReceiver);
        } catch (Exception e) {
            Log.e(TAG, "unregister: " + e);
        }
        releasePlayer();
        workerThread.quit();
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
        super.onDestroy();
    }

    // ---- queue ----

    public synchronized void open(List<MusicPlaybackTrack> tracks, int position) {
        playlist.clear();
        if (tracks != null) {
            playlist.addAll(tracks);
        }
        notifyChange(QUEUE_CHANGED);
        if (playlist.isEmpty()) {
            stop();
            playPos = -1;
            return;
        }
        playPos = Math.max(0, Math.min(position, playlist.size() - 1));
        openCurrent(true);
    }

    /**
     * Adds the tracks not yet queued (by id) after the current one (NEXT, NOW) or at the end
     * (LAST); for one already queued only its collect flag is taken over. NOW, or a queue that had
     * no current track, plays the first one added.
     */
    public synchronized void enqueue(List<MusicPlaybackTrack> tracks, int action) {
        if (tracks == null || tracks.isEmpty()) {
            return;
        }
        ArrayList<MusicPlaybackTrack> added = new ArrayList<MusicPlaybackTrack>();
        for (MusicPlaybackTrack track : tracks) {
            int at = indexOf(playlist, track.getId());
            if (at >= 0) {
                if (track.getIsCollect() != null) {
                    playlist.get(at).setIsCollect(track.getIsCollect());
                }
            } else if (indexOf(added, track.getId()) < 0) {
                added.add(track);
            }
        }
        int at = action == LAST || playPos < 0 ? playlist.size() : playPos + 1;
        playlist.addAll(at, added);
        notifyChange(QUEUE_CHANGED);
        if (!added.isEmpty() && (action == NOW || playPos < 0)) {
            playPos = at;
            openCurrent(true);
        }
    }

    public static int indexOf(List<MusicPlaybackTrack> list, long id) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getId() == id) {
                return i;
            }
        }
        return -1;
    }

    /** Puts the track in place of the queued one with the same id (e.g. its collect state). */
    public synchronized void updateTrack(MusicPlaybackTrack track) {
        int at = indexOf(playlist, track.getId());
        if (at >= 0) {
            playlist.set(at, track);
        }
    }

    public synchronized int removeTracks(int first, int last) {
        if (first < 0) {
            first = 0;
        }
        if (last >= playlist.size()) {
            last = playlist.size() - 1;
        }
        if (first > last) {
            return 0;
        }
        int count = last - first + 1;
        boolean current = playPos >= first && playPos <= last;
        for (int i = last; i >= first; i--) {
            playlist.remove(i);
        }
        if (playPos > last) {
            playPos -= count;
        } else if (current) {
            if (playlist.isEmpty()) {
                stop();
                playPos = -1;
            } else {
                playPos = first >= playlist.size() ? 0 : first;
                openCurrent(isPlaying());
            }
        }
        notifyChange(QUEUE_CHANGED);
        return count;
    }

    /** Removes the track at position if it has this id. */
    public synchronized boolean removeTrack(long trackId, int position) {
        return position >= 0 && position < playlist.size() && playlist.get(position).getId() == trackId
                && removeTracks(position, position) == 1;
    }

    public synchronized long[] getQueue() {
        long[] ids = new long[playlist.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = playlist.get(i).getId();
        }
        return ids;
    }

    public synchronized List<MusicPlaybackTrack> getPlaylist() {
        return new ArrayList<MusicPlaybackTrack>(playlist);
    }

    public synchronized MusicPlaybackTrack getCurrentTrack() {
        return playPos >= 0 && playPos < playlist.size() ? playlist.get(playPos) : null;
    }

    public long getAudioId() {
        MusicPlaybackTrack track = getCurrentTrack();
        return track == null ? -1 : track.getId();
    }

    public synchronized void setQueuePosition(int index) {
        if (index >= 0 && index < playlist.size()) {
            playPos = index;
            openCurrent(true);
        }
    }

    // ---- playback ----

    /** Loads the current track into a new player; its address may first come from the server. */
    public void openCurrent(final boolean play) {
        final MusicPlaybackTrack track = getCurrentTrack();
        releasePlayer();
        playWhenReady = play;
        bufferPercent = 0;
        if (track == null) {
            return;
        }
        notifyChange(META_CHANGED);
        if (!TextUtils.isEmpty(account)) {
            RecentHistoryStore.getInstance(this).addToHistory(account, track);
        }
        albumArt = null;
        if (!TextUtils.isEmpty(track.getLogo())) {
            Glide.with(this).asBitmap().load(address(track.getLogo())).into(new AlbumArtTarget(this));
        }
        String local = track.getLocalPath();
        if (!TextUtils.isEmpty(local) && new File(local).exists()) {
            prepare(track, local);
        } else if (!TextUtils.isEmpty(track.getPath())) {
            prepare(track, address(track.getPath()));
        } else {
            worker.post(new Runnable() {
                @Override
                public void run() {
                    final String path = fetchPath(MusicService.this, track.getId());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (track != getCurrentTrack()) {
                                return;
                            }
                            if (path == null) {
                                notifyChange(TRACK_ERROR);
                            } else {
                                track.setPath(path);
                                prepare(track, address(path));
                            }
                        }
                    });
                }
            });
        }
    }

    /** The song's path from myyule_get_song_play (object.path); null when there is none. */
    public static String fetchPath(Context context, long songId) {
        try {
            FallbackValue fv = new PlayerHelper(context).getSongPlayUrl(songId);
            if (fv != null && "0".equals(fv.key)) {
                String path = ((JSONObject) fv.resolve()).getJSONObject("object").optString("path");
                return path.length() == 0 ? null : path;
            }
        } catch (Exception e) {
            Log.e(TAG, "song play url: " + e);
        }
        return null;
    }

    public static String address(String path) {
        return path.startsWith("http://") || path.startsWith("https://") || path.startsWith("/") ? path : ApiUrls.mediaUrl + path;
    }

    public void prepare(final MusicPlaybackTrack track, String source) {
        final MediaPlayer mp = new MediaPlayer();
        player = mp;
        try {
            mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer p) {
                    if (p != player) {
                        return;
                    }
                    initialized = true;
                    if (playWhenReady) {
                        play();
                    } else {
                        notifyChange(PLAYSTATE_CHANGED);
                    }
                }
            });
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer p) {
                    if (p == player) {
                        onTrackEnded();
                    }
                }
            });
            mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer p, int what, int extra) {
                    if (p == player) {
                        Log.e(TAG, "play error " + what + "/" + extra + " of " + track.getId());
                        releasePlayer();
                        notifyChange(TRACK_ERROR);
                        notifyChange(PLAYSTATE_CHANGED);
                    }
                    return true;
                }
            });
            mp.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                @Override
                public void onBufferingUpdate(MediaPlayer p, int percent) {
                    if (p == player && percent != bufferPercent) {
                        bufferPercent = percent;
                        sendBroadcast(new Intent(BUFFER_CHANGED).putExtra("progress", percent));
                    }
                }
            });
            mp.setDataSource(source);
            mp.prepareAsync();
        } catch (Exception e) {
            Log.e(TAG, "open " + source + ": " + e);
            releasePlayer();
            notifyChange(TRACK_ERROR);
        }
    }

    public void releasePlayer() {
        initialized = false;
        if (player != null) {
            MediaPlayer mp = player;
            player = null;
            try {
                mp.reset();
                mp.release();
            } catch (Exception e) {
                Log.e(TAG, "release: " + e);
            }
        }
    }

    public void onTrackEnded() {
        if (repeatMode == REPEAT_CURRENT) {
            player.seekTo(0);
            play();
        } else if (repeatMode == REPEAT_NONE && shuffleMode == SHUFFLE_NONE && playPos >= playlist.size() - 1) {
            player.seekTo(0);
            notifyChange(PLAYSTATE_CHANGED);
        } else {
            next();
        }
    }

    public boolean isPlaying() {
        try {
            return initialized && player != null && player.isPlaying();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    public void play() {
        playWhenReady = true;
        if (initialized && player != null) {
            player.start();
            updateNotification();
            notifyChange(PLAYSTATE_CHANGED);
        } else if (getCurrentTrack() != null && player == null) {
            openCurrent(true);
        }
    }

    public void pause() {
        playWhenReady = false;
        if (isPlaying()) {
            player.pause();
            updateNotification();
            notifyChange(PLAYSTATE_CHANGED);
        }
    }

    public void stop() {
        releasePlayer();
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
        notifyChange(PLAYSTATE_CHANGED);
    }

    public synchronized void next() {
        if (playlist.isEmpty()) {
            return;
        }
        if (shuffleMode == SHUFFLE_NORMAL && playlist.size() > 1) {
            int pos;
            do {
                pos = random.nextInt(playlist.size());
            } while (pos == playPos);
            playPos = pos;
        } else {
            playPos = playPos + 1 >= playlist.size() ? 0 : playPos + 1;
        }
        openCurrent(true);
    }

    /** Back to the previous track; without force, a track past its third second restarts. */
    public synchronized void prev(boolean force) {
        if (playlist.isEmpty()) {
            return;
        }
        if (!force && position() > 3000) {
            seekTo(0);
            return;
        }
        playPos = playPos <= 0 ? playlist.size() - 1 : playPos - 1;
        openCurrent(true);
    }

    public long duration() {
        return initialized ? player.getDuration() : 0;
    }

    public long position() {
        return initialized ? player.getCurrentPosition() : 0;
    }

    public boolean seekTo(long position) {
        if (!initialized) {
            return false;
        }
        player.seekTo((int) Math.max(0, Math.min(position, duration())));
        return true;
    }

    public void setRepeatMode(int mode) {
        repeatMode = mode;
    }

    public void setShuffleMode(int mode) {
        shuffleMode = mode;
    }

    public void download(MusicPlaybackTrack track) {
        MusicDownloadManager.getInstance(this).download(track);
    }

    // ---- notices ----

    /** Broadcasts what changed with the current track's id, title, singer and play state. */
    public void notifyChange(String what) {
        Intent intent = new Intent(what);
        MusicPlaybackTrack track = getCurrentTrack();
        if (track != null) {
            intent.putExtra("id", track.getId());
            intent.putExtra("track", track.getTitle());
            intent.putExtra("artist", track.getSingerName());
        }
        intent.putExtra("playing", isPlaying());
        sendBroadcast(intent);
    }

    /** The ongoing notice of the current track; it opens the player. */
    public void updateNotification() {
        MusicPlaybackTrack track = getCurrentTrack();
        NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (track == null) {
            nm.cancel(NOTIFICATION_ID);
            return;
        }
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            nm.createNotificationChannel(new NotificationChannel(TAG, getString(R.string.music_player_name),
                    NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(this, TAG);
        } else {
            builder = new Notification.Builder(this);
        }
        PendingIntent open = PendingIntent.getActivity(this, 0, new Intent(this, MusicPlayerActivity.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        builder.setSmallIcon(getApplicationInfo().icon).setContentTitle(track.getTitle())
                .setContentText(track.getSingerName()).setContentIntent(open).setOngoing(isPlaying());
        if (albumArt != null) {
            builder.setLargeIcon(albumArt);
        }
        nm.notify(NOTIFICATION_ID, builder.build());
    }

    /** The binder: calls go straight to the service (same process). */
    public static final class ServiceStub extends IMusicService.Stub {

        public final MusicService service;

        public ServiceStub(MusicService service) {
            this.service = service;
        }

        public void open(List<MusicPlaybackTrack> tracks, int position) { service.open(tracks, position); }
        public void enqueue(List<MusicPlaybackTrack> tracks) { service.enqueue(tracks, LAST); }
        public void enqueue(List<MusicPlaybackTrack> tracks, int action) { service.enqueue(tracks, action); }
        public void updateTrack(MusicPlaybackTrack track) { service.updateTrack(track); }
        public void download(MusicPlaybackTrack track) { service.download(track); }
        public int removeTracks(int first, int last) { return service.removeTracks(first, last); }
        public long[] getQueue() { return service.getQueue(); }
        public List<MusicPlaybackTrack> getPlaylist() { return service.getPlaylist(); }
        public MusicPlaybackTrack getCurrentTrack() { return service.getCurrentTrack(); }
        public long getAudioId() { return service.getAudioId(); }
        public int getQueuePosition() { return service.playPos; }
        public void setQueuePosition(int index) { service.setQueuePosition(index); }
        public boolean isInitialized() { return service.initialized; }
        public boolean isPlaying() { return service.isPlaying(); }
        public boolean hasPlayingDetail() { return service.getCurrentTrack() != null; }
        public void play() { service.play(); }
        public void pause() { service.pause(); }
        public void next() { service.next(); }
        public long duration() { return service.duration(); }
        public long position() { return service.position(); }
        /** The queue screens call this with a track id and its row: the track leaves the queue. */
        public boolean seekTo(long trackId, int position) { return service.removeTrack(trackId, position); }
        public long seek(long position) { service.seekTo(position); return service.position(); }
        public int getBufferPercent() { return service.bufferPercent; }
        public int getRepeatMode() { return service.repeatMode; }
        public void setRepeatMode(int mode) { service.setRepeatMode(mode); }
        public int getShuffleMode() { return service.shuffleMode; }
        public void setShuffleMode(int mode) { service.setShuffleMode(mode); }
        public void setAccount(String account) { service.account = account == null ? "" : account; }
    }
}
