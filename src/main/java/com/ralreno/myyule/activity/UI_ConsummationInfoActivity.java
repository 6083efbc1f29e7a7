/*
 * Runs the profile-completion screen, which shows the user's avatar, nickname and sex and their
 * verified school, and saves the chosen sex. onCreate binds the views and starts the background
 * loads. Each result comes back as a Message to ConsummationHandler, which switches on msg.what.
 * Once the user-info result (what 0) is handled, refreshSchoolInfo starts a thread that fetches
 * student info by bound phone and posts what 21, and showSchools then picks what to show from the
 * auth field. The nickname is cached per bound phone in the static nickNameHelper and is checked
 * again on every onResume.
 */
package com.ralreno.myyule.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.myyule.android.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.activity.HeadBigActivity;
import com.ralreno.oncon.activity.ModifyNickActivity;
import com.ralreno.oncon.activity.fc.selectimage.FriendCicleSelectImageActivity;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.ShowSchoolData;
import com.ralreno.oncon.data.UserBaseInfoData;
import com.ralreno.oncon.data.db.NickNameHelper;
import com.ralreno.oncon.widget.RoundAngleImageView;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;

import unnamed.AccountLoginController;
import unnamed.ActionPopupMenu;
import unnamed.ApiResult;
import unnamed.AppConstants;
import unnamed.BaseManager;
import unnamed.BindPhoneLoader;
import unnamed.ConsummationFinishListener;
import unnamed.ConsummationInfoTask;
import unnamed.ConsummationItemClickListener;
import unnamed.HighSchoolListener;
import unnamed.BitmapFileCache;
import unnamed.ImagePicker;
import unnamed.MiddleSchoolListener;
import unnamed.PersonAppInfo;
import unnamed.PushHelper;
import unnamed.SchoolAdapter;
import unnamed.SchoolSearchClickListener;
import unnamed.CollegeSearchClickListener;
import unnamed.BaseStringUtils;
import unnamed.StudentService;
import unnamed.SubmitListener;
import unnamed.ThirdPartyLoadingTask;
import unnamed.WebViewLauncher;

public class UI_ConsummationInfoActivity extends BaseActivity {
    /**
     * Static, but replaced in each onCreate with a helper for the current username; the static
     * handler writes fetched nicknames into it in case 3.
     */
    public static NickNameHelper nickNameHelper;
    public RoundAngleImageView headImage; // 头像
    /**
     * One builder is reused; the sex click calls setItems on it again before every show.
     */
    public AlertDialog.Builder sexDialogBuilder;
    public TextView nicknameText, sexText; // 昵称&性别 栏的内容
    public TextView authFailText;
    /**
     * Loaded from R.array.Sex; index 0 maps to sex code "1" and index 1 to every other code, both
     * when displaying and when saving.
     */
    public String[] sexOptions;
    /**
     * Both are recycled in onDestroy; photoBitmap is also handed to ImagePicker in
     * onActivityResult.
     */
    public Bitmap headBitmap, photoBitmap;
    public BaseManager avatarPicker;
    /**
     * The must_input text; a sex field still showing it counts as unset when saving.
     */
    public String emptyHint;
    public ListView schoolList;
    public ActionPopupMenu schoolPicker;
    public SchoolAdapter schoolAdapter;
    /**
     * Holds at most one entry, because showSchools clears it before adding the first record.
     */
    public ArrayList<ShowSchoolData> schools = new ArrayList<ShowSchoolData>();

    /**
     * Holds the activity only weakly, so a message that arrives after the activity has been
     * collected is dropped at the null check below.
     */
    public static class ConsummationHandler extends Handler {
        public WeakReference<UI_ConsummationInfoActivity> activityRef;

        public ConsummationHandler(UI_ConsummationInfoActivity activity) {
            activityRef = new WeakReference<UI_ConsummationInfoActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            UI_ConsummationInfoActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }

