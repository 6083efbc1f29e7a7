/*
 * Keeps a local SQLite copy of a product catalog in five tables: templates, template attributes,
 * attribute options, a directory of groups arranged by self and parent node values, and products.
 * onCreate builds the tables, and onUpgrade drops all five and rebuilds them, so any upgrade
 * discards the cached rows. init must run before the save, select, update and delete methods,
 * because they all use the inherited sqliteDatabase handle and not the db field set in onCreate.
 * Each save method inserts one row per bean with no duplicate check, so a table is cleared with
 * its delete method before it is reloaded. Attribute rows point to a template through templateid,
 * and option rows point to an attribute through the shared key column.
 */
package com.ralreno.onloc.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ralreno.core.util.Log;
import com.ralreno.onloc.common.util.StringUtil;
import com.ralreno.onloc.entry.ProductDirectoryBean;
import com.ralreno.onloc.entry.ProductDirectorytoProductBean;
import com.ralreno.onloc.entry.ProductTemplatAttrBean;
import com.ralreno.onloc.entry.ProductTemplatAttrOptionsBean;
import com.ralreno.onloc.entry.ProductTemplatBean;

import java.util.ArrayList;

import unnamed.AppConstants;

/**
 * 产品模板数据库处理类
 */
public class ProductCatalogDbAdapter extends BaseDbAdapter {
	/**
	 * Assigned only in onCreate; none of the data methods read it.
	 */
	public SQLiteDatabase db;
	public static final String KEY_ROWID = "_id";
	public static final String KEY_TEMPLATEID = "templateid";
	public static final String KEY_TEMPLATENAME = "templatename";
	public static final String KEY_PICNEED = "picneed";
	// productTemplat
	public static final String PRODUCT_TEMPLATE_TABLE = "PRODUCT_TEMPLATE";
	/**
	 * templateid is NOT NULL, so saving a bean whose templateid is null makes insert fail and
	 * return -1.
	 */
	public static final String PRODUCT_TEMPLATE_TABLE_CREATE = "Create TABLE IF NOT EXISTS "
			+ PRODUCT_TEMPLATE_TABLE
			+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT ,"
			+ KEY_TEMPLATEID
			+ " text not null,"
			+ KEY_TEMPLATENAME
			+ " text,"
			+ KEY_PICNEED + " text);";

