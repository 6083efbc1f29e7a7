/*
 * Collects a new user's profile after registration: nickname, head image, and school, department,
 * time and class chosen on separate picker screens. The right title button calls updateNickname
 * with flag "0"; on success it stores the password, and Register3Handler then calls
 * submitPersonalInfo, which uploads the profile on a worker thread and reports back as message 10,
 * 11 or 12. The left title button calls updateNickname with the bound phone number as the nickname
 * and flag "1", which goes straight to the main screen without uploading the profile. Picker
 * results come back through onActivityResult into the shared personalInfo field that
 * submitPersonalInfo reads.
 */
package com.ralreno.myyule.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.myyule.android.R;
import com.ralreno.oncon.activity.BaseRegisterActivity3;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.db.AccountHelper;

import java.io.ByteArrayOutputStream;
import java.lang.ref.WeakReference;

import unnamed.AccountLoginController;
import unnamed.ApiResult;
import unnamed.AppConstants;
import unnamed.AppHelper;
import unnamed.Base64Decoder;
import unnamed.ErrorReporter;
import unnamed.NetworkHelper;
import unnamed.PasswordRequest;
import unnamed.PersonalInfo;
import unnamed.PushHelper;
import unnamed.RequestCallbacks;
import unnamed.StringBuildUtils;
import unnamed.BaseStringUtils;
import unnamed.StudentService;

/**
 * 设置资料界面
 *
 */
public class UI_Register3Activity extends BaseRegisterActivity3 implements AccountLoginController.LoginCallback {
	public Register3Handler handler3 = new Register3Handler(this);
	/**
	 * The base LoginHandler handles each message first. The codes used here are 7 (nickname saved,
	 * carrying the skip flag), 6, 1 (nickname taken), 10 (profile saved), 11 (generic failure), 13
	 * (server message) and 12 (no connection).
	 */
	public static class Register3Handler extends LoginHandler {
		public WeakReference<UI_Register3Activity> activityRef3;

		public Register3Handler(UI_Register3Activity activity) {
			super(activity);
			activityRef3 = new WeakReference<>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try{
                UI_Register3Activity activity = activityRef3.get();
				if (msg.what == 7) {
					// The object is the skipFlag given to updateNickname: "0" continues with the
					// profile upload, and any other value (the "1" from the left title button)
					// opens the main screen directly.
					if("0".equals((String)msg.obj)) {
						activity.submitPersonalInfo();
					} else {
						activity.startActivity(AppHelper.getMainActivityIntent((Context) activity));
					}
				} else if(msg.what == 6) {
					// Message 6 carries a nickname and runs the same save as the right title
					// button.
					activity.updateNickname((String)msg.obj, "0");
				} else if(msg.what == 1) {
					try {
						activity.toastToMessage(R.string.nickname_exist);
					} catch (Exception e) {
						com.ralreno.core.util.Log.error(AppConstants.defaultError, e.getMessage(), e);
					}
				} else if(msg.what == 10) {
					// The profile was uploaded, so the main screen opens and this screen is
					// finished so that Back does not return to it.
					activity.startActivity(AppHelper.getMainActivityIntent((Context) activity));
					activity.finish();
				} else if (msg.what == 11) {
					activity.hideProgressDialog();
					activity.toastToMessage(activity.getResources().getString(R.string.fail));
				} else if(msg.what == 13) {
					activity.hideProgressDialog();
					activity.toastToMessage((String)msg.obj);
				} else if(msg.what == 12) {
					activity.hideProgressDialog();
					String returnMsg = (String) msg.obj;
					// submitPersonalInfo sends 12 with no object when there is no connection; a
					// non-empty string object is shown as is.
					if (!BaseStringUtils.isEmpty(returnMsg)) {
						activity.toastToMessage(returnMsg);
					} else {
						activity.toastToMessage(activity.getResources().getString(R.string.unknown_wrong));
					}
				}
			}catch(Exception e){
				// activityRef3 may already be cleared here, so the error is both reported and
				// logged.
				ErrorReporter.reportError(activityRef3.get(), e);
				com.ralreno.core.util.Log.error(AppConstants.defaultError, e.getMessage(), e);
			}
		}
	}

	/**
	 * These request codes tie each picker screen to its branch in onActivityResult.
	 */
	private static final int REQUEST_SCHOOL = 10003;
	private static final int REQUEST_DEPT = 10004;
	private static final int REQUEST_TIME = 10005;
	private static final int REQUEST_CLASS = 10006;
	public EditText nicknameEdit2;
	public TextView schoolView;
    public TextView deptView;
    public TextView timeView;
    public TextView classView;

