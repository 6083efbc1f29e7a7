/*
 * Add-or-edit form for a shipping address. onCreate enters edit mode when the intent carries an
 * AddressData extra and prefills the fields from it; otherwise a new record is built on save. Name
 * and phone can be filled from a picked contact, and the area from SettingAreaActivity, both
 * through onActivityResult. Saving checks every field, shows a progress dialog and starts
 * AddAddressTask or SaveAddressTask on a new thread. AddAddressHandler handles codes 1 to 4: it
 * closes the form on 1 and 3 and shows the ApiResult message on 2 and 4.
 */
package com.ralreno.oncon.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.data.AddressData;

import java.lang.ref.WeakReference;

import unnamed.AddAddressTask;
import unnamed.ApiResult;
import unnamed.NameImageClickListener;
import unnamed.SaveAddressTask;
import unnamed.StringBuildUtils;

public class AddAddressActivity extends BaseActivity {
	public EditText nameEdit;
	public EditText phoneEdit;
	public EditText addressEdit;
	public EditText postcodeEdit;
	public TextView areaText;
	/**
	 *编辑模式
	 */
	public boolean editMode = false;
	public ImageView nameImage;
	/**
	 * Holds the record being edited; in edit mode the save writes the form back into this same
	 * object.
	 */
	public AddressData addressData;
	/**
	 * Null until the area picker returns; it holds the code behind the text shown in areaText.
	 */
	public String areaCode;
	/**
	 * Codes 1 and 3 close the form after hiding the dialog and keyboard. Codes 2 and 4 keep it
	 * open and show result.msg, or the no-response string when that message is empty.
	 */
	public static class AddAddressHandler extends Handler {
		public WeakReference<AddAddressActivity> activityWeakReference;
		public AddAddressHandler(AddAddressActivity activity) {
			activityWeakReference = new WeakReference<>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			AddAddressActivity activity = activityWeakReference.get();
			// Read for every code, but only codes 2 and 4 use it.
			ApiResult result = (ApiResult) msg.obj;
			switch (msg.what) {
				case 1:
					activity.hideProgressDialog();
					activity.hideKeyboard(activity, activity.nameEdit);
					activity.finish();
					break;
				case 2:
					activity.hideProgressDialog();
					if(TextUtils.isEmpty(result.msg)){
						activity.toastToMessage(activity.getResources().getString(R.string.enter_error_servernoresponse));
					}else{
						activity.toastToMessage(result.msg);
					}
					break;
				case 3:
					activity.hideProgressDialog();
					activity.hideKeyboard(activity, activity.nameEdit);
					// Leaves edit mode before closing after an edit save.
					activity.editMode = false;
					activity.finish();
					break;
				case 4:
					activity.hideProgressDialog();
					if(TextUtils.isEmpty(result.msg)){
						activity.toastToMessage(activity.getResources().getString(R.string.enter_error_servernoresponse));
					}else{
						activity.toastToMessage(result.msg);
					}
					break;
			}
		}

	}

