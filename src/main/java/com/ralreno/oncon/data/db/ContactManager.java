/*
 * Reads, searches and writes the Android contacts provider on behalf of the app. The search
 * methods all start from getNativeCursor, which queries phone data rows filtered by a LIKE pattern
 * on the name and on several forms of the number, sorted by sort_key. They turn the rows into
 * FriendData lists, maps keyed by the separator-stripped number, or EnterpriseEmployee lists.
 * getContactsLocal walks every aggregated contact and fills one PersonalContactData from its
 * phone, email, postal, website and organization rows. insert, insertBatch, update, updatePhone
 * and delete write raw contacts and their data rows keyed by a raw contact id, and a static
 * instance plus the nativeCursor field are the state shared across calls.
 */
package com.ralreno.oncon.data.db;

import android.content.ContentProviderOperation;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.RawContacts;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.EmailData;
import com.ralreno.oncon.data.EnterpriseEmployee;
import com.ralreno.oncon.data.FriendData;
import com.ralreno.oncon.data.PersonalContactData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.AppConstants;
import unnamed.CommonUtils;

/**
 * Holds a Context and the last search cursor; callers normally reach it through instance(Context)
 * rather than the constructor.
 */
public class ContactManager {
	/**
	 * Every provider call goes through this context's ContentResolver; instance(Context) refills
	 * it only when it has become null.
	 */
	public Context context = null;
	/**
	 * Shared object created lazily by instance(Context) and dropped by clearInstance, so all
	 * callers using instance() see the same context and cursor field.
	 */
	public static ContactManager instance = null;
	/**
	 * Last cursor returned by getNativeCursor; every search method closes it after iterating, so
	 * in practice most calls open a new query.
	 */
	public Cursor nativeCursor;

	public ContactManager(Context context) {

		this.context = context;
	}

	/**
	 * Only the static reference is dropped; the old object's cursor is not closed here, and the
	 * next instance(Context) call builds a new object with the context it is given.
	 */
	public static void clearInstance() {
		if (instance != null) {
			instance = null;
		}
	}

	/**
	 * Returns phone data rows of the contacts provider. With a null key the selection and its
	 * argument array are empty, so every phone row comes back; with a key, each clause below is
	 * OR'd and bound to its own argument.
	 */
	private Cursor getNativeCursor(String key) {
		// A null selection means no filter, and a non-null one also forces a fresh query further
		// down.
		String sql = null;
		// Arguments are positional, so this list must grow in the same order as the ? placeholders
		// are appended to sql.
		List<String> list = new ArrayList<String>();// 条件
		if (key != null) {
			// The key is passed as a bound LIKE argument, so a quote needs no escaping. Example:
			// a'b is searched as "%a'b%".
			sql = "display_name like ?";
			list.add("%" + key + "%");
			sql += " or data1 like ?";

			// Same pattern for the raw number column, which is data1 in the phone projection
			// below.
			list.add("%" + key + "%");

			// 输入号码时,把号码中的空格去掉进行模糊查询
			sql += " or replace(data1,' ','') like ?";

			// Lets a typed number match a stored number that contains spaces, e.g. key "1380000"
			// matches "138 0000" because the replace() runs before LIKE.
			list.add("%" + key + "%");

			sql += " or replace(data1,'\u3000','') like ?";// 全角空格处理

			list.add("%" + key + "%");
			// Hyphen variant: key "1380000" also matches a stored "138-0000".
			sql += " or replace(data1,'-','') like ?";

			list.add("%" + key + "%");

			int apiLevel = android.os.Build.VERSION.SDK_INT;

			// Only keys made entirely of letters add a sort_key prefix clause, and the whole
			// selection is then wrapped in parentheses. For key "li" the extra clause is sort_key
			// LIKE "LI%"; for key "li3" none is added and only the five substring clauses apply.
			String titleStr = toTitleString(key);
			if (titleStr != null) {
				sql = "(" + sql + " or sort_key like ?)";
				list.add(titleStr + "%" );
			}
		}
		// Sized to the list, so a null key yields a zero-length argument array that matches the
		// null selection.
		String[] selectionArgs = new String[list.size()];

		list.toArray(selectionArgs);
		// A new query runs when there is no cursor, the previous one has been closed, or a key is
		// given; only a key-less call can reuse an open cursor from an earlier call.
		if (nativeCursor == null || nativeCursor.isClosed() || sql != null) {
			Uri uri = Phone.CONTENT_URI;
			int currVerson = android.os.Build.VERSION.SDK_INT;
			// Orders rows by the provider's sort_key with localized collation, which is the order
			// the callers then walk.
			String sortOrder = "sort_key" + " COLLATE LOCALIZED ASC";
			// Callers read columns by the literal names raw_contact_id, contact_id, display_name,
			// data1 and sort_key, so each must stay in this projection; Phone.NUMBER is the data1
			// column.
			String[] projection = new String[] { Phone.RAW_CONTACT_ID,
					Phone.CONTACT_ID, Phone.DISPLAY_NAME, Phone.NUMBER,
					"sort_key" };
			// The query can return null, which each caller checks before moving the cursor.
			nativeCursor = context.getContentResolver().query(uri, projection,
					sql, selectionArgs, sortOrder);

		}

		// The same object is kept in nativeCursor, so a caller closing its cursor also closes the
		// cached one.
		return nativeCursor;
	}

	/**
	 * Creates the shared object on first use; on later calls an existing non-null context is kept
	 * and the argument is ignored, and there is no synchronization around the check.
	 */
	public static ContactManager instance(Context context) {

		if (instance == null) {
			instance = new ContactManager(context);

		} else {
			if (instance.context == null) {
				instance.context = context;
			}

		}

		return instance;
	}

	/**
	 * Appends the map's values to the given list in the map's insertion order and returns that
	 * same list; duplicates were already collapsed when entries were put under the same key. Every
	 * value must be a FriendData or the cast throws ClassCastException.
	 */
	public static ArrayList<FriendData> removeDuplicateWithOrder(
			LinkedHashMap<String, Object> map, ArrayList<FriendData> arrayList) {

		for (Map.Entry<String, Object> entry : map.entrySet()) {
			arrayList.add((FriendData) entry.getValue());
		}

		return arrayList;

	}

	/**
	 * Removes all whitespace, including tabs and line breaks, because \s* already covers them;
	 * e.g. "Main St 5" becomes "MainSt5". A null input gives an empty string.
	 */
	public static String replaceBlank(String str) {
		String dest = "";
		if (str != null) {
			Pattern p = Pattern.compile("\\s*|\t|\r|\n");
			Matcher m = p.matcher(str);
			dest = m.replaceAll("");
		}
		return dest;
	}

	/**
	 * Builds a set-like map whose key and value are both the separator-stripped number of each
	 * matching phone row. An exception is logged and whatever was collected so far is returned, so
	 * the result is never null.
	 */
	private LinkedHashMap<String, Object> searchIsExitsInContact(String key) {
		LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
		Cursor cursor = null;
		try {
			cursor = getNativeCursor(key);

			if (cursor != null) {
				if (cursor.moveToFirst()) {
					do {
						String number = cursor.getString(cursor
								.getColumnIndexOrThrow("data1"));

						// Empty numbers are skipped so they never appear as a key.
						if (!"".equals(number)) {
							map.put(CommonUtils.stripSeparators(number),
									CommonUtils.stripSeparators(number));
						}
					} while (cursor.moveToNext());

				}
			}

		} catch (Exception e) {
			Log.error(AppConstants.LOG_TAG, e.getMessage(), e);
		} finally {
			// This closes the cursor that is also stored in nativeCursor.
			if (cursor != null)
				try {
					cursor.close();
				} catch (Exception e) {

					Log.error(AppConstants.LOG_TAG, e.getMessage(), e);

				}
		}
		return map;
	}

	/**
	 * 数字键盘输入的数字也切成title时,返回null
	 * 其他键盘中的字母被切成title后才返回
	 * @param key
	 * @return
	 */
	private String toTitleString(String key) {
		// Character.isLetter is true for letters of any script, so a key of Chinese characters
		// also passes and toUpperCase leaves it unchanged; a single digit or space makes the
		// result null. Example: "wang" gives "WANG", while "wang1" gives null.
		char[] keyChar = key.toCharArray();
		for (char c : keyChar) {
			if (!Character.isLetter(c)) {// 不是字母
				return null;
			}
		}
		return key.toUpperCase();
	}

