/*
 * Keeps customer records in a local SQLite database: a CUST table of base customer fields,
 * CUST_ATTRIBUTE rows holding extra attribute values keyed by the customer's _ID, ATTR_SPEC
 * definitions of those attributes, ATTR_SPECCUSTOMERTYPE customer types, and an ATTRIBUTE_VALUE
 * table that this class only creates and drops. onCreate and onUpgrade build the schema, and init
 * stores the open database in the inherited sqliteDatabase field that every other method here
 * reads. Saves insert the CUST row first and use its new row id as CUST_ID for attribute rows,
 * while deletes remove attribute rows before the customer. Updates and some deletes find a
 * customer by CUST_NUMBER rather than _ID, and read methods return open Cursors that the caller
 * must close.
 */
package com.ralreno.onloc.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ralreno.core.util.Log;
import com.ralreno.onloc.common.util.StringUtil;
import com.ralreno.onloc.entry.AttrInfo;
import com.ralreno.onloc.entry.AttrSpec;
import com.ralreno.onloc.entry.CustomerInfo;

import java.io.PrintStream;

import unnamed.AppConstants;
import unnamed.StringBuildUtils;

/**
 * Fills in the BaseDbAdapter lifecycle (init, onCreate, onUpgrade) and adds the customer,
 * attribute and customer-type queries on top of it.
 */
public class CustomerInfoDbAdapter extends BaseDbAdapter {
	public static final String KEY_ROWID = "_ID";
	public static final String KEY_CUST_ID = "CUST_ID";
	public static final String KEY_CUST_NAME = "CUST_NAME";
	public static final String KEY_CUST_COMPANY = "CUST_COMPANY";
	public static final String KEY_CUST_PHONENO = "CUST_PHONENO";
	public static final String KEY_CUST_PIC = "CUST_PIC";
	public static final String KEY_CUST_POST = "CUST_POST";
	public static final String KEY_CUST_TELEPHONE = "CUST_TELEPHONE";
	public static final String KEY_CUST_EMAIL = "CUST_EMAIL";
	public static final String KEY_CUST_ADDRESS = "CUST_ADDRESS";
	public static final String KEY_CUST_MARK = "CUST_MARK";
	public static final String KEY_CUST_STATUS = "CUST_STATUS";
	public static final String KEY_CUST_NUMBER = "CUST_NUMBER";
	public static final String KEY_CUST_LATITUDE = "CUST_LATITUDE";
	public static final String KEY_CUST_LONGITUDE = "CUST_LONGITUDE";
	public static final String KEY_CUST_VERSION = "CUST_VERSION";
	public static final String KEY_CUST_SYNCH_STATUS = "CUST_SYNCH_STATUS";
	public static final String KEY_ATTR_CD = "ATTR_CD";
	public static final String KEY_ATTR_NAME = "ATTR_NAME";
	public static final String KEY_ATTR_VALUE_TYPE = "ATTR_VALUE_TYPE";
	public static final String KEY_ATTR_VALUE = "ATTR_VALUE";
	public static final String KEY_DEFAULT_VALUE = "DEFAULT_VALUE";
	public static final String KEY_ATTR_LENGTH = "ATTR_LENGTH";
	public static final String KEY_ATTR_FORMAT = "ATTR_FORMAT";
	public static final String KEY_IS_NULLABLE = "IS_NULLABLE";
	public static final String KEY_TABLE_TYPE = "TABLE_TYPE";
	public static final String KEY_IS_READ = "IS_READ";
	public static final String KEY_ORDER_NO = "ORDER_NO";
	public static final String IS_DEFAULT_CUSTOMER = "IS_DEFAULT_CUSTOMER";
	public static final String KEY_CUST_NO = "CUST_NO";
	public static final String KEY_CUSTOMER_TYPE = "KEY_CUSTOMER_TYPENAME";
	public static final String KEY_CUSTOMER_CODE = "KEY_CUSTOMER_TYPECODE";
	public static final String KEY_CUST_PROVINCE = "KEY_CUST_PROVINCE";
	public static final String KEY_CUST_TRADE = "KEY_CUST_TRADE";

	public static final String KEY_TYPEID = "KEY_TYPEID";
	public static final String KEY_TYPENAME = "KEY_TYPENAME";
	public static final String KEY_TYPEisTakePhoto = "KEY_ISTAKEPHOTO";

	public static final String CUST_TABLE = "CUST";
	public static final String CUST_ATTRIBUTE_TABLE = "CUST_ATTRIBUTE";
	public static final String ATTR_SPEC_TABLE = "ATTR_SPEC";
	public static final String ATTR_SPEC_CUSTOMERTYPE_TABLE = "ATTR_SPECCUSTOMERTYPE";
	public static final String ATTRIBUTE_VALUE_TABLE = "ATTRIBUTE_VALUE";

