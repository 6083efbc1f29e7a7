package com.ralreno.oncon.data.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.ralreno.core.util.Log;
import com.ralreno.oncon.data.GifFaceData;

import java.util.ArrayList;
import java.util.HashMap;

import net.sqlcipher.database.SQLiteDatabase;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.AppConstants;

/**
 * 表情表 gifface(每个表情一行，按分类 class_name 分组)，以及用 Glide 加载图片。
 * The face file from the server is {"response":[{class_name, class_type, image_name, image_url}, ...]}.
 */
public class FaceHelper {

	private static HashMap<String, FaceHelper> instances = new HashMap<String, FaceHelper>();

	public SQLiteDatabase db;

	public static synchronized FaceHelper getInstance(String userName) {
		FaceHelper helper = instances.get(userName);
		if (helper == null || !helper.db.isOpen()) {
			helper = new FaceHelper(userName);
			instances.put(userName, helper);
		}
		return helper;
	}

	public FaceHelper(String userName) {
		db = DatabaseMan.getInstance().getDB(userName);
	}

	/**
	 * 加载图片：url 为空时加载 thumb(本地路径或地址)，否则加载 url 并以 thumb 作缩略图；
	 * defaultRes shows while loading and when nothing can be loaded.
	 */
	public static void loadPicByGlide(Context context, String url, String thumb, int defaultRes, ImageView view) {
		RequestOptions options = new RequestOptions().placeholder(defaultRes).error(defaultRes).fallback(defaultRes);
		if (TextUtils.isEmpty(url)) {
			Glide.with(context).load(TextUtils.isEmpty(thumb) ? null : thumb).apply(options).into(view);
		} else {
			RequestBuilder<Drawable> request = Glide.with(context).load(url).apply(options);
			if (!TextUtils.isEmpty(thumb)) {
				request = request.thumbnail(Glide.with(context).load(thumb));
			}
			request.into(view);
		}
	}

	/**
	 * 某类型的表情分类，每类取其第一个表情
	 */
	public ArrayList<GifFaceData> findClassCountByType(String classType) {
		return find(db, "select * from gifface where class_type = ? group by class_name order by min(_id)",
				new String[]{classType});
	}

	/**
	 * 某分类下的表情
	 */
	public ArrayList<GifFaceData> findByClassNameAndNoClass(String className) {
		return find(db, "select * from gifface where class_name = ? order by _id", new String[]{className});
	}

	/**
	 * 保存表情文件中 className 分类的表情(替换该分类原有的)，返回该分类的表情
	 */
	public static ArrayList<GifFaceData> parseFaceJsonFromNet(String json, SQLiteDatabase db, String className) {
		ArrayList<GifFaceData> list = new ArrayList<GifFaceData>();
		for (GifFaceData face : parse(json)) {
			if (face.class_name.equals(className)) {
				list.add(face);
			}
		}
		save(db, list, className);
		return list;
	}

	/**
	 * 保存表情文件中本地还没有的分类，返回这些新分类的表情
	 */
	public static ArrayList<GifFaceData> parseFaceJsonAddNewClass(String json, SQLiteDatabase db) {
		ArrayList<GifFaceData> list = new ArrayList<GifFaceData>();
		HashMap<String, Boolean> known = new HashMap<String, Boolean>();
		for (GifFaceData face : parse(json)) {
			if (!known.containsKey(face.class_name)) {
				known.put(face.class_name, find(db, "select * from gifface where class_name = ? limit 1",
						new String[]{face.class_name}).isEmpty());
			}
			if (known.get(face.class_name)) {
				list.add(face);
			}
		}
		save(db, list, null);
		return list;
	}

	/**
	 * 保存表情文件中 imageName 所在分类的表情，返回该表情；文件中没有时为 null
	 */
	public static GifFaceData parseFaceJsonFromNetToimage_name(String json, SQLiteDatabase db, String imageName) {
		ArrayList<GifFaceData> faces = parse(json);
		for (GifFaceData face : faces) {
			if (face.image_name.equals(imageName)) {
				parseFaceJsonFromNet(json, db, face.class_name);
				return face;
			}
		}
		return null;
	}

	/**
	 * An unparsable file gives the faces read before the error; missing keys become "".
	 */
	private static ArrayList<GifFaceData> parse(String json) {
		ArrayList<GifFaceData> list = new ArrayList<GifFaceData>();
		try {
			JSONArray array = new JSONObject(json).getJSONArray("response");
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				GifFaceData face = new GifFaceData();
				face.class_name = obj.optString("class_name", "");
				face.class_type = obj.optString("class_type", "");
				face.image_name = obj.optString("image_name", "");
				face.image_url = obj.optString("image_url", "");
				list.add(face);
			}
		} catch (Exception e) {
			Log.e(AppConstants.defaultError, e.getMessage(), e);
		}
		return list;
	}

	/**
	 * Replaces the rows of className first when it is given.
	 */
	private static void save(SQLiteDatabase db, ArrayList<GifFaceData> list, String className) {
		db.beginTransaction();
		try {
			if (className != null) {
				db.delete("gifface", "class_name = ?", new String[]{className});
			}
			for (GifFaceData face : list) {
				ContentValues values = new ContentValues();
				values.put("class_name", face.class_name);
				values.put("class_type", face.class_type);
				values.put("image_name", face.image_name);
				values.put("image_url", face.image_url);
				db.insert("gifface", null, values);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	private static ArrayList<GifFaceData> find(SQLiteDatabase db, String sql, String[] args) {
		ArrayList<GifFaceData> list = new ArrayList<GifFaceData>();
		Cursor c = null;
		try {
			c = db.rawQuery(sql, args);
			while (c.moveToNext()) {
				GifFaceData face = new GifFaceData();
				face.class_name = c.getString(c.getColumnIndex("class_name"));
				face.class_type = c.getString(c.getColumnIndex("class_type"));
				face.image_name = c.getString(c.getColumnIndex("image_name"));
				face.image_url = c.getString(c.getColumnIndex("image_url"));
				list.add(face);
			}
		} catch (Exception e) {
			Log.e(AppConstants.defaultError, e.getMessage(), e);
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return list;
	}
}
