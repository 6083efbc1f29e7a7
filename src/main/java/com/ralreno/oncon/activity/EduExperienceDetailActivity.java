/*
 * Shows one education entry so it can be added, edited or deleted, and returns the outcome to the
 * calling screen as an activity result. onCreate builds the year and degree choices. When the
 * "detail_data" extra is present, it fills the form from it. It also puts two wheel pickers into
 * dialogs that the time and degree rows open. Saving either uploads the changed entry or, after
 * checking the required fields, adds a new one; deleting sends the entry's id, and each of these
 * runs in a ThirdPartyLoadingTask with its own callback. ResultHandler turns a successful reply
 * into result code 3 with the entry or 4 with an id and finishes the screen, and shows a failure
 * toast otherwise.
 */
package com.ralreno.oncon.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.data.EduExperienceData;
import com.ralreno.oncon.wheel.WheelView;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import unnamed.AddEduExperienceCallback;
import unnamed.AddEduExperienceTask;
import unnamed.ApiResult;
import unnamed.ArrayWheelAdapter;
import unnamed.DeleteEduExperienceCallback;
import unnamed.DeleteEduExperienceTask;
import unnamed.EduActivityWheelListener;
import unnamed.EduExperienceCallback;
import unnamed.EduExperienceUploadTask;
import unnamed.EduWheelChangeListener;
import unnamed.RecordDialogCancelListener;
import unnamed.RecordDialogConfirmListener;
import unnamed.RecordWheelChangeListener;
import unnamed.StringBuildUtils;
import unnamed.ThirdPartyLoadingTask;
import unnamed.TimeDialogCancelListener;
import unnamed.TimeDialogConfirmListener;
import unnamed.WheelChangeListener;

public class EduExperienceDetailActivity extends BaseActivity {

    //教育经历数据
    public EduExperienceData experienceData;

    public EditText schoolEditText;
    public EditText specializedEditText;
    public EditText descriptionEditText;

    public TextView recordValueView;
    public TextView timeValueView;

    public Button deleteButton;

    public View timePickerView;
    public View recordPickerView;


    /*******************
     * 毕业时间设置
     ****************/

    public WheelView startYearWheel;
    public WheelView endYearWheel;
    public AlertDialog.Builder timeDialogBuilder;
    public AlertDialog timeDialog;
    /**
     * Read once when the class is loaded, from the four-digit year of the device clock; both year
     * lists end at this value.
     */
    public static int currentYear = Integer.parseInt(new SimpleDateFormat("yyyy", Locale.CHINA).format(new Date()));
    /**
     * Filled in onCreate with the 101 years from currentYear - 100 up to currentYear; endYearList
     * then gets one more entry, the R.string.now text.
     */
    public ArrayList<String> startYearList = new ArrayList<String>();
    public ArrayList<String> endYearList = new ArrayList<String>();

    /**
     * Array copies of the year lists that back the wheel adapters and are indexed by wheel
     * position.
     */
    public String[] startYearItems;
    public String[] endYearItems;
    public WheelChangeListener startYearListener;
    public WheelChangeListener endYearListener;
    /**
     * The year each wheel shows when the screen opens; stays null if an existing time matched no
     * list entry.
     */
    public String selectedStartYear;
    public String selectedEndYear;


    /*******************
     * 学历设置
     ****************/

    public WheelView recordWheel;
    public AlertDialog.Builder recordDialogBuilder;
    public AlertDialog recordDialog;

    /**
     * Degree names from the school_record array; a name's index is the code stored in
     * EduExperienceData.record. recordToCode and the default wheel position expect at least five
     * entries.
     */
    public String[] recordItems;
    public WheelChangeListener recordListener;

    /**
     * Degree the degree wheel shows at start; index 4 for a new entry.
     */
    public String selectedRecord;

    public ResultHandler resultHandler = new ResultHandler(this);

    /**
     * Static nested handler that holds the activity through a WeakReference, so a pending message
     * does not keep a finished activity in memory. msg.what picks the reply kind and msg.obj
     * carries the ApiResult; a reply counts as success only when its code is "0" and its data is a
     * non-empty id string.
     */
    public static class ResultHandler extends Handler {
        public WeakReference<EduExperienceDetailActivity> activityRef;