    public NetworkHelper dataProvider;
	public StudentService registerService;

	public PersonalInfo personalInfo;

	/**
	 * Reads the password field inherited from the base class, for use inside the anonymous
	 * callback.
	 */
	public static String getPassword(UI_Register3Activity activity) {
        return activity.password;
    }

	/**
	 * Base64 编码图片
	 */
	public String encodeBitmap(Bitmap bitmap) {
		String returnValue ="";
		// A null or recycled bitmap encodes to an empty string, so the upload still proceeds
		// without an image.
		if(null != bitmap && !bitmap.isRecycled()) {
			ByteArrayOutputStream byStream = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, byStream);
			returnValue = Base64Decoder.encode(byStream.toByteArray());
		} else {
			returnValue = "";
		}
		return returnValue;
	}


    public static void saveNickname(UI_Register3Activity activity, String nickname, String skipFlag) {
        activity.updateNickname(nickname, skipFlag);
    }


    /**
     * The flag in skipFlag is passed through to message 7 and decides whether the profile is
     * submitted next. Code "0" stores the password locally and clears the first-login flag. Code
     * "2" means the nickname already exists. Any other code shows the server message, or the
     * generic failure when that message is empty.
     */
    public final void updateNickname(String nickname, final String skipFlag) {
		PasswordRequest request = new PasswordRequest(UI_Register3Activity.this, new RequestCallbacks.Config() {
			@Override
			public void finish(ApiResult apiResult) {
				if ("0".equals(apiResult.code)) {
					AccountHelper accountHelper = new AccountHelper();
					// The password saved locally is the same one sent in the SubmitTask below.
					String password = getPassword(UI_Register3Activity.this);
					String username = AccountData.getInstance().getUsername();
					String bindPhoneNum = AccountData.getInstance().getBindphonenumber();
					// A null bound phone number is stored as an empty string in the account
					// database.
					if (null == bindPhoneNum) bindPhoneNum = "";
					accountHelper.updatePassword(password, username, bindPhoneNum);
					AccountData.getInstance().setPassword(password);
					MyApplication.instance.prefHelper.setFirstReg(false);
					// The callback does not touch views; it forwards the flag through handler3,
					// which calls submitPersonalInfo or opens the main screen.
					handler3.obtainMessage(7, skipFlag).sendToTarget();
				} else if("2".equals(apiResult.code)) {
					handler3.sendEmptyMessage(1);
				} else {
					if (!TextUtils.isEmpty(apiResult.message)) {
						handler3.obtainMessage(13, apiResult.message).sendToTarget();
					} else {
						handler3.sendEmptyMessage(11);
					}
				}
			}
		});
		// The password is passed twice, once in each of the two password slots of the task.
		request.execute(new PasswordRequest.SubmitTask(request, AccountData.getInstance().getBindphonenumber(), nickname, password, password));
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initController();
		initContentView(R.layout.m_register3);
        initViews();
        setValues();
        setListeners();

    }
    
    @Override   
    public void onPause() {
    	super.onPause();
    }

	@Override
	public void onResume() {
		super.onResume();
	}

    @Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void initContentView(int layoutId) {
		super.initContentView(layoutId);
	}

	@Override
    public void initViews() {
		super.initViews();

		nicknameEdit2 = (EditText)findViewById(R.id.nickname_ET);

        schoolView = (TextView) findViewById(com.ralreno.oncon.R.id.school_tv);
        deptView = (TextView) findViewById(R.id.dept_tv);
        timeView = (TextView) findViewById(com.ralreno.oncon.R.id.time_tv);
        classView = (TextView) findViewById(R.id.class_tv);
    }

	@Override
	public void setValues() {
		super.setValues();
		registerService = new StudentService(this);
		dataProvider = new NetworkHelper(this);
	}

	public void submitPersonalInfo() {
		// The dialog is shown on the calling thread before the worker starts; the worker hides it
		// after the upload call returns.
		showProgressDialog(R.string.wait, false);
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (dataProvider.isAnyConnected()) {
					// The head image's drawable is cast to BitmapDrawable, so the view must hold a
					// bitmap-backed drawable at this point.
					Bitmap bitmap = ((BitmapDrawable)headImage.getDrawable()).getBitmap();
					String imageBase64 = encodeBitmap(bitmap);
					com.ralreno.core.util.Log.debug("mymyperson", "   personalInfo.schoolId"
							+ personalInfo.schoolId + "   "
							+ personalInfo.schoolName + "   "
							+ personalInfo.deptName + "   "
							+ personalInfo.className + "   "
							+ personalInfo.time);
					// A blocking call, which is why it runs on the worker thread. personalInfo
					// must not be null here; the right-button branch of onClick creates one before
					// the save starts.
					ApiResult apiResult = registerService.putUserInfo(
							UI_Register3Activity.this,
							AccountData.getInstance().getBindphonenumber(),
							StringBuildUtils.getText(nicknameEdit2),
							imageBase64,
							personalInfo.schoolId,
							personalInfo.schoolName,
							personalInfo.deptName,
							personalInfo.className,
							personalInfo.time);
					hideProgressDialog();
					if (apiResult != null) {
						if ("0".equals(apiResult.code)) {
							Message msg = new Message();
							msg.what = 10;
							// The server's returned data goes out as message 10. A null result is
							// handled the same way as code "1", with message 11.
							msg.obj = apiResult.getData();
							handler3.sendMessage(msg);
						} else if ("1".equals(apiResult.code)) {
							handler3.sendEmptyMessage(11);
						}
					} else {
						handler3.sendEmptyMessage(11);
					}
				} else {
					handler3.sendEmptyMessage(12);
				}
			}
		}).start();
	}

	@Override
	public void onActivityResult(final int requestCode, int resultCode,
                                    Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed picker leaves personalInfo and the views unchanged.
		if (RESULT_OK == resultCode) {
			switch (requestCode) {
			case REQUEST_SCHOOL: {
				// Each picker receives the current personalInfo and returns a whole PersonalInfo
				// that replaces the field; only the view for that picker is refreshed.
				personalInfo = (PersonalInfo) data
						.getSerializableExtra("personalInfo");
				schoolView.setText(personalInfo.schoolName);
				break;
			}
			case REQUEST_DEPT: {
				personalInfo = (PersonalInfo) data
						.getSerializableExtra("personalInfo");
				deptView.setText(personalInfo.deptName);
				break;
			}
			case REQUEST_TIME: {
				personalInfo = (PersonalInfo) data
						.getSerializableExtra("personalInfo");
				timeView.setText(personalInfo.time);
				break;
			}
			case REQUEST_CLASS: {
				personalInfo = (PersonalInfo) data
						.getSerializableExtra("personalInfo");
				classView.setText(personalInfo.className);
				break;
			}
			default:
				break;
			}
		}
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		int id = view.getId();
		if (id == R.id.common_title_TV_left) {
			// Skipping uses the bound phone number as the nickname and flag "1", so the nickname
			// is saved but the profile upload is skipped.
			updateNickname(AccountData.getInstance()
					.getBindphonenumber(), "1");
		} else if (id == R.id.common_title_TV_right) {
			Editable userNickName = nicknameEdit2.getText();
			// The nickname is trimmed, so an empty or whitespace-only entry shows a toast and
			// nothing is sent.
			if (userNickName != null && userNickName.toString().trim().length() != 0) {
				if (personalInfo == null) {
					// The upload reads personalInfo's fields, so an empty one is created when no
					// picker has been used yet.
					personalInfo = new PersonalInfo();
				}
				updateNickname(nicknameEdit2.getText().toString().trim(), "0");
			} else {
                PushHelper.showToast("昵称不能为空");
			}

		} else if (id == R.id.schoolLayout) {
			Intent schoolIntent = new Intent(this,
					UI_SearchSchoolActivity.class);
			// Passing the current personalInfo lets the picker work from the choices made so far.
			schoolIntent.putExtra("personalInfo", personalInfo);
			startActivityForResult(schoolIntent, REQUEST_SCHOOL);

		} else if (id == R.id.deptLayout) {
			Intent deptIntent = new Intent(this,
					UI_SearchDeptActivity.class);
			deptIntent.putExtra("personalInfo", personalInfo);
			startActivityForResult(deptIntent, REQUEST_DEPT);

		} else if (id == com.ralreno.oncon.R.id.timeLayout) {
			Intent timeIntent = new Intent(this,
					UI_SearchTimeActivity.class);
			timeIntent.putExtra("personalInfo", personalInfo);
			startActivityForResult(timeIntent, REQUEST_TIME);

		} else if (id == R.id.classLayout) {
			Intent classIntent = new Intent(
					this, UI_SearchClassNewActivity.class);
			classIntent.putExtra("personalInfo", personalInfo);
			startActivityForResult(classIntent, REQUEST_CLASS);
		}


    }
}