	/**
	 * CUST_NAME, CUST_PHONENO and CUST_STATUS are NOT NULL, so an insert that puts null into any
	 * of them fails and SQLiteDatabase.insert returns -1, which saveCustomInfo treats as failure.
	 * Every other column is TEXT, including status and coordinates, so comparisons on them are
	 * textual.
	 */
	public static final String CREATE_CUST_TABLE = "CREATE TABLE IF NOT EXISTS "
			+ CUST_TABLE
			+ " ("
			+ KEY_ROWID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT "
			+ ","
			+ KEY_CUST_NUMBER
			+ " TEXT,"
			+ KEY_CUST_NAME
			+ " TEXT NOT NULL,"
			+ KEY_CUST_PHONENO
			+ " TEXT NOT NULL,"
			+ KEY_CUST_PIC
			+ " BLOB,"
			+ KEY_CUST_COMPANY
			+ " TEXT,"
			+ KEY_CUST_POST
			+ " TEXT,"
			+ KEY_CUST_TELEPHONE
			+ " TEXT,"
			+ KEY_CUST_EMAIL
			+ " TEXT,"
			+ KEY_CUST_ADDRESS
			+ " TEXT,"
			+ KEY_CUST_MARK
			+ " TEXT,"
			+ KEY_CUST_LONGITUDE
			+ " TEXT,"
			+ KEY_CUST_LATITUDE
			+ " TEXT,"
			+ KEY_CUST_NO
			+ " TEXT,"
			+ KEY_CUST_VERSION
			+ " TEXT,"
			+ KEY_CUST_SYNCH_STATUS
			+ " TEXT,"
			+ IS_DEFAULT_CUSTOMER
			+ " TEXT,"
			+ KEY_CUST_PROVINCE
			+ " TEXT,"
			+ KEY_CUST_TRADE
			+ " TEXT,"
			+ KEY_CUST_STATUS
			+ " TEXT NOT NULL,"
			+ KEY_CUSTOMER_TYPE
			+ " TEXT,"
			+ KEY_CUSTOMER_CODE
			+ " TEXT);";

	/**
	 * CUST_ID holds the _ID of a CUST row, but no foreign key is declared, so the delete methods
	 * below remove these rows themselves before the customer.
	 */
	public static final String CREATE_CUST_ATTRIBUTE_TABLE = "CREATE TABLE IF NOT EXISTS "
			+ CUST_ATTRIBUTE_TABLE
			+ " ("
			+ KEY_ROWID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT "
			+ ","
			+ KEY_CUST_ID
			+ " NUMBER NOT NULL ,"
			+ KEY_ATTR_CD
			+ " TEXT   NOT NULL,"
			+ KEY_ATTR_VALUE + " TEXT);";

	/**
	 * Readers in this class only see rows whose TABLE_TYPE is 1 and sort them by ORDER_NO.
	 */
	public static final String CREATE_ATTR_SPEC_TABLE = "CREATE TABLE IF NOT EXISTS "
			+ ATTR_SPEC_TABLE
			+ " ("
			+ KEY_ROWID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT "
			+ ","
			+ KEY_ATTR_CD
			+ " TEXT NOT NULL ,"
			+ KEY_ATTR_NAME
			+ " TEXT ,"
			+ KEY_ATTR_VALUE_TYPE
			+ " TEXT ,"
			+ KEY_DEFAULT_VALUE
			+ " TEXT ,"
			+ KEY_ATTR_LENGTH
			+ " NUMBER ,"
			+ KEY_ATTR_FORMAT
			+ " TEXT ,"
			+ KEY_IS_NULLABLE
			+ " TEXT ,"
			+ KEY_TABLE_TYPE
			+ " TEXT ,"
			+ KEY_IS_READ + " TEXT ," + KEY_ORDER_NO + " NUMBER);";

	/**
	 * KEY_TYPEID has no primary key or unique constraint, so one type id can appear more than
	 * once; lookups by id take the first row found.
	 */
	public static final String CREATE_ATTR_SPEC_CUSTOMERTYPE_TABLE = "CREATE TABLE IF NOT EXISTS "
			+ ATTR_SPEC_CUSTOMERTYPE_TABLE
			+ " ("
			+ KEY_TYPEID
			+ " TEXT ,"
			+ KEY_TYPENAME
			+ " TEXT   NOT NULL,"
			+ KEY_TYPEisTakePhoto + " TEXT);";

	/**
	 * Nothing in this class reads or writes this table beyond creating and dropping it.
	 */
	public static final String CREATE_ATTRIBUTE_VALUE_TABLE = "CREATE TABLE IF NOT EXISTS "
			+ ATTRIBUTE_VALUE_TABLE
			+ " ("
			+ KEY_ROWID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT "
			+ ","
			+ KEY_ATTR_CD
			+ " TEXT   NOT NULL,"
			+ KEY_ATTR_VALUE
			+ " TEXT);";