	// ProductTemplatAttr
	public static final String PRODUCT_TEMPLATE_ATTR_TABLE = "PRODUCT_TEMPLATE_ATTR_TABLE";
	/**
	 * The same column name is used in the options table, and that shared value is what ties an
	 * option to its attribute.
	 */
	public static final String TEMPLATE_ATTR_KEY = "key";
	public static final String TEMPLATE_ATTR_NAME = "keyname";
	public static final String TEMPLATE_ATTR_TYPEID = "typeid";
	public static final String TEMPLATE_ATTR_ISMUST = "ismust";
	public static final String TEMPLATE_ATTR_HINT = "hint";
	/**
	 * saveProductTemplatAttr never writes this column, so new rows hold NULL until
	 * updateProductTemplatAttrKeyValue sets it.
	 */
	public static final String TEMPLATE_ATTR_KEY_VALUE = "keyvalue";
	public static final String PRODUCT_TEMPLATE_ATTR_TABLE_CREATE = "Create TABLE IF NOT EXISTS "
			+ PRODUCT_TEMPLATE_ATTR_TABLE
			+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT ,"
			+ KEY_TEMPLATEID
			+ " TEXT NOT NULL ,"
			+ TEMPLATE_ATTR_KEY
			+ " TEXT NOT NULL ,"
			+ TEMPLATE_ATTR_NAME
			+ " TEXT ,"
			+ TEMPLATE_ATTR_TYPEID
			+ " TEXT ,"
			+ TEMPLATE_ATTR_ISMUST
			+ " TEXT ,"
			+ TEMPLATE_ATTR_HINT
			+ " TEXT ,"
			+ TEMPLATE_ATTR_KEY_VALUE + " TEXT);";
	// ProductTemplatAttrOptions
	public static final String PRODUCT_TEMPLATE_OPTIONS_ATTR_TABLE = "PRODUCT_TEMPLATE_OPTIONS_ATTR";
	public static final String TEMPLATE_OPTIONS_ATTR_ITEMID = "itemid";
	public static final String TEMPLATE_OPTIONS_ATTR_ITEMVALUE = "itemvalue";
	/**
	 * saveProductTemplatAttrOptions leaves this column NULL, and NULL never equals a bound
	 * argument, so a new option is not returned by selectProductTemplatAttrOptionShowListToKey
	 * until updateProductTemplatAttrOptionIsshow sets it.
	 */
	public static final String TEMPLATE_OPTIONS_ATTR_ISSHOW = "itemisshow";
	public static final String PRODUCT_TEMPLATE_OPTIONS_ATTR_CREATE = "Create TABLE IF NOT EXISTS "
			+ PRODUCT_TEMPLATE_OPTIONS_ATTR_TABLE
			+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT ,"
			+ TEMPLATE_ATTR_KEY
			+ " TEXT NOT NULL ,"
			+ TEMPLATE_OPTIONS_ATTR_ITEMID
			+ " TEXT ,"
			+ TEMPLATE_OPTIONS_ATTR_ITEMVALUE
			+ " TEXT ,"
			+ TEMPLATE_OPTIONS_ATTR_ISSHOW + " text);";
	// productDirectory
	public static final String PRODUCT_DIRECTORY_GROUP_TABLE = "PRODUCT_DIRECTORY_GROUP";
	public static final String PRODUCT_DIRECTORY_GROUPID = "groupid";
	public static final String PRODUCT_DIRECTORY_GROUP_NAME = "groupname";
	public static final String PRODUCT_DIRECTORY_SELFNODE = "selfnode";
	/**
	 * selectProductDirectoryListtoParentnode filters rows on this column.
	 */
	public static final String PRODUCT_DIRECTORY_PARENTNODE = "parentnode";
	/**
	 * The product count is stored as TEXT and read back with getString, so callers get a string.
	 */
	public static final String PRODUCT_DIRECTORY_COUNT = "productcount";
	public static final String PRODUCT_DIRECTORY_GROUP_TABLE_CREATE = "Create TABLE IF NOT EXISTS "
			+ PRODUCT_DIRECTORY_GROUP_TABLE
			+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT ,"
			+ PRODUCT_DIRECTORY_GROUPID
			+ " TEXT NOT NULL ,"
			+ PRODUCT_DIRECTORY_GROUP_NAME
			+ " TEXT NOT NULL ,"
			+ PRODUCT_DIRECTORY_SELFNODE
			+ " TEXT ,"
			+ PRODUCT_DIRECTORY_PARENTNODE
			+ " TEXT ,"
			+ PRODUCT_DIRECTORY_COUNT + " TEXT);";
	// Product
	public static final String PRODUCT_TABLE = "PRODUCT";
	/**
	 * Same column names as the template and directory tables, so product rows can be matched to
	 * them by equal values.
	 */
	public static final String PRODUCT_TEMPLATEID = "templateid";
	public static final String PRODUCT_PRODUCTID = "productid";
	public static final String PRODUCT_PRODUCTNAME = "productname";
	public static final String PRODUCT_PIC_URL = "picurl";
	public static final String PRODUCT_GROUPID = "groupid";
	public static final String PRODUCT_TABLE_CREATE = "Create TABLE IF NOT EXISTS "
			+ PRODUCT_TABLE
			+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT ,"
			+ PRODUCT_PRODUCTID
			+ " TEXT NOT NULL ,"
			+ PRODUCT_TEMPLATEID
			+ " TEXT NOT NULL ,"
			+ PRODUCT_PRODUCTNAME
			+ " TEXT ,"
			+ PRODUCT_PIC_URL
			+ " TEXT ,"
			+ PRODUCT_GROUPID + " TEXT);";

	@Override
	public void init(SQLiteDatabase sqliteDatabase) {
		// Every data method below uses this inherited handle, so calling any of them before init
		// fails.
		this.sqliteDatabase = sqliteDatabase;
	}

