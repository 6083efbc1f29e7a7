/*
 * Lets the signed-in user complete their profile: name, sex, industry, company, job title, work
 * area, contacts, head image, tags and experiences. onCreate binds the views, loads local account
 * data on a plain thread and asks the server for the saved profile, while onResume refreshes the
 * tag summary and reloads work and education experiences. Each server call runs in a
 * ThirdPartyLoadingTask whose callback posts a message with what 0 (profile), 1 (experiences) or 2
 * (save) to ConsummationInfoHandler, which updates the views. Industry and area come back from
 * other screens through onActivityResult, and submitting checks the required fields before saving.
 */
package com.ralreno.oncon.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.EduExperienceData;
import com.ralreno.oncon.data.UserBaseInfoData;
import com.ralreno.oncon.data.WorkExperienceData;
import com.ralreno.oncon.widget.RoundAngleImageView;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import unnamed.AccountLoginController;
import unnamed.ApiResult;
import unnamed.AppConstants;
import unnamed.BaseManager;
import unnamed.BitmapFileCache;
import unnamed.ImagePicker;
import unnamed.ImageSourceClickListener;
import unnamed.ImageSourceDialog;
import unnamed.LoadCurrentUserTask;
import unnamed.LoadEduAndWorkExperienceTask;
import unnamed.SaveUserInfoTask;
import unnamed.StringBuildUtils;
import unnamed.BaseStringUtils;
import unnamed.ThirdPartyLoadingTask;

/**
 * 完善信息
 */
public class ConsummationInfoActivity extends BaseActivity {
	/**
	 * Views bound by findViewById in onCreate; name, sex, industry, company and job title are the
	 * required fields checked on submit.
	 */
	public RoundAngleImageView headImage;
	public EditText nameEdit;
	public TextView sexText;// 性别
	public TextView professionText;// 行业
	public EditText companyEdit;
	public EditText positionTitleEdit;
	public TextView personalLabelText;
	public TextView workExperienceText;
	public TextView eduExperienceText;
	public TextView workPositionText;
	public EditText emailEdit;
	public EditText wechatEdit;
	public EditText qqEdit;

	/**
	 * Position 0 is stored as sex "1" and position 1 as "2", both when showing the server value
	 * and when building the save request.
	 */
	public String[] sexOptions;
	public String professionInfo;
	/**
	 * Text shown when a value is absent; a work area showing it is sent as an empty area code.
	 */
	public String nullInfo;
	/**
	 * Placeholder text counted as an empty value, both when validating required fields and when
	 * building the optional email, WeChat and QQ values.
	 */
	public String emptyHint;
	public String areaInfo;
	/**
	 * Set from the server's workaddress or from the area picker; the code, not the area text, is
	 * what gets saved.
	 */
	public String areaCode;

	public Bitmap headBitmap;// 头像
	/**
	 * Posted through messageHandler after the background account load, so the head image is
	 * reloaded on the handler's thread rather than the loading thread.
	 */
	public Runnable refreshHeadTask = new Runnable() {

		@Override
		public void run() {
			reloadHeadImage();
		}
	};
	/**
	 * Handed to ImagePicker for the image request codes and recycled in onDestroy.
	 */
	public Bitmap tempBitmap;
	public BaseManager infoPresenter;
	public AlertDialog.Builder sexDialogBuilder;// 性别
	/**
	 * Start empty and are replaced by the lists from message what 1; both are passed to
	 * ExperienceActivity.
	 */
	public ArrayList<WorkExperienceData> workList = new ArrayList<WorkExperienceData>();
	public ArrayList<EduExperienceData> eduList = new ArrayList<EduExperienceData>();

	/**
	 * Created during field setup, so the no-argument Handler binds to the looper of the thread
	 * that builds the activity.
	 */
	public ConsummationInfoHandler messageHandler = new ConsummationInfoHandler(
			this);

	/**
	 * Keeps only a weak reference to the activity so queued messages do not hold it alive. Message
	 * what 0 fills the profile, 2 reports the save and 1 fills the experience summaries, each
	 * carrying an ApiResult in obj.
	 */
	public static class ConsummationInfoHandler extends Handler {
		public WeakReference<ConsummationInfoActivity> activityRef;