            switch (msg.what) {
                // Save result: code "0" toasts success and closes the screen, while any other code
                // or a null result toasts failure and stays.
                case 2: {
                    ApiResult staffData = (ApiResult) msg.obj;
                    if (staffData != null) {
                        if ("0".equals(staffData.code)) {
                            activity.toastToMessage(activity.getString(R.string.success));
                            activity.finish();
                        } else {
                            activity.toastToMessage(activity.getString(R.string.fail));
                        }
                    } else {
                        activity.toastToMessage(activity.getString(R.string.fail));
                    }
                    break;
                }

                // User info: sex "1" shows sexOptions[0] and any other non-empty value shows
                // sexOptions[1]; an empty sex leaves the field as it is.
                case 0: {
                    ApiResult apiResult = (ApiResult) msg.obj;

                    if (apiResult != null) {
                        if ("0".equals(apiResult.code)) {

                            UserBaseInfoData userBaseInfoData = (UserBaseInfoData) apiResult.getData();
                            if (userBaseInfoData != null && !TextUtils.isEmpty(userBaseInfoData.sex)) {
                                activity.sexText.setText("1".equals(userBaseInfoData.sex) ? activity.sexOptions[0] : activity.sexOptions[1]);
                            }
                        } else {
                            activity.toastToMessage(activity.getString(R.string.fail));
                        }
                    } else {
                        activity.toastToMessage(activity.getString(R.string.fail));
                    }
                    // Runs whatever the outcome above, so the school lookup is always started
                    // after the user-info reply.
                    refreshSchoolInfo(activity);
                    break;
                }
                // Nickname reply: on code "0" the name is shown and stored under the bound phone,
                // or under "" when there is none, so refreshNickname finds a fresh entry next
                // time.
                case 3:
                    activity.hideProgressDialog();
                    ApiResult loginGet = (ApiResult) msg.obj;
                    if ("0".equalsIgnoreCase(loginGet.code)) {
                        String cname = (String) loginGet.getData();
                        activity.nicknameText.setText(cname);
                        String bindPhone = AccountData.getInstance().getBindphonenumber();
                        if (bindPhone == null) {
                            bindPhone = "";
                        }
                        nickNameHelper.add(bindPhone, cname);
                    }
                    break;
                //获取学校资料
                case 21: {
                    // School info posted by loadSchoolInfo as a list of PersonAppInfo; any
                    // exception, including one from a null result, is printed and the screen is
                    // left unchanged.
                    try {
                        ApiResult data = (ApiResult) msg.obj;
                        if ("0".equals(data.code)) {
                            if (data.getData() != null) {
                                showSchoolList(activity, (ArrayList<PersonAppInfo>) data
                                        .getData());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
                // Generic failure: closes the progress dialog and toasts fail.
                case 902:
                    activity.hideProgressDialog();
                    activity.toastToMessage(activity.getResources().getString(
                            R.string.fail));
                    break;
                // Any other code only closes the progress dialog.
                default:
                    activity.hideProgressDialog();
                    break;
            }
        }
    }

    /**
     * Looks for the avatar file named after the username with ".png"; the qmen drawable is shown
     * when the file is absent, when decoding returns null or when reading throws.
     */
    public final void loadHeadImage() {
        File headFile = AccountLoginController.getImageFile(AccountData.getInstance().getUsername(), ".png");
        if (headFile.exists()) {
            try {
                headBitmap = BitmapFileCache.getInstance().loadBitmap(
                        headFile
                                .getAbsolutePath());
                if (headBitmap == null) {
                    headImage.setImageResource(R.drawable.qmen);
                } else {
                    headImage.setImageBitmap(headBitmap);
                }

            } catch (IOException e) {
                String msg = AppConstants.defaultError;
                msg = e.getMessage();
                e.printStackTrace();
                headImage.setImageResource(R.drawable.qmen);
            }
        } else {
            headImage.setImageResource(R.drawable.qmen);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1001
                || requestCode == 1002
                || requestCode == 2002
                || requestCode == 200100) {
            try {
                ImagePicker.getInstance(this).handleResult(requestCode, photoBitmap, data, headImage);
            } catch (Exception e) {
                String msg = AppConstants.defaultError;
                msg = e.getMessage();
            }
        }
    }


    @SuppressLint("SimpleDateFormat")
    public void refreshNickname() {
        String bindPhone = AccountData.getInstance().getBindphonenumber();
        if (bindPhone == null) {
            bindPhone = "";
        }
        String[] ret = nickNameHelper.find(bindPhone);
        SimpleDateFormat df = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        try {
            if (BaseStringUtils.isEmpty(ret[1])) {
                nicknameText.setText("");
                showProgressDialog(R.string.waiting, false);
                new Thread(new BindPhoneLoader(this)).start();
            } else {
                nicknameText.setText(ret[0]);
                Date d = df.parse(ret[1]);
                long interval = System.currentTimeMillis() - d.getTime();
                if (interval > 86400000L) {
                    showProgressDialog(R.string.waiting, false);
                    new Thread(new BindPhoneLoader(this)).start();
                }
            }
        } catch (ParseException e) {
            String msg = e.getMessage();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.common_title_TV_left:
                finish();
                break;
            // Saving needs a sex that is neither blank nor the must_input hint; only the sex is
            // filled in the UserBaseInfoData, as "1" for sexOptions[0] and otherwise "2".
            case R.id.common_title_TV_right:
                if (!TextUtils.isEmpty(sexText.getText().toString())
                        && !emptyHint.equals(sexText.getText().toString())) {
                    UserBaseInfoData data = new UserBaseInfoData(null, sexOptions[0].equals(sexText.getText().toString()) ? "1" : "2", null, null, null, null, null, null, null);
                    new ThirdPartyLoadingTask(UI_ConsummationInfoActivity.this, new SubmitListener(UI_ConsummationInfoActivity.this)).saveUserInfo(data);
                } else {
                    toastToMessage(R.string.must_input_info_not_null);
                }
                break;
            // Opens the image selector for one picture; the reply arrives in onActivityResult
            // under request code 200100.
            case R.id.info_head: {
                Intent intent = new Intent(this, FriendCicleSelectImageActivity.class);
                intent.putExtra("channel", "mng_self_head");
                intent.putExtra("need_select", 1);
                startActivityForResult(intent, 200100);
                break;
            }
            case R.id.info_nickname: {
                Intent intent = new Intent(this, ModifyNickActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.enter_school:
                submitInfo();
                break;
            // Which 0 picks the first option and any other index picks the second.
            case R.id.info_sex: {
                sexDialogBuilder.setItems(sexOptions, new DialogInterface.OnClickListener() {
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
                break;
            }
            // Tapping the avatar opens the large view with the formatted bound phone as "data",
            // using a custom slide transition.
            case R.id.mng_selfinfo_IV_headpic: {
                Intent intent = new Intent(this, HeadBigActivity.class);
                String phoneNumber = AccountData.getInstance().getBindphonenumber();
                phoneNumber = BaseStringUtils.formatMobile(phoneNumber);
                intent.putExtra("data", phoneNumber);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_left_top, R.anim.slide_out_left);
                break;
            }
        }
    }

    /**
     * The views, sexOptions and schoolRequest are assigned before the two loads start, because
     * handler cases 0 and 21 read sexText, sexOptions and schoolRequest.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 初始化view
        setContentView(R.layout.m_ui_consummation_info_activity);

        headImage = (RoundAngleImageView) findViewById(R.id.mng_selfinfo_IV_headpic);
        nicknameText = ((TextView) findViewById(R.id.nickname_value));
        sexText = (TextView) findViewById(R.id.sex_value);
        TextView mEnterSchool = (TextView) findViewById(R.id.enter_school);
        authFailText = (TextView) findViewById(R.id.auth_fail);
        schoolList = (ListView) findViewById(R.id.show_school_list);
        schoolList.setOnItemClickListener(new ConsummationItemClickListener(UI_ConsummationInfoActivity.this));
        schoolPicker = new ActionPopupMenu(this);
        schoolPicker.addItem(R.string.add_collage, new CollegeSearchClickListener(this));
        schoolPicker.addItem(R.string.add_middle_school, new MiddleSchoolListener(this));
        schoolPicker.addItem(R.string.add_high_school, new HighSchoolListener(this));
        schoolPicker.addItem(R.string.add_primary_school, new SchoolSearchClickListener(this));

        avatarPicker = new AccountLoginController(this);
        sexDialogBuilder = new AlertDialog.Builder(this);

        nickNameHelper = new NickNameHelper(AccountData.getInstance().getUsername());

        schoolRequest = new StudentService(UI_ConsummationInfoActivity.this);

        // sexOptions must have at least two entries, since indexes 0 and 1 are read directly.
        sexOptions = getResources().getStringArray(R.array.Sex);
        String nullHint = getResources().getString(R.string.null_info);
        String mustChoise = getResources().getString(R.string.must_choise);
        emptyHint = getResources().getString(R.string.must_input);

        // Starts two loads in parallel; their replies can arrive in either order.
        new Thread(new ConsummationInfoTask(UI_ConsummationInfoActivity.this)).start();
        ThirdPartyLoadingTask loadingTask = new ThirdPartyLoadingTask(UI_ConsummationInfoActivity.this,
                new ConsummationFinishListener(UI_ConsummationInfoActivity.this));
        loadingTask.loadCurrentUser();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The isRecycled check keeps a bitmap from being recycled twice.
        if (headBitmap != null && !headBitmap.isRecycled()) {
            headBitmap.recycle();
        }
        if (photoBitmap != null && !photoBitmap.isRecycled()) {
            photoBitmap.recycle();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshNickname();
    }

    //加载头像
    public Runnable loadHeadTask = new Runnable() {
        // Calls loadHeadImage through the static helper; it sets the image view, so it must run on
        // the main thread.
        @Override
        public void run() {
            refreshHeadImage(UI_ConsummationInfoActivity.this);
        }
    };
    /**
     * Created during construction with the default Handler constructor, so it delivers on the
     * thread that builds the activity.
     */
    public ConsummationHandler handler = new ConsummationHandler(this);

    /**
     * Static pass-through to submitInfo.
     */
    public static void enterSchool(UI_ConsummationInfoActivity mActivity) {
        mActivity.submitInfo();
    }

    public static void refreshHeadImage(UI_ConsummationInfoActivity mActivity) {
        mActivity.loadHeadImage();
    }

    /**
     * Opens AppConstants.enterSchoolUrl in the in-app web view; a JSONException is only printed.
     */
    public final void submitInfo() {
        try {
            new WebViewLauncher(this)
                    .openUrl("", AppConstants.enterSchoolUrl, "", true, "", "", "", null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //获取学生信息
    public StudentService schoolRequest;

    /**
     * Static pass-through used by the handler's case 0.
     */
    public static void refreshSchoolInfo(UI_ConsummationInfoActivity mActivity) {
        mActivity.loadSchoolInfo();
    }

    /**
     * Fetches student info for the bound phone on a worker thread and posts it as what 21, even
     * when the result is null, so the handler decides what to show.
     */
    public final void loadSchoolInfo() {
        new Thread() {
            @Override
            public void run() {
                String phoneNum = AccountData.getInstance().getBindphonenumber();
                ApiResult result = schoolRequest.getStudentInfo(phoneNum);
                Message msg = handler.obtainMessage();
                msg.what = 21;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * Static pass-through used by the handler's case 21.
     */
    public static void showSchoolList(UI_ConsummationInfoActivity activity, ArrayList<PersonAppInfo> data) {
        activity.showSchools(data);
    }

    /**
     * Only the first record is read. Auth "0" shows a one-row list with the school, department and
     * class name and hides the fail note, "1" or "" hides both views, and "2" shows only the fail
     * note. Any other value leaves visibility as it was, and a null or empty list hides both
     * views.
     */
    public final void showSchools(ArrayList<PersonAppInfo> data) {
        if (data != null && data.size() != 0) {
            PersonAppInfo dataInfo = data.get(0);
            if ("0".equals(dataInfo.auth)) {
                schoolList.setVisibility(View.VISIBLE);
                ShowSchoolData showSchoolData = new ShowSchoolData();
                showSchoolData.schoolName = dataInfo.schoolName;
                showSchoolData.deptName = dataInfo.deptName;
                showSchoolData.title = dataInfo.className;
                schools.clear();
                schools.add(showSchoolData);
                // A new adapter is built on each call; the list height is then set by PushHelper
                // so the list fits its single row.
                schoolAdapter = new SchoolAdapter(this, schools);
                schoolList.setAdapter(schoolAdapter);
                PushHelper.estimateListHeight(schoolList);
                authFailText.setVisibility(View.GONE);
            } else if ("1".equals(dataInfo.auth) || "".equals(dataInfo.auth)) {
                schoolList.setVisibility(View.GONE);
                authFailText.setVisibility(View.GONE);
            } else if ("2".equals(dataInfo.auth)) {
                schoolList.setVisibility(View.GONE);
                authFailText.setVisibility(View.VISIBLE);
            }
        } else {
            schoolList.setVisibility(View.GONE);
            authFailText.setVisibility(View.GONE);
        }
    }
}