	@Override
	public void init(SQLiteDatabase mDb) {
		// Every query and update method uses this field, so it has to be set before any of them
		// runs.
		sqliteDatabase = mDb;
		autocommit(false);
		// Only the row count of this cursor is used; it is closed before commit so no cursor stays
		// open past the transaction.
		Cursor cursor = findCostAttrSpecInfo();
		if (cursor.getCount() <= 0) {
			AttrSpec attrSpec = new AttrSpec();
			attrSpec.setAttr_cd("key1");
			attrSpec.setAttr_name("测试");
			attrSpec.setAttr_value_type("1");
			attrSpec.setIs_nullable("1");
			attrSpec.setOrder_no(1);
			attrSpec.setAttr_length(80);

		}
		cursor.close();
		commit();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Each statement has its own try so a failure on one table still lets the following tables
		// be created; because of IF NOT EXISTS an existing table does not throw here.
		try {
			db.execSQL(CREATE_CUST_TABLE);
		} catch (Exception ex) {
			Log.d(AppConstants.defaultError, "表CUST已经存在");
		}

		try {
			db.execSQL(CREATE_CUST_ATTRIBUTE_TABLE);
		} catch (Exception ex) {
			Log.d(AppConstants.defaultError, "表CUST_ATTRIBUTE已经存在");
		}

		try {
			db.execSQL(CREATE_ATTR_SPEC_TABLE);
		} catch (Exception ex) {
			Log.d(AppConstants.defaultError, "表ATTR_SPEC已经存在");
		}
		try {
			db.execSQL(CREATE_ATTRIBUTE_VALUE_TABLE);
		} catch (Exception ex) {
			Log.d(AppConstants.defaultError, "表ATTRIBUTE_VALUE已经存在");
		}

		try {
			db.execSQL(CREATE_ATTR_SPEC_CUSTOMERTYPE_TABLE);
		} catch (Exception ex) {
			Log.d(AppConstants.defaultError,
					"表" + CREATE_ATTR_SPEC_CUSTOMERTYPE_TABLE + "已经存在");
		}

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Every upgrade, whatever the versions, drops all five tables and with them all stored
		// customers, attributes and types; onCreate then recreates them empty.
		db.execSQL("DROP TABLE IF EXISTS " + CUST_TABLE);
		db.execSQL("DROP TABLE IF EXISTS " + CUST_ATTRIBUTE_TABLE);
		db.execSQL("DROP TABLE IF EXISTS " + ATTR_SPEC_TABLE);
		db.execSQL("DROP TABLE IF EXISTS " + ATTRIBUTE_VALUE_TABLE);
		db.execSQL("DROP TABLE IF EXISTS " + ATTR_SPEC_CUSTOMERTYPE_TABLE);
		onCreate(db);
	}

	/**
	 * Saves a customer together with its extension attributes. If an
	 * attribute cannot be saved, the customer is deleted again.
	 * 
	 * @param customerInfo
	 *            the customer to save
	 * @return true if the customer and all attributes were saved
	 */
	public boolean saveCustomInfo(CustomerInfo customerInfo) {
		if (customerInfo == null) {
			return false;
		}
		// A failed insert gives -1, so only a positive row id goes on to become the CUST_ID of the
		// attribute rows.
		long custId = saveCustomBaseInfo(customerInfo);
		if (custId > 0) {
			for (int i = 0; i < customerInfo.getAttrLength(); i++) {
				long attrId = saveCustAttrInfo(customerInfo.getAttrInfo(i),
						custId);
				// Example: with three attributes, if the second insert returns -1,
				// deleteCustInfoById removes the first attribute row (matched by CUST_ID) and the
				// CUST row, and false is returned. Attributes with empty values return 1 from
				// saveCustAttrInfo and never trigger this.
				if (attrId <= 0) {
					deleteCustInfoById(custId);
					return false;
				}
			}
			return true;
		} else {
			return false;
		}

	}

	/**
	 * 根据客户类型code获得客户类型名称
	 */
	public String selectAttrSpecCustomerTypeNameInfoById(String typeId) {
		// An id that StringUtil.isNull accepts gets "" without a query.
		if (StringUtil.isNull(typeId)) {
			return "";
		}
		String result = "";
		String[] columns = new String[] { KEY_TYPENAME };
		// Only the first matching row is read; with duplicate type ids and no ORDER BY, which one
		// comes first is up to SQLite.
		Cursor cursor = sqliteDatabase.query(ATTR_SPEC_CUSTOMERTYPE_TABLE,
				columns, KEY_TYPEID + "=?", new String[] { typeId }, null,
				null, null);
		// The finally closes the cursor even if reading the column throws; a missing row or a NULL
		// name leaves the result as "".
		try {
			if (cursor.moveToFirst()) {
				if (!cursor.isNull(0))
					result = cursor.getString(0);
			}
		} finally {
			cursor.close();
		}
		return result;
	}