		public ConsummationInfoHandler(ConsummationInfoActivity activity) {
			super();
			this.activityRef = new WeakReference<ConsummationInfoActivity>(
					activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ConsummationInfoActivity activity = activityRef.get();
			ApiResult result = (ApiResult) msg.obj;
			UserBaseInfoData data = null;
			switch (msg.what) {
			case 0:
				// For every message code, a null result or a status other than "0" shows the fail
				// toast; only the shape of the data differs.
				if (result != null) {
					if ("0".equals(result.status)) {
						data = (UserBaseInfoData) result.getData();
						if (data != null) {

							// Each field is filled only when the server value is non-empty, so
							// blank values leave the layout's existing text.
							if (!TextUtils.isEmpty(data.name)) {
								activity.nameEdit.setText(data.name);
							}
							// "1" shows sexOptions[0]; any other non-empty value shows
							// sexOptions[1].
							if (!TextUtils.isEmpty(data.sex)) {
								activity.sexText.setText("1".equals(data.sex) ? activity.sexOptions[0]
										: activity.sexOptions[1]);
							}
							if (!TextUtils.isEmpty(data.direction)) {
								activity.professionText.setText(data.direction);
							}
							if (!TextUtils.isEmpty(data.company)) {
								activity.companyEdit.setText(data.company);
							}
							if (!TextUtils.isEmpty(data.jobtitle)) {
								activity.positionTitleEdit
										.setText(data.jobtitle);
							}
							if (!TextUtils.isEmpty(data.workaddress)) {
								// workaddress holds area text and code joined by "|", escaped
								// because split takes a regular expression. "A|B" shows A and
								// stores B as areaCode; "A" or "A|B|C" leaves the area untouched.
								String[] areaArr = data.workaddress
										.split("\\|");
								if (2 == areaArr.length) {
									activity.workPositionText
											.setText(areaArr[0]);
									activity.areaCode = areaArr[1];
								}
							}
							if (!TextUtils.isEmpty(data.email)) {
								activity.emailEdit.setText(data.email);
							}
							if (!TextUtils.isEmpty(data.wechat)) {
								activity.wechatEdit.setText(data.wechat);
							}
							if (!TextUtils.isEmpty(data.qq)) {
								activity.qqEdit.setText(data.qq);
							}
						}
					} else {
						activity.toastToMessage(activity
								.getString(R.string.fail));
					}
				} else {
					activity.toastToMessage(activity.getString(R.string.fail));
				}
				break;
			case 2:
				if (result != null) {
					if ("0".equals(result.status)) {
						activity.toastToMessage(activity
								.getString(R.string.success));
						// A successful save closes the screen.
						activity.finish();
					} else {
						activity.toastToMessage(activity
								.getString(R.string.fail));
					}
				} else {
					activity.toastToMessage(activity.getString(R.string.fail));
				}
				break;
			case 1:
				if (result != null) {
					if ("0".equals(result.status)) {
						// Data must be a two-element array, work list first and education list
						// second; any other shape is ignored without a toast.
						Object[] objs = (Object[]) result.getData();
						if (objs != null && 2 == objs.length) {
							activity.workList = (ArrayList<WorkExperienceData>) objs[0];
							activity.eduList = (ArrayList<EduExperienceData>) objs[1];
							if (activity.workList != null
									&& activity.workList.size() > 0) {
								// Only the first entry is summarized: the first job's company and
								// the first school; a null or empty list shows null_info.
								activity.workExperienceText
										.setText(activity.workList.get(0).company);
							} else {
								activity.workExperienceText
										.setText(activity
												.getString(R.string.null_info));
							}
							if (activity.eduList != null
									&& activity.eduList.size() > 0) {
								activity.eduExperienceText
										.setText(activity.eduList.get(0).school);
							} else {
								activity.eduExperienceText
										.setText(activity
												.getString(R.string.null_info));
							}
						}
					} else {
						activity.toastToMessage(activity
								.getString(R.string.fail));
					}
				} else {
					activity.toastToMessage(activity.getString(R.string.fail));
				}

				break;
			}
		}

	};

