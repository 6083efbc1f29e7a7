/*
 * Opens the contact picker with launch value 17 and later reports the chosen contacts to a
 * listener as JSON with status and data. A single static instance keeps the context and the
 * listener; clear() drops it.
 */
package com.ralreno.core.util.js;

import android.content.Context;
import android.content.Intent;

import com.ralreno.oncon.app.im.contact.ContactMsgCenterActivity;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectContacts implements Serializable {

    public static final long serialVersionUID = 1L;

    public Context ctx;

    public SelectContactsListener mSelectContactsListener;

    public static SelectContacts instance;

    public static void clear(){
        instance =null;
    }


    /**
     * Reuses the existing instance when there is one and ignores both arguments.
     */
    public static SelectContacts getInstance(Context ctx,
            SelectContactsListener mSelectContactsListener) {

        if (instance == null) {
            instance = new SelectContacts(ctx, mSelectContactsListener);

        }

        return instance;

    }

    public SelectContacts(Context ctx,
            SelectContactsListener mSelectContactsListener) {
        this.ctx = ctx;
        this.mSelectContactsListener = mSelectContactsListener;

    }

    public void selectContacts() {
        Intent intent = new Intent(ctx, ContactMsgCenterActivity.class);
        intent.putExtra("launch", 17);
        ctx.startActivity(intent);
    }

    public interface SelectContactsListener {
        /**
         * status	1表示成功。0表示失败
         * data	选中的联系人数据
         * @param data
         */
        public void selectContacts(String data);
    }

    /**
     * Builds {"status":"1","data":[...]} from the array. Because JSONObject.put with a null value
     * removes the key, a null array leaves out data.
     */
    public void returnSelectContacts(JSONArray contacts) {

        JSONObject data = new JSONObject();
        try {
            data.put("status", "1");
            data.put("data", contacts);
        } catch (Exception e) {
            try {
                data.put("status", "0");
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        } finally {
            // Runs in finally, so the listener is still called after a failed put, then with
            // status "0".
            if (null != mSelectContactsListener) {
                mSelectContactsListener.selectContacts(data.toString());
            }
        }
    }

}
