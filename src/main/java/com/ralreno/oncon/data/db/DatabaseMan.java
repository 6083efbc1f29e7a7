package com.ralreno.oncon.data.db;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.application.MyApplication;

import java.io.File;
import java.util.HashMap;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * 数据库管理：一个账号库(登录过的账号、网络地址)，每个用户一个用户库。
 * Tables are created with IF NOT EXISTS each time a database is opened, so a new table in the
 * lists below also reaches databases created earlier.
 */
public class DatabaseMan {

	public static final String ACCOUNT_DB_NAME = "oncon_account.db";
	public static final String USER_DB_PREFIX = "oncon_";

	/** 账号库的表 */
	public static final String[] ACCOUNT_TABLES = {
			"create table if not exists account (_id integer primary key autoincrement, username text, password text, bindphonenumber text, nationalnumber text, logintype text, workname text, sessionid text, onconuuid text, imusername text, impassword text, sippassword text, lasttime text, tag text, currversion text, checktime text, chioceitem text, lastlogintime text)",
			"create table if not exists neturl (_id integer primary key autoincrement, urlname text, urlvalue text)",
	};

	/** 应用中心缓存的应用列 */
	public static final String APP_CENTER_COLUMNS = "app_id text, app_type text, app_name text, app_version text, app_logo_url text, app_author text, app_remarks text, app_desc text, app_desc_url text, app_size text, app_install_url text, app_load_url text, app_packagename text, app_transact_key text, install_status text, download_times text, grade text, price text, app_class text";

	/** 用户库的表 */
	public static final String[] USER_TABLES = {
			// 组织架构
			"create table if not exists org (_id integer primary key autoincrement, enter_code text, enter_name text, real_name text, additional text, mem_num text, bgpath text, orgseq text)",
			"create table if not exists department (_id integer primary key autoincrement, deptid text, deptname text, deptab text, enter_code text, parentid text, deptseq text, mem_num text, hide text default '0')",
			"create table if not exists member (_id integer primary key autoincrement, enter_code text, empid text, deptid text, name text, pinyin text, mobile text, office text, home text, fax text, email text, position text, sex text, visible text, enterid text, empseq text, hide text default '0')",
			"create table if not exists companylist (_id integer primary key autoincrement, enter_code text, enter_name text, enter_enname text, enter_alias text, audit_status text, role text, isprimary text, eip_role text, upd_time text)",
			"create table if not exists deproom_relation (_id integer primary key autoincrement, depid text, roomid text, thdroomid text, udp_time text, enter_code text)",
			"create table if not exists current (_id integer primary key autoincrement, enter_code text, empid text, last_time text)",
			// 联系人
			"create table if not exists nickname (_id integer primary key autoincrement, mobile text, name text, upd_time text)",
			"create table if not exists imroster (_id integer primary key autoincrement, onconid text, nickname text, isreg text)",
			"create table if not exists imreg_fromfriend (_id integer primary key autoincrement, imreg_mobile text, udp_time text)",
			// 消息收藏
			"create table if not exists mycoll (_id integer primary key autoincrement, onconid text, msg_from text, who text, msg_type text, receivetime text, msg_texttitle text, msg_textdetail text, msg_imagethumbnail text, msg_image_path text, msg_image_file text, msg_loc_long text, msg_loc_lan text, msg_locinfo text, msg_voicedetail_path text, msg_voicedetail_file text, msg_voicetime text, msg_colltime text, groupname text)",
			// 音乐
			"create table if not exists downloaded (_id integer primary key autoincrement, FileName text, FileAuthor text, FileURL text, FileSongId text, FileLogo text, isLocal text, localPath text, isRingtone text)",
			"create table if not exists faverite (_id integer primary key autoincrement, songId text, songName text, singer text, userId text, logo text, path text)",
			// 公众号
			"create table if not exists publicaccount (_id integer primary key autoincrement, id text, name text, description text, auth_desc text, is_auth text, is_attend text, is_receive text, category_id text, hasorder text, report_status text, model text, auto_reply_status text, menu_status text, menus text, upd_time text)",
			"create table if not exists allpublicaccount (_id integer primary key autoincrement, id text, name text, category_id text, description text, auth_desc text, is_auth text, is_attend text, upd_time text)",
			"create table if not exists publicaccount_indicator (_id integer primary key autoincrement, category_id text, category_name text, upd_time text)",
			// 应用中心
			"create table if not exists allapp (_id integer primary key autoincrement, classname text, classlevel text, sortfields text, " + APP_CENTER_COLUMNS + ")",
			"create table if not exists appdetail (_id integer primary key autoincrement, " + APP_CENTER_COLUMNS + ")",
			"create table if not exists appad (_id integer primary key autoincrement, appad_id text, url text, messageurl text, upd_time text)",
			"create table if not exists appclass (_id integer primary key autoincrement, code text, level text, name text, priority text, logourl text, upd_time text)",
			"create table if not exists appsrecommend (_id integer primary key autoincrement, recommend_id text, name text, logourl text, remark text, webpageurl text, upd_time text)",
			"create table if not exists myapp (_id integer primary key autoincrement, enter_code text, empid text, " + personAppColumns() + ")",
			"create table if not exists viewlistcategory (_id integer primary key autoincrement, category_code text, category_name text)",
			"create table if not exists appnoti (_id integer primary key autoincrement, app_id text, content text)",
			"create table if not exists fcnoti (_id integer primary key autoincrement, id text, dynamic blob)",
			// 其它
			"create table if not exists msgmorefunc (_id integer primary key autoincrement, appid text, app_name text, app_type text, platform text, install_url text, load_url text, transact_key text, app_logo text, packagename text, sort text, biz_code text, app_version text, upd_time text)",
			"create table if not exists myattention (_id integer primary key autoincrement, account text, attention_account text, nickname text, avatar text, mobile text, character_index text, isfocused text, enterid text, groupid text, empid text)",
			"create table if not exists attention_phone (_id integer primary key autoincrement, account text, mobile text, imregstatus text, nickname text, character_index text, enterid text, groupid text, empid text)",
			"create table if not exists perinfo (_id integer primary key autoincrement, mobile text, tags text, avatar text, large_avatar text, large_avatar_time text, timestamp text)",
			"create table if not exists linkman (_id integer primary key autoincrement, id text, enter_name text, jobs text, mobile text, email text, remark text, photo text, department text, pinyin text, onconuuid text)",
			"create table if not exists cachedata (_id integer primary key autoincrement, appid text, fncode text, itemid text, title text, content text, attachment text, status text, upload_result text)",
			"create table if not exists luckypacket (_id integer primary key autoincrement, couponid text, sender text, coupontype text)",
			"create table if not exists luckypacket_expired (_id integer primary key autoincrement, couponid text, sender text, coupontype text)",
			"create table if not exists videoconf (_id integer primary key autoincrement, roomid text, template text, title text, image text, content text)",
			"create table if not exists gifface (_id integer primary key autoincrement, class_name text, class_type text, image_name text, image_url text)",
			// 服务
			"create table if not exists service_class (_id integer primary key autoincrement, code text, level text, name text, priority text, logourl text, upd_time text)",
			"create table if not exists main_service_class (_id integer primary key autoincrement, code text, level text, name text, priority text, logourl text, upd_time text)",
			"create table if not exists service_ad (_id integer primary key autoincrement, appad_id text, url text, messageurl text, upd_time text)",
			"create table if not exists services_recommend (_id integer primary key autoincrement, recommend_id text, name text, logourl text, remark text, webpageurl text, udp_time text)",
			"create table if not exists all_service (_id integer primary key autoincrement, classname text, classlevel text, sortfields text, " + appColumns("app_logo text, install_url text, load_url text, packagename text") + ", app_desc_url text, install_status text, app_class text)",
			"create table if not exists myservice (_id integer primary key autoincrement, enter_code text, empid text, " + personAppColumns() + ")",
			"create table if not exists recent_service (_id integer primary key autoincrement, enter_code text, empid text, " + personAppColumns() + ")",
			"create table if not exists main_service_recommend (_id integer primary key autoincrement, enter_code text, empid text, " + personAppColumns() + ")",
			"create table if not exists serviceviewcategorylist (_id integer primary key autoincrement, category_code text, category_name text)",
	};

