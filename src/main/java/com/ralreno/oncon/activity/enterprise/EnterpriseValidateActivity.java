/*
 * Runs the enterprise registration form: the user enters a name, type, sub-type, area and a
 * password twice, and attaches a licence picture from the camera or the gallery. onCreate calls
 * the init steps in a fixed order: load the layout and string arrays, bind views, fill spinners
 * and restore saved input from preferences, then attach listeners. Spinner listeners and
 * onActivityResult fill shared fields. submitForm checks those fields and starts RegisterTask,
 * which encodes the picture and password, calls CompanyApi.createCompany and, on status "0", saves
 * the input per bound phone number so setValues can restore it next time.
 */
package com.ralreno.oncon.activity.enterprise;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Html;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.Enterprise;
import com.ralreno.oncon.widget.TitleView;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import unnamed.CompanyApi;
import unnamed.StringBuildUtils;
import unnamed.ImagePicker;
import unnamed.Base64Decoder;
import unnamed.Base64Util;
import unnamed.AppConstants;
import unnamed.RefreshRunnable;
import unnamed.LaterListener;
import unnamed.HotlineListener;
import unnamed.LaterUseListener;
import unnamed.NetSettingsListener;
import unnamed.ValidateDialogClickListener;

public class EnterpriseValidateActivity extends BaseActivity {

	public Button submitButton, choosePicButton;
	public TextView nameLabel, typeLabel, placeLabel, pwdLabel,
			confirmPwdLabel;
	public EditText nameEdit, pwdEdit, confirmPwdEdit;
	public Spinner placeSpinner, typeSpinner, subTypeSpinner;
	/**
	 * The selected* fields are filled by the spinner listeners, and the other strings by
	 * submitForm and setValues; RegisterTask reads all of them off the UI thread.
	 */
	public String bindPhoneNumber, inviteCode = "",
			enterpriseName, selectedType, password, confirmPassword,
			selectedArea, selectedSubType;
	public ArrayAdapter placeAdapter, typeAdapter, subTypeAdapter;
	/**
	 * Loaded once in initContentView; currentSubTypes always points at noTypes or one of the
	 * secondTypes arrays, chosen by the type spinner position.
	 */
	public String[] areaNames, photoTypes, areaCodes, firstTypes, noTypes,
			secondTypes1, secondTypes2, secondTypes3, secondTypes4,
			secondTypes5, secondTypes6, secondTypes7, secondTypes8,secondTypes9,secondTypes10,currentSubTypes;
	/**
	 * responseStatus, responseDesc and picHash are written by RegisterTask.doInBackground and read
	 * back in onPostExecute, so they carry one run's result between the two threads.
	 */
	public String areaCode, picHash, responseStatus = null, responseDesc,
			picPath, licencePath;
	public int selectedAreaIndex;

	/**
	 * Holds the picture decoded from the camera, the gallery or the restored licence path; it is
	 * recycled before each replacement and in onDestroy.
	 */
	public Bitmap rawBitmap;
	public AlertDialog.Builder dialogBuilder;
	public String picExtension, enterCode;
	public ImageView licenceImage;
	
	public TitleView titleView;
	public Enterprise enterprise;
	public CompanyApi enterpriseApi;

	@Override
	public void initContentView() {

		// The layout must be set here, before initViews runs findViewById.
		setContentView(R.layout.enter_validate);
		dialogBuilder = new AlertDialog.Builder(this);

		enterpriseApi = new CompanyApi(this);

		// areaNames and areaCodes are parallel arrays: getAreaCode maps a name to the code at the
		// same index.
		areaNames = getResources().getStringArray(R.array.enterprise_validate_area);
		areaCodes = getResources().getStringArray(R.array.enterprise_validate_areacode);

		photoTypes = getResources().getStringArray(R.array.take_photo_type);
		firstTypes = getResources().getStringArray(R.array.enter_first_type);
		// noTypes is the sub-type list shown while the first type entry (position 0) is selected.
		noTypes = getResources().getStringArray(R.array.enter_no_type);

		secondTypes1 = getResources().getStringArray(R.array.enter_second_1);

		secondTypes2 = getResources().getStringArray(R.array.enter_second_2);
		secondTypes3 = getResources().getStringArray(R.array.enter_second_3);

		secondTypes4 = getResources().getStringArray(R.array.enter_second_4);
		
		secondTypes5 = getResources().getStringArray(R.array.enter_second_5);
		
		secondTypes6 = getResources().getStringArray(R.array.enter_second_6);
		
		secondTypes7 = getResources().getStringArray(R.array.enter_second_7);
		
		secondTypes8 = getResources().getStringArray(R.array.enter_second_8);
		
		secondTypes9 = getResources().getStringArray(R.array.enter_second_9);
		secondTypes10 = getResources().getStringArray(R.array.enter_second_10);

	}