	/**
	 * Called from onResume, so the summaries refresh after returning from ExperienceActivity; the
	 * result arrives as message what 1.
	 */
	public void loadExperiences() {
		ThirdPartyLoadingTask loadTask = new ThirdPartyLoadingTask(this,
				new ThirdPartyLoadingTask.ResultCallback() {
					@Override
					public void finish(ApiResult result) {
						messageHandler.obtainMessage(1, result)
								.sendToTarget();
					}
				});
		loadTask.execute(new LoadEduAndWorkExperienceTask(loadTask));
	}

	/**
	 * Called once from onCreate; the result arrives as message what 0.
	 */
	public void loadBaseInfo() {
		ThirdPartyLoadingTask loadTask = new ThirdPartyLoadingTask(this,
				new ThirdPartyLoadingTask.ResultCallback() {
					@Override
					public void finish(ApiResult result) {
						messageHandler.obtainMessage(0, result)
								.sendToTarget();
					}
				});
		loadTask.execute(new LoadCurrentUserTask(loadTask));
	}

	/**
	 * The head file is found from the current username with a ".png" suffix. A missing file or a
	 * null decode shows the default drawable; an IOException is only logged and leaves the current
	 * image.
	 */
	public final void reloadHeadImage() {
		// 加载头像
		File headFile = AccountLoginController.getHeadFile(
				AccountData.getInstance().getUsername(), ".png");
		if (headFile.exists() == false) {
			headImage.setImageResource(R.drawable.qmen);
		} else {
			try {
				headBitmap = BitmapFileCache.getInstance().loadBitmap(headFile.getAbsolutePath());
				if (headBitmap == null) {
					headImage.setImageResource(R.drawable.qmen);
				} else {
					headImage.setImageBitmap(headBitmap);
				}
			} catch (IOException e) {
				Log.error(AppConstants.defaultError, e.getMessage(), e);
			}
		}
	}