	/**
	 * Assigned in onCreate, before any save thread can start.
	 */
	public AddAddressHandler handler;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_address);
		handler = new AddAddressHandler(AddAddressActivity.this);

		nameEdit = (EditText)findViewById(R.id.name_value);
		phoneEdit = (EditText)findViewById(R.id.phone_value);
		addressEdit = (EditText)findViewById(R.id.detail_address_value);
		postcodeEdit = (EditText)findViewById(R.id.postal_code_value);
		areaText = (TextView)findViewById(R.id.area_value);
		nameImage = (ImageView)findViewById(R.id.name_img);

		Intent intentData = getIntent();
		if (intentData != null) {
			try {
				// Any serializable extra under this key switches the form to edit mode; the
				// district label, not its code, is shown.
				if (intentData.getSerializableExtra("addressData") != null) {
					editMode = true;
					addressData = (AddressData) intentData.getSerializableExtra("addressData");
					nameEdit.setText(addressData.name);
					phoneEdit.setText(addressData.mobile);
					addressEdit.setText(addressData.address);
					postcodeEdit.setText(addressData.postcode);
					areaText.setText(addressData.district_zh_cn);
				}
			} catch (Exception e) {
				// A failed read of the extra is ignored, and the form keeps whatever fields were
				// filled before it.
				e.getStackTrace();
			}

		}
		nameImage.setOnClickListener(new NameImageClickListener(this));
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			String userInfo = "";
			String pickedName = "";
			String pickedNumber = "";
			ContentResolver reContentResolverol = getContentResolver();
			// The returned URI is read as a contact row, which must have HAS_PHONE_NUMBER and _ID
			// columns.
			Uri contactData = data.getData();
			@SuppressWarnings("deprecation")
			Cursor cursor = reContentResolverol.query(contactData, null, null, null, null);
			cursor.moveToFirst();
			String ID = null;
			// 判断联系人是否绑定了电话号码
			int hasNumber = cursor.getInt(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
			// Contacts without a number skip the phone query, which leaves userInfo empty.
			if (hasNumber > 0) {
				ID = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
				// Reads all phone rows of that contact by matching contact_id.
				Cursor phones = reContentResolverol.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
						null, StringBuildUtils.concat("contact_id = ", ID), null, null);
				if (phones.moveToFirst()) {
					// Each row with both a name and a number overwrites the previous pick, so the
					// last such row wins; for example, rows (A, 123) then (A, empty) keep A and
					// 123.
					while (!phones.isAfterLast()) {
						String username = phones.getString(phones
								.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
						String pnum = phones.getString(phones
								.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
						if (!TextUtils.isEmpty(username)
								&& !TextUtils.isEmpty(pnum)) {
							userInfo = StringBuildUtils.join(username, ",", pnum);
							pickedName = username;
							pickedNumber = pnum;
						}
						phones.moveToNext();
					}
				}
				// The phone cursor is closed here; the contact cursor is closed after the fields
				// are set.
				if (!phones.isClosed()){
					phones.close();
				}
			}
			// The name and number are taken from the chosen row. No usable row leaves
			// userInfo empty, so the format error is shown.
			if(userInfo.contains(",")) {
				nameEdit.setText(pickedName);
				phoneEdit.setText(pickedNumber);
			}else {
				toastToMessage(getResources().getString(R.string.userinfo_data_format_error));
			}

			cursor.close();
		}else if(resultCode == 10001){
			// Handled by result code alone, whatever the request code; it carries the area label
			// and its code.
			String areaInfo = data.getStringExtra("areaInfo");
			areaCode = data.getStringExtra("areaCode");
			areaText.setText(areaInfo);
		}

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.common_title_TV_left:
			hideKeyboard(this, nameEdit);
			finish();
			break;
		case R.id.common_title_TV_right:
			// Fields are checked top to bottom, and the first empty one stops the save with its
			// own toast.
			if(StringBuildUtils.isEmpty(nameEdit)){
				toastToMessage(getResources().getString(R.string.userinfo_name_null));
				return;
			}
			if(StringBuildUtils.isEmpty(phoneEdit)){
				toastToMessage(getResources().getString(R.string.userinfo_phone_null));
				return;
			}
			// The area is a TextView, so its text is checked directly rather than through
			// StringBuildUtils.
			if(TextUtils.isEmpty(areaText.getText().toString())){
				toastToMessage(getResources().getString(R.string.userinfo_area_null));
				return;
			}
			if(StringBuildUtils.isEmpty(addressEdit)){
				toastToMessage(getResources().getString(R.string.userinfo_address_null));
				return;
			}
			if(StringBuildUtils.isEmpty(postcodeEdit)){
				toastToMessage(getResources().getString(R.string.userinfo_post_null));
				return;
			}
			if(editMode){
				if(addressData != null){
					addressData.name = nameEdit.getText().toString();
					addressData.mobile = phoneEdit.getText().toString();
					// areaCode is set only by the area picker result, and when set it replaces
					// district on save.
					if (areaCode != null) {
						addressData.district = areaCode;
					}
					addressData.address = addressEdit.getText().toString();
					addressData.postcode =postcodeEdit.getText().toString();
					// The edited object itself is passed to the task, so the form values are
					// already applied to addressData.
					AddressData sData = addressData;
					showProgressDialog(R.string.wait,false);
					// Saving runs on a new thread, so the UI thread is not blocked while the
					// progress dialog shows.
					new Thread(new SaveAddressTask(AddAddressActivity.this, sData)).start();
				}else{
					toastToMessage(getResources().getString(R.string.sync_msg_fails));
				}
			}else{
				AddressData aData = new AddressData();
				aData.name = nameEdit.getText().toString();
				aData.mobile = phoneEdit.getText().toString();
				// Stays null if the area picker was never used.
				aData.district = areaCode;
				aData.address = addressEdit.getText().toString();
				aData.postcode =postcodeEdit.getText().toString();
				showProgressDialog(R.string.wait,false);
				new Thread(new AddAddressTask(AddAddressActivity.this, aData)).start();
			}
			break;
			case R.id.area:
				Intent intent = new Intent(AddAddressActivity.this, SettingAreaActivity.class);
				// Request code 1000; onActivityResult picks up the area result by result code
				// 10001 instead.
				startActivityForResult(intent,1000);
				break;
		}
	}

}