	@Override
	public void initViews() {

		nameLabel = (TextView) findViewById(R.id.nameTV);
		typeLabel = (TextView) findViewById(R.id.typeTV);
		placeLabel = (TextView) findViewById(R.id.placeTV);
		pwdLabel = (TextView) findViewById(R.id.pwdTV);
		confirmPwdLabel = (TextView) findViewById(R.id.cpwdTV);
		TextView emailLabel = (TextView) findViewById(R.id.emailTV);

		typeSpinner = (Spinner) findViewById(R.id.typeSpinner);
		subTypeSpinner = (Spinner) findViewById(R.id.type2Spinner);
		placeSpinner = (Spinner) findViewById(R.id.placeSpinner);

		nameEdit = (EditText) findViewById(R.id.nameEdit);
		pwdEdit = (EditText) findViewById(R.id.pwdEdit);
		confirmPwdEdit = (EditText) findViewById(R.id.cpwdEdit);

		submitButton = (Button) findViewById(R.id.submit);
		choosePicButton = (Button) findViewById(R.id.choosePic);
		submitButton.setOnClickListener(this);
		choosePicButton.setOnClickListener(this);

		licenceImage = (ImageView) findViewById(R.id.licencePic);

		titleView = (TitleView) findViewById(R.id.validate_title);

	}