	/**
	 * The id is parsed outside the try, so a non-numeric value throws NumberFormatException to the
	 * caller. It is used as a raw contact id. Failures of the batch are logged and not passed on.
	 */
	public void delete(String nativeuuid) {

		long contactId = Long.parseLong(nativeuuid);
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		// One delete on the raw contact URI with the id appended; no selection is given, so only
		// that row is addressed.
		ops.add(ContentProviderOperation.newDelete(
				ContentUris.withAppendedId(RawContacts.CONTENT_URI, contactId))
				.build());
		try {
			context.getContentResolver().applyBatch(ContactsContract.AUTHORITY,
					ops);
		} catch (Exception e) {
			Log.error(AppConstants.LOG_TAG, e.getMessage(), e);
		}
	}

	/**
	 * Issues one query over all aggregated contacts, then up to six more per contact (raw id,
	 * phones, emails, addresses, website, organization), so N contacts cost about 6N+1 queries.
	 * Each contact becomes one PersonalContactData and only contacts with a non-empty name are
	 * returned.
	 */
	public ArrayList<PersonalContactData> getContactsLocal() {
		ArrayList<PersonalContactData> list = new ArrayList<PersonalContactData>();
		Cursor cur = context.getContentResolver().query(Contacts.CONTENT_URI,
				null, null, null, null);

		if (cur.moveToFirst()) {
			// Column indexes are looked up once and reused for every row of the outer cursor.
			int idColumn = cur.getColumnIndex(ContactsContract.Contacts._ID);
			int displayNameColumn = cur
					.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
			do {
				PersonalContactData data = new PersonalContactData();
				// Get the field values
				String contactId = cur.getString(idColumn);

				// Read only for its RAW_CONTACT_ID; the loop overwrites data.contactId on each
				// row, so the last phone row's raw id wins, and a contact without phone rows keeps
				// the field's default value.
				Cursor currentContact = context.getContentResolver().query(
						Phone.CONTENT_URI,
						null,
						Phone.CONTACT_ID + " = " + contactId,
						null,
						null);
				// Combines a device identifier with the contact id, e.g. device value D and
				// contact 42 give "D*42", so the same contact id read on another device gives a
				// different uuid.
				data.uuid = CommonUtils.getDeviceIdOrUdid(context) + "*" + contactId;
				if (currentContact.moveToFirst()) {
					int mDataColumn = currentContact
							.getColumnIndex(Phone.RAW_CONTACT_ID);
					do {
						String _id = currentContact.getString(mDataColumn);
						if (_id == null) {
							_id = "";
						}
						data.contactId = _id;

					} while (currentContact.moveToNext());
				}
				currentContact.close();
				// A null name becomes "" and every space is removed, e.g. "Li Lei" becomes
				// "LiLei".
				String dispalyName = cur.getString(displayNameColumn);
				if (dispalyName == null)
					dispalyName = "";
				if (dispalyName.contains(" ")) {
					dispalyName = dispalyName.replace(" ", "");
				}
				data.name = dispalyName;

				int hasPhone = cur
						.getInt(cur
								.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));

				// Phone rows are only queried when the provider flags the contact as having a
				// number; the string round-trip leaves the int unchanged.
				if (Integer.parseInt(hasPhone + "") > 0) {
					Cursor phones = context.getContentResolver().query(
							Phone.CONTENT_URI,
							null,
							Phone.CONTACT_ID + " = " + contactId,
							null,
							null);

					// Each row's dashes and spaces are removed, e.g. "138-0000 1111" becomes
					// "13800001111". Rows map by type to a single field, so a later row of the
					// same type overwrites an earlier one and types not listed here are dropped.
					if (phones.moveToFirst()) {
						do {
							String number = phones.getString(phones
									.getColumnIndex(Phone.NUMBER));
							if (number != null) {
								if (number.contains("-")) {
									number = number.replace("-", "");
								}

								if (number.contains(" ")) {
									number = number.replace(" ", "");
								}
							} else {
								number = "";
							}
							int type = phones.getInt(phones
									.getColumnIndex(Phone.TYPE));
							// 1家庭电话
							if (Phone.TYPE_HOME == type) {
								data.hphone = number;
							}
							// 2手机
							else if (Phone.TYPE_MOBILE == type) {
								data.mphone1 = number;
							}
							// 7分机号码
							else if (Phone.TYPE_OTHER == type) {
								data.mphone2 = number;
							}
							// 3公司电话
							else if (Phone.TYPE_WORK == type) {
								data.ofphone = number;
							}
							// 4传真
							else if (Phone.TYPE_FAX_WORK == type) {
								data.fax = number;
							}

						} while (phones.moveToNext());

					}
					phones.close();
				}

				// Home, work and other emails fill email1, email2 and email3; a second email of
				// the same type overwrites the first and other types are ignored.
				Cursor emailCursor = context
						.getContentResolver()
						.query(Email.CONTENT_URI,
								null,
								Email.CONTACT_ID + " = " + contactId,
								null,
								null);
				if (emailCursor.moveToFirst()) {
					do {
						String email = emailCursor.getString(emailCursor
								.getColumnIndex(Email.DATA));
						int type = emailCursor.getInt(emailCursor
								.getColumnIndex(Email.TYPE));

						if (email == null) {
							email = "";
						}

						if (Email.TYPE_HOME == type) {
							data.email1 = email;
						} else if (Email.TYPE_WORK == type) {
							data.email2 = email;
						} else if (Email.TYPE_OTHER == type) {
							data.email3 = email;
						}

					} while (emailCursor.moveToNext());
				}
				emailCursor.close();

				// Region, city and street are joined without separators and then all whitespace is
				// removed, e.g. "Zhejiang", "Hangzhou", "West Rd 9" give
				// "ZhejiangHangzhouWestRd9". Only home and work addresses are kept.
				Cursor addrCursor = context
						.getContentResolver()
						.query(StructuredPostal.CONTENT_URI,
								null,
								StructuredPostal.CONTACT_ID + " = " + contactId,
								null,
								null);
				if (addrCursor.moveToFirst()) {
					do {
						String region = addrCursor.getString(addrCursor
								.getColumnIndex(StructuredPostal.REGION));
						String city = addrCursor.getString(addrCursor
								.getColumnIndex(StructuredPostal.CITY));
						String addr = addrCursor.getString(addrCursor
								.getColumnIndex(StructuredPostal.STREET));
						int type = addrCursor.getInt(addrCursor
								.getColumnIndex(StructuredPostal.TYPE));

						String address = "";
						if (!CommonUtils.isEmpty(region)) {
							address += region;
						}
						if (!CommonUtils.isEmpty(city)) {
							address += city;
						}

						if (!CommonUtils.isEmpty(addr)) {
							address += addr;
						}

						address = replaceBlank(address);

						if (StructuredPostal.TYPE_HOME == type) {
							data.faddress = address;
						} else if (StructuredPostal.TYPE_WORK == type) {
							data.waddress = address;
						}

					} while (addrCursor.moveToNext());
				}
				addrCursor.close();

				// Website.DATA and Website.URL name the same column, so the URL read below is
				// present in this projection; the last website row wins.
				Cursor websiteCursor = context.getContentResolver().query(
						ContactsContract.Data.CONTENT_URI,
						new String[] { ContactsContract.CommonDataKinds.Website.DATA },
						ContactsContract.Data.CONTACT_ID + " = " + contactId
								+ " AND "
								+ ContactsContract.Data.MIMETYPE + "='"
								+ ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE
								+ "'",
						null,
						null);
				if (websiteCursor.moveToFirst()) {

					do {
						String website = websiteCursor
								.getString(websiteCursor
										.getColumnIndex(ContactsContract.CommonDataKinds.Website.URL));

						if (website == null) {
							website = "";
						}
						data.homepage = website;
					} while (websiteCursor.moveToNext());
				}
				websiteCursor.close();

				// Company and title come from the last organization row, with nulls turned into
				// "".
				Cursor orgWhere = context.getContentResolver().query(
						ContactsContract.Data.CONTENT_URI,
						new String[] { Organization.COMPANY, Organization.TITLE },
						ContactsContract.Data.CONTACT_ID + "=" + contactId
								+ " AND "
								+ ContactsContract.Data.MIMETYPE + "='"
								+ Organization.CONTENT_ITEM_TYPE + "'",
						null,
						null);
				if (orgWhere.moveToFirst()) {
					do {
						String company = orgWhere.getString(orgWhere
								.getColumnIndex(Organization.COMPANY));
						String title = orgWhere.getString(orgWhere
								.getColumnIndex(Organization.TITLE));

						if (company == null) {
							company = "";
						}
						if (title == null) {
							title = "";
						}
						data.company = company;
						data.title = title;

					} while (orgWhere.moveToNext());
				}
				orgWhere.close();
				// The uuid always contains the asterisk and so is never empty, which leaves the
				// name as the deciding check.
				if (!"".equals(data.name) && !"".equals(data.uuid))
					list.add(data);
			} while (cur.moveToNext());
		}
		cur.close();
		return list;
	}

	/**
	 * Counts phone data rows with a non-empty number, not contacts, so a contact with two numbers
	 * counts twice. The count is read before the finally block closes the cursor; a null cursor or
	 * any failure is logged and gives 0.
	 */
	public int getCount() {
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(
					ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
					new String[] { ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID },
					ContactsContract.CommonDataKinds.Phone.NUMBER + " <> "
							+ "'' ",

					null,
					null);
			return cursor.getCount();
		} catch (Exception e) {
			Log.error(AppConstants.LOG_TAG, e.getMessage(), e);
		} finally {
			if (cursor != null)
				try {
					cursor.close();
				} catch (Exception e) {
					Log.error(AppConstants.LOG_TAG, e.getMessage(), e);
				}
		}

		return 0;
	}

	/**
	 * Walks every email row of the aggregated contact and keeps the last one, logging each; no
	 * rows, or a null last value, give "".
	 */
	public String getEmailById(String contactId) {
		String strEmail = null;
		// 查询该联系人email信息
		Cursor emailCursor = context
				.getContentResolver()
				.query(Email.CONTENT_URI,
						null,
						ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?",
						new String[] { String.valueOf(contactId) },
						null);
		if (emailCursor.moveToFirst()) {
			do {
				strEmail = emailCursor
						.getString(emailCursor
								.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
				// The type is read as a string, so the log shows the numeric type code as text.
				String type = emailCursor
						.getString(emailCursor.getColumnIndex(Email.TYPE));
				Log.info("robin", "类型:" + type + "邮箱: " + strEmail);
			} while (emailCursor.moveToNext());
		}
		emailCursor.close();
		if (strEmail == null) {
			strEmail = "";
		}
		return strEmail;
	}

	/**
	 * 根据联系id 获得邮箱集合
	 * 
	 * @param contactsID
	 * @return
	 */
	public ArrayList<EmailData> getEmailsById(String contactsID) {
		ArrayList<EmailData> list = new ArrayList<EmailData>();
		EmailData data = null;
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(Email.CONTENT_URI,
					null, Email.CONTACT_ID + " = ?",
					new String[] { String.valueOf(contactsID) }, null);
			if (cursor != null && cursor.moveToFirst()) {

				do {
					data = new EmailData();
					data.email = cursor.getString(cursor
							.getColumnIndex(Email.DATA));
					data.type = cursor.getString(cursor.getColumnIndex(Email.TYPE));
					list.add(data);
					Log.info("robin", "类型:" + data.type + "邮箱: " + data.email);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	/**
	 * 插入一条本地通信录
	 *
	 */

	public long insert(PersonalContactData upc) {

		long rawContactId = 0;
		ContentValues values = new ContentValues();
		// The empty ContentValues sets no account, so the raw contact is created without account
		// type or name.
		Uri rawContactUri = context.getContentResolver().insert(
				RawContacts.CONTENT_URI,
				values);
		// The new id is the last path segment of the returned URI, and every data row below refers
		// to it.
		rawContactId = ContentUris.parseId(rawContactUri);

		// The same ContentValues is reused for each row, so it is cleared first to keep columns of
		// one row out of the next.
		values.clear();
		values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
		values.put(
				ContactsContract.Data.MIMETYPE,
				StructuredName.CONTENT_ITEM_TYPE);// 内容类型
		// The name row is written unconditionally, even when upc.name is null or empty.
		values.put(StructuredName.DISPLAY_NAME, upc.name);
		context.getContentResolver()
				.insert(ContactsContract.Data.CONTENT_URI, values);

		if (!CommonUtils.isEmpty(upc.mphone1)) {
			values.clear();
			values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
			values.put(
					ContactsContract.Data.MIMETYPE,
					ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
			values.put(Phone.NUMBER, upc.mphone1);
			values.put(Phone.TYPE, Phone.TYPE_MOBILE);
			context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI,
					values);
		}
		// Like the other phone fields, the TYPE_OTHER number is written only when it is not
		// empty.
		if (!CommonUtils.isEmpty(upc.mphone2)) {
			values.clear();
			values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
			values.put(
					ContactsContract.Data.MIMETYPE,
					ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
			values.put(Phone.NUMBER, upc.mphone2);
			values.put(Phone.TYPE, Phone.TYPE_OTHER);
			context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI,
					values);
		}
		if (!CommonUtils.isEmpty(upc.hphone)) {
			values.clear();
			values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
			values.put(
					ContactsContract.Data.MIMETYPE,
					ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
			values.put(Phone.NUMBER, upc.hphone);
			values.put(Phone.TYPE, Phone.TYPE_HOME);
			context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);

		}
		if (!CommonUtils.isEmpty(upc.ofphone)) {
			values.clear();
			values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
			values.put(
					ContactsContract.Data.MIMETYPE,
					ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
			values.put(Phone.NUMBER, upc.ofphone);
			values.put(Phone.TYPE, Phone.TYPE_WORK);
			context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
		}
		if (!CommonUtils.isEmpty(upc.fax)) {
			values.clear();
			values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
			values.put(
					ContactsContract.Data.MIMETYPE,
					ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
			values.put(Phone.NUMBER, upc.fax);
			values.put(Phone.TYPE, Phone.TYPE_FAX_WORK);
			context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
		}
		if (!CommonUtils.isEmpty(upc.email1)) {
			values.clear();
			values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
			values.put(ContactsContract.Data.MIMETYPE, Email.CONTENT_ITEM_TYPE);
			values.put(Email.DATA, upc.email1);
			values.put(Email.TYPE, Email.TYPE_HOME);
			context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
		}
		if (!CommonUtils.isEmpty(upc.email2)) {
			values.clear();
			values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
			values.put(ContactsContract.Data.MIMETYPE, Email.CONTENT_ITEM_TYPE);
			values.put(Email.DATA, upc.email2);
			values.put(Email.TYPE, Email.TYPE_WORK);
			context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
		}
		if (!CommonUtils.isEmpty(upc.email3)) {
			values.clear();
			values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
			values.put(ContactsContract.Data.MIMETYPE, Email.CONTENT_ITEM_TYPE);
			values.put(Email.DATA, upc.email3);
			values.put(Email.TYPE, Email.TYPE_OTHER);
			context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
		}
		// Only FORMATTED_ADDRESS is set here, while getContactsLocal reads REGION, CITY and STREET
		// and the update methods write STREET.
		if (!CommonUtils.isEmpty(upc.faddress)) {
			values.clear();
			values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
			values.put(ContactsContract.Data.MIMETYPE,
					StructuredPostal.CONTENT_ITEM_TYPE);

			// 将地址插入到StructuredPostal.FORMATTED_ADDRESS字段即可
			values.put(StructuredPostal.FORMATTED_ADDRESS, upc.faddress);
			values.put(StructuredPostal.TYPE, StructuredPostal.TYPE_HOME);
			context.getContentResolver()
					.insert(ContactsContract.Data.CONTENT_URI, values);
		}

		if (!CommonUtils.isEmpty(upc.waddress)) {
			values.clear();
			values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
			values.put(ContactsContract.Data.MIMETYPE,
					StructuredPostal.CONTENT_ITEM_TYPE);

			// 将地址插入到StructuredPostal.FORMATTED_ADDRESS字段即可
			values.put(StructuredPostal.FORMATTED_ADDRESS, upc.waddress);
			values.put(StructuredPostal.TYPE, StructuredPostal.TYPE_WORK);
			context.getContentResolver()
					.insert(ContactsContract.Data.CONTENT_URI, values);
		}

		// Unlike the isEmpty checks above, this writes an organization row whenever either field
		// is non-null, so company "" with a null title still produces a row.
		if (! (upc.company == null && upc.title == null)) {
			values.clear();
			values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
			values.put(ContactsContract.Data.MIMETYPE,
					ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE);
			values.put(
					ContactsContract.CommonDataKinds.Organization.COMPANY,
					upc.company);
			values.put(
					ContactsContract.CommonDataKinds.Organization.TYPE,
					ContactsContract.CommonDataKinds.Organization.TYPE_WORK);
			values.put(
					ContactsContract.CommonDataKinds.Organization.TITLE,
					upc.title);
			context.getContentResolver()
					.insert(ContactsContract.Data.CONTENT_URI, values);
		}
		if (!CommonUtils.isEmpty(upc.homepage)) {
			values.clear();
			values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
			values.put(ContactsContract.Data.MIMETYPE,
					ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE);
			values.put(ContactsContract.CommonDataKinds.Website.URL, upc.homepage);
			context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI,
					values);
		}
		// This raw contact id is the nativeID that update, updatePhone and delete take.
		return rawContactId;

	}

	/**
	 * 批量插入本地通信录
	 * 
	 * @param list
	 */
	public void insertBatch(List<PersonalContactData> list) {
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		// Start time for the duration logged after applyBatch succeeds.
		long startTime = System.currentTimeMillis();
		for (int i = 0; i < list.size(); i++) {
			PersonalContactData temp = list.get(i);
			Log.debug("robin", "insertbatch temp：" + i + temp);

			// Index the raw contact insert will have in ops, e.g. 0 for the first contact and 14
			// for the second; each data row's back-reference resolves RAW_CONTACT_ID to the id
			// produced by that operation.
			int rawContactInsertIndex = ops.size();
			// Null account type and name create the raw contact without an account;
			// withYieldAllowed lets the provider yield between operations of this long batch.
			ops.add(ContentProviderOperation
					.newInsert(ContactsContract.RawContacts.CONTENT_URI)
					.withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
					.withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
					.withYieldAllowed(true)
					.build());
			// 姓名
			ops.add(ContentProviderOperation
					.newInsert(ContactsContract.Data.CONTENT_URI)
					.withValueBackReference(
							ContactsContract.Contacts.Data.RAW_CONTACT_ID,
							rawContactInsertIndex)
					.withValue(
							ContactsContract.Data.MIMETYPE,
							ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE) // 内容类型
					.withValue(
							ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME,
							temp.name).withYieldAllowed(true).build());
			ops.add(ContentProviderOperation
					.newInsert(ContactsContract.Data.CONTENT_URI)
					.withValueBackReference(
							ContactsContract.Contacts.Data.RAW_CONTACT_ID,
							rawContactInsertIndex)
					.withValue(
							ContactsContract.Data.MIMETYPE,
							ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
					.withValue(Phone.NUMBER, temp.mphone1)
					.withValue(Phone.TYPE, Phone.TYPE_MOBILE) // 电话类型
					.withYieldAllowed(true).build());
			ops.add(ContentProviderOperation
					.newInsert(ContactsContract.Data.CONTENT_URI)
					.withValueBackReference(
							ContactsContract.Contacts.Data.RAW_CONTACT_ID,
							rawContactInsertIndex)
					.withValue(
							ContactsContract.Data.MIMETYPE,
							ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
					.withValue(Phone.NUMBER, temp.mphone2)
					.withValue(Phone.TYPE, Phone.TYPE_OTHER)// 分机
					.withYieldAllowed(true).build());
			ops.add(ContentProviderOperation
					.newInsert(ContactsContract.Data.CONTENT_URI)
					.withValueBackReference(
							ContactsContract.Contacts.Data.RAW_CONTACT_ID,
							rawContactInsertIndex)
					.withValue(
							ContactsContract.Data.MIMETYPE,
							ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
					.withValue(Phone.NUMBER, temp.hphone)
					.withValue(Phone.TYPE, Phone.TYPE_HOME)// 家庭电话
					.withYieldAllowed(true).build());
			ops.add(ContentProviderOperation
					.newInsert(ContactsContract.Data.CONTENT_URI)
					.withValueBackReference(
							ContactsContract.Contacts.Data.RAW_CONTACT_ID,
							rawContactInsertIndex)
					.withValue(
							ContactsContract.Data.MIMETYPE,
							ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
					.withValue(Phone.NUMBER, temp.ofphone)
					.withValue(Phone.TYPE, Phone.TYPE_WORK)// 办公电话
					.withYieldAllowed(true).build());
			ops.add(ContentProviderOperation
					.newInsert(ContactsContract.Data.CONTENT_URI)
					.withValueBackReference(
							ContactsContract.Contacts.Data.RAW_CONTACT_ID,
							rawContactInsertIndex)
					.withValue(
							ContactsContract.Data.MIMETYPE,
							ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
					.withValue(Phone.NUMBER, temp.fax)
					.withValue(Phone.TYPE, Phone.TYPE_FAX_WORK)// 公司传真号码
					.withYieldAllowed(true).build());
			ops.add(ContentProviderOperation
					.newInsert(ContactsContract.Data.CONTENT_URI)
					.withValueBackReference(
							ContactsContract.Contacts.Data.RAW_CONTACT_ID,
							rawContactInsertIndex)
					.withValue(
							ContactsContract.Data.MIMETYPE,
							ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)
					.withValue(Email.DATA, temp.email1)
					.withValue(Email.TYPE,
							ContactsContract.CommonDataKinds.Email.TYPE_HOME)// 家庭邮箱
					.withYieldAllowed(true).build());
			ops.add(ContentProviderOperation
					.newInsert(ContactsContract.Data.CONTENT_URI)
					.withValueBackReference(
							ContactsContract.Contacts.Data.RAW_CONTACT_ID,
							rawContactInsertIndex)
					.withValue(
							ContactsContract.Data.MIMETYPE,
							ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)
					.withValue(Email.DATA, temp.email2)
					.withValue(Email.TYPE,
							ContactsContract.CommonDataKinds.Email.TYPE_WORK) // 公司邮箱
					.withYieldAllowed(true).build());
			ops.add(ContentProviderOperation
					.newInsert(ContactsContract.Data.CONTENT_URI)
					.withValueBackReference(
							ContactsContract.Contacts.Data.RAW_CONTACT_ID,
							rawContactInsertIndex)
					.withValue(
							ContactsContract.Data.MIMETYPE,
							ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)
					.withValue(Email.DATA, temp.email3)
					.withValue(Email.TYPE,
							ContactsContract.CommonDataKinds.Email.TYPE_OTHER) // 其他类型的邮箱地址
					.withYieldAllowed(true).build());
			ops.add(ContentProviderOperation
					.newInsert(ContactsContract.Data.CONTENT_URI)
					.withValueBackReference(
							ContactsContract.Contacts.Data.RAW_CONTACT_ID,
							rawContactInsertIndex)
					.withValue(
							ContactsContract.Data.MIMETYPE,
							StructuredPostal.CONTENT_ITEM_TYPE)
					.withValue(StructuredPostal.FORMATTED_ADDRESS, temp.faddress)
					.withValue(StructuredPostal.TYPE,
							StructuredPostal.TYPE_HOME)// 家庭通信地址
					.withYieldAllowed(true)
					.build());
			ops.add(ContentProviderOperation
					.newInsert(ContactsContract.Data.CONTENT_URI)
					.withValueBackReference(
							ContactsContract.Contacts.Data.RAW_CONTACT_ID,
							rawContactInsertIndex)
					.withValue(
							ContactsContract.Data.MIMETYPE,
							StructuredPostal.CONTENT_ITEM_TYPE)
					.withValue(StructuredPostal.FORMATTED_ADDRESS, temp.waddress)
					.withValue(StructuredPostal.TYPE,
							StructuredPostal.TYPE_WORK) // 公司 通信地址
					.withYieldAllowed(true)
					.build());
			ops.add(ContentProviderOperation
					.newInsert(ContactsContract.Data.CONTENT_URI)
					.withValueBackReference(
							ContactsContract.Contacts.Data.RAW_CONTACT_ID,
							rawContactInsertIndex)
					.withValue(
							ContactsContract.Data.MIMETYPE,
							ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE)
					.withValue(
							ContactsContract.CommonDataKinds.Organization.COMPANY,
							temp.company)
					.withValue(
							ContactsContract.CommonDataKinds.Organization.TYPE,
							ContactsContract.CommonDataKinds.Organization.TYPE_WORK)// 公司类型
					.withValue(
							ContactsContract.CommonDataKinds.Organization.TITLE,
							temp.title)// 职位名称
					.withYieldAllowed(true).build());
			ops.add(ContentProviderOperation
					.newInsert(ContactsContract.Data.CONTENT_URI)
					.withValueBackReference(
							ContactsContract.Contacts.Data.RAW_CONTACT_ID,
							rawContactInsertIndex)
					.withValue(
							ContactsContract.Data.MIMETYPE,
							ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE)
					.withValue(
							ContactsContract.CommonDataKinds.Website.URL,
							temp.homepage).withYieldAllowed(true).build());
		}
		try {
			context.getContentResolver().applyBatch(ContactsContract.AUTHORITY,
					ops);
			Log.debug("robin", "插入本地通讯录用时：ms" + (System.currentTimeMillis() - startTime));

		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (OperationApplicationException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Queries the provider with the strictly normalized number as the LIKE key, then checks the
	 * returned stripped numbers for exact matches against several forms of the input. An empty or
	 * null number returns false without a query.
	 */
	public boolean isExistsInContact(String number) {
		if (!CommonUtils.isEmpty(number)) {

			// The provider query only narrows the candidates; the containsKey checks below decide,
			// and the map returned is never null.
			LinkedHashMap<String, Object> map = searchIsExitsInContact(CommonUtils
					.normalizeMobileNumberStrict(number));

			String nationalNumber = AccountData.getInstance().getNationalNumber();
			// When the account's national number equals the default, the number is tried as given,
			// with the national number prefixed, and with that prefix's first "00" turned into
			// "+".
			if (AppConstants.DEFAULT_NATIONAL_NUMBER.equals(nationalNumber)) {
				String withCode = nationalNumber + number;
				String withPlusCode = nationalNumber.replaceFirst("00", "+") + number;
				if (null != map && map.containsKey(number) || map.containsKey(withCode) || map.containsKey(withPlusCode)) {
					return true;
				}
			} else {
				// 肯尼亚的一些特殊处理
				String localNumber = "00254".equals(AccountData.getInstance().getNationalNumber())
						? "0" + number.replaceFirst(AccountData
								.getInstance().getNationalNumber(), "")
						: number.replaceFirst(AccountData
								.getInstance().getNationalNumber(), "");
				// A leading "00" becomes "+", e.g. "00254712345678" becomes "+254712345678"; other
				// input is kept as is.
				String plusNumber = number.startsWith("00") ? number.replaceFirst("00", "+") : number;
				String simpleNumber = CommonUtils.normalizeMobileNumberStrict(number);
				if (null != map && map.containsKey(number) || map.containsKey(localNumber) || map.containsKey(plusNumber)
						|| map.containsKey(simpleNumber)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 根据电话号码到手机通讯录查找，返回通讯录中联系人
	 *
	 * @param number
	 * @return name
	 */
	public String mobileSearchName(String number) {

		String[] projection = { ContactsContract.PhoneLookup.DISPLAY_NAME };
		// 将号码添加到调用 URI 里面

		Uri uri = Uri.withAppendedPath(
				ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
				Uri.encode(number));
		// query time
		Cursor cursor = context.getContentResolver().query(uri, projection,
				null, null, null);

		String sb = "";
		if (cursor != null && cursor.moveToFirst()) {
			sb = cursor
					.getString(cursor
							.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
		}
		if (cursor != null)
			cursor.close();

		return sb;
	}

	/**
	 * 根据关键字 搜索手机通讯录
	 *
	 * @return
	 */

	public ArrayList<FriendData> search(String key) {
		ArrayList<FriendData> arrayList = new ArrayList<FriendData>();

		FriendData data = null;
		LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
		Cursor cursor = null;
		try {

			cursor = getNativeCursor(key);

			if (cursor != null) {
				if (cursor.moveToFirst()) {
					do {
						data = new FriendData();
						String contactid = cursor.getString(cursor
								.getColumnIndexOrThrow("raw_contact_id"));
						String contactName = cursor.getString(cursor
								.getColumnIndexOrThrow("display_name"));
						// In this method contactid holds the raw contact id, while searchHasEmail
						// and searchNorepeatE store the aggregated contact id.
						data.contactid = contactid;
						data.contactName = contactName;
						String number = cursor.getString(cursor
								.getColumnIndexOrThrow("data1"));

						if (!"".equals(number)) {
							data.mobile = CommonUtils.stripSeparators(number);
							int currVerson = android.os.Build.VERSION.SDK_INT;
							// The sort index is derived from the row's sort_key and is what the
							// comparator below orders on.
							data.index = CommonUtils.getSortIndex(cursor
									.getString(cursor
											.getColumnIndex("sort_key")));
							map.put(CommonUtils.stripSeparators(number), data);
						}
					} while (cursor.moveToNext());

				}
			}

		} catch (Exception e) {
			Log.error(AppConstants.LOG_TAG, e.getMessage(), e);
		} finally {
			if (cursor != null)
				try {
					cursor.close();
				} catch (Exception e) {
					Log.error(AppConstants.LOG_TAG, e.getMessage(), e);
				}
		}
		// Fills arrayList itself and returns it, so temp and arrayList are the same list.
		ArrayList<FriendData> temp = removeDuplicateWithOrder(map, arrayList);
		// Collections.sort is stable, so entries with equal index keep the sort_key order of the
		// query.
		Collections.sort(temp,
				new Comparator<FriendData>() {

					@Override
					public int compare(FriendData lhs, FriendData rhs) {
						return lhs.index.compareTo(rhs.index);
					}
				});

		return temp;
	}

	/**
	 * 搜索通讯录(需要返回邮箱)
	 *
	 * @return
	 */

	public ArrayList<FriendData> searchHasEmail(String key) {
		ArrayList<FriendData> list = new ArrayList<FriendData>();

		FriendData data = null;
		Cursor cursor = null;
		try {
			cursor = getNativeCursor(key);

			if (cursor != null) {
				if (cursor.moveToFirst()) {
					do {
						data = new FriendData();
						String contactid = cursor.getString(cursor
								.getColumnIndexOrThrow("contact_id"));
						String contactName = cursor.getString(cursor
								.getColumnIndexOrThrow("display_name"));
						data.contactid = contactid;
						data.contactName = contactName;
						String mobile = cursor.getString(cursor
								.getColumnIndexOrThrow("data1"));
						data.mobile = mobile;
						// getEmailsById opens its own cursor and does not touch nativeCursor, so
						// the outer cursor stays usable during the nested query.
						ArrayList<EmailData> emails = getEmailsById(contactid);

						if (emails != null && emails.size() > 0) {
							for (EmailData e : emails) {
								if (!"".equals(e.email)) {
									// A fresh object per email keeps each list entry independent;
									// the one created at the top of the loop is not added.
									data = new FriendData();
									data.contactid = contactid;
									data.contactName = contactName;
									data.mobile = mobile;
									data.email = e.email;
									
									int currVerson = android.os.Build.VERSION.SDK_INT;
									data.index = CommonUtils.getSortIndex(cursor
											.getString(cursor
													.getColumnIndex("sort_key")));

									list.add(data);
								}
							}
						}
					} while (cursor.moveToNext());

				}
			}

		} catch (Exception e) {
			Log.error(AppConstants.LOG_TAG, e.getMessage(), e);
		} finally {
			if (cursor != null)
				try {
					cursor.close();
				} catch (Exception e) {
					Log.error(AppConstants.LOG_TAG, e.getMessage(), e);
				}
		}

		return list;
	}

	/**
	 * 根据关手机通讯录
	 *
	 * @return
	 */
	public LinkedHashMap<String, FriendData> searchNative(String key) {
		LinkedHashMap<String, FriendData> list = new LinkedHashMap<String, FriendData>();

		FriendData data = null;
		Cursor cursor = null;
		try {
			cursor = getNativeCursor(key);

			if (cursor != null) {
				if (cursor.moveToFirst()) {
					do {
						data = new FriendData();
						String contactid = cursor.getString(cursor
								.getColumnIndexOrThrow("raw_contact_id"));
						String contactName = cursor.getString(cursor
								.getColumnIndexOrThrow("display_name"));
						data.contactid = contactid;
						data.contactName = contactName;
						String number = cursor.getString(cursor
								.getColumnIndexOrThrow("data1"));

						if (!"".equals(number)) {
							data.mobile = CommonUtils.stripSeparators(number);

							int currVerson = android.os.Build.VERSION.SDK_INT;
							data.index = CommonUtils.getSortIndex(cursor
									.getString(cursor
											.getColumnIndex("sort_key")));

							list.put(CommonUtils.stripSeparators(number), data);
						}
					} while (cursor.moveToNext());

				}
			}

		} catch (Exception e) {
			Log.error(AppConstants.LOG_TAG, e.getMessage(), e);
		} finally {
			if (cursor != null)
				try {
					cursor.close();
				} catch (Exception e) {
					Log.error(AppConstants.LOG_TAG, e.getMessage(), e);
				}
		}

		return list;
	}

	/**
	 * Returns EnterpriseEmployee entries for matching phone rows with non-empty numbers. Unlike
	 * the other searches, exceptions are not caught and reach the caller.
	 */
	public ArrayList<EnterpriseEmployee> searchNorepeatE(String key) {
		ArrayList<EnterpriseEmployee> alns = new ArrayList<EnterpriseEmployee>();
		Cursor cursor = getNativeCursor(key);

		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					String contactid = cursor.getString(cursor
							.getColumnIndexOrThrow("contact_id"));
					EnterpriseEmployee ene = new EnterpriseEmployee();

					String displayName = cursor.getString(cursor
							.getColumnIndexOrThrow("display_name"));

					ene.name = displayName;
					String number = cursor.getString(cursor
							.getColumnIndexOrThrow("data1"));

					ene.contactid = contactid;
					if (!"".equals(number)) {
						// The number is passed through stripSeparators first and then through
						// normalizeMobileNumber.
						ene.mobile = CommonUtils.normalizeMobileNumber(CommonUtils.stripSeparators(number));

						int currVerson = android.os.Build.VERSION.SDK_INT;
						ene.index = CommonUtils.getSortIndex(cursor
								.getString(cursor
										.getColumnIndex("sort_key")));

						// Duplicate removal relies on EnterpriseEmployee.equals and scans the
						// whole list for each row.
						if (!alns.contains(ene))
							alns.add(ene);
					}
				} while (cursor.moveToNext());
			}
		}
		if (cursor != null)
			cursor.close();

		return alns;
	}

	/**
	 * 更新通讯录
	 *
	 */
	public void update(String nativeID, PersonalContactData upc) {
		ContentValues values = new ContentValues();
		// 更新姓名
		values.put(StructuredName.DISPLAY_NAME, upc.name);
		// The name is written to DISPLAY_NAME of the structured name row.
		context.getContentResolver().update(
				ContactsContract.Data.CONTENT_URI,
				values,
				" raw_contact_id=? and mimetype=?",
				new String[] { nativeID,
						ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE });
		// 更新家庭电话
		values.clear();
		// Type codes are passed as strings because selection arguments are strings, e.g.
		// Phone.TYPE_HOME is bound as "1".
		values.put(Phone.NUMBER, upc.hphone);
		context.getContentResolver().update(
				ContactsContract.Data.CONTENT_URI,
				values,
				"raw_contact_id =? and mimetype =? and data2 =?",
				new String[] {
						nativeID,
						ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE,
						Phone.TYPE_HOME + "" });

		// 更新手机
		values.clear();
		values.put(Phone.NUMBER, upc.mphone1);
		context.getContentResolver().update(
				ContactsContract.Data.CONTENT_URI,
				values,
				"raw_contact_id =? and mimetype =? and data2 =?",
				new String[] {
						nativeID,
						ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE,
						Phone.TYPE_MOBILE + "" });
		values.clear();
		values.put(Phone.NUMBER, upc.mphone2);
		context.getContentResolver().update(
				ContactsContract.Data.CONTENT_URI,
				values,
				"raw_contact_id =? and mimetype =? and data2 =?",
				new String[] {
						nativeID,
						ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE,
						Phone.TYPE_OTHER + "" });
		// 更新公司内线
		values.clear();
		values.put(Phone.NUMBER, upc.ofphone);
		context.getContentResolver()
				.update(ContactsContract.Data.CONTENT_URI,
						values,
						" raw_contact_id=? and mimetype=? and data2=?",
						new String[] {
								nativeID,
								ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE,
								Phone.TYPE_WORK + "" });

		// 更新传真

		values.clear();
		values.put(Phone.NUMBER, upc.fax);
		context.getContentResolver()
				.update(ContactsContract.Data.CONTENT_URI,
						values,
						" raw_contact_id=? and mimetype=? and data2=?",
						new String[] {
								nativeID,
								ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE,
								Phone.TYPE_FAX_WORK + "" });

		// 更新工作email
		values.clear();
		// email2 goes to the work row and email1 to the home row, matching the mapping used by
		// insert and getContactsLocal.
		values.put(Email.DATA, upc.email2);
		context.getContentResolver().update(
				ContactsContract.Data.CONTENT_URI,
				values,
				" raw_contact_id=? and mimetype=? and data2=?",
				new String[] { nativeID,
						ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE,
						Email.TYPE_WORK + "" });
		// 更新家庭email
		values.clear();
		values.put(Email.DATA, upc.email1);
		context.getContentResolver().update(
				ContactsContract.Data.CONTENT_URI,
				values,
				" raw_contact_id=? and mimetype=? and data2=?",
				new String[] { nativeID,
						ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE,
						Email.TYPE_HOME + "" });

		// 其他email
		values.clear();
		values.put(Email.DATA, upc.email3);
		context.getContentResolver().update(
				ContactsContract.Data.CONTENT_URI,
				values,
				" raw_contact_id=? and mimetype=? and data2=?",
				new String[] { nativeID,
						ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE,
						Email.TYPE_OTHER + "" });

		// 更新地址1
		values.clear();
		// Addresses are written to STREET, whereas insert writes FORMATTED_ADDRESS.
		values.put(StructuredPostal.STREET, upc.faddress);
		context.getContentResolver().update(
				ContactsContract.Data.CONTENT_URI,
				values,
				" raw_contact_id=? and mimetype=? and data2=?",
				new String[] { nativeID,
						ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE,
						StructuredPostal.TYPE_HOME + "" });

		// 更新地址2
		values.clear();
		values.put(StructuredPostal.STREET, upc.waddress);
		context.getContentResolver().update(
				ContactsContract.Data.CONTENT_URI,
				values,
				" raw_contact_id=? and mimetype=? and data2=?",
				new String[] { nativeID,
						ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE,
						StructuredPostal.TYPE_WORK + "" });

		// 更新公司
		values.clear();
		// Company and title are updated by separate calls, and each matches every organization row
		// of the raw contact.
		values.put(
				ContactsContract.CommonDataKinds.Organization.COMPANY,
				upc.company);
		context.getContentResolver()
				.update(ContactsContract.Data.CONTENT_URI,
						values,
						" raw_contact_id=? and mimetype=?",
						new String[] {
								nativeID,
								ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE });

		// 职位
		values.clear();
		values.put(
				ContactsContract.CommonDataKinds.Organization.TITLE,
				upc.title);
		context.getContentResolver()
				.update(ContactsContract.Data.CONTENT_URI,
						values,
						" raw_contact_id=? and mimetype=?",
						new String[] {
								nativeID,
								ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE });

		// 更新网址

		values.clear();
		values.put(ContactsContract.CommonDataKinds.Website.URL, upc.homepage);
		context.getContentResolver()
				.update(ContactsContract.Data.CONTENT_URI, values,
						" raw_contact_id=? and mimetype=?",
						new String[] {
								nativeID,
								ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE });

		values.clear();

	}

	/**
	 * 更新手机通讯录
	 * 
	 * @param upc
	 */
	public void updatePhone(String nativeID, PersonalContactData upc) {
		Log.info("robin", "update pc:" + upc);

		ContentValues values = new ContentValues();

		// A null name skips the name step entirely, and no name row is inserted when one is
		// missing.
		if (upc.name != null) {
			// 更新姓名
			values.clear();
			values.put(StructuredName.DISPLAY_NAME, upc.name);
			context.getContentResolver().update(
					ContactsContract.Data.CONTENT_URI,
					values,
					" raw_contact_id=? and mimetype=?",
					new String[] {
							nativeID,
							ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE });
		}

		// 更新电话
		Cursor currentContact = context.getContentResolver().query(
				Phone.CONTENT_URI,
				null,
				Phone.RAW_CONTACT_ID + " = ?",
				new String[] { String.valueOf(nativeID) },
				null);

		// Each of these stays null unless a row of that type is read; a null number is stored as
		// "" so the row still counts as present and is updated rather than duplicated.
		String ofReal = null;// 公司内线
		String homeReal = null;// 家庭
		String mobileReal = null;// 移动
		String company2Real = null;//分机号码
		String faxReal = null;// 传真
		// The phone updates and inserts run after this block, so a raw contact with no phone rows
		// still gets its phone fields written. Emails, addresses, organization and website
		// below also run.
		if (currentContact.moveToFirst()) {

			do {
				String number = currentContact.getString(currentContact
						.getColumnIndex(Phone.NUMBER));
				int type = currentContact.getInt(currentContact
						.getColumnIndex(Phone.TYPE));
				// 1家庭电话
				if (Phone.TYPE_HOME == type) {
					homeReal = number == null ? "" : number;
				}
				// 3公司内线
				else if (Phone.TYPE_WORK == type) {
					ofReal = number == null ? "" : number;
				}
				// 2手机
				else if (Phone.TYPE_MOBILE == type) {
					mobileReal = number == null ? "" : number;
				}
				else if (Phone.TYPE_OTHER == type) {
					company2Real = number == null ? "" : number;
				}
				// 4传真
				else if (Phone.TYPE_FAX_WORK == type) {
					faxReal = number == null ? "" : number;
				}
			} while (currentContact.moveToNext());
		}

			// Example: a contact with only a mobile row gets the mobile row updated and new home,
			// work, other and fax rows inserted.
			if (homeReal != null) {

				values.clear();
				Log.info("robin", "update homephone:" + upc.hphone);
				values.put(Phone.NUMBER, upc.hphone);
				context.getContentResolver().update(
						ContactsContract.Data.CONTENT_URI,
						values,
						"raw_contact_id =? and mimetype =? and data2 =?",
						new String[] {
								nativeID,
								ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE,
								Phone.TYPE_HOME + "" });
			} else {
				// 插入新
				values.clear();
				// The raw contact id is put as the string received, with no parsing.
				values.put(
						ContactsContract.Data.RAW_CONTACT_ID,
						nativeID);
				values.put(
						ContactsContract.Data.MIMETYPE,
						ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
				values.put(Phone.NUMBER, upc.hphone);
				values.put(Phone.TYPE, Phone.TYPE_HOME);
				context.getContentResolver().insert(
						ContactsContract.Data.CONTENT_URI,
						values);
			}
			if (ofReal != null) {
				Log.info("robin", "update upc.getOfphone():" + upc.ofphone);
				values.clear();
				values.put(Phone.NUMBER, upc.ofphone);
				context.getContentResolver().update(
						ContactsContract.Data.CONTENT_URI,
						values,
						"raw_contact_id =? and mimetype =? and data2 =?",
						new String[] {
								nativeID,
								ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE,
								Phone.TYPE_WORK + "" });
			} else {
				values.clear();
				values.put(ContactsContract.Data.RAW_CONTACT_ID,
						nativeID);
				values.put(
						ContactsContract.Data.MIMETYPE,
						ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
				values.put(Phone.NUMBER, upc.ofphone);
				values.put(Phone.TYPE, Phone.TYPE_WORK);
				context.getContentResolver().insert(
						ContactsContract.Data.CONTENT_URI,
						values);
			}
			if (mobileReal != null) {
				Log.info("robin", "update upc.getMphone1():" + upc.mphone1);
				values.clear();
				values.put(Phone.NUMBER, upc.mphone1);
				context.getContentResolver().update(
						ContactsContract.Data.CONTENT_URI,
						values,
						"raw_contact_id =? and mimetype =? and data2 =?",
						new String[] {
								nativeID,
								ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE,
								Phone.TYPE_MOBILE + "" });
			} else {
				values.clear();
				values.put(ContactsContract.Data.RAW_CONTACT_ID,
						nativeID);
				values.put(
						ContactsContract.Data.MIMETYPE,
						ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
				values.put(Phone.NUMBER, upc.mphone1);
				values.put(Phone.TYPE, Phone.TYPE_MOBILE);
				context.getContentResolver().insert(
						ContactsContract.Data.CONTENT_URI,
						values);
			}
			if (company2Real != null) {
				Log.info("robin", "update upc.getMphone2():" + upc.mphone2);
				values.clear();
				values.put(Phone.NUMBER, upc.mphone2);
				context.getContentResolver().update(
						ContactsContract.Data.CONTENT_URI,
						values,
						"raw_contact_id =? and mimetype =? and data2 =?",
						new String[] {
								nativeID,
								ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE,
								Phone.TYPE_OTHER + "" });
			} else {
				values.clear();
				values.put(
						ContactsContract.Data.RAW_CONTACT_ID,
						nativeID);
				values.put(
						ContactsContract.Data.MIMETYPE,
						ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
				values.put(Phone.NUMBER, upc.mphone2);
				values.put(Phone.TYPE, Phone.TYPE_OTHER);
				context.getContentResolver().insert(
						ContactsContract.Data.CONTENT_URI,
						values);
			}
			if (faxReal != null) {
				Log.info("robin", "update fax:" + upc.fax);
				values.clear();
				values.put(Phone.NUMBER, upc.fax);
				context.getContentResolver()
						.update(ContactsContract.Data.CONTENT_URI,

								values,
								" raw_contact_id=? and mimetype=? and data2=?",
								new String[] {
										nativeID,
										ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE,
										Phone.TYPE_FAX_WORK + "" });
			} else {
				values.clear();
				values.put(
						ContactsContract.Data.RAW_CONTACT_ID,
						nativeID);
				values.put(
						ContactsContract.Data.MIMETYPE,
						ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
				values.put(Phone.NUMBER, upc.fax);
				values.put(Phone.TYPE, Phone.TYPE_FAX_WORK);
				context.getContentResolver().insert(
						ContactsContract.Data.CONTENT_URI,
						values);

			}
		currentContact.close();
		// 若是邮箱的

		Cursor emailCursor = context
				.getContentResolver()
				.query(Email.CONTENT_URI,
						null,

						ContactsContract.CommonDataKinds.Email.RAW_CONTACT_ID + " = ?",
						new String[] { String.valueOf(nativeID) },
						null);
		String workEmailReal = null;// 办公邮箱
		String homeEmailReal = null;// 家庭邮箱
		String otherEmailReal = null;// 其他邮箱
		// Emails follow the same rule as phones: a type seen here is updated, any other is
		// inserted, with email1 as home, email2 as work and email3 as other.
		if (emailCursor.moveToFirst()) {
			do {
				String email = emailCursor.getString(emailCursor
						.getColumnIndex(Email.DATA));
				int type = emailCursor.getInt(emailCursor
						.getColumnIndex(Email.TYPE));

				if (Email.TYPE_HOME == type) {
					homeEmailReal = email == null ? "" : email;
				} else if (Email.TYPE_WORK == type) {
					workEmailReal = email == null ? "" : email;
				} else if (Email.TYPE_OTHER == type) {
					otherEmailReal = email == null ? "" : email;
				}

			} while (emailCursor.moveToNext());
		}
		emailCursor.close();

		if (homeEmailReal != null) {
			Log.info("robin", "update email1");
			values.clear();
			values.put(Email.DATA, upc.email1);
			context.getContentResolver()
					.update(ContactsContract.Data.CONTENT_URI,
							values,
							" raw_contact_id=? and mimetype=? and data2=?",
							new String[] {
									nativeID,
									ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE,
									Email.TYPE_HOME + "" });
		} else {
			values.clear();
			values.put(ContactsContract.Data.RAW_CONTACT_ID,
					nativeID);
			values.put(
					ContactsContract.Data.MIMETYPE,
					ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE);
			values.put(Email.DATA, upc.email1);
			values.put(Email.TYPE, Email.TYPE_HOME);
			context.getContentResolver().insert(
					ContactsContract.Data.CONTENT_URI,
					values);
		}

		if (workEmailReal != null) {
			Log.info("robin", "update email2");
			values.clear();
			values.put(Email.DATA, upc.email2);
			context.getContentResolver()
					.update(ContactsContract.Data.CONTENT_URI,
							values,
							" raw_contact_id=? and mimetype=? and data2=?",
							new String[] {
									nativeID,
									ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE,
									Email.TYPE_WORK + "" });
		} else {
			values.clear();
			values.put(ContactsContract.Data.RAW_CONTACT_ID,
					nativeID);
			values.put(
					ContactsContract.Data.MIMETYPE,
					ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE);
			values.put(Email.DATA, upc.email2);
			values.put(Email.TYPE, Email.TYPE_WORK);
			context.getContentResolver().insert(
					ContactsContract.Data.CONTENT_URI,
					values);
		}

		if (otherEmailReal != null) {
			values.clear();
			Log.info("robin", "update email3");
			values.put(Email.DATA, upc.email3);
			context.getContentResolver()
					.update(ContactsContract.Data.CONTENT_URI,
							values,
							" raw_contact_id=? and mimetype=? and data2=?",
							new String[] {
									nativeID,
									ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE,
									Email.TYPE_OTHER + "" });
		} else {
			values.clear();
			values.put(ContactsContract.Data.RAW_CONTACT_ID,
					nativeID);
			values.put(
					ContactsContract.Data.MIMETYPE,
					ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE);
			values.put(Email.DATA, upc.email3);
			values.put(Email.TYPE, Email.TYPE_OTHER);
			context.getContentResolver().insert(
					ContactsContract.Data.CONTENT_URI,
					values);
		}

		// 通信地址
		Cursor addrCursor = context
				.getContentResolver()
				.query(StructuredPostal.CONTENT_URI,
						null,
						StructuredPostal.RAW_CONTACT_ID + " = ?",
						new String[] { String.valueOf(nativeID) },
						null);
		String workAddressReal = null;// 公司地址
		String familyAddressReal = null;// 家庭地址
		// Unlike the other kinds, the street is stored without turning null into "", so a home or
		// work row whose STREET is null counts as absent and the else branch inserts another row.
		if (addrCursor.moveToFirst()) {
			do {
				String addr = addrCursor.getString(addrCursor
						.getColumnIndex(StructuredPostal.STREET));
				int type = addrCursor.getInt(addrCursor
						.getColumnIndex(StructuredPostal.TYPE));

				if (StructuredPostal.TYPE_HOME == type) {
					familyAddressReal = addr;
				} else if (StructuredPostal.TYPE_WORK == type) {
					workAddressReal = addr;
				}

			} while (addrCursor.moveToNext());
		}
		addrCursor.close();

		// 更新地址
		if (familyAddressReal != null) {
			Log.info("robin", "update familyAdd");
			values.clear();
			values.put(StructuredPostal.STREET,
					upc.faddress);
			context.getContentResolver()
					.update(ContactsContract.Data.CONTENT_URI,
							values,
							" raw_contact_id=? and mimetype=? and data2=?",
							new String[] {
									nativeID,
									ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE,
									StructuredPostal.TYPE_HOME + "" });
		} else {
			// The insert path writes FORMATTED_ADDRESS while the update path writes STREET.
			values.clear();
			values.put(ContactsContract.Data.RAW_CONTACT_ID,
					nativeID);
			values.put(
					ContactsContract.Data.MIMETYPE,
					ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE);
			values.put(StructuredPostal.FORMATTED_ADDRESS,
					upc.faddress);
			values.put(StructuredPostal.TYPE,
					StructuredPostal.TYPE_HOME);
			context.getContentResolver().insert(
					ContactsContract.Data.CONTENT_URI,
					values);
		}
		if (workAddressReal != null) {
			Log.info("robin", "update workAdd");
			values.clear();
			values.put(StructuredPostal.STREET,
					upc.waddress);
			context.getContentResolver()
					.update(ContactsContract.Data.CONTENT_URI,
							values,
							" raw_contact_id=? and mimetype=? and data2=?",
							new String[] {
									nativeID,
									ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE,
									StructuredPostal.TYPE_WORK + "" });
		} else {
			values.clear();
			values.put(ContactsContract.Data.RAW_CONTACT_ID,
					nativeID);
			values.put(
					ContactsContract.Data.MIMETYPE,
					ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE);
			values.put(StructuredPostal.FORMATTED_ADDRESS,
					upc.waddress);
			values.put(StructuredPostal.TYPE,
					StructuredPostal.TYPE_WORK);
			context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI,
					values);
		}
		// 更新公司和职务
		Cursor orgWhere = context.getContentResolver().query(
				ContactsContract.Data.CONTENT_URI,
				new String[] { Organization.COMPANY, Organization.TITLE },
				ContactsContract.Data.RAW_CONTACT_ID + "=?"
						+ " AND "
						+ ContactsContract.Data.MIMETYPE + "='"
						+ ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE + "'",
				new String[] { String.valueOf(nativeID) },
				null);
		String companyReal = null;// 公司
		String titleReal = null;// 职务
		if (orgWhere.moveToFirst()) {
			do {
				String company = orgWhere.getString(orgWhere
						.getColumnIndex(Organization.COMPANY));
				String title = orgWhere.getString(orgWhere
						.getColumnIndex(Organization.TITLE));
				companyReal = company == null ? "" : company;
				titleReal = title == null ? "" : title;

			} while (orgWhere.moveToNext());
		}
		orgWhere.close();

		// An organization row counts as present once it is read, even if its company and title are null.
		// Company and title are then updated in two calls, and each call matches every
		// organization row of the raw contact.
		if (companyReal != null || titleReal != null) {
			values.clear();
			values.put(
					ContactsContract.CommonDataKinds.Organization.COMPANY,
					upc.company);
			context.getContentResolver()
					.update(ContactsContract.Data.CONTENT_URI,
							values,
							" raw_contact_id=? and mimetype=?",
							new String[] {
									nativeID,
									ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE });
			values.clear();
			values.put(
					ContactsContract.CommonDataKinds.Organization.TITLE,
					upc.title);
			context.getContentResolver()
					.update(ContactsContract.Data.CONTENT_URI,
							values,
							" raw_contact_id=? and mimetype=?",
							new String[] {
									nativeID,
									ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE });
		} else {

			values.clear();
			values.put(ContactsContract.Data.RAW_CONTACT_ID,
					nativeID);
			values.put(
					ContactsContract.Data.MIMETYPE,
					ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE);
			values.put(
					ContactsContract.CommonDataKinds.Organization.COMPANY,
					upc.company);
			values.put(
					ContactsContract.CommonDataKinds.Organization.TYPE,
					ContactsContract.CommonDataKinds.Organization.TYPE_WORK);
			values.put(
					ContactsContract.CommonDataKinds.Organization.TITLE,
					upc.title);
			context.getContentResolver().insert(
					ContactsContract.Data.CONTENT_URI,
					values);
		}
		// 更新网址

		Cursor websiteCursor = context.getContentResolver().query(
				ContactsContract.Data.CONTENT_URI,
				new String[] { ContactsContract.CommonDataKinds.Website.DATA },
				ContactsContract.Data.RAW_CONTACT_ID + " = ?"
						+ " AND "
						+ ContactsContract.Data.MIMETYPE + "='"
						+ ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE
						+ "'",
				new String[] { String.valueOf(nativeID) },
				null);
		String websiteReal = null;

		// The last website row decides presence, and a null URL is kept as "" so the row still
		// counts.
		if (websiteCursor.moveToFirst()) {

			do {
				String website = websiteCursor
						.getString(websiteCursor
								.getColumnIndex(ContactsContract.CommonDataKinds.Website.URL));
				websiteReal = website == null ? "" : website;
			} while (websiteCursor.moveToNext());

		}
		websiteCursor.close();

		if (websiteReal != null) {
			Log.info("robin", "update homepage");
			values.clear();
			values.put(ContactsContract.CommonDataKinds.Website.URL,
					upc.homepage);
			context.getContentResolver()
					.update(ContactsContract.Data.CONTENT_URI,
							values,
							" raw_contact_id=? and mimetype=?",
							new String[] {
									nativeID,
									ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE });
		} else {
			// Website.DATA and Website.URL are the same column, so the insert fills the field the
			// update branch writes.
			values.clear();
			values.put(ContactsContract.Data.RAW_CONTACT_ID,
					nativeID);
			values.put(
					ContactsContract.Data.MIMETYPE,
					ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE);
			values.put(ContactsContract.CommonDataKinds.Website.DATA,
					upc.homepage);
			context.getContentResolver().insert(
					ContactsContract.Data.CONTENT_URI,
					values);
		}
	}
}
