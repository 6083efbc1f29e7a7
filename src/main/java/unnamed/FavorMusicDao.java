/*
 * Stores each user's favourite tracks in the SQLite table favormusiclist, through a shared
 * DbHelper reached from a lazily created singleton. getTracks reads a user's rows into
 * MusicPlaybackTrack objects in createtime order; addTrack inserts one track unless its song id is
 * already listed; replaceAll deletes and then reinserts a user's whole list; both removeTrack
 * overloads delete by user and song id. Each of these returns null or false for a null or empty
 * userid before touching the database.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.ralreno.myyule.service.MusicPlaybackTrack;

import java.util.ArrayList;
import java.util.List;

public class FavorMusicDao {

	// 数据库
	public DbHelper helper;
	// 单例
	public static FavorMusicDao instance;

	/**
	 * 构造函数
	 * 
	 * @param context
	 */
	public FavorMusicDao(Context context) {
		// getInstance passes the application context here, so the singleton does not keep an
		// activity alive.
		this.helper = DbHelper.getInstance(context);
	}

	/**
	 * 静态方法，获得类单例
	 * 
	 * @param context
	 *             上下文
	 * @return FavorMusicDao 类单例
	 */
	public static final synchronized FavorMusicDao getInstance(Context context) {
		// synchronized makes creation happen once; once the instance exists, later context
		// arguments are ignored.
		if (instance == null)
			instance = new FavorMusicDao(context.getApplicationContext());
		return instance;
	}

	public void resetTable(SQLiteDatabase db) {
		// Dropping the table discards the favourites of every user, and createTable then rebuilds
		// an empty table.
		db.execSQL("DROP TABLE IF EXISTS favormusiclist");
		createTable(db);
	}

	public void createTable(SQLiteDatabase db) {
		// IF NOT EXISTS leaves an existing table as it is, so column changes here reach an already
		// created database only after resetTable drops it.
		db.execSQL("CREATE TABLE IF NOT EXISTS favormusiclist ("
		// 当前用户userId
				+ "userid CHAR NOT NULL, "
				// 歌曲songId
				+ "songid CHAR NOT NULL, "
				// 歌曲收藏Id
				+ "collectid CHAR, "
				// 歌曲标题
				+ "title CHAR, "
				// 歌曲演唱者昵称
				+ "nickname CHAR, "
				// 歌曲存放路径
				+ "path CHAR, "
				// 歌曲演唱者
				+ "singer CHAR, "
				// 歌曲演唱者手机号
				+ "mobile CHAR, "
				// 是否收藏
				+ "iscollect CHAR, "
				// 收藏指定图片的路径
				+ "logo CHAR, "
				// 歌曲描述
				+ "descn CHAR, "
				// 创建时间createtime
				+ "createtime CHAR, "
				// 下载类型downType
				+ "downType CHAT );");
	}

	/**
	 * 
	 * @param userid 当前用户
	 * @return 该用户收藏的歌曲列表，userid为空时返回null
	 */
	public List<MusicPlaybackTrack> getTracks(String userid) {
		// A missing userid gives null, while a user with no rows gets an empty list.
		if (userid == null || userid.length() == 0)
			return null;

		SQLiteDatabase db = helper.getReadableDatabase();
		// A null projection selects every column; rows come in ascending createtime order.
		Cursor cursor = db.query("favormusiclist", null, "userid = ?",
				new String[] { userid }, null, null, "createtime ASC ");
		List<MusicPlaybackTrack> tracks = new ArrayList<MusicPlaybackTrack>();
		// moveToFirst is false on an empty result, which leaves tracks empty.
		if (cursor != null && cursor.moveToFirst()) {
			do {
				MusicPlaybackTrack panelInfo = new MusicPlaybackTrack();
				// 当前用户userid
				panelInfo.setUserId(userid);
				// 歌曲songid
				panelInfo.setSongId(cursor.getLong(cursor
						.getColumnIndex("songid")));
				// 歌曲收藏id
				panelInfo.setCollectId(cursor.getString(cursor
						.getColumnIndex("collectid")));
				// 歌曲标题
				panelInfo.setTitle(cursor.getString(cursor
						.getColumnIndex("title")));
				// 演唱者昵称
				panelInfo.setNickname(cursor.getString(cursor
						.getColumnIndex("nickname")));
				// 演唱者
				panelInfo.setSinger(cursor.getString(cursor
						.getColumnIndex("singer")));
				// 歌曲存放路径
				panelInfo.setPath(cursor.getString(cursor.getColumnIndex("path")));
				// 演唱者手机号
				panelInfo.setMobile(cursor.getString(cursor
						.getColumnIndex("mobile")));
				// 是否收藏
				panelInfo.setIsCollect(cursor.getString(cursor.
						getColumnIndex("iscollect")));
				// 收藏指定的图片logo
				panelInfo.setLogo(cursor.getString(cursor.getColumnIndex("logo")));
				// 歌曲描述
				panelInfo.setDescn(cursor.getString(cursor.getColumnIndex("descn")));
				// 建档时间
				panelInfo.setCreateTime(cursor.getString(cursor
						.getColumnIndex("createtime")));
				// 下载类型
				panelInfo.setDownType(cursor.getString(cursor.
						getColumnIndex("downType")));
				tracks.add(panelInfo);
			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}

		return tracks;
	}

	public boolean addTrack(String userid, MusicPlaybackTrack panelInfo) {
		if (userid == null || userid.length() == 0)
			return false;

		// The duplicate check loads every favourite of the user and compares song ids; a match
		// returns true without writing. infos cannot be null here because userid was checked
		// above.
		List<MusicPlaybackTrack> infos = getTracks(userid);
		for (MusicPlaybackTrack info : infos) {
			if (info.getSongId() == panelInfo.getSongId()) {
				// 已收藏则不重复添加
				return true;
			}
		}
		boolean success = true;
		SQLiteDatabase db = helper.getWritableDatabase();
		// endTransaction in finally commits only if setTransactionSuccessful was reached;
		// otherwise the insert is rolled back.
		db.beginTransaction();
		try {
			// The capacity of 13 matches the 13 columns put below.
			ContentValues cv = new ContentValues(13);
			// 当前用户userid
			cv.put("userid", userid);
			// 歌曲songid
			cv.put("songid", panelInfo.getSongId());
			// 歌曲收藏id
			cv.put("collectid", panelInfo.getCollectId());
			// 歌曲标题
			cv.put("title", panelInfo.getTitle());
			// 演唱者昵称
			cv.put("nickname", panelInfo.getNickname());
			// 演唱者
			cv.put("singer", panelInfo.getSinger());
			// 歌曲存放路径
			cv.put("path", panelInfo.getPath());
			// 演唱者手机号
			cv.put("mobile", panelInfo.getMobile());
			// 是否收藏
			cv.put("iscollect", panelInfo.getIsCollect());
			// 收藏指定的图片logo
			cv.put("logo", panelInfo.getLogo());
			// 描述
			cv.put("descn", panelInfo.getDescn());
			// 建档时间
			cv.put("createtime", panelInfo.getCreateTime());
			// 下载类型
			cv.put("downType", panelInfo.getDownType());
			db.insert("favormusiclist", null, cv);
			db.setTransactionSuccessful();
		} catch (SQLiteException e) {
			e.printStackTrace();
			success = false;
		} finally {
			db.endTransaction();
		}
		return success;
	}

	public boolean replaceAll(String userid,
			List<MusicPlaybackTrack> tracks) {
		if (userid == null || userid.length() == 0)
			return false;

		boolean success = false;
		// The user's rows are cleared first; if that throws, nothing is inserted and false is returned.
		try {
			SQLiteDatabase db = helper.getWritableDatabase();
			db.delete("favormusiclist", "userid = ?", new String[] { userid });
			success = true;
		} catch (SQLiteException e) {
			e.printStackTrace();
		}
		if (!success)
			return false;

		// The inserts run in a transaction of their own after the delete has been applied. An
		// exception in the loop rolls back every insert and propagates, leaving the user with no
		// rows.
		SQLiteDatabase db = helper.getWritableDatabase();
		db.beginTransaction();
		try {
			// An empty list leaves the user with no favourites and still returns true.
			for (MusicPlaybackTrack panelInfo : tracks) {
				ContentValues cv = new ContentValues();
				// 当前用户userid
				cv.put("userid", userid);
				// 歌曲songid
				cv.put("songid", panelInfo.getSongId());
				// 歌曲收藏id
				cv.put("collectid", panelInfo.getCollectId());
				// 歌曲标题
				cv.put("title", panelInfo.getTitle());
				// 演唱者昵称
				cv.put("nickname", panelInfo.getNickname());
				// 演唱者
				cv.put("singer", panelInfo.getSinger());
				// 歌曲存放路径
				cv.put("path", panelInfo.getPath());
				// 演唱者手机号
				cv.put("mobile", panelInfo.getMobile());
				// 是否收藏
				cv.put("iscollect", panelInfo.getIsCollect());
				// 收藏指定的图片logo
				cv.put("logo", panelInfo.getLogo());
				// 描述
				cv.put("descn", panelInfo.getDescn());
				// 建档时间
				cv.put("createtime", panelInfo.getCreateTime());
				// 下载类型
				cv.put("downType", panelInfo.getDownType());
				db.insert("favormusiclist", null, cv);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		// Returns true whenever no exception escapes the insert loop.
		return true;
	}

	public boolean removeTrack(String userId, long songId) {
		if (userId == null || userId.length() == 0) {
			return false;
		}
		boolean success = true;
		try {
			SQLiteDatabase db = helper.getWritableDatabase();
			// Deletes every row for this user and song. Matching nothing still returns true; only
			// a SQLiteException gives false.
			db.delete("favormusiclist", "userid = ? AND songid = ?",
					new String[] { userId, String.valueOf(songId) });
		} catch (SQLiteException e) {
			success = false;
		}
		return success;
	}

	public boolean removeTrack(String userid,
			MusicPlaybackTrack panelInfo) {
		if (userid == null || userid.length() == 0)
			return false;

		boolean success = true;
		try {
			SQLiteDatabase db = helper.getWritableDatabase();
			// Same delete as the long overload, keyed on panelInfo's song id, so panelInfo must be
			// non-null.
			db.delete("favormusiclist", "userid = ? AND songid = ?",
					new String[] { userid, String.valueOf(panelInfo.getSongId()) });
		} catch (SQLiteException e) {
			success = false;
		}
		return success;
	}

	/**
	 * 关闭数据库
	 */
	public void close() {
	}
}
