/*
 * Keeps each user's recently played songs in a SQLite table, recenthistory, reached through the
 * shared MusicDbHelper. A single instance built on the application context is shared process-wide.
 * addToHistory inserts a track unless it is among the user's 100 newest rows. getHistory reads
 * rows back newest first and rebuilds MusicPlaybackTrack objects. removeFromHistory deletes one
 * user's rows for a song.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.ralreno.myyule.service.MusicPlaybackTrack;

import java.util.ArrayList;
import java.util.List;

public class RecentHistoryStore {
	public static RecentHistoryStore instance;
	public MusicDbHelper dbHelper = null;

	public RecentHistoryStore(Context context) {
		this.dbHelper = MusicDbHelper.getInstance(context);
	}

	/**
	 * Synchronized so concurrent first calls create one instance; the application context is kept,
	 * so no activity is held by the static field.
	 */
	public static final synchronized RecentHistoryStore getInstance(Context context){
		if(instance == null){
			instance = new RecentHistoryStore(context.getApplicationContext());
		}
		return instance;
	}
	
	/**
	 * Drops any existing table before creating it, so all stored history is lost; createTable
	 * below keeps existing rows.
	 */
	public void recreateTable(SQLiteDatabase db) {
		db.execSQL("DROP TABLE IF EXISTS recenthistory");
		db.execSQL("CREATE TABLE IF NOT EXISTS recenthistory "
				+ "(userid CHAR NOT NULL,"
				+ "songid LONG NOT NULL,"
				+ "title CHAR,"
				+ "nickname CHAR,"
				+ "descn CHAR,"
				+ "logo CHAR," + "path CHAR," + "timeplayed LONG NOT NULL);");
	}

	/**
	 * Call to create the <code>recenthistory</code> table if it does not exist.
	 * 
	 * @param db
	 *            The database to create the table in.
	 */
	public void createTable(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS recenthistory "
				+ "(userid CHAR NOT NULL,"
				+ "songid LONG NOT NULL,"
				+ "title CHAR,"
				+ "nickname CHAR,"
				+ "descn CHAR,"
				+ "logo CHAR,"
				+ "path CHAR,"
				+ "timeplayed LONG NOT NULL);");
	}

	/**
	 * An empty or null user id or a null track is ignored without writing anything.
	 */
	public void addToHistory(String userId, MusicPlaybackTrack track) {
		if (userId == null || userId.length() == 0 || track == null) {
			return;
		}

		// Don't add duplicates
		List<MusicPlaybackTrack> playHist = getHistory(userId,"100");
		// Songs match on song id alone, and only the 100 newest rows are compared, so a song
		// played further back gets a new row.
		for (MusicPlaybackTrack playtrack : playHist) {
			if (playtrack.getSongId() == track.getSongId()) {
				return;
			}
		}

		SQLiteDatabase mDb = dbHelper.getWritableDatabase();
		// The insert runs in a transaction; if insert throws, setTransactionSuccessful is skipped
		// and endTransaction rolls it back.
		mDb.beginTransaction();
		try {
			ContentValues values = new ContentValues(8);
			values.put("userid", userId);
			values.put("songid", Long.valueOf(track.getSongId()));
			values.put("title", track.getTitle());
			values.put("nickname", track.getNickname());
			values.put("descn", track.getDescn());
			values.put("logo", track.getLogo());
			values.put("path", track.getPath());
			// timeplayed is the wall-clock insert time in milliseconds and drives the newest-first
			// order in getHistory.
			values.put("timeplayed", System.currentTimeMillis());
			mDb.insert("recenthistory", null, values);

			mDb.setTransactionSuccessful();
		} finally {
			mDb.endTransaction();
		}
	}

	/**
	 * Returns false only when the delete throws SQLException; it returns true even when no row
	 * matched.
	 */
	public boolean removeFromHistory(String userId, long songid) {
		// Remove this song from the user's history
		try {
			SQLiteDatabase mDb = dbHelper.getWritableDatabase();
			mDb.delete("recenthistory", "userid = ? AND songid = ?",
					new String[] { userId, String.valueOf(songid) });
			return true;
		} catch (SQLException ex) {
			return false;
		}
	}

	/**
	 * len is passed as the query's LIMIT text, such as "100". A null or empty user id returns null
	 * rather than an empty list.
	 */
	public List<MusicPlaybackTrack> getHistory(String userId,String len) {
		if (userId == null || userId.length() == 0) {
			return null;
		}

		Cursor cursor = dbHelper.getReadableDatabase().query("recenthistory",
				null, "userid = ?", new String[] { userId }, null, null,
				"timeplayed DESC", len);
		List<MusicPlaybackTrack> playHist = new ArrayList<MusicPlaybackTrack>();
		// With no matching rows moveToFirst is false, and an empty list is returned. Each row is
		// read by column name, so column order in the table does not matter.
		if ((cursor != null) && (cursor.moveToFirst()))
			do {
				long songid = cursor.getLong(cursor.getColumnIndex("songid"));
				String title = cursor.getString(cursor.getColumnIndex("title"));
				String nickname = cursor.getString(cursor
						.getColumnIndex("nickname"));
				String descn = cursor.getString(cursor.getColumnIndex("descn"));
				String logo = cursor.getString(cursor.getColumnIndex("logo"));
				String path = cursor.getString(cursor.getColumnIndex("path"));
				MusicPlaybackTrack track = new MusicPlaybackTrack();
				track.setSongId(songid);
				track.setTitle(title);
				track.setNickname(nickname);
				track.setDescn(descn);
				track.setLogo(logo);
				track.setPath(path);
				playHist.add(track);
			} while (cursor.moveToNext());

		if (cursor != null) {
			cursor.close();
		}
		return playHist;
	}

	public void release() {
	}

}