	/**
	 * 数据库更新时调用改方法
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// 每个表更新时，都要先删除旧表，再重新创建新的
		db.execSQL("DROP TABLE IF EXISTS " + PRODUCT_TEMPLATE_TABLE);
		db.execSQL("DROP TABLE IF EXISTS " + PRODUCT_TEMPLATE_ATTR_TABLE);
		db.execSQL("DROP TABLE IF EXISTS " + PRODUCT_TEMPLATE_OPTIONS_ATTR_TABLE);
		db.execSQL("DROP TABLE IF EXISTS " + PRODUCT_DIRECTORY_GROUP_TABLE);
		db.execSQL("DROP TABLE IF EXISTS " + PRODUCT_TABLE);
		// oldVersion and newVersion are ignored, so any version change wipes all five tables and
		// recreates them empty.
		onCreate(db);

	}

	/**
	 * 创建产品相关的各个表，出错时记录日志
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// 调用SQLite的execSQL执行原生SQL语句来创建数据库
		this.db = db;
		// All five statements share one try block, so a failure in one skips the ones after it; IF
		// NOT EXISTS keeps an existing table from throwing here.
		try {
			db.execSQL(PRODUCT_TEMPLATE_TABLE_CREATE);
			db.execSQL(PRODUCT_TEMPLATE_ATTR_TABLE_CREATE);
			db.execSQL(PRODUCT_TEMPLATE_OPTIONS_ATTR_CREATE);
			db.execSQL(PRODUCT_DIRECTORY_GROUP_TABLE_CREATE);
			db.execSQL(PRODUCT_TABLE_CREATE);
		} catch (Exception e) {
			// Every exception is logged under the same message, whatever its cause, and is not
			// rethrown.
			Log.debug(AppConstants.defaultError, "表已经存在" + e.toString());
		}
	}

	/**
	 * 保存单个productDirectory的数据
	 */
	public long saveProductDirectory(ProductDirectoryBean f) {
		// Returns 0 for a null bean, which differs from insert's -1 error result; AUTOINCREMENT
		// ids start at 1, so 0 never names a real row.
		if (f == null) {
			return 0;
		}
		ContentValues initialValues = new ContentValues();
		// 根据情况添加指定字段
		initialValues.put(PRODUCT_DIRECTORY_GROUPID,
				f.getProduct_groupid());
		initialValues.put(PRODUCT_DIRECTORY_GROUP_NAME,
				f.getProduct_groupname());
		initialValues.put(PRODUCT_DIRECTORY_SELFNODE,
				f.getProduct_selfnode());
		initialValues.put(PRODUCT_DIRECTORY_PARENTNODE,
				f.getProduct_parentnode());
		initialValues.put(PRODUCT_DIRECTORY_COUNT,
				f.getProduct_productcount());
		// Returns the new row id, or -1 if insert fails, such as when groupid or groupname is null
		// against their NOT NULL columns.
		return sqliteDatabase.insert(PRODUCT_DIRECTORY_GROUP_TABLE, null,
				initialValues);

	}

	/**
	 * 通过父类目id筛选类目表的所有符合的数据，为空时返回全部
	 */
	public ArrayList<ProductDirectoryBean> selectProductDirectoryListtoParentnode(
			String parentgrouped) {

		// A null argument is turned into an empty string before StringUtil.isNull chooses between
		// the filtered and the unfiltered query.
		if (parentgrouped == null) {
			parentgrouped = "";
		}

		ArrayList<ProductDirectoryBean> productgroupsTotemplateid = new ArrayList<ProductDirectoryBean>();
		String[] columns = new String[] { PRODUCT_DIRECTORY_GROUPID,
				PRODUCT_DIRECTORY_GROUP_NAME, PRODUCT_DIRECTORY_SELFNODE,
				PRODUCT_DIRECTORY_PARENTNODE, PRODUCT_DIRECTORY_COUNT };
		Cursor mCursor = null;
		if (!StringUtil.isNull(parentgrouped)) {
			// The filtered query is DISTINCT over the five selected columns, so two identical
			// directory rows come back once; the unfiltered branch below is not distinct and
			// returns both.
			mCursor = sqliteDatabase.query(true, PRODUCT_DIRECTORY_GROUP_TABLE,
					columns, PRODUCT_DIRECTORY_PARENTNODE + " = ?",
					new String[] { parentgrouped }, null, null, null,
					null);
		} else {
			mCursor = sqliteDatabase.query(PRODUCT_DIRECTORY_GROUP_TABLE,
					columns, null, null, null, null, null);
		}
		// An empty result leaves moveToFirst false, so the method returns an empty list, never
		// null.
		if (mCursor != null && mCursor.moveToFirst()) {
			int maxRowCount = mCursor.getCount();
			for (int i = 0; i < maxRowCount; i++) {
				// Positions run from 0 to getCount minus 1, and getString indexes 0 to 4 follow
				// the order of the columns array.
				mCursor.moveToPosition(i);
				ProductDirectoryBean productDirectoryBean = new ProductDirectoryBean();
				productDirectoryBean.setProduct_groupid(mCursor.getString(0));
				productDirectoryBean.setProduct_groupname(mCursor.getString(1));
				productDirectoryBean.setProduct_selfnode(mCursor.getString(2));
				productDirectoryBean
						.setProduct_parentnode(mCursor.getString(3));
				productDirectoryBean
						.setProduct_productcount(mCursor.getString(4));
				productgroupsTotemplateid.add(productDirectoryBean);
			}

		}
		if (mCursor != null) {
			mCursor.close();
		}
		return productgroupsTotemplateid;
	}