	public static DatabaseMan instance;

	/** 已打开的库，按文件名 */
	public HashMap<String, SQLiteDatabase> dbs = new HashMap<String, SQLiteDatabase>();

	public static synchronized DatabaseMan getInstance() {
		if (instance == null) {
			instance = new DatabaseMan();
		}
		return instance;
	}

	/**
	 * 用户库。An empty user name (nobody logged in yet) gets a database of its own.
	 */
	public SQLiteDatabase getDB(String userName) {
		return open(USER_DB_PREFIX + (userName == null ? "" : userName) + ".db", USER_TABLES);
	}

	/**
	 * 账号库，所有用户共用
	 */
	public SQLiteDatabase getAccountDB() {
		return open(ACCOUNT_DB_NAME, ACCOUNT_TABLES);
	}

	/**
	 * Opens the database on first use and after close(); a failing CREATE is logged and the
	 * database is still returned.
	 */
	public synchronized SQLiteDatabase open(String name, String[] tables) {
		SQLiteDatabase db = dbs.get(name);
		if (db != null && db.isOpen()) {
			return db;
		}
		File file = MyApplication.instance.getDatabasePath(name);
		File dir = file.getParentFile();
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		// 密码为空：库不加密
		db = SQLiteDatabase.openOrCreateDatabase(file.getPath(), "", null);
		for (String sql : tables) {
			try {
				db.execSQL(sql);
			} catch (Exception e) {
				Log.e("DatabaseMan", sql, e);
			}
		}
		dbs.put(name, db);
		return db;
	}

	/**
	 * 关闭所有已打开的库；之后 getDB 会重新打开
	 */
	public synchronized void close() {
		for (SQLiteDatabase db : dbs.values()) {
			if (db.isOpen()) {
				db.close();
			}
		}
		dbs.clear();
	}

	/**
	 * Columns of an app in the app center tables; logoAndUrls names the logo, install, load and
	 * package columns, which differ between the tables.
	 */
	public static String appColumns(String logoAndUrls) {
		return "app_id text, app_type text, app_name text, app_version text, app_rel_time text, app_author text, app_remarks text, "
				+ logoAndUrls
				+ ", app_class1_name text, app_class1_priority text, app_class1_code text, app_class2_name text, app_class2_priority text, app_class2_code text, priority text";
	}

	/**
	 * Columns of a personal app row (PersonAppData), as ServiceDao and MyAppHelper read them.
	 */
	public static String personAppColumns() {
		return appColumns("app_logo_url text, app_install_url text, app_load_url text, app_packagename text")
				+ ", app_transact_key text, param text, category_code text, category_name text, upd_time text, browser text, location integer default 0";
	}
}
