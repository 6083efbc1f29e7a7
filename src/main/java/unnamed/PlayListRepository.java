package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ralreno.myyule.bean.SongListBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The local copy of each user's song sheets (table songsheet of the player's database), filled
 * from the server by CloudSyncManager and when a sheet is made.
 */
public class PlayListRepository {

    public static PlayListRepository instance;

    public final MusicDbHelper dbHelper;

    public PlayListRepository(Context context) {
        dbHelper = MusicDbHelper.getInstance(context);
    }

    public static synchronized PlayListRepository getInstance(Context context) {
        if (instance == null) {
            instance = new PlayListRepository(context.getApplicationContext());
        }
        return instance;
    }

    public static void createTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS songsheet (mobile CHAR NOT NULL, id CHAR NOT NULL, title CHAR, "
                + "nickname CHAR, userid CHAR, songsum INTEGER, createtime CHAR, modifytime CHAR, "
                + "PRIMARY KEY (mobile, id))");
    }

    /** The user's sheets, newest first by creation time; empty for an unknown user. */
    public List<SongListBean> getSongLists(String mobile) {
        List<SongListBean> list = new ArrayList<SongListBean>();
        if (mobile == null) {
            return list;
        }
        Cursor c = dbHelper.getReadableDatabase().query("songsheet", null, "mobile = ?", new String[]{mobile},
                null, null, "createtime DESC, rowid DESC");
        while (c.moveToNext()) {
            SongListBean b = new SongListBean();
            b.setId(c.getString(c.getColumnIndex("id")));
            b.setTitle(c.getString(c.getColumnIndex("title")));
            b.setNickName(c.getString(c.getColumnIndex("nickname")));
            b.setUserId(c.getString(c.getColumnIndex("userid")));
            b.setSongSum(c.getInt(c.getColumnIndex("songsum")));
            b.setCreateTime(c.getString(c.getColumnIndex("createtime")));
            b.setModifyTime(c.getString(c.getColumnIndex("modifytime")));
            list.add(b);
        }
        c.close();
        return list;
    }

    /** Stores the sheet, in place of a stored one with the same id. */
    public void save(String mobile, SongListBean bean) {
        if (mobile == null || bean == null) {
            return;
        }
        ContentValues v = new ContentValues();
        v.put("mobile", mobile);
        v.put("id", bean.getId());
        v.put("title", bean.getTitle());
        v.put("nickname", bean.getNickName());
        v.put("userid", bean.getUserId());
        v.put("songsum", bean.getSongSum());
        v.put("createtime", bean.getCreateTime());
        v.put("modifytime", bean.getModifyTime());
        dbHelper.getWritableDatabase().replace("songsheet", null, v);
    }

    public void saveSongList(String mobile, SongListBean bean) {
        save(mobile, bean);
    }

    public void delete(String mobile, String id) {
        dbHelper.getWritableDatabase().delete("songsheet", "mobile = ? AND id = ?", new String[]{mobile, id});
    }

    public void clearAll(String mobile) {
        if (mobile != null) {
            dbHelper.getWritableDatabase().delete("songsheet", "mobile = ?", new String[]{mobile});
        }
    }

    public void replaceAll(String mobile, List<SongListBean> list) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            clearAll(mobile);
            for (SongListBean b : list) {
                save(mobile, b);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
