package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The database of the songs each user collected (FavorMusicDao's favormusiclist).
 */
public class DbHelper extends SQLiteOpenHelper {

    public static DbHelper instance;

    public DbHelper(Context context) {
        super(context, "favormusic.db", null, 1);
    }

    public static synchronized DbHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DbHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        new FavorMusicDao(null).createTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        new FavorMusicDao(null).resetTable(db);
    }
}