	/**
	 * 得到product Directory搜索的列表
	 */
	public ArrayList<ProductDirectoryBean> search(String grouped) {
		Cursor cursor = null;
		ArrayList<Object> list = new ArrayList<Object>();
		String sql = "select * from " + PRODUCT_DIRECTORY_GROUP_TABLE
				+ " where " + PRODUCT_DIRECTORY_GROUPID + " like ? or "
				+ PRODUCT_DIRECTORY_GROUP_NAME + " like ? ";
		list.add("%" + grouped + "%");
		list.add("%" + grouped + "%");
		// One bound argument per placeholder, in the same order as the two LIKE clauses.
		String[] mSelectionArgs = new String[list.size()];
		list.toArray(mSelectionArgs);
		cursor = sqliteDatabase.rawQuery(sql, mSelectionArgs);
		if (cursor == null) {
			return null;
		}

		ArrayList<ProductDirectoryBean> prodDirBeans = null;
		if (cursor.moveToFirst()) {
			prodDirBeans = new ArrayList<ProductDirectoryBean>();
			do {
				ProductDirectoryBean prodBean = new ProductDirectoryBean();
				// Indexes are looked up by name because select * gives the column order of the
				// table, not of a chosen array.
				int groupidIndex = cursor
						.getColumnIndex(PRODUCT_DIRECTORY_GROUPID);
				int groupnameIndex = cursor
						.getColumnIndex(PRODUCT_DIRECTORY_GROUP_NAME);
				int selfnodeIndex = cursor
						.getColumnIndex(PRODUCT_DIRECTORY_SELFNODE);
				int parentnodeIndex = cursor
						.getColumnIndex(PRODUCT_DIRECTORY_PARENTNODE);
				int productcountIndex = cursor
						.getColumnIndex(PRODUCT_DIRECTORY_COUNT);
				// 添加字段值
				prodBean.setProduct_groupid(cursor.getString(groupidIndex));
				prodBean.setProduct_groupname(cursor.getString(groupnameIndex));
				prodBean.setProduct_selfnode(cursor.getString(selfnodeIndex));
				prodBean.setProduct_parentnode(cursor
						.getString(parentnodeIndex));
				prodBean.setProduct_productcount(cursor
						.getString(productcountIndex));
				prodDirBeans.add(prodBean);
			} while (cursor.moveToNext());

		}
		// Closed only after the loop has copied every row; the null return above skips this
		// because there is no cursor.
		cursor.close();
		return prodDirBeans;
	}

	/**
	 * 删除类目表所有数据
	 */
	public void deleteProductDirectory() {
		// Removes every row; deleteProductDirTable below does the same.
		sqliteDatabase.delete(PRODUCT_DIRECTORY_GROUP_TABLE, null, null);
	}

	/**
	 * 保存单个ProductTemplat的数据
	 */
	public long saveProductTemplat(ProductTemplatBean f) {
		if (f == null) {
			return 0;
		}
		ContentValues initialValues = new ContentValues();
		// 根据情况添加指定字段
		initialValues.put(KEY_TEMPLATEID, f.getTemplateid());
		initialValues.put(KEY_TEMPLATENAME, f.getTemplatename());
		initialValues.put(KEY_PICNEED, f.getPicneed());
		return sqliteDatabase.insert(PRODUCT_TEMPLATE_TABLE, null,
				initialValues);

	}

	/**
	 * 删除模板表、属性表和属性选项表的所有数据
	 */
	public void deleteTemplateTable() {
		// Clears the attribute and option tables together with the templates, so no attribute or
		// option rows remain after the templates are gone.
		sqliteDatabase.delete(PRODUCT_TEMPLATE_TABLE, null, null);
		sqliteDatabase.delete(PRODUCT_TEMPLATE_ATTR_TABLE, null, null);
		sqliteDatabase.delete(PRODUCT_TEMPLATE_OPTIONS_ATTR_TABLE, null, null);
	}