	public void initContentView() {
		setContentView(R.layout.activity_consummation_info);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			switch (requestCode) {
			case 1001:
			case 1002:
			case 2002:
				ImagePicker.getInstance(this).handleResult(requestCode, tempBitmap, data, headImage);
				break;
			case 10002:// 行业
				if (data != null) {
					professionInfo = data.getStringExtra("Info");
					data.getStringExtra("ID");
					professionText.setText(professionInfo);
				}

				break;
			case 10000:
				if (data != null) {
					// Both area values replace earlier ones, including the code parsed from the
					// server's workaddress.
					areaInfo = data.getStringExtra("areaInfo");
					areaCode = data.getStringExtra("areaCode");
					workPositionText.setText(areaInfo);
				}
				break;
			}
		} catch (Exception e) {
			Log.error(AppConstants.defaultError, e.getMessage(), e);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int i = v.getId();
		if (i == R.id.common_title_TV_left) {
			finish();
		} else if (i == R.id.info_head) {
			ImageSourceDialog imageDialog = new ImageSourceDialog(this);
			ImageSourceDialog.SelectionListener selectionListener = new ImageSourceDialog.SelectionListener() {

				// Selection 2 clears the head image: the current bitmap is recycled if still live,
				// the default drawable shown, and updateHead is called with headBitmap.
				public void onSelected(int i) {
					if (2 == i) {
						if (headBitmap != null
								&& !headBitmap.isRecycled()) {
							headBitmap.recycle();
						}
						headImage.setImageResource(R.drawable.qmen);
						((AccountLoginController) infoPresenter)
								.updateHead(headBitmap);
					}
				}
			};
			// The listener list is created on first use before the selection listener is added.
			if (imageDialog.listeners == null) {
				imageDialog.listeners = new ArrayList<>();
			}
			imageDialog.listeners.add(selectionListener);
			// 拍照或从相册选择
			ContextThemeWrapper wrapper = new ContextThemeWrapper(
					imageDialog.activity, android.R.style.Theme_Light);
			// Camera and gallery sit at positions 0 and 1; clicks go to ImageSourceClickListener
			// built around the same imageDialog.
			String[] items = { imageDialog.activity.getString(R.string.camera),
					imageDialog.activity.getString(R.string.gallery) };
			ArrayAdapter<String> adapter = new ArrayAdapter<>(wrapper,
					android.R.layout.simple_list_item_1, items);
			AlertDialog.Builder builder = new AlertDialog.Builder(wrapper);
			builder.setTitle(R.string.camera_gallery_dialog_title);
			builder.setSingleChoiceItems(adapter, -1,
					new ImageSourceClickListener(imageDialog)).show();
		} else if (i == R.id.mng_selfinfo_IV_headpic) {
			Intent intentPic = new Intent(this, HeadBigActivity.class);
			// The bound phone number, formatted by formatMobile, travels as the "data" extra.
			intentPic.putExtra("data", BaseStringUtils.formatMobile(AccountData
					.getInstance().getBindphonenumber()));
			startActivity(intentPic);
			overridePendingTransition(R.anim.slide_in_left_top,
					R.anim.slide_out_left);
		} else if (i == R.id.info_sex) {
			// The builder is shared, so the click handler is set again before each show; which 0
			// picks sexOptions[0] and any other index sexOptions[1].
			sexDialogBuilder.setItems(sexOptions,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (which == 0) {
								sexText.setText(sexOptions[0]);
							} else {
								sexText.setText(sexOptions[1]);
							}
						}
					});
			sexDialogBuilder.show();
		} else if (i == R.id.info_profession) {
			// Request code 10002 must match the industry case in onActivityResult.
			startActivityForResult(new Intent(this,
					ProfessionInfoActivity.class),
					10002);
		} else if (i == R.id.info_personal_label) {
			Intent setIntent = new Intent(this, ShowTagActivity.class);
			startActivity(setIntent);
		} else if (i == R.id.info_work_experience) {
			Intent pkIntent = new Intent(this, ExperienceActivity.class);
			pkIntent.putExtra("experience_type", "work_ex");
			pkIntent.putExtra("work_list", workList);
			startActivity(pkIntent);
		} else if (i == R.id.info_edu_experience) {
			Intent pkIntent = new Intent(this, ExperienceActivity.class);
			pkIntent.putExtra("experience_type", "edu_ex");
			pkIntent.putExtra("edu_list", eduList);
			startActivity(pkIntent);
		} else if (i == R.id.info_work_position) {
			// Request code 10000 must match the area case in onActivityResult.
			startActivityForResult(new Intent(this, SettingAreaActivity.class),
					10000);
		} else if (i == R.id.confirm || i == R.id.common_title_TV_right) {
			// Required fields are checked in order and the first empty or placeholder value shows
			// one toast and stops the save.
			if (StringBuildUtils.isEmpty(nameEdit)
					|| emptyHint.equals(nameEdit.getText().toString())) {
				toastToMessage(R.string.must_input_info_not_null);
				return;
			}
			if (TextUtils.isEmpty(sexText.getText().toString())
					|| emptyHint.equals(sexText.getText().toString())) {
				toastToMessage(R.string.must_input_info_not_null);
				return;
			}
			if (TextUtils.isEmpty(professionText.getText().toString())
					|| emptyHint.equals(professionText.getText().toString())) {
				toastToMessage(R.string.must_input_info_not_null);
				return;
			}
			if (StringBuildUtils.isEmpty(companyEdit)
					|| emptyHint.equals(companyEdit.getText().toString())) {
				toastToMessage(R.string.must_input_info_not_null);
				return;
			}
			if (StringBuildUtils.isEmpty(positionTitleEdit)
					|| emptyHint.equals(positionTitleEdit.getText().toString())) {
				toastToMessage(R.string.must_input_info_not_null);
				return;
			}
			// Sex becomes "1" only when its text equals sexOptions[0], otherwise "2". The area
			// code is "" when the area shows nullInfo or no code is known. Email, WeChat and QQ
			// become "" only when equal to emptyHint, so an already empty field is sent as "" too.
			UserBaseInfoData data = new UserBaseInfoData(nameEdit.getText()
					.toString(), sexOptions[0].equals(sexText.getText()
					.toString()) ? "1" : "2", professionText.getText()
					.toString(), companyEdit.getText().toString(),
					positionTitleEdit.getText().toString(), nullInfo
							.equals(workPositionText.getText().toString())
							|| TextUtils.isEmpty(areaCode) ? "" : areaCode,
					emptyHint.equals(emailEdit.getText().toString()) ? ""
							: emailEdit.getText().toString(), emptyHint
							.equals(wechatEdit.getText().toString()) ? ""
							: wechatEdit.getText().toString(), emptyHint
							.equals(qqEdit.getText().toString()) ? ""
							: qqEdit.getText().toString());
			submitUserInfo(data);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initContentView();
		headImage = (RoundAngleImageView) findViewById(R.id.mng_selfinfo_IV_headpic);
		nameEdit = (EditText) findViewById(R.id.name_ET);
		sexText = (TextView) findViewById(R.id.sex_value);
		professionText = (TextView) findViewById(R.id.profession_value);
		companyEdit = (EditText) findViewById(R.id.company_ET);
		positionTitleEdit = (EditText) findViewById(R.id.position_title_ET);
		personalLabelText = (TextView) findViewById(R.id.personal_label_value);
		workExperienceText = (TextView) findViewById(R.id.work_experience_value);
		eduExperienceText = (TextView) findViewById(R.id.edu_experience_value);
		workPositionText = (TextView) findViewById(R.id.work_position_value);
		emailEdit = (EditText) findViewById(R.id.email_ET);
		wechatEdit = (EditText) findViewById(R.id.wechat_ET);
		qqEdit = (EditText) findViewById(R.id.qq_ET);

		infoPresenter = new AccountLoginController(this);
		sexDialogBuilder = new AlertDialog.Builder(this);// 性别
		sexOptions = getResources().getStringArray(R.array.Sex);
		nullInfo = getResources().getString(R.string.null_info);
		getResources().getString(R.string.must_choise);// 必选
		emptyHint = getResources().getString(R.string.must_input);
		loadLocalInfo();
		loadBaseInfo();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (headBitmap != null && !headBitmap.isRecycled()) {
			headBitmap.recycle();
		}
		if (tempBitmap != null && !tempBitmap.isRecycled()) {
			tempBitmap.recycle();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (!BaseStringUtils.isBlank(AccountData.getInstance().getTag())) {
			String[] tagArray = AccountData.getInstance().getTag()
					.split("\n");
			if (tagArray != null && tagArray.length > 1) {
				personalLabelText.setText(getResources().getString(
						R.string.tag_synopsis, tagArray[0], tagArray.length));
			} else if (tagArray != null && tagArray.length == 1) {
				personalLabelText.setText(tagArray[0]);
			} else {
				personalLabelText.setText(getResources().getString(
						R.string.null_info));
			}
		} else {
			personalLabelText.setText(getResources().getString(
					R.string.null_info));
		}
		loadExperiences();
	}

	/**
	 * The account load runs on a new thread, and only the head refresh is posted back through
	 * messageHandler to touch the view.
	 */
	public void loadLocalInfo() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				((AccountLoginController) infoPresenter).loadAccountInfo(
						AccountData.getInstance(), "0");
				messageHandler.post(refreshHeadTask);
			}
		}).start();
	}

	/**
	 * The save runs in a task whose result is posted as message what 2, which toasts and closes
	 * the screen on success.
	 */
	public void submitUserInfo(final UserBaseInfoData info) {
		ThirdPartyLoadingTask loadTask = new ThirdPartyLoadingTask(this,
				new ThirdPartyLoadingTask.ResultCallback() {
					@Override
					public void finish(ApiResult result) {
						messageHandler.obtainMessage(2, result)
								.sendToTarget();
					}
				});
		loadTask.execute(new SaveUserInfoTask(loadTask, info));
	}
}