	/**
	 * Saves an extension attribute definition.
	 * 
	 * @param atributeSpec
	 *            the attribute definition to save
	 * @return the row id of the new definition
	 */
	public long saveCostAttrSpecInfo(AttrSpec atributeSpec) {
		ContentValues atrrinitialValues = new ContentValues();
		atrrinitialValues.put(KEY_ATTR_CD, atributeSpec.getAttr_cd());
		atrrinitialValues.put(KEY_ATTR_NAME, atributeSpec.getAttr_name());
		atrrinitialValues.put(KEY_ATTR_VALUE_TYPE,
				atributeSpec.getAttr_value_type());
		atrrinitialValues.put(KEY_ORDER_NO, atributeSpec.getOrder_no());
		atrrinitialValues.put(KEY_ATTR_LENGTH, atributeSpec.getAttr_length());
		atrrinitialValues.put(KEY_IS_NULLABLE, atributeSpec.getIs_nullable());
		// TABLE_TYPE is fixed to "1", the value that findCostAttrSpecInfo, findCostAttrSpecInfo2,
		// fetchCustExtensionInfoById and deleteCostAttrSpecInfo all filter on. DEFAULT_VALUE,
		// ATTR_FORMAT and IS_READ are left NULL.
		atrrinitialValues.put(KEY_TABLE_TYPE, "1");
		return sqliteDatabase
				.insert(ATTR_SPEC_TABLE, null, atrrinitialValues);
	}

	/**
	 * Saves a customer type.
	 * 
	 * @param customerInfo
	 *            holds the type id, type name and photo flag
	 * @return the row id of the new customer type
	 */
	public long saveCostAttrSpecCustomerTypeInfo(CustomerInfo customerInfo) {
		ContentValues atrrinitialValues = new ContentValues();
		atrrinitialValues.put(KEY_TYPEID, customerInfo.getTypeid());
		atrrinitialValues.put(KEY_TYPENAME, customerInfo.getTypename());
		atrrinitialValues.put(KEY_TYPEisTakePhoto,
				customerInfo.getIsTakePhoto());
		// This table has no _ID column, so the returned value is SQLite's implicit rowid, or -1
		// when the insert fails.
		return sqliteDatabase.insert(ATTR_SPEC_CUSTOMERTYPE_TABLE, null,
				atrrinitialValues);
	}

	/**
	 * Saves an extension attribute value of a customer.
	 * 
	 * @param attrInfo
	 *            the attribute to save
	 * @param custId
	 *            the row id of the customer
	 * @return the row id of the new attribute, or 1 if the value is empty
	 */
	public long saveCustAttrInfo(AttrInfo attrInfo, long custId) {
		// empty values are not stored but count as saved
		if (StringUtil.isNull(attrInfo.getValue())) {
			// 1 is positive, so saveCustomInfo counts an empty value as saved even though no row
			// is written.
			return 1;
		}
		PrintStream out = System.out;
		attrInfo.getValue();
		ContentValues atrrinitialValues = new ContentValues();
		atrrinitialValues.put(KEY_CUST_ID, custId);
		// The stored ATTR_CD is what fetchCustExtensionInfoById matches against ATTR_SPEC.ATTR_CD
		// to pair a value with its definition.
		atrrinitialValues.put(KEY_ATTR_CD, attrInfo.get_id());
		atrrinitialValues.put(KEY_ATTR_VALUE, attrInfo.getValue());
		return sqliteDatabase.insert(CUST_ATTRIBUTE_TABLE, null,
				atrrinitialValues);

	}

	/**
	 * Saves the title information of a customer.
	 * 
	 * @param custInfo
	 *            the customer to save
	 * @return the row id of the new customer
	 */
	public long saveCustTitleInfo(CustomerInfo custInfo) {
		// Writes a different column set from saveCustomBaseInfo: version, sync status, default
		// flag and coordinates, but no telephone, email, address, mark, picture or customer type.
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_CUST_NAME, custInfo.getName());
		initialValues.put(KEY_CUST_PHONENO, custInfo.getSim());
		initialValues.put(KEY_CUST_POST, custInfo.getPost());
		initialValues.put(KEY_CUST_STATUS, custInfo.getStatus());
		initialValues.put(KEY_CUST_NUMBER, custInfo.getNumber());
		initialValues.put(KEY_CUST_VERSION, custInfo.getVersion());
		// A new customer saved this way always starts with sync status "1".
		initialValues.put(KEY_CUST_SYNCH_STATUS, "1");
		initialValues.put(IS_DEFAULT_CUSTOMER, custInfo.getIsDefaultCustomer());
		initialValues.put(KEY_CUST_LONGITUDE, custInfo.getLongitude());
		initialValues.put(KEY_CUST_LATITUDE, custInfo.getLatitude());
		initialValues.put(KEY_CUST_COMPANY, custInfo.getCompany());

