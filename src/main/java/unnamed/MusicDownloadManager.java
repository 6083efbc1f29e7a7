package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.text.TextUtils;

import com.ralreno.core.util.Log;
import com.ralreno.myyule.service.MusicPlaybackTrack;
import com.ralreno.myyule.service.MusicService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The player's song downloads. Each song (task id = song id) is fetched on its own thread into
 * a folder named by its id in the music download folder and recorded in the musicdownload table
 * (done 0 while it runs, 1 when the file is complete). Progress and outcome go out as broadcasts
 * "com.android.music.service.file.task.on_progress" (extra "progress", percent), ".end",
 * ".cancel" and ".error", each with the song id as "id".
 */
public class MusicDownloadManager {

    public static final String ON_PROGRESS = "com.android.music.service.file.task.on_progress";
    public static final String END = "com.android.music.service.file.task.end";
    public static final String CANCEL = "com.android.music.service.file.task.cancel";
    public static final String ERROR = "com.android.music.service.file.task.error";

    public static MusicDownloadManager instance;

    public final Context context;
    public final MusicDbHelper dbHelper;
    public String downloadDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/com.myyule.android/downloadMusic/";
    /** Songs being fetched; removing one cancels it. */
    public final Set<Long> running = Collections.synchronizedSet(new HashSet<Long>());

    public MusicDownloadManager(Context context) {
        this.context = context;
        this.dbHelper = MusicDbHelper.getInstance(context);
    }

    public static synchronized MusicDownloadManager getInstance(Context context) {
        if (instance == null) {
            instance = new MusicDownloadManager(context.getApplicationContext());
        }
        return instance;
    }

    public static void createTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS musicdownload (songid LONG PRIMARY KEY, title CHAR, nickname CHAR, "
                + "singer CHAR, logo CHAR, path CHAR, localpath CHAR, done INTEGER NOT NULL)");
    }

    /**
     * Starts fetching the track unless it is already running; a track downloaded before is
     * fetched again. Without a path the song's address comes from myyule_get_song_play.
     */
    public void download(final MusicPlaybackTrack track) {
        if (track == null || !running.add(track.getId())) {
            return;
        }
        String name = TextUtils.isEmpty(track.getTitle()) ? String.valueOf(track.getId()) : track.getTitle();
        final File file = new File(downloadDir + track.getId(), name.replaceAll("[\\\\/:*?\"<>|]", "_") + ".mp3");
        track.setLocalPath(file.getAbsolutePath());
        track.setFileName(file.getName());
        save(track, 0);
        new Thread(new Runnable() {
            @Override
            public void run() {
                fetch(track, file);
            }
        }).start();
    }

    public void fetch(MusicPlaybackTrack track, File file) {
        long id = track.getId();
        try {
            String path = track.getPath();
            if (TextUtils.isEmpty(path)) {
                path = MusicService.fetchPath(context, id);
                if (path == null) {
                    throw new java.io.IOException("no address for song " + id);
                }
                track.setPath(path);
            }
            file.getParentFile().mkdirs();
            HttpURLConnection conn = (HttpURLConnection) new URL(MusicService.address(path)).openConnection();
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new java.io.IOException("HTTP " + conn.getResponseCode());
            }
            long total = conn.getContentLength();
            InputStream in = conn.getInputStream();
            try {
                OutputStream out = new FileOutputStream(file);
                try {
                    byte[] buf = new byte[8192];
                    long done = 0;
                    int n;
                    long last = -1;
                    while ((n = in.read(buf)) > 0 && running.contains(id)) {
                        out.write(buf, 0, n);
                        done += n;
                        long percent = total > 0 ? done * 100 / total : 0;
                        if (percent != last) {
                            last = percent;
                            context.sendBroadcast(new Intent(ON_PROGRESS).putExtra("id", id).putExtra("progress", percent));
                        }
                    }
                } finally {
                    out.close();
                }
            } finally {
                in.close();
                conn.disconnect();
            }
            if (!running.remove(id)) {
                file.delete();
                delete(id);
                context.sendBroadcast(new Intent(CANCEL).putExtra("id", id));
                return;
            }
            save(track, 1);
            context.sendBroadcast(new Intent(END).putExtra("id", id));
        } catch (Exception e) {
            Log.e("MusicDownloadManager", "download " + id + ": " + e);
            running.remove(id);
            file.delete();
            delete(id);
            context.sendBroadcast(new Intent(ERROR).putExtra("id", id));
        }
    }

    /** Stops a download; its record and partial file go. */
    public void cancel(long id) {
        if (!running.remove(id)) {
            delete(id);
            context.sendBroadcast(new Intent(CANCEL).putExtra("id", id));
        }
    }

    public void save(MusicPlaybackTrack track, int done) {
        ContentValues values = new ContentValues();
        values.put("songid", track.getId());
        values.put("title", track.getTitle());
        values.put("nickname", track.getNickName());
        values.put("singer", track.getSinger());
        values.put("logo", track.getLogo());
        values.put("path", track.getPath());
        values.put("localpath", track.getLocalPath());
        values.put("done", done);
        dbHelper.getWritableDatabase().replace("musicdownload", null, values);
    }

    public void delete(long id) {
        dbHelper.getWritableDatabase().delete("musicdownload", "songid = ?", new String[]{String.valueOf(id)});
    }

    /** Forgets a downloaded track (the caller removes its file). */
    public void removeTrack(MusicPlaybackTrack track) {
        if (track != null) {
            delete(track.getId());
        }
    }

    public ArrayList<MusicPlaybackTrack> getCompletedTracks() {
        return query("done = ?", new String[]{"1"});
    }

    public ArrayList<MusicPlaybackTrack> getDownloadedTracks() {
        return getCompletedTracks();
    }

    public ArrayList<MusicPlaybackTrack> getDownloadingTracks() {
        return query("done = ?", new String[]{"0"});
    }

    /** The track of a download, running or done; null when there is none. */
    public MusicPlaybackTrack getTrack(long id) {
        ArrayList<MusicPlaybackTrack> list = query("songid = ?", new String[]{String.valueOf(id)});
        return list.isEmpty() ? null : list.get(0);
    }

    public ArrayList<MusicPlaybackTrack> query(String where, String[] args) {
        ArrayList<MusicPlaybackTrack> list = new ArrayList<MusicPlaybackTrack>();
        Cursor c = dbHelper.getReadableDatabase().query("musicdownload", null, where, args, null, null, "rowid");
        while (c.moveToNext()) {
            MusicPlaybackTrack t = new MusicPlaybackTrack();
            t.setSongId(c.getLong(c.getColumnIndex("songid")));
            t.setTitle(c.getString(c.getColumnIndex("title")));
            t.setNickName(c.getString(c.getColumnIndex("nickname")));
            t.setSinger(c.getString(c.getColumnIndex("singer")));
            t.setLogo(c.getString(c.getColumnIndex("logo")));
            t.setPath(c.getString(c.getColumnIndex("path")));
            t.setLocalPath(c.getString(c.getColumnIndex("localpath")));
            t.setFileName(new File(t.getLocalPath()).getName());
            t.setDownType("0");
            t.setLocal(true);
            list.add(t);
        }
        c.close();
        return list;
    }
}
