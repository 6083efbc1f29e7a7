/*
 * Collects a school, department, class, enrollment year, grade and example pictures, then submits
 * them. onCreate reads the starting values from the intent, fills the year and grade wheels, and
 * seeds the picture grid with two placeholder cells. onActivityResult merges pictures or a chosen
 * class back into that state and keeps the placeholders in fixed places. Submitting starts
 * ClassSearchTask on a worker thread. SearchClassHandler acts on numbered messages on the main
 * thread: it refreshes the grid, retries with a new club id, reports errors, or closes the search
 * screens on success.
 */
package com.ralreno.myyule.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.myyule.android.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.wheel.WheelView;
import com.ralreno.oncon.widget.GridViewInScrollView;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;

import unnamed.ApiResult;
import unnamed.AppHelper;
import unnamed.AppManager;
import unnamed.ClassSearchTask;
import unnamed.CompanySync;
import unnamed.GradeClickListener;
import unnamed.ImageGridAdapter;
import unnamed.ImageItem;
import unnamed.NetworkHelper;
import unnamed.SchoolPicItemClickListener;
import unnamed.SearchClassWheelListener;
import unnamed.GradeWheelListener;
import unnamed.SelectedImages;
import unnamed.BaseStringUtils;
import unnamed.StudentService;
import unnamed.ArrayWheelAdapter;
import unnamed.WheelChangeListener;

/**
 * 搜索班级
 *
 */
public class UI_SearchClassActivity extends BaseActivity {

    /**
     * Evaluated once per process when the class loads, as the four-digit year of the device clock;
     * it is the newest entry of the year wheel.
     */
    public static int currentYear = Integer.parseInt(new SimpleDateFormat(
            "yyyy", Locale.CHINA).format(new Date()));
    public LinearLayout gradeLayout;
    public LinearLayout diyClassLayout;
    public TextView classNameView;
    public TextView timeView, schoolNameView, deptNameView;
    public LinearLayout timeWheelLayout;
    public boolean timeExpanded;
    public WheelView yearWheel;
    public WheelView recordWheel;
    public WheelChangeListener yearListener;
    public WheelChangeListener recordListener;
    /**
     * Sized for 101 years plus the one prompt entry inserted in onCreate, so the fill loop there
     * writes exactly 102 items.
     */
    public String[] yearItems = new String[102];
    /**
     * Labels for the grade wheel, filled from string resources in onCreate; the wheel starts on
     * index 3.
     */
    public String[] gradeItems = new String[8];
    public NetworkHelper networkChecker;
    public StudentService classApi;
    public ArrayList<String> yearList = new ArrayList<String>();

    /**
     * recordValue is cleared before each submit and is shown after the selected time when the
     * wheel panel collapses.
     */
    public String schoolName, deptName, classStr, recordValue;


    public String schoolId, deptId, clubId;
    /**
     * Placeholder paths: imagePath1 marks the trailing add-picture cell and imagePath2 the leading
     * example cell in dataList. onActivityResult strips both by value before re-adding them, so a
     * real picture path equal to either would be removed too.
     */
    public String imagePath1 = "plus";
    public String imagePath2 = "example";
    public ArrayList<String> pathList = new ArrayList<String>();
    /**
     * Backing list of the picture grid adapter, passed to it by reference, so edits made here
     * appear once message 5 triggers notifyDataSetChanged.
     */
    public ArrayList<ImageItem> dataList = new ArrayList<ImageItem>();
    public JSONArray picArr;

    public ImageGridAdapter picAdapter;
    public GridViewInScrollView picGrid;
    public LinearLayout diyLayout;
    public View fenge;

    public AppManager activityStack;
    public boolean isSelf;
    public String year;
    public boolean isEdit;
    /**
     * Built when the activity is constructed, so it is bound to the main thread's looper and
     * handleMessage may touch views even for messages sent from a worker thread.
     */
    public SearchClassHandler handler = new SearchClassHandler(this);

    public void setYear(String year) {
        this.year = year;
    }

    public String getSelectedTime() {
        return null;
    }


    public void initContentView() {
        setContentView(R.layout.m_activity_sreach_class);
    }

    /**
     * Inserts the example cell at the front of the grid list.
     */
    public final void addPath1() {
        ImageItem item = new ImageItem();
        item.imagePath = imagePath2;
        dataList.add(0, item);
    }

    /**
     * Appends the add-picture cell at the end; callers add it only while the list has fewer than
     * three entries.
     */
    public final void addPath2() {
        ImageItem item = new ImageItem();
        item.imagePath = imagePath1;
        dataList.add(item);
    }