	/**
	 * 属性表和属性选项表在选中过程中记录选项卡是否被选中，所以需要对原数据按照key搜索替换成新选择的content
	 */
	public boolean updateProductTemplatAttrKeyValue(String key, String value) {
		if (value == null) {
			// A null value is stored as the literal string "999999999" and not as NULL.
			value = "999999999";
		}
		String where = TEMPLATE_ATTR_KEY + " = ?";
		ContentValues args = new ContentValues();
		args.put(TEMPLATE_ATTR_KEY_VALUE, value);
		// String.valueOf turns a null key into "null", which matches only rows whose key is that
		// text. Every attribute row with the key is updated, across all templates, and the result
		// is true when at least one row changed.
		return sqliteDatabase.update(PRODUCT_TEMPLATE_ATTR_TABLE, args, where,
				new String[] { String.valueOf(key) }) > 0;

	}

	/**
	 * 将选项中的某一条的is show状态进行更新并保存
	 */
	public boolean updateProductTemplatAttrOptionIsshow(String optionCode,
			String isShow) {
		if (optionCode == null) {
			// A null code is replaced by "999999999", so the update only reaches rows whose itemid
			// is that exact string.
			optionCode = "999999999";
		}
		String where = TEMPLATE_OPTIONS_ATTR_ITEMID + " = ?";
		ContentValues args = new ContentValues();
		args.put(TEMPLATE_OPTIONS_ATTR_ISSHOW, isShow);
		// Updates every option row with this itemid, whatever its key; a null isShow puts NULL
		// into the column.
		return sqliteDatabase.update(PRODUCT_TEMPLATE_OPTIONS_ATTR_TABLE, args,
				where, new String[] { optionCode }) > 0;

	}

	/**
	 * 保存单个ProductTemplatAttr的数据
	 */
	public long saveProductTemplatAttr(ProductTemplatAttrBean f) {
		if (f == null) {
			return 0;
		}
		ContentValues initialValues = new ContentValues();
		// 根据情况添加指定字段
		initialValues.put(KEY_TEMPLATEID, f.getTemplateid());
		initialValues.put(TEMPLATE_ATTR_KEY, f.getKey());
		initialValues.put(TEMPLATE_ATTR_NAME, f.getKeyname());
		initialValues.put(TEMPLATE_ATTR_TYPEID, f.getTypeid());
		initialValues.put(TEMPLATE_ATTR_ISMUST, f.getIsmust());
		initialValues.put(TEMPLATE_ATTR_HINT, f.getHint());
		return sqliteDatabase.insert(PRODUCT_TEMPLATE_ATTR_TABLE, null,
				initialValues);
	}

	/**
	 * 通过templateid筛选所有符合的数据
	 */
	public ArrayList<ProductTemplatAttrBean> selectProductTemplatAttrListToTemplateid(
			String templateid) {

		if (templateid == null) {
			templateid = "";
		}

		ArrayList<ProductTemplatAttrBean> productTemplatAttrBeanList = new ArrayList<ProductTemplatAttrBean>();
		String[] columns = new String[] { KEY_TEMPLATEID, TEMPLATE_ATTR_KEY,
				TEMPLATE_ATTR_NAME, TEMPLATE_ATTR_TYPEID, TEMPLATE_ATTR_ISMUST,
				TEMPLATE_ATTR_HINT, TEMPLATE_ATTR_KEY_VALUE };
		Cursor mCursor = null;
		// DISTINCT over all seven columns; an empty templateid matches only rows whose templateid
		// is the empty string.
		mCursor = sqliteDatabase.query(true, PRODUCT_TEMPLATE_ATTR_TABLE,
				columns, KEY_TEMPLATEID + " = ?", new String[] { templateid },
				null, null, null, null);
		if (mCursor != null && mCursor.moveToFirst()) {
			int maxRowCount = mCursor.getCount();
			for (int i = 0; i < maxRowCount; i++) {
				mCursor.moveToPosition(i);
				ProductTemplatAttrBean productTemplatAttrBean = new ProductTemplatAttrBean();
				productTemplatAttrBean.setTemplateid(mCursor.getString(0));
				productTemplatAttrBean.setKey(mCursor.getString(1));
				productTemplatAttrBean.setKeyname(mCursor.getString(2));
				productTemplatAttrBean.setTypeid(mCursor.getString(3));
				productTemplatAttrBean.setIsmust(mCursor.getString(4));
				productTemplatAttrBean.setHint(mCursor.getString(5));
				productTemplatAttrBean.setKeyvalue(mCursor.getString(6));
				productTemplatAttrBeanList.add(productTemplatAttrBean);
			}

		}
		if (mCursor != null) {
			mCursor.close();
		}
		return productTemplatAttrBeanList;
	}

