/*
 * Static helpers over the Android contacts provider, reached through the ContentResolver of
 * MyApplication.instance. They open a cursor over all contacts sorted by name, delete a contact's
 * raw contacts, and open the system editor on a contact's first raw contact. They also resolve a
 * phone number to a contact id and test whether a contact exists by id or by number. Raw-contact
 * lookups go through queryFirstRawContactId, and its two callers handle its "none" result in
 * different ways. Some methods catch and log exceptions; doDeleteContact, getContactIdByNumber and
 * both raw-contact lookups let them propagate.
 */
package com.ralreno.oncon.data.db;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.widget.Toast;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.application.MyApplication;

import java.util.concurrent.locks.ReentrantLock;

import unnamed.AppConstants;
import unnamed.StringBuildUtils;

public class ContactUtils {

    /**
     * doEditContact passes this request code to startActivityForResult. The caller's
     * onActivityResult must compare against the same value.
     */
    public static final int CODE_CONTACT_EDIT = 123124;

    /**
     * Returns null if the query fails, because phoneCursor is still null at that point. The caller
     * owns the returned cursor and must close it.
     */
    public static Cursor createNativeCursor() {
        ContentResolver resolver = MyApplication.instance.getContentResolver();
        Uri uri = ContactsContract.Contacts.CONTENT_URI;
        Cursor phoneCursor = null;
        ReentrantLock mNativeQueryLock = new ReentrantLock();
        try {
            mNativeQueryLock.lock();
            //游标按姓名排序
            phoneCursor = resolver.query(uri, null, null, null,
                    "display_name COLLATE LOCALIZED ASC");
            // Registering the contacts URI lets the cursor be notified when contact data in the
            // provider changes.
            phoneCursor.setNotificationUri(resolver, uri);
        } catch (Exception e) {
            Log.e(AppConstants.defaultError, e.getMessage(), e);
        } finally {
            mNativeQueryLock.unlock();
        }
        return phoneCursor;
    }

    /**
     * 删除本地联系人
     */
    public static void doDeleteContact(long contactId) {
        // Deleting through RawContacts by CONTACT_ID targets every raw contact linked to the
        // contact, not just one. Nothing is caught here.
        String where = ContactsContract.RawContacts.CONTACT_ID + "=?";
        String[] params = new String[]{String.valueOf(contactId)};
        Uri uri = ContactsContract.RawContacts.CONTENT_URI;
        MyApplication.instance.getContentResolver().delete(uri, where, params);
    }

    // 联系人编辑
    public static void doEditContact(final Activity activity, long id) {
        try {
            long rawId = queryFirstRawContactId(id);
            // -1 is the "not found" value from queryFirstRawContactId; both places must use the
            // same number. Only the first raw contact of the contact is opened for editing.
            if (rawId != -1)
            {
                Uri contactUri = ContentUris.withAppendedId(
                        ContactsContract.RawContacts.CONTENT_URI, rawId);
                // 将Uri传要编辑的联系人传进去就OK了
                activity.startActivityForResult(new Intent(Intent.ACTION_EDIT, contactUri), CODE_CONTACT_EDIT);
            }
        } catch (Exception e) {
            Log.e(AppConstants.defaultError, e.getMessage(), e);
            // Any exception lands here, whether from the lookup or from starting the editor when
            // no activity handles ACTION_EDIT. It is logged and shown as a long toast.
            Toast.makeText(activity, R.string.devices_error, Toast.LENGTH_LONG).show();
        }
    }