        public ResultHandler(EduExperienceDetailActivity activity) {
            activityRef = new WeakReference<EduExperienceDetailActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            EduExperienceDetailActivity activity = activityRef.get();
            // The cast assumes every message posted here carries an ApiResult or null in obj.
            ApiResult result = (ApiResult) msg.obj;

            switch (msg.what) {
                // The entry to return comes from the message bundle under "eduExperienceData"; the
                // id from the server is set on it before it is sent back as "exp_new" with result
                // code 3.
                case 0: {
                    if (result != null) {
                        if ("0".equals(result.code)) {
                            String expId = (String) result.getData();
                            if (!TextUtils.isEmpty(expId)) {
                                Bundle bundle = msg.getData();
                                if (bundle != null) {
                                    EduExperienceData eduExperienceData = (EduExperienceData) bundle.getSerializable("eduExperienceData");
                                    eduExperienceData.expid = expId;

                                    Intent intent = new Intent();
                                    intent.putExtra("exp_new", eduExperienceData);
                                    activity.setResult(3, intent);
                                    activity.finish();
                                } else {
                                    activity.toastToMessage(com.ralreno.oncon.R.string.fail);
                                }
                            } else {
                                activity.toastToMessage(com.ralreno.oncon.R.string.fail);
                            }
                        } else {
                            activity.toastToMessage(com.ralreno.oncon.R.string.fail);
                        }
                    } else {
                        activity.toastToMessage(com.ralreno.oncon.R.string.fail);
                    }
                }
                break;
                // Same as case 0, except that the entry returned is the activity's own
                // experienceData, which onClick fills from the form in edit mode.
                case 1: {
                    if (result != null) {
                        if ("0".equals(result.code)) {
                            String expId = (String) result.getData();
                            if (!TextUtils.isEmpty(expId)) {
                                activity.experienceData.expid = expId;
                                Intent intent = new Intent();
                                intent.putExtra("exp_new", activity.experienceData);
                                activity.setResult(3, intent);
                                activity.finish();
                            } else {
                                activity.toastToMessage(com.ralreno.oncon.R.string.fail);
                            }
                        } else {
                            activity.toastToMessage(com.ralreno.oncon.R.string.fail);
                        }
                    } else {
                        activity.toastToMessage(com.ralreno.oncon.R.string.fail);
                    }
                }
                break;
                // The id is passed back under "exp_id" with result code 4, so the caller can tell
                // it apart from the code 3 used for saved entries.
                case 2: {
                    if (result != null) {
                        if ("0".equals(result.code)) {
                            String expId = (String) result.getData();
                            if (!TextUtils.isEmpty(expId)) {
                                Intent intent = new Intent();
                                intent.putExtra("exp_id", expId);
                                activity.setResult(4, intent);
                                activity.finish();
                            } else {
                                activity.toastToMessage(com.ralreno.oncon.R.string.fail);
                            }
                        } else {
                            activity.toastToMessage(com.ralreno.oncon.R.string.fail);
                        }
                    } else {
                        activity.toastToMessage(com.ralreno.oncon.R.string.fail);
                    }
                }
                break;
                default:
                    break;
            }
        }
    }


    /**
     * Maps a displayed degree name to its code by position: a match with recordItems[0] to [4]
     * gives "0" to "4", and text matching none of them gives "5". For example, a key equal to
     * recordItems[2] gives "2". If recordItems is null or a comparison reaches past its end, the
     * exception is caught and "" is returned.
     */
    public final String recordToCode(String key) {
        String code = "";
        try {
            if (recordItems[0].equals(key)) {
                code = "0";
            } else if (recordItems[1].equals(key)) {
                code = "1";
            } else if (recordItems[2].equals(key)) {
                code = "2";
            } else if (recordItems[3].equals(key)) {
                code = "3";
            } else if (recordItems[4].equals(key)) {
                code = "4";
            } else {
                code = "5";
            }
        } catch (Exception e) {
            e.printStackTrace();
            code = "";
        }

        return code;
    }

    /**
     * Reverse of recordToCode: parses the code as an index into recordItems. A code of "3" gives
     * recordItems[3]. An empty, null, non-numeric or out-of-range code, such as "5" when the array
     * has five entries, gives "" because the exception is caught.
     */
    public final String codeToRecord(String code) {
        String key = "";
        try {
            key = recordItems[Integer.parseInt(code)];
        } catch (Exception e) {
            e.printStackTrace();
            key = "";
        }
        return key;
    }