	/**
	 * 保存单个ProductTemplatAttrOptions的数据
	 */
	public long saveProductTemplatAttrOptions(ProductTemplatAttrOptionsBean f) {
		if (f == null) {
			return 0;
		}
		ContentValues initialValues = new ContentValues();
		// 根据情况添加指定字段
		initialValues.put(TEMPLATE_ATTR_KEY, f.getKey());
		// The is-show column is not written, so the option stays hidden from the show-filtered
		// query until it is updated.
		initialValues.put(TEMPLATE_OPTIONS_ATTR_ITEMID, f.getItemid());
		initialValues.put(TEMPLATE_OPTIONS_ATTR_ITEMVALUE, f.getItemvalue());
		return sqliteDatabase.insert(PRODUCT_TEMPLATE_OPTIONS_ATTR_TABLE, null,
				initialValues);
	}

	/**
	 * 通过key和显示状态筛选所有符合的数据
	 */
	public ArrayList<ProductTemplatAttrOptionsBean> selectProductTemplatAttrOptionShowListToKey(
			String key, String isShow) {

		if (key == null) {
			key = "";
		}

		ArrayList<ProductTemplatAttrOptionsBean> productTemplatAttrOptionsBeans = new ArrayList<ProductTemplatAttrOptionsBean>();
		String[] columns = new String[] { TEMPLATE_ATTR_KEY,
				TEMPLATE_OPTIONS_ATTR_ITEMID, TEMPLATE_OPTIONS_ATTR_ITEMVALUE,
				TEMPLATE_OPTIONS_ATTR_ISSHOW };
		Cursor mCursor = null;
		// String.valueOf turns a null isShow into "null", which matches only rows storing that
		// text, never rows holding NULL.
		mCursor = sqliteDatabase.query(true,
				PRODUCT_TEMPLATE_OPTIONS_ATTR_TABLE, columns, TEMPLATE_ATTR_KEY
						+ " = ?" + " and "
						+ TEMPLATE_OPTIONS_ATTR_ISSHOW + " = ?",
				new String[] { key, String.valueOf(isShow) }, null, null, null, null);
		if (mCursor != null && mCursor.moveToFirst()) {
			int maxRowCount = mCursor.getCount();
			for (int i = 0; i < maxRowCount; i++) {
				mCursor.moveToPosition(i);
				ProductTemplatAttrOptionsBean productTemplatAttrOptionsBean = new ProductTemplatAttrOptionsBean();
				// Only three columns are copied; the is-show value is not set on the bean, but
				// every returned row has it equal to the isShow argument.
				productTemplatAttrOptionsBean.setKey(mCursor.getString(0));
				productTemplatAttrOptionsBean.setItemid(mCursor.getString(1));
				productTemplatAttrOptionsBean.setItemvalue(mCursor.getString(2));
				productTemplatAttrOptionsBeans
						.add(productTemplatAttrOptionsBean);
			}

		}
		if (mCursor != null) {
			mCursor.close();
		}
		return productTemplatAttrOptionsBeans;
	}

	/**
	 * 根据产品数据Bean保存产品
	 */
	public long saveProduct(ProductDirectorytoProductBean product) {
		if (product == null) {
			return 0;
		}
		// 初始化一个ContentValues keyValues
		ContentValues initialValues = new ContentValues();
		// 根据情况添加指定字段
		initialValues.put(PRODUCT_PRODUCTID, product.getProductid());
		initialValues.put(PRODUCT_TEMPLATEID, product.getTemplateid());
		initialValues.put(PRODUCT_PRODUCTNAME, product.getProductname());
		initialValues.put(PRODUCT_PIC_URL, product.getPicurl());
		initialValues.put(PRODUCT_GROUPID, product.getGroupid());
		// productid and templateid are NOT NULL, so a bean missing either makes insert return -1.
		return sqliteDatabase.insert(PRODUCT_TABLE, null, initialValues);
	}

	/**
	 * 删除PRODUCT表所有数据
	 */
	public void deleteProductTable() {
		sqliteDatabase.delete(PRODUCT_TABLE, null, null);
	}

	/**
	 * 删除类目表所有数据
	 */
	public void deleteProductDirTable() {
		// Same effect as deleteProductDirectory.
		sqliteDatabase.delete(PRODUCT_DIRECTORY_GROUP_TABLE, null, null);
	}

}