    /**
     * Dispatch is on resultCode first: RESULT_OK carries picture results keyed by requestCode,
     * while a resultCode of 10002 itself carries a chosen class, whatever the request code was.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    // selected images returned
                    case 10002:
                        // If nothing was picked, the grid is left untouched.
                        if (SelectedImages.getSelectedCount() <= 0) {
                            return;
                        }
                        SelectedImages.addSelectedTo(dataList);
                        // Walks backward so that removing an entry does not shift the entries
                        // still to be checked; both placeholder cells are dropped here and
                        // re-added in fixed positions below.
                        for (int i = dataList.size() - 1; i >= 0; i--) {
                            ImageItem item = dataList.get(i);
                            if (item != null && item.imagePath.equals(imagePath1)) {
                                dataList.remove(i);
                            }
                            if (item != null && item.imagePath.equals(imagePath2)) {
                                dataList.remove(i);
                            }
                        }
                        // Example: if one picture remains after stripping, the list becomes
                        // example, picture; at size 2 the add cell is appended. With two pictures
                        // the size is already 3, so no add cell is shown.
                        addPath1();
                        if (dataList.size() < 3) {
                            addPath2();
                        }
                        // The grid refresh is posted through the handler as message 5.
                        handler.sendEmptyMessage(5);
                        break;
                    // edited image list returned
                    case 10003:
                        if (data != null) {
                            // The editor returns the whole list under the key dataList, which
                            // replaces the current contents; the placeholders are then re-added as
                            // in the 10002 branch.
                            ArrayList<ImageItem> list = (ArrayList<ImageItem>) data.getExtras().getSerializable("dataList");
                            dataList.clear();
                            dataList.addAll(list);
                            addPath1();
                            if (dataList.size() < 3) {
                                addPath2();
                            }
                            handler.sendEmptyMessage(5);
                        }
                        break;
                }
                break;
            // class returned
            case 10002:

                // A returned class fills the class name and clubId and hides the custom-class
                // section with its separator line; with no data the section is shown again.
                if (data != null) {
                    diyLayout.setVisibility(View.GONE);
                    fenge.setVisibility(View.GONE);

                    Bundle b = data.getExtras();
                    classStr = b.getString("classStr");
                    clubId = b.getString("clubId");
                    classNameView.setText(classStr);
                } else {
                    diyLayout.setVisibility(View.VISIBLE);
                    fenge.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.common_title_TV_left:
                this.finish();
                break;
            case R.id.common_title_TV_right:
                // Submitting needs a school id; without one a prompt is shown and nothing else
                // happens.
                if (TextUtils.isEmpty(schoolId)) {
                    toastToMessage(getResources().getString(R.string.enter_school));
                    return;
                }
                recordValue = null;
                // In edit mode the screen just closes without uploading.
                if (isEdit) {
                    finish();
                } else {
                    showProgressDialog(R.string.upload_student_pic_ing, false);
                    uploadInfo();
                }

                break;
            case R.id.school_name:
                // The school cannot be changed while an existing class is being edited.
                if (isEdit) {
                    toastToMessage(getResources().getString(R.string.cannot_edit));
                    return;
                }
                startActivity(new Intent(this, UI_SearchSchoolActivity.class));
                break;
            case R.id.timeAndRecord_LL:
                // Toggles the year and grade wheel panel and swaps the right-hand arrow icon; on
                // collapse the text joins the selected time and recordValue with a comma.
                if (timeExpanded) {
                    timeWheelLayout.setVisibility(View.GONE);
                    timeView.setText(getSelectedTime() + "," + recordValue);
                    Drawable drawable = getResources().getDrawable(
                            com.ralreno.oncon.R.drawable.left);
                    // setCompoundDrawables draws with the drawable's current bounds, so they are
                    // set to its minimum size first or the icon would have zero size.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                            drawable.getMinimumHeight());
                    timeView.setCompoundDrawables(null, null, drawable, null);
                    timeExpanded = false;
                } else {
                    timeWheelLayout.setVisibility(View.VISIBLE);
                    Drawable drawable = getResources().getDrawable(
                            com.ralreno.oncon.R.drawable.down);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                            drawable.getMinimumHeight());
                    timeView.setCompoundDrawables(null, null, drawable, null);
                    timeExpanded = true;
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below.
        initContentView();

        schoolNameView = (TextView) findViewById(R.id.school_name);
        deptNameView = (TextView) findViewById(R.id.dept_name);
        EditText diyClassName = (EditText) findViewById(R.id.diyclass_name);
        classNameView = (TextView) findViewById(R.id.class_name);
        gradeLayout = (LinearLayout) findViewById(R.id.grade);
        diyClassLayout = (LinearLayout) findViewById(R.id.diy_class);
        timeView = (TextView) findViewById(R.id.timeandrecord_value);
        LinearLayout timeAndRecordLL = (LinearLayout) findViewById(R.id.timeAndRecord_LL);
        timeWheelLayout = (LinearLayout) findViewById(R.id.timeandrecord_wheel_ll);
        yearWheel = (WheelView) findViewById(R.id.year);
        recordWheel = (WheelView) findViewById(R.id.record);
        picGrid = (GridViewInScrollView) findViewById(R.id.upload_pic_gridview);

        schoolNameView.setOnClickListener(this);
        // diyLayout and diyClassLayout both refer to the same diy_class view.
        diyLayout = (LinearLayout) findViewById(R.id.diy_class);
        fenge = findViewById(com.ralreno.oncon.R.id.line4);


        // Adds years currentYear-100 through currentYear, 101 entries in ascending order. The
        // prompt string then goes in at index 98, giving 102 entries. With currentYear Y, the tail
        // reads Y-3, prompt, Y-2, Y-1, Y.
        for (int i = 0; i < 101; i++)
            yearList.add(Integer.toString(currentYear - (100 - i)));
        yearList.add(yearList.size() - 3, getResources().getString(R.string.choice_time));

        for (int i = 0; i < yearList.size(); i++) {
            yearItems[i] = yearList.get(i);
        }
        gradeItems[0] = getResources().getString(R.string.grade_primary);
        gradeItems[1] = getResources().getString(R.string.grade_middle);
        gradeItems[2] = getResources().getString(R.string.grade_high);
        gradeItems[3] = getResources().getString(R.string.grade);
        gradeItems[4] = getResources().getString(R.string.grade_faculty);
        gradeItems[5] = getResources().getString(R.string.grade_collage);
        gradeItems[6] = getResources().getString(R.string.grade_master);
        gradeItems[7] = getResources().getString(R.string.grade_doctor);

        // Any extra may be absent; missing strings stay null and both flags default to false.
        schoolId = getIntent().getStringExtra("schoolId");
        deptId = getIntent().getStringExtra("deptId");
        clubId = getIntent().getStringExtra("clubId");
        schoolName = getIntent().getStringExtra("schoolName");
        deptName = getIntent().getStringExtra("deptName");
        classStr = getIntent().getStringExtra("classStr");
        year = getIntent().getStringExtra("year_num");
        isSelf = getIntent().getBooleanExtra("isSelf", false);
        isEdit = getIntent().getBooleanExtra("isEdit", false);
        schoolNameView.setText(schoolName);
        deptNameView.setText(deptName);
        activityStack = AppManager.getInstance();
        // The grid starts with just the example cell and the add cell.
        addPath1();
        addPath2();
        picAdapter = new ImageGridAdapter(this, dataList);
        picGrid.setAdapter(picAdapter);
        // An existing class is shown only when the club id, class name and year were all passed
        // in.
        if (!TextUtils.isEmpty(clubId) && !TextUtils.isEmpty(classStr) && !TextUtils.isEmpty(year)) {
            classNameView.setText(classStr);
            setYear(year);
        }
        //已有班级不可编辑
        if (isEdit) {
            diyClassLayout.setVisibility(View.GONE);
        }
        // These listeners receive this activity and work through its public fields.
        yearListener = new SearchClassWheelListener(this);
        recordListener = new GradeWheelListener(this);
        yearWheel.addChangingListener(yearListener);
        recordWheel.addChangingListener(recordListener);
        gradeLayout.setOnClickListener(new GradeClickListener(this));
        picGrid.setOnItemClickListener(new SchoolPicItemClickListener(this));
        Calendar c = Calendar.getInstance();
        int curYear = c.get(Calendar.YEAR);

        yearWheel.setViewAdapter(new ArrayWheelAdapter<String>(this, yearItems));
        yearWheel.setCyclic(false);
        // With no selected time, the wheel starts at index length-4, which is 98, the prompt
        // entry. Otherwise it moves to the entry equal to that time, and if several match the last
        // one wins.
        if (TextUtils.isEmpty(getSelectedTime())) {
            yearWheel.setCurrentItem(yearItems.length - 4);
        } else {
            for (int i = 0; i < yearItems.length; i++) {
                if (getSelectedTime().equals(yearItems[i])) {
                    yearWheel.setCurrentItem(i);
                }
            }
        }
        recordWheel.setViewAdapter(new ArrayWheelAdapter<String>(this, gradeItems));
        recordWheel.setCyclic(false);
        // Starts on index 3 of the eight grade labels.
        recordWheel.setCurrentItem(3); // 初始化时显示的数据
        networkChecker = new NetworkHelper(this);
        classApi = new StudentService(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the shared selection lists on every resume. onActivityResult runs before
        // onResume, so a picker's result is copied into dataList before these are emptied, and old
        // selections do not carry into a later visit.
        SelectedImages.selectedItems.clear();
        SelectedImages.selectedPaths.clear();
    }

    /**
     * Can be called from either thread, since the dialog is posted with runOnUiThread. The task
     * then runs on a new thread and is given this activity.
     */
    public final void uploadInfo() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showProgressDialog(R.string.student_reg_ing, false);
            }
        });
        new Thread(new ClassSearchTask(this)).start();

    }

    /**
     * Holds the activity weakly so that queued messages do not keep a closed screen in memory;
     * messages that arrive after it has been collected are dropped.
     */
    public static class SearchClassHandler extends Handler {
        public WeakReference<UI_SearchClassActivity> activityRef;

        public SearchClassHandler(UI_SearchClassActivity activity) {
            activityRef = new WeakReference<UI_SearchClassActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            UI_SearchClassActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            // Each message first closes the progress dialog and then acts on its code.
            activity.hideProgressDialog();
            switch (msg.what) {
                // Code 6: an optional new club id in obj replaces clubId, and the upload runs
                // again.
                case 6:
                    Object obj = msg.obj;
                    if (obj != null)
                        activity.clubId = (String) obj;
                    activity.showProgressDialog(
                            R.string.upload_student_pic_ing, false);
                    activity.uploadInfo();
                    break;
                case 5:
                    if (activity.picAdapter != null) {
                        activity.picAdapter.notifyDataSetChanged();
                    }
                    break;
                // Codes 902 and 1004 clear pathList. 902 shows the result's message when present
                // and a generic failure string otherwise; 1004 carries its own error text.
                case 902:
                    activity.pathList.clear();
                    ApiResult ret2 = (ApiResult) msg.obj;
                    if (ret2 != null && !TextUtils.isEmpty(ret2.message)) {
                        activity.toastToMessage(ret2.message);
                    } else {
                        activity.toastToMessage(activity.getResources().getString(R.string.fail));
                    }
                    break;
                case 1004:
                    activity.pathList.clear();
                    String msg4 = (String) msg.obj;
                    if (!BaseStringUtils.isNull(msg4)) {
                        activity.toastToMessage(msg4);
                    } else {
                        activity.toastToMessage(activity.getResources().getString(R.string.unknown_wrong));
                    }
                    break;
                // Code 1005 only shows the network timeout string.
                case 1005:
                    activity.toastToMessage(activity.getResources().getString(R.string.update_networktimeout));
                    break;
                // Code 7 starts a company sync, shows the result's message or a success string,
                // and closes the school and department search screens along with this one. When
                // isSelf is false, the main screen is opened first and the fallback text comes
                // from the other resource set.
                case 7:
                    ApiResult ret3 = (ApiResult) msg.obj;
                    CompanySync.startSyncThread(true);
                    if (activity.isSelf) {

                        if (ret3 != null && !TextUtils.isEmpty(ret3.message)) {
                            activity.toastToMessage(ret3.message);
                        } else {
                            activity.toastToMessage(activity.getResources().getString(R.string.success));
                        }
                        activity.activityStack.finishActivity(UI_SearchSchoolActivity.class);
                        activity.activityStack.finishActivity(UI_SearchDeptActivity.class);
                        activity.finish();
                    } else {
                        if (ret3 != null && !TextUtils.isEmpty(ret3.message)) {
                            activity.toastToMessage(ret3.message);
                        } else {
                            activity.toastToMessage(activity.getResources().getString(
                                    com.ralreno.oncon.R.string.reg_success));
                        }
                        activity.startActivity(AppHelper.getMainActivityIntent((Context) activity));
                        activity.activityStack.finishActivity(UI_SearchSchoolActivity.class);
                        activity.activityStack.finishActivity(UI_SearchDeptActivity.class);
                        activity.finish();
                    }

                    break;
            }
        }
    }
}