    public static long getContactIdByNumber(String number) {
        // Stays 0 when the cursor is null or no phone row matches. Query exceptions are not
        // caught.
        long contact_id = 0L;
        String[] contacts_projection = new String[]{
                CommonDataKinds.Phone.DISPLAY_NAME,
                CommonDataKinds.Phone.CONTACT_ID,};
        // This is exact equality on the stored NUMBER. A number saved with different formatting,
        // such as spaces or a country prefix, does not match.
        String where = CommonDataKinds.Phone.NUMBER + " = ?";

        Cursor phones = MyApplication.instance.getContentResolver()
                .query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                        contacts_projection, where, new String[]{String.valueOf(number)}, null);
        if (phones != null) {
            // When several contacts share the number, only the first matching phone row is used.
            if (phones.moveToFirst()) {
                contact_id = phones.getLong(phones
                        .getColumnIndex(CommonDataKinds.Phone.CONTACT_ID));
                phones.close();
            } else {
                if (!phones.isClosed()) {
                    phones.close();
                }
            }
        }
        return contact_id;
    }

    /**
     * 判断本地联系人中是否有根据id查询到的联系人
     */
    public static boolean isLocalContactById(long id) {
        String[] contacts_projection = new String[]{
                CommonDataKinds.Phone.DISPLAY_NAME,};
        // id is a long, so concatenating it gives a plain numeric selection, for example "_id =
        // 42".
        String where = ContactsContract.Contacts._ID + " = " + String.valueOf(id);
        try {
            Cursor cursor = MyApplication.instance.getContentResolver()
                    .query(ContactsContract.Contacts.CONTENT_URI,
                            contacts_projection, where, null, null);
            // A null cursor and a caught exception both end in false, so false does not tell
            // "absent" apart from "query failed".
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    cursor.close();
                    return true;
                } else {
                    cursor.close();
                    return false;
                }
            }
        } catch (Exception e) {
            Log.e(AppConstants.defaultError, e.getMessage(), e);
        }
        return false;
    }

    /**
     * 判断本地联系人中是否有根据number查询到的联系人
     */
    public static boolean isLocalContactByNumber(String number) {
        String[] contacts_projection = new String[]{
                CommonDataKinds.Phone.DISPLAY_NAME,};
        // Same exact-match rule as getContactIdByNumber. String.valueOf turns a null number into
        // the text "null".
        String where = CommonDataKinds.Phone.NUMBER + " = ?";
        try {
            Cursor cursor = MyApplication.instance.getContentResolver()
                    .query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                            contacts_projection, where, new String[]{String.valueOf(number)}, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    cursor.close();
                    return true;
                } else {
                    cursor.close();
                    return false;
                }
            }
        } catch (Exception e) {
            Log.e(AppConstants.defaultError, e.getMessage(), e);
        }
        return false;
    }

    // 根据联系人ID查询RawContactId
    public static long queryForRawContactId(long contactId) {
        // Maps the -1 "none" result to 0xffff, so callers of this method test for that value, not
        // -1. For a contact whose first raw contact is 15, it returns 15.
        long rawContactId = queryFirstRawContactId(contactId);
        return rawContactId == -1 ? 0xffff/* INVALID_CONTACT_ID */ : rawContactId;
    }

    private static long queryFirstRawContactId(long contactId) {

        Uri rawContactUri = ContactsContract.RawContacts.CONTENT_URI;
        Cursor rawContactIdCursor = null;
        // Stays -1 when there is no raw contact. There is no catch, so query exceptions reach
        // the caller; doEditContact catches them.
        long rawContactId = -1;

        try {
            rawContactIdCursor = MyApplication
                    .instance
                    .getContentResolver()
                    .query(rawContactUri,
                            new String[]{ContactsContract.RawContacts._ID},
                            StringBuildUtils.append(ContactsContract.RawContacts.CONTACT_ID + "=", contactId),
                            null, null);
            if (rawContactIdCursor != null
                    && rawContactIdCursor.moveToFirst()) {
                // Column 0 is _ID, the only column in the projection. When there are several raw
                // contacts, the provider's default order decides which one is first.
                rawContactId = rawContactIdCursor.getLong(0);
            }
        } finally {
            if (rawContactIdCursor != null) {
                rawContactIdCursor.close();
            }
        }
        return rawContactId;
    }

}