	/**
	 * The submit button validates and registers; the choose-picture button opens a list dialog
	 * whose row 0 opens the camera and row 1 opens the gallery.
	 */
	@Override
	public void onClick(View view) {
		super.onClick(view);
		int id = view.getId();
		if (id == R.id.submit) {

			submitForm();
		} else if (id == R.id.choosePic) {
			
			// The builder created in initContentView is reused, so each click replaces its items
			// and listener before showing a new dialog.
			dialogBuilder.setItems(photoTypes, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {

					if (which == 0) {
						try {
							Intent intent = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);
							// Request code 1 marks the camera; onActivityResult does not check it
							// and tells the sources apart by whether data.getData() is null.
							startActivityForResult(intent, 1);
						} catch (Exception e) {
							toastToMessage(getString(R.string.camera) 
									+ getString(R.string.fail));
						}

					} else if (which == 1) {
						try {
							Intent intent = new Intent(Intent.ACTION_PICK,
									MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
							// Request code 2 marks the gallery pick; the returned Uri is resolved
							// to a file path in onActivityResult.
							startActivityForResult(intent, 2);

						} catch (Exception e) {
							toastToMessage(getString(R.string.enterprise_validate_choosePic) 
									+ getString(R.string.fail));
						}
					}
				}
			});
			dialogBuilder.show();
		}

	}

	/**
	 * Reads the three text fields, then checks input in this order: picture present, name, type,
	 * both passwords, passwords equal, password at least six characters. It shows a toast for the
	 * first check that fails, and only when all pass does it log the analytics event and start
	 * RegisterTask.
	 */
	public void submitForm() {

		enterpriseName = StringBuildUtils.getText(nameEdit);
		password = StringBuildUtils.getText(pwdEdit);
		confirmPassword = StringBuildUtils.getText(confirmPwdEdit);
		
		// A picture counts as present if a saved licence path was restored or a new picture was
		// picked into licenceBitmap.
		if("".equals(licencePath) && licenceBitmap == null ){
			toastToMessage(getString(R.string.enterprise_validate_picempty));
			return;
		}
		
		// selectedType is set by the type spinner listener, and position 0 of firstTypes counts as
		// no type chosen.
		if ("".equals(enterpriseName) || "".equals(password) || "".equals(confirmPassword) || selectedType.equals(firstTypes[0]) ) {
			if("".equals(enterpriseName)){
				toastToMessage(getString(R.string.enterprise_validate_nameempty));
				return;
			} else if(selectedType.equals(firstTypes[0])){
				toastToMessage(R.string.enter_validate_notype);
				return;
			} else if("".equals(password) || "".equals(confirmPassword)){
				toastToMessage(getString(R.string.enterprise_validate_pwdempty));
				return;
			}
			
		} else if (!confirmPassword.equals(password)) {
			toastToMessage(getString(R.string.enterprise_validate_pwdconflict));

		} else if (password.length() < 6) {
			toastToMessage(getString(R.string.enterprise_validate_pwdshort));
		} else {
			// The analytics event carries the account's username and bound phone number.
			Map<String,String> map= new HashMap<String,String>();
			map.put("用户名", AccountData.getInstance().getUsername());
			map.put("用户电话号码", AccountData.getInstance().getBindphonenumber());
			MobclickAgent.onEvent(this, "enter_register_submit",map);
			startRegister();
		}
	}

	public Bitmap licenceBitmap;

	/**
	 * Handles both picture sources and replaces rawBitmap and licenceBitmap, recycling the old
	 * ones first so only one pair is held. Any exception, such as an unresolved path, is logged
	 * and shown as a read-failure toast.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		try {
			if (resultCode == RESULT_OK) {
				if (rawBitmap != null && rawBitmap.isRecycled() == false) {
					rawBitmap.recycle();
				}
				// A camera result carries no Uri, only a small bitmap in the "data" extra, so its
				// extension is set to jpg.
				if (data.getData() == null) {
					rawBitmap = (Bitmap) data.getExtras().get("data");
					picExtension = "jpg";
				} else {
					ImagePicker imagePicker = ImagePicker.getInstance(this);
					picPath = imagePicker.getPath(data);
					// The extension is the text after the last dot, e.g. "/sdcard/DCIM/a.png"
					// gives "png".
					int lastPointPosition = picPath.lastIndexOf(".");
					picExtension = picPath.substring(lastPointPosition + 1,
							picPath.length());
					// Decodes the file already scaled down toward 200 by 200 pixels.
					rawBitmap = decodeSampledBitmap(picPath, 200, 200);
				}
				if (licenceBitmap != null && licenceBitmap.isRecycled() == false) {
					licenceBitmap.recycle();
				}
				// licenceBitmap is the version submitForm checks and RegisterTask uploads.
				licenceBitmap = compressBitmap(rawBitmap, null);
				licenceImage.setImageBitmap(licenceBitmap);
			}
		} catch (Exception e) {
			Log.e(AppConstants.defaultError, e.getMessage(), e);
			toastToMessage(R.string.read_photo_fail);
		}

	}

	/**
	 * Shrinks the picture by re-encoding it as JPEG with falling quality until the bytes are at
	 * most 100 KB, then decodes those bytes back into a new Bitmap. On any exception it shows a
	 * too-big toast and returns null.
	 */
	public final Bitmap compressBitmap(Bitmap bitmap, BitmapFactory.Options options) {
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			int quality = 100;
			// Quality runs 100, 90, 80 down to 10 in steps of 10, then drops by 2 per pass: 8, 6,
			// and so on.
			while (baos.toByteArray().length / 1024 > 100) {
				baos.reset();
				bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
				if (quality > 10) {
					quality -= 10;
				} else {
					quality -= 2;
				}
			}
			// The result carries the JPEG artefacts of the last quality used, but the input bitmap
			// is not changed.
			ByteArrayInputStream inputStream = new ByteArrayInputStream(
					baos.toByteArray());
			return BitmapFactory.decodeStream(inputStream, null, options);
		} catch (Exception e) {

			toastToMessage(getString(R.string.enterprise_validate_pictoobig));
			return null;
		}
	}

	/**
	 * Decodes an image file with a sample size chosen from the ratio of its size to the requested
	 * size, to limit memory use.
	 */
	public final Bitmap decodeSampledBitmap(String res, int reqWidth,
			int reqHeight) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass only reads the width and height into options without decoding pixels; the
		// second pass decodes for real.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(res, options);
		options.inJustDecodeBounds = false;

		final int height = options.outHeight;
		final int width = options.outWidth;
		// Calculate inSampleSize
		int reqHeightRatio = height / reqHeight;
		int reqWidtRatio = width / reqWidth;
		// The smaller of the two ratios is used, e.g. a 1000x800 image with a 200x200 request
		// gives 800/200=4 and 1000/200=5, so 4 is chosen.
		int sampleSize = reqHeightRatio < reqWidtRatio ? reqHeightRatio
				: reqWidtRatio;
		// A ratio of 0, for an image smaller than the request, becomes 1, meaning full size.
		options.inSampleSize = sampleSize > 0 ? sampleSize : 1;
		return BitmapFactory.decodeFile(res, options);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the soft keyboard hidden when the form opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		// Order matters: views are bound after the layout is set, and values are set before
		// listeners are attached.
		this.initController();
		this.initContentView();
		this.initViews();
		this.setValues();
		this.setListeners();
	}

	/**
	 * Releases the pixel memory of both picture bitmaps when the activity goes away.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (rawBitmap != null && rawBitmap.isRecycled() == false) {
			rawBitmap.recycle();
		}
		if (licenceBitmap != null && licenceBitmap.isRecycled() == false) {
			licenceBitmap.recycle();
		}
	}

	/**
	 * Attaches the Enter-key submit on the confirm field, the three spinner listeners and the
	 * title bar's back action.
	 */
	@Override
	public void setListeners() {
		confirmPwdEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Enter on key down submits; both down and up return true so the key is consumed,
				// and other editor actions fall through.
				if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
					if (event.getAction() == KeyEvent.ACTION_DOWN) {
						submitForm();
					}
					return true;
				}
				return false;
			}
		});

		typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parentView,
					View selectedItemView, int position, long id) {
				selectedType = firstTypes[position];
				// Positions 1 to 10 select secondTypes1 to secondTypes10; a position above 10
				// keeps the previous list.
				switch (position) {
				case 0:
					currentSubTypes = noTypes;
					break;
				case 1:
					currentSubTypes = secondTypes1;
					break;
				case 2:
					currentSubTypes = secondTypes2;
					break;
				case 3:
					currentSubTypes = secondTypes3;
					break;
				case 4:
					currentSubTypes = secondTypes4;
					break;
				case 5:
					currentSubTypes = secondTypes5;
					break;
				case 6:
					currentSubTypes = secondTypes6;
					break;
				case 7:
					currentSubTypes = secondTypes7;
					break;
				case 8:
					currentSubTypes = secondTypes8;
					break;
				case 9:
					currentSubTypes = secondTypes9;
					break;
				case 10:
					currentSubTypes = secondTypes10;
					break;
				}
				// A new adapter is set on each type change, so the sub-type spinner shows the new
				// list starting from its first entry.
				subTypeAdapter = new ArrayAdapter(
						EnterpriseValidateActivity.this,
						android.R.layout.simple_spinner_item, currentSubTypes);
				subTypeAdapter
						.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				subTypeSpinner.setAdapter(subTypeAdapter);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}

		});

		subTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parentView,
					View selectedItemView, int position, long id) {
				// Indexes the list currently shown, so it must follow the adapter set by the type
				// listener.
				selectedSubType = currentSubTypes[position];
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}

		});

		placeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parentView,
					View selectedItemView, int position, long id) {
				// The area name is later turned into a code by getAreaCode in RegisterTask.
				selectedArea = areaNames[position];
				selectedAreaIndex = position;
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}

		});
		
		titleView.setLeftImageOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				EnterpriseValidateActivity.this.finish();
			}
		});
	}

	/**
	 * Fills the three spinners and the HTML-formatted labels, then restores the input saved under
	 * keys ending with the bound phone number.
	 */
	@Override
	public void setValues() {

		typeAdapter = new ArrayAdapter(this,
				android.R.layout.simple_spinner_item, firstTypes);
		typeAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		typeSpinner.setAdapter(typeAdapter);

		// The sub-type spinner starts with noTypes until the type listener picks a list.
		currentSubTypes = noTypes;
		subTypeAdapter = new ArrayAdapter(this,
				android.R.layout.simple_spinner_item, currentSubTypes);
		subTypeAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		subTypeSpinner.setAdapter(subTypeAdapter);

		placeAdapter = new ArrayAdapter(this,
				android.R.layout.simple_spinner_item, areaNames);
		placeAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		placeSpinner.setAdapter(placeAdapter);
		
		Spanned name = Html.fromHtml(getResources().getString(R.string.enterprise_validate_name));
		nameLabel.setText(name);
		
		Spanned type =Html.fromHtml(getResources().getString(R.string.enterprise_validate_type));
		typeLabel.setText(type);
		
		Spanned place = Html.fromHtml(getResources().getString(R.string.enterprise_validate_place));
		placeLabel.setText(place);
		
		Spanned pwd = Html.fromHtml(getResources().getString(R.string.enterprise_validate_pwd));
		pwdLabel.setText(pwd);
		
		Spanned cpwd =Html.fromHtml(getResources().getString(R.string.enterprise_validate_cpwd));
		confirmPwdLabel.setText(cpwd);
		
		bindPhoneNumber = AccountData.getInstance().getBindphonenumber();

		// Name, type, area and licence path are read back from the keys RegisterTask.onPostExecute
		// writes after a successful registration.
		nameEdit.setText(MyApplication.instance.prefHelper.prefs.getString(
				"key_ValidateEName" + bindPhoneNumber, ""));
		pwdEdit.setText(MyApplication.instance.prefHelper
				.getValidatePwd(bindPhoneNumber));
		confirmPwdEdit.setText(MyApplication.instance.prefHelper
				.getValidatePwd(bindPhoneNumber));
		// Type and area are stored as strings holding the spinner position, so parseInt turns them
		// back into a selection index; the default "0" gives the first entry.
		typeSpinner.setSelection((Integer.parseInt(MyApplication.instance.prefHelper.prefs.getString("key_ValidateEType"+ bindPhoneNumber, "0"))));
		placeSpinner.setSelection((Integer.parseInt(MyApplication.instance.prefHelper.prefs.getString("key_ValidateEArea"+ bindPhoneNumber, "0"))));

		// A non-empty saved path is decoded into rawBitmap only, leaving licenceBitmap null;
		// RegisterTask compresses it just before upload.
		licencePath = MyApplication.instance.prefHelper.prefs.getString(
				"key_ValidateELicence" + bindPhoneNumber, "");

		StringBuildUtils.appendAndLog(StringBuildUtils.builderOf("sh save path:"), licencePath, "devtag");
		if (!"".equals(licencePath)) {
			rawBitmap = decodeSampledBitmap(licencePath, 200, 200);
			licenceImage.setImageBitmap(rawBitmap);
		}else{
			licenceImage.setImageResource(R.drawable.validate_logo_small);
		}

	}

	/**
	 * Performs the registration off the UI thread and shows the outcome dialog on it.
	 * doInBackground returns the server status string, and onPostExecute treats "0" as success.
	 */
	public class RegisterTask extends AsyncTask<Void, Void, Object> {
		public EnterpriseValidateActivity activity = EnterpriseValidateActivity.this;


		@Override
		public Object doInBackground(Void... params) {
			// Runs before the try block, so it uses whatever area the spinner last reported.
			areaCode = getAreaCode(selectedArea);
			try {

				// Covers a restored licence picture: it is compressed now, and its extension is
				// taken from the saved path.
				if (licenceBitmap == null && rawBitmap != null) {
					licenceBitmap = compressBitmap(rawBitmap, null);
					int lastPointPosition = licencePath.lastIndexOf(".");
					picExtension = licencePath.substring(lastPointPosition + 1,
							licencePath.length());
				}

				// The file goes under external storage, with the current time in the name so that
				// each upload gets its own file.
				String licenceFileName = Environment
						.getExternalStorageDirectory() + "/"
						+ AppConstants.defaultError + "/oncon/photos/"
						+ "licence_" + System.currentTimeMillis() + ".jpg";

				// 如果licenseFileName所在的文件夹路径不存在，就将其创建
				File tempFile = new File(licenceFileName).getParentFile();
				if (!tempFile.exists()) {
					tempFile.mkdirs();
				}
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				BufferedOutputStream bos = new BufferedOutputStream(
						new FileOutputStream(licenceFileName));

				// The same PNG bytes are both Base64-encoded into picHash for the request and
				// written to the file.
				licenceBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
				byte[] plainText = baos.toByteArray();

				picHash = Base64Decoder.encode(plainText);
				baos.writeTo(bos);
				bos.flush();

				// 关闭 图片转换的相关流
				baos.close();
				bos.close();

				picPath = licenceFileName;

				// Only the digest of the password, Base64-encoded, is sent to createCompany, not
				// the typed text.
				byte[] password_bytes = password.getBytes();

				byte[] plain = Base64Util.digest(password_bytes);
				JSONObject loginObj = enterpriseApi.createCompany(
						enterpriseName, areaCode, picHash,
						picExtension,Base64Util.encodeToString(plain),
						selectedType, bindPhoneNumber, inviteCode,
						selectedSubType);

				// If anything above throws, the exception is printed and these fields keep the
				// values left by an earlier run, or null before any run.
				responseStatus = loginObj.getString("status");
				responseDesc = loginObj.getString("resp_desc");
				enterCode = loginObj.getString("enter_code");
			} catch (Exception e) {

				e.printStackTrace();
			}

			return responseStatus;
		}

		/**
		 * Hides the progress dialog shown by startRegister, then branches on the status.
		 */
		@Override
		public void onPostExecute(Object res) {

			String result = (String) res;
			hideProgressDialog();
			// On success the input is saved per phone number, the enter code is stored, a refresh
			// thread starts and a dialog offers the hotline or continuing now.
			if ("0".equals(result)) {
				Map<String,String> map= new HashMap<String,String>();
				map.put("用户名", AccountData.getInstance().getUsername());
				map.put("用户电话号码", AccountData.getInstance().getBindphonenumber());
				MobclickAgent.onEvent(EnterpriseValidateActivity.this, "enter_register_success",map);
				//创建企业
				enterprise = new Enterprise();
				enterprise.enter_code = enterCode;
				enterprise.enter_name = enterpriseName;
				enterprise.pwd = password;
				// Each value is committed with its own editor, so every key is written at once.
				SharedPreferences.Editor nameEditor = MyApplication.instance.prefHelper.prefs.edit();
				nameEditor.putString("key_ValidateEName" + bindPhoneNumber, enterpriseName);
				nameEditor.commit();
				SharedPreferences.Editor pwdEditor = MyApplication.instance.prefHelper.prefs.edit();
				pwdEditor.putString("key_ValidateEPwd" + bindPhoneNumber, confirmPassword);
				pwdEditor.commit();
				StringBuildUtils.appendAndLog(new StringBuilder().append("picPath:"), picPath, "devtag");
				SharedPreferences.Editor licenceEditor = MyApplication.instance.prefHelper.prefs.edit();
				licenceEditor.putString("key_ValidateELicence" + bindPhoneNumber, picPath);
				licenceEditor.commit();
				SharedPreferences.Editor typeEditor = MyApplication.instance.prefHelper.prefs.edit();
				// For an ArrayAdapter the item id equals the position, which setValues parses back
				// with setSelection.
				typeEditor.putString("key_ValidateEType" + bindPhoneNumber, "" + typeSpinner.getSelectedItemId());
				typeEditor.commit();
				SharedPreferences.Editor areaEditor = MyApplication.instance.prefHelper.prefs.edit();
				areaEditor.putString("key_ValidateEArea" + bindPhoneNumber, "" + placeSpinner.getSelectedItemId());
				areaEditor.commit();
				
				// The enter code from the response is stored before the refresh thread starts.
				MyApplication.instance.prefHelper.setEnterCode(enterCode);
				MyApplication.instance.prefHelper.getEmpId();
				new Thread(new RefreshRunnable(this)).start();
				
				new AlertDialog.Builder(EnterpriseValidateActivity.this)
				.setTitle(getString(R.string.memo))
				
					.setPositiveButton(getString(R.string.enter_validate_successthotline),new HotlineListener(this))
					.setNegativeButton(R.string.enter_validate_successtnow, new LaterListener(this)).setMessage(
						getString(R.string.enter_validate_successtip))
					.show();

			} else {
				// On failure, including a null status, the dialog shows the server's description
				// and offers retry, network settings or later use.
				Map<String,String> map= new HashMap<String,String>();
				map.put("用户名", AccountData.getInstance().getUsername());
				map.put("用户电话号码", AccountData.getInstance().getBindphonenumber());
				MobclickAgent.onEvent(EnterpriseValidateActivity.this, "enter_register_fail",map);
				new AlertDialog.Builder(EnterpriseValidateActivity.this)
						.setTitle(getString(R.string.memo))
						.setPositiveButton(getString(R.string.enter_validate_tryagain), new ValidateDialogClickListener(this))
						.setNeutralButton(R.string.enter_validate_netsettings,new NetSettingsListener(this))
						.setNegativeButton(R.string.enter_validate_lateruse, new LaterUseListener(this))
						.setMessage(
								getString(R.string.enter_validate_failpremsg) + responseDesc)
						.show();
			}
		}
	}

	/**
	 * Shows a non-cancelable progress dialog, then starts RegisterTask; onPostExecute hides it
	 * again.
	 */
	public boolean startRegister() {
		showProgressDialog(R.string.enterprise_validate_uploadingtip, false);
		new RegisterTask().execute();
		// The returned value is always false and submitForm ignores it.
		return false;
	}

	/**
	 * Linear lookup over the parallel arrays; a name that is not in the list yields "unknown".
	 */
	public String getAreaCode(String areaName) {
		for (int i = 0; i < areaNames.length; i++) {
			if (areaName.equals(areaNames[i])) {
				return areaCodes[i];

			}
		}
		return "unknown";
	}

	/**
	 * Called first in onCreate and does nothing here.
	 */
	@Override
	public void initController() {
		
	}
}
