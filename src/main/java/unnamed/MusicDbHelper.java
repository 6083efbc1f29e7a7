package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The player's database: the recent plays of each user (RecentHistoryStore's recenthistory) and
 * the song downloads (MusicDownloadManager's musicdownload) and the song sheets
 * (PlayListRepository's songsheet).
 */
public class MusicDbHelper extends SQLiteOpenHelper {

    public static MusicDbHelper instance;

    public MusicDbHelper(Context context) {
        super(context, "musicdb.db", null, 1);
    }

    public static synchronized MusicDbHelper getInstance(Context context) {
        if (instance == null) {
            instance = new MusicDbHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        new RecentHistoryStore(null).createTable(db);
        MusicDownloadManager.createTable(db);
        PlayListRepository.createTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        new RecentHistoryStore(null).recreateTable(db);
        db.execSQL("DROP TABLE IF EXISTS musicdownload");
        db.execSQL("DROP TABLE IF EXISTS songsheet");
        MusicDownloadManager.createTable(db);
        PlayListRepository.createTable(db);
    }
}