    /**
     * Called by onCreate after the choice arrays are built and before any findViewById.
     */
    public void initContentView() {
        setContentView(R.layout.activity_edu_exp_detail);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // The title back button closes without setting a result. The time and degree rows show
        // dialogs that onCreate creates, so they rely on onCreate having run.
        int id = view.getId();
        if (id == com.ralreno.oncon.R.id.common_title_TV_left) {
            finish();
        } else if (id == com.ralreno.oncon.R.id.time) {
            //选择时间
            timeDialog.show();
        } else if (id == com.ralreno.oncon.R.id.school_record) {
            //选择学历
            recordDialog.show();
            //保存
        } else if (id == R.id.save) {
            // Edit mode overwrites the passed-in entry with the form values and uploads it without
            // checking required fields; recordToCode turns the degree label back into its code.
            if (experienceData != null) {
                //修改
                experienceData.school = schoolEditText.getText().toString();
                experienceData.speciality = specializedEditText.getText().toString();
                experienceData.time = timeValueView.getText().toString();
                experienceData.record = recordToCode(recordValueView.getText().toString());
                experienceData.description = descriptionEditText.getText().toString();

                ThirdPartyLoadingTask editEduTask = new ThirdPartyLoadingTask(this, new EduExperienceCallback(this));
                editEduTask.execute(new EduExperienceUploadTask(editEduTask, experienceData));
            } else {
                // Add mode requires school, specialty and time, while degree and description may
                // stay empty; a degree label matching none of the first five items is stored as
                // "5".
                if (StringBuildUtils.isEmpty(schoolEditText) || StringBuildUtils.isEmpty(specializedEditText)
                        || TextUtils.isEmpty(timeValueView.getText().toString())) {
                    toastToMessage(R.string.must_input_info_not_null);
                } else {
                    // The id starts empty; the handler's success path sets expid from the reply on
                    // the entry it returns.
                    final EduExperienceData eduExperienceData = new EduExperienceData(
                            "",
                            schoolEditText.getText().toString(),
                            specializedEditText.getText().toString(),
                            recordToCode(recordValueView.getText().toString()),
                            timeValueView.getText().toString(),
                            descriptionEditText.getText().toString());

                    //保存
                    ThirdPartyLoadingTask addEduTask = new ThirdPartyLoadingTask(this, new AddEduExperienceCallback(this, eduExperienceData));
                    addEduTask.execute(new AddEduExperienceTask(addEduTask, eduExperienceData));
                }
            }
        } else if (id == R.id.delete) {
            //删除
            String expid = experienceData.expid;
            // Reads experienceData.expid, so this branch expects edit mode; onCreate makes the
            // delete button visible only when an entry was passed in.
            ThirdPartyLoadingTask deleteEduTask = new ThirdPartyLoadingTask(this, new DeleteEduExperienceCallback(this));
            deleteEduTask.execute(new DeleteEduExperienceTask(deleteEduTask, expid));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //初始化毕业年份
        for (int i = 0; i < 100 + 1; i++) {
            startYearList.add(Integer.toString(currentYear - (100 - i)));
            endYearList.add(Integer.toString(currentYear - (100 - i)));
        }
        // Only the end list gets the R.string.now entry, placed after the current year.
        endYearList.add(getResources().getString(R.string.now));
        startYearItems = startYearList.toArray(new String[startYearList.size()]);
        endYearItems = endYearList.toArray(new String[endYearList.size()]);

        //学历
        recordItems = getResources().getStringArray(R.array.school_record);

        // The layout must be set before the findViewById calls that follow.
        initContentView();

        schoolEditText = (EditText) findViewById(R.id.school_ET);
        specializedEditText = (EditText) findViewById(R.id.specialized_ET);
        descriptionEditText = (EditText) findViewById(R.id.description);

        recordValueView = (TextView) findViewById(R.id.school_record_value);
        timeValueView = (TextView) findViewById(R.id.time_value);

        deleteButton = (Button) findViewById(R.id.delete);

        //获取毕业时间布局
        timePickerView = View.inflate(this, R.layout.wheel_view, null);
        startYearWheel = (WheelView) timePickerView.findViewById(R.id.startyear);
        endYearWheel = (WheelView) timePickerView.findViewById(R.id.endyear);

        //获取学历布局
        recordPickerView = View.inflate(this, R.layout.wheel_view_record, null);
        recordWheel = (WheelView) recordPickerView.findViewById(R.id.record);

        //获取数据
        experienceData = (EduExperienceData) getIntent().getSerializableExtra("detail_data");
        if (experienceData != null) {
            deleteButton.setVisibility(View.VISIBLE);

            schoolEditText.setText(experienceData.school);
            specializedEditText.setText(experienceData.speciality);
            // The stored record is a code, so it is turned back into its degree label for display.
            recordValueView.setText(codeToRecord(experienceData.record));
            timeValueView.setText(experienceData.time);
            descriptionEditText.setText(experienceData.description);
        }

        //显示滚轮值
        startYearWheel.setViewAdapter(new ArrayWheelAdapter<String>(this, startYearItems));
        startYearWheel.setCyclic(false);
        // With no entry or an empty time, both wheels start at their last item: the current year
        // on the start wheel and the R.string.now entry on the end wheel.
        if (experienceData == null || TextUtils.isEmpty(experienceData.time)) {
            startYearWheel.setCurrentItem(startYearItems.length - 1);
            selectedStartYear = startYearItems[startYearItems.length - 1];
        } else {
            // An existing time is expected as "A - B", and each part is trimmed before matching.
            // With fewer than two parts, or a part that matches no entry, setCurrentItem is never
            // called and selectedStartYear stays null.
            String[] times = experienceData.time.split("-");
            if (times != null && times.length >= 2) {
                String initStart = times[0].trim();
                for (int i = 0; i < startYearItems.length; i++) {
                    if (initStart.equals(startYearItems[i])) {
                        startYearWheel.setCurrentItem(i);
                        selectedStartYear = startYearItems[i];
                    }
                }
            }
        }

        endYearWheel.setViewAdapter(new ArrayWheelAdapter<String>(this, endYearItems));
        endYearWheel.setCyclic(false);
        if (experienceData == null || TextUtils.isEmpty(experienceData.time)) {
            endYearWheel.setCurrentItem(endYearItems.length - 1);
            selectedEndYear = endYearItems[endYearItems.length - 1];
        } else {
            // Same parsing as for the start wheel, using the second part; an end value equal to
            // the R.string.now text matches the extra last entry.
            String[] times = experienceData.time.split("-");
            if (times != null && times.length >= 2) {
                String initEnd = times[1].trim();
                for (int i = 0; i < endYearItems.length; i++) {
                    if (initEnd.equals(endYearItems[i])) {
                        endYearWheel.setCurrentItem(i);
                        selectedEndYear = endYearItems[i];
                    }
                }
            }
        }

        recordWheel.setViewAdapter(new ArrayWheelAdapter<String>(this, recordItems));
        recordWheel.setCyclic(false);
        // New entries default to index 4, so recordItems needs at least five entries here.
        if (experienceData == null || TextUtils.isEmpty(experienceData.record)) {
            recordWheel.setCurrentItem(4);
            selectedRecord = recordItems[4];
        } else {
            // The stored code is turned back into a label and the wheel is placed on the matching
            // item. An unusable code yields "", and when nothing matches the wheel is not
            // positioned and selectedRecord stays null.
            String record = codeToRecord(experienceData.record.trim());
            for (int i = 0; i < recordItems.length; i++) {
                if (record.equals(recordItems[i])) {
                    recordWheel.setCurrentItem(i);
                    selectedRecord = recordItems[i];
                }
            }
        }

        //实例化滚轮监听
        startYearListener = new EduWheelChangeListener(EduExperienceDetailActivity.this);
        endYearListener = new EduActivityWheelListener(EduExperienceDetailActivity.this);
        recordListener = new RecordWheelChangeListener(this);
        //注册监听
        startYearWheel.addChangingListener(startYearListener);
        endYearWheel.addChangingListener(endYearListener);
        recordWheel.addChangingListener(recordListener);

        //毕业时间弹出框设置
        timeDialogBuilder = new AlertDialog.Builder(EduExperienceDetailActivity.this)
                .setTitle(R.string.time)
                .setPositiveButton(R.string.confirm, new TimeDialogConfirmListener(this))
                .setNegativeButton(R.string.cancel, new TimeDialogCancelListener(this));
        timeDialogBuilder.setView(timePickerView);
        timeDialog = timeDialogBuilder.create();

        //学历弹出框设置
        recordDialogBuilder = new AlertDialog.Builder(EduExperienceDetailActivity.this)
                .setTitle(R.string.school_record)
                .setPositiveButton(R.string.confirm, new RecordDialogConfirmListener(this))
                .setNegativeButton(R.string.cancel, new RecordDialogCancelListener(this));
        recordDialogBuilder.setView(recordPickerView);
        recordDialog = recordDialogBuilder.create();
    }
}