		return sqliteDatabase.insert(CUST_TABLE, null, initialValues);

	}

	/**
	 * Saves the base information of a customer.
	 * 
	 * @param custInfo
	 *            the customer to save
	 * @return the row id of the new customer
	 */
	public long saveCustomBaseInfo(CustomerInfo custInfo) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_CUST_NAME, custInfo.getName());
		initialValues.put(KEY_CUST_PHONENO, custInfo.getSim());
		initialValues.put(KEY_CUST_COMPANY, custInfo.getCompany());
		initialValues.put(KEY_CUST_POST, custInfo.getPost());
		initialValues.put(KEY_CUST_TELEPHONE, custInfo.getTelephone());
		initialValues.put(KEY_CUST_EMAIL, custInfo.getEmail());
		initialValues.put(KEY_CUST_ADDRESS, custInfo.getAddress());
		initialValues.put(KEY_CUST_MARK, custInfo.getMark());
		// The picture is only put when present; otherwise insert leaves the column NULL. This
		// method writes no version, sync status or coordinates.
		if (custInfo.getIconBy() != null) {
			initialValues.put(KEY_CUST_PIC, custInfo.getIconBy());
		}
		initialValues.put(KEY_CUST_STATUS, custInfo.getStatus());
		initialValues.put(KEY_CUST_NUMBER, custInfo.getNumber());
		initialValues.put(KEY_CUSTOMER_TYPE, custInfo.getCustomType());
		initialValues.put(KEY_CUSTOMER_CODE, custInfo.getCustomTypeCode());

		return sqliteDatabase.insert(CUST_TABLE, null, initialValues);

	}

	/**
	 * Return a Cursor over all customers whose status is not 2
	 * 
	 * @return Cursor over the customers
	 */
	public Cursor fetchAllData() {
		// Each returned row carries _ID first, which callers can pass to the ById methods.
		String[] arrayOfString = { KEY_ROWID, KEY_CUST_NAME, KEY_CUST_PHONENO,
				KEY_CUST_POST, KEY_CUST_PIC, KEY_CUST_STATUS, KEY_CUST_NUMBER,
				KEY_CUST_SYNCH_STATUS, KEY_CUST_COMPANY, KEY_CUST_NUMBER,
				KEY_CUST_LONGITUDE, KEY_CUST_LATITUDE, KEY_CUSTOMER_TYPE,
				KEY_CUSTOMER_CODE };
		// Status is TEXT, so the descending sort is textual, e.g. '3' comes before '1'; rows with
		// equal status are then ordered by name descending.
		Cursor localCursor = sqliteDatabase
				.query(CUST_TABLE, arrayOfString, KEY_CUST_STATUS
						+ " != '2' ", null, null, null, KEY_CUST_STATUS
						+ " desc," + KEY_CUST_NAME + " desc");
		return localCursor;
	}

	/**
	 * Return a Cursor over the synchronization data of all customers whose
	 * status is not 2
	 * 
	 * @return Cursor over the customers
	 */
	public Cursor fetchAllSynchData() {
		String[] arrayOfString = { KEY_ROWID, KEY_CUST_STATUS, KEY_CUST_NUMBER,
				KEY_CUST_VERSION, KEY_CUST_SYNCH_STATUS };
		// Same status filter as fetchAllData but with only the sync-related columns and no
		// ordering.
		Cursor localCursor = sqliteDatabase
				.query(CUST_TABLE, arrayOfString, KEY_CUST_STATUS
						+ " != '2' ", null, null, null, null);
		return localCursor;
	}

	/**
	 * Return a Cursor over the numbers of all customers with status 1
	 * 
	 * @return Cursor over the customer numbers
	 */
	public Cursor fetchAllWaitAuditCust() {
		String[] arrayOfString = { KEY_CUST_NUMBER };
		// Matches the text '1'; only the customer numbers are returned.
		Cursor localCursor = sqliteDatabase.query(CUST_TABLE, arrayOfString,
				KEY_CUST_STATUS + " = '1' ", null, null, null, null);
		return localCursor;
	}

	/**
	 * Return a Cursor over the base information of the given customer
	 * 
	 * @return Cursor over the customer
	 */
	public Cursor fetchCustBaseInfoById(int custId) {
		String[] arrayBaseOfString = { KEY_ROWID, KEY_CUST_NAME,
				KEY_CUST_PHONENO, KEY_CUST_POST, KEY_CUST_PIC, KEY_CUST_NUMBER,
				KEY_CUST_COMPANY, KEY_CUST_TELEPHONE, KEY_CUST_EMAIL,
				KEY_CUST_ADDRESS, KEY_CUST_MARK, KEY_CUST_STATUS,
				KEY_CUST_LONGITUDE, KEY_CUST_LATITUDE, KEY_CUST_VERSION,
				KEY_CUST_SYNCH_STATUS, KEY_CUST_NO, IS_DEFAULT_CUSTOMER,
				KEY_CUST_PROVINCE, KEY_CUST_TRADE, KEY_CUSTOMER_TYPE,
				KEY_CUSTOMER_CODE };
		// custId goes straight into the where clause text through StringBuildUtils.concat instead
		// of a bound argument; the query returns no rows when the id is unknown.
		String st = StringBuildUtils.concat(KEY_ROWID + "=", custId);
		return sqliteDatabase.query(CUST_TABLE, arrayBaseOfString, st, null,
				null, null, null);
	}

	/**
	 * 根据手机号查询
	 * 
	 * @param phoneNo
	 * @return
	 */
	public Cursor fetchDataByPhoneNo(String phoneNo) {
		String[] arrayOfString = { KEY_ROWID, KEY_CUST_NAME, KEY_CUST_PHONENO,
				KEY_CUST_POST, KEY_CUST_PIC, KEY_CUST_STATUS, KEY_CUST_NUMBER,
				KEY_CUST_SYNCH_STATUS, KEY_CUST_COMPANY, KEY_CUST_NUMBER,
				KEY_CUST_LONGITUDE, KEY_CUST_LATITUDE, KEY_CUSTOMER_TYPE,
				KEY_CUSTOMER_CODE };
		// String.valueOf turns a null phoneNo into the text "null", so a null argument matches
		// only rows whose phone is that text.
		Cursor localCursor = sqliteDatabase.query(CUST_TABLE, arrayOfString,
				KEY_CUST_PHONENO + " = ? ",
				new String[] { String.valueOf(phoneNo) }, null, null, null);
		return localCursor;
	}

	/**
	 * Return a Cursor over the extension attributes of the given customer
	 * 
	 * @return Cursor over the attributes
	 */
	public Cursor fetchCustExtensionInfoById(int custId) {
		// Because the WHERE tests M.CUST_ID, definitions without a stored value for this customer
		// do not come back, even though the join is LEFT. Only TABLE_TYPE 1 definitions appear,
		// ordered by ORDER_NO, with the columns code, name, value type and value.
		String st = StringBuildUtils.concat("SELECT T." + KEY_ATTR_CD + " , T."
				+ KEY_ATTR_NAME + " , T." + KEY_ATTR_VALUE_TYPE + " , M."
				+ KEY_ATTR_VALUE + " FROM  " + ATTR_SPEC_TABLE + " T LEFT JOIN "
				+ CUST_ATTRIBUTE_TABLE + " M ON T." + KEY_ATTR_CD + " = M."
				+ KEY_ATTR_CD + " WHERE T." + KEY_TABLE_TYPE + " =" + 1 + " AND "
				+ "M." + KEY_CUST_ID + " = ", custId, " ORDER BY T."
				+ KEY_ORDER_NO);
		return sqliteDatabase.rawQuery(st, null);
	}

	/**
	 * 返回 ATTR_SPEC 表 的扩展字段信息
	 * 
	 * @return Cursor over the attribute definitions
	 */
	public Cursor findCostAttrSpecInfo() {
		// Columns come back in the order code, name, value type, length, sorted by ORDER_NO
		// ascending.
		String[] columns = new String[] { KEY_ATTR_CD, KEY_ATTR_NAME,
				KEY_ATTR_VALUE_TYPE, KEY_ATTR_LENGTH };
		Cursor localCursor = sqliteDatabase.query(ATTR_SPEC_TABLE, columns,
				"TABLE_TYPE=1", null, null,
				null, KEY_ORDER_NO + " asc");

		return localCursor;
	}

	/**
	 * Return a Cursor over all customer types
	 * 
	 * @return Cursor over the customer types
	 */
	public Cursor findCostAttrSpecCustomerTypeInfo() {
		String[] columns = new String[] { KEY_TYPEID, KEY_TYPENAME,
				KEY_TYPEisTakePhoto };
		Cursor localCursor = sqliteDatabase.query(ATTR_SPEC_CUSTOMERTYPE_TABLE,
				columns, null, null, null, null, null);

		return localCursor;
	}

	/**
	 * 返回 ATTR_SPEC 表 的扩展字段信息
	 * 
	 * @return Cursor over the attribute definitions
	 */
	public Cursor findCostAttrSpecInfo2() {
		// Returns the same rows and order as findCostAttrSpecInfo, with ORDER_NO added as a fifth
		// column, through raw SQL.
		String sql = "select " + KEY_ATTR_CD + "," + KEY_ATTR_NAME + ","
				+ KEY_ATTR_VALUE_TYPE + "," + KEY_ATTR_LENGTH + ","
				+ KEY_ORDER_NO + " from " + ATTR_SPEC_TABLE + " t " + "where "
				+ KEY_TABLE_TYPE + "=1"
				+ " order by t." + KEY_ORDER_NO + " asc";

		return sqliteDatabase.rawQuery(sql, null);
	}

	/**
	 * Delete the customer with the given rowId and its attributes
	 * 
	 * @param rowId
	 *            id of customer to delete
	 * @return true if deleted, false otherwise
	 */
	public boolean deleteCustInfoById(long rowId) {
		// 删除数据
		String where = KEY_ROWID + "= '" + rowId + "'";
		String whereAttr = KEY_CUST_ID + "= '" + rowId + "'";
		// Attribute rows go first; the return value reflects only whether a CUST row was deleted.
		sqliteDatabase.delete(CUST_ATTRIBUTE_TABLE, whereAttr, null);
		return sqliteDatabase.delete(CUST_TABLE, where, null) > 0;
	}

	/**
	 * Delete the customer with the given number and its attributes
	 * 
	 * @param cust_number
	 *            number of customer to delete
	 * @return true if deleted, false otherwise
	 */
	public boolean deleteCustInfoByNumber(String cust_number) {
		// 删除附加信息数据
		String attr_sql = "DELETE FROM " + CUST_ATTRIBUTE_TABLE
				+ " WHERE CUST_ID=(SELECT _ID FROM " + CUST_TABLE
				+ " WHERE CUST_NUMBER=?)";
		// This must run before the CUST delete, because the subquery looks up the customer's _ID
		// by number and would find nothing once that row is gone.
		sqliteDatabase.execSQL(attr_sql, new Object[] { cust_number });

		// 删除主信息
		String[] whereArgs = new String[1];
		whereArgs[0] = StringBuildUtils.join(cust_number, "");
		String where = KEY_CUST_NUMBER + "= ?";
		return sqliteDatabase.delete(CUST_TABLE, where, whereArgs) > 0;
	}

	/**
	 * Deletes all extension attribute definitions and all customer types
	 */
	public void deleteCostAttrSpecInfo() {

		String[] whereArgs = new String[1];
		whereArgs[0] = "1";
		String where = KEY_TABLE_TYPE + "= ?";
		// Only TABLE_TYPE '1' definitions are removed, while every customer type row goes; stored
		// CUST_ATTRIBUTE values stay.
		sqliteDatabase.delete(ATTR_SPEC_TABLE, where, whereArgs);
		sqliteDatabase.delete(ATTR_SPEC_CUSTOMERTYPE_TABLE, null, null);
	}

	/**
	 * Updates the base information of the customer with the number of the
	 * given customer
	 * 
	 * @param custInfo
	 *            the new values
	 * @return true if the customer was successfully updated, false otherwise
	 */

	public boolean updateCustomBaseInfo(CustomerInfo custInfo) {

		// Every CUST row with this number is updated, and true means at least one changed; the
		// number column is also rewritten with the same value.
		String where = KEY_CUST_NUMBER + "=?";
		String[] whereArgs = new String[] { custInfo.getNumber() };
		ContentValues initialValues = new ContentValues();

		initialValues.put(KEY_CUST_NAME, StringUtil.repNull(custInfo.getName()));
		initialValues.put(KEY_CUST_PHONENO, StringUtil.repNull(custInfo
				.getSim()));
		initialValues.put(KEY_CUST_COMPANY, StringUtil.repNull(custInfo
				.getCompany()));
		initialValues
				.put(KEY_CUST_POST, StringUtil.repNull(custInfo.getPost()));
		initialValues.put(KEY_CUST_TELEPHONE, StringUtil.repNull(custInfo
				.getTelephone()));
		initialValues
				.put(KEY_CUST_EMAIL, StringUtil.repNull(custInfo.getEmail()));
		initialValues.put(KEY_CUST_ADDRESS, StringUtil.repNull(custInfo
				.getAddress()));
		initialValues.put(KEY_CUST_MARK, StringUtil.repNull(custInfo.getMark()));
		// A null picture leaves the stored picture unchanged rather than clearing it.
		if (custInfo.getIconBy() != null) {
			initialValues.put(KEY_CUST_PIC, custInfo.getIconBy());
		}
		initialValues.put(KEY_CUST_STATUS, StringUtil.repNull(custInfo
				.getStatus()));
		initialValues.put(KEY_CUST_NUMBER, StringUtil.repNull(custInfo
				.getNumber()));
		initialValues.put(KEY_CUST_LONGITUDE, StringUtil.repNull(custInfo
				.getLongitude()));
		initialValues.put(KEY_CUST_LATITUDE, StringUtil.repNull(custInfo
				.getLatitude()));
		initialValues.put(KEY_CUST_NO, StringUtil
				.repNull(custInfo.getCustomNo()));
		initialValues.put(KEY_CUST_SYNCH_STATUS, StringUtil.repNull(custInfo
				.getSynchStatus()));
		initialValues.put(IS_DEFAULT_CUSTOMER, StringUtil.repNull(custInfo
				.getIsDefaultCustomer()));
		initialValues.put(KEY_CUST_PROVINCE, StringUtil.repNull(custInfo
				.getProvince()));
		initialValues.put(KEY_CUST_TRADE, StringUtil.repNull(custInfo
				.getTrade()));
		initialValues.put(KEY_CUSTOMER_CODE, StringUtil.repNull(custInfo
				.getCustomTypeCode()));

		// The type name is looked up from the type code. When the lookup yields "",
		// KEY_CUSTOMER_TYPE is left out so the stored name stays; when it finds a name, for
		// example code "A" with a matching type row, that name is also set on the caller's
		// custInfo and written.
		String customTypeName = selectAttrSpecCustomerTypeNameInfoById(custInfo
				.getCustomTypeCode());
		if (!StringUtil.isNull(customTypeName)) {
			custInfo.setCustomType(customTypeName);
			initialValues.put(KEY_CUSTOMER_TYPE, StringUtil.repNull(custInfo
					.getCustomType()));
		}

		return sqliteDatabase.update(CUST_TABLE, initialValues, where, whereArgs) > 0;
	}

	/**
	 * Updates the title information of the customer with the number of the
	 * given customer
	 * 
	 * @param custInfo
	 *            the new values
	 * @return true if the customer was successfully updated, false otherwise
	 */

	public boolean updateCustTitleInfo(CustomerInfo custInfo) {
		String where = KEY_CUST_NUMBER + "=?";
		String[] whereArgs = new String[] { custInfo.getNumber() };
		ContentValues initialValues = new ContentValues();

		// Name and phone fall back to "" when StringUtil.isNull accepts them, so these NOT NULL
		// columns are not set to null; the other fields are written as given.
		initialValues
				.put(KEY_CUST_NAME, StringUtil.isNull(custInfo.getName()) ? ""
						: custInfo.getName());
		initialValues.put(KEY_CUST_PHONENO, StringUtil.isNull(custInfo
				.getSim()) ? "" : custInfo.getSim());
		initialValues.put(KEY_CUST_POST, custInfo.getPost());
		initialValues.put(KEY_CUST_STATUS, custInfo.getStatus());
		initialValues.put(KEY_CUST_VERSION, custInfo.getVersion());
		// Every title update resets the sync status to "1", the same value saveCustTitleInfo uses
		// for new rows.
		initialValues.put(KEY_CUST_SYNCH_STATUS, "1");
		initialValues.put(IS_DEFAULT_CUSTOMER, custInfo.getIsDefaultCustomer());
		initialValues.put(KEY_CUST_LONGITUDE, custInfo.getLongitude());
		initialValues.put(KEY_CUST_LATITUDE, custInfo.getLatitude());
		initialValues.put(KEY_CUST_COMPANY, custInfo.getCompany());
		return sqliteDatabase.update(CUST_TABLE, initialValues, where, whereArgs) > 0;
	}

	/**
	 * Replaces the extension attributes of the given customer
	 * 
	 * @param custInfo
	 *            the customer with the new attributes
	 */

	public void updateCustAttrInfo(CustomerInfo custInfo) {
		// An id of -1 means no stored customer, so nothing is touched. Otherwise all attribute
		// rows of the customer are deleted and the current ones reinserted, so an attribute whose
		// value is now empty ends up with no row; the insert results are not checked.
		if (custInfo.getId() != -1) {
			String[] whereArgs = new String[1];
			whereArgs[0] = custInfo.getId() + "";
			String where = KEY_CUST_ID + "= ?";
			sqliteDatabase.delete(CUST_ATTRIBUTE_TABLE, where, whereArgs);
			for (int i = 0; i < custInfo.getAttrLength(); i++) {
				saveCustAttrInfo(custInfo.getAttrInfo(i), custInfo.getId());
			}
		}
	}

	/**
	 * rowId is written into the where text; true means a row with that _ID changed.
	 */
	public boolean updateCustomStatus(String customstatus, int rowId) {
		String where = StringBuildUtils.concat(KEY_ROWID + "=", rowId);
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_CUST_STATUS, customstatus);
		return sqliteDatabase.update(CUST_TABLE, initialValues, where, null) > 0;
	}

	/**
	 * Sets the status on every customer with this number; true means at least one row changed.
	 */
	public boolean updateCustomStatusByNumber(String customstatus,
			String cust_number) {
		String where = KEY_CUST_NUMBER + "=?";
		String[] whereArgs = new String[] { cust_number };
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_CUST_STATUS, customstatus);
		return sqliteDatabase.update(CUST_TABLE, initialValues, where, whereArgs) > 0;
	}

	/**
	 * Base fields are matched by number while attributes are replaced by custInfo's id; the update
	 * results are not used, so any non-null custInfo returns true.
	 */
	public boolean changeCustomInfo(CustomerInfo custInfo) {
		if (custInfo == null) {
			return false;
		}
		updateCustomBaseInfo(custInfo);
		updateCustAttrInfo(custInfo);
		return true;
	}

}
