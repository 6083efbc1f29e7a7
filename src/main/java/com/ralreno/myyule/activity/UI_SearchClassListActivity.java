/*
 * Loads the classes of one school department and lists them. onCreate reads schoolId and deptId
 * from the intent, shows a wait dialog and calls requestClasses. That method runs the request on a
 * new thread and turns the outcome into a message code. SearchClassListHandler then, on the main
 * thread, either fills the list or shows a toast. classInfos is the shared state: the handler
 * replaces it with the returned list and builds the adapter from it.
 */
package com.ralreno.myyule.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.myyule.android.R;
import com.ralreno.oncon.activity.BaseActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import unnamed.ApiResult;
import unnamed.ClassListAdapter;
import unnamed.ClassListItemClickListener;
import unnamed.KeyValuePair;
import unnamed.NetworkHelper;
import unnamed.BaseStringUtils;
import unnamed.StudentService;

/**
 * 搜索班级列表
 *
 */
public class UI_SearchClassListActivity extends BaseActivity {

    public ListView listView;
    public ArrayList<KeyValuePair> classInfos = new ArrayList<KeyValuePair>();
    public ClassListAdapter classAdapter;
    public SearchClassListHandler handler = new SearchClassListHandler(this);

    public NetworkHelper networkChecker;
    public StudentService classApi;
    /**
     * Checked before a 1002 result is shown; it starts as true.
     */
    public boolean alive = true;

    public String schoolId, deptId;

    /**
     * Outcome mapping: no network gives 1005; a null result or status "1" gives 902; status "0"
     * sends ret.getData() as 1002; any other status sends a looked-up error text as 1004.
     */
    public void requestClasses() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (networkChecker.isAnyConnected()) {
                    ApiResult ret = classApi.getDeptList(schoolId, deptId);
                    hideProgressDialog();
                    if (ret != null) {
                        if ("0".equals(ret.status)) {
                            Message msg = new Message();
                            msg.what = 1002;
                            msg.obj = ret.getData();
                            handler.sendMessage(msg);
                        } else if ("1".equals(ret.status)) {
                            handler.sendEmptyMessage(902);
                        } else {
                            Message msg = new Message();
                            msg.what = 1004;
                            msg.obj = BaseStringUtils.getErrorMessage(UI_SearchClassListActivity.this, ret.status);
                            handler.sendMessage(msg);
                        }
                    } else {
                        handler.sendEmptyMessage(902);
                    }
                } else {
                    handler.sendEmptyMessage(1005);
                }
            }
        }).start();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.common_title_TV_left:
                this.finish();
                break;
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m_activity_search_class_list);
        listView = (ListView) findViewById(R.id.search_result_list);
        schoolId = getIntent().getStringExtra("schoolId");
        deptId = getIntent().getStringExtra("deptId");
        listView.setOnItemClickListener(new ClassListItemClickListener(this));
        networkChecker = new NetworkHelper(this);
        classApi = new StudentService(this);
        // The dialog stays open until a result message closes it.
        showProgressDialog(R.string.wait, false);
        requestClasses();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Empties and drops the list only when it holds items; an empty list is left as it is.
        if (classInfos != null && classInfos.size() > 0) {
            classInfos.clear();
            classInfos = null;
        }
    }

    public static class SearchClassListHandler extends Handler {
        public WeakReference<UI_SearchClassListActivity> activityRef;

        public SearchClassListHandler(UI_SearchClassListActivity activity) {
            activityRef = new WeakReference<UI_SearchClassListActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            UI_SearchClassListActivity activity = activityRef.get();
            activity.hideProgressDialog();
            switch (msg.what) {
                case 902:
                    activity.toastToMessage(activity.getResources().getString(R.string.fail));
                    break;
                case 1002:
                    if (activity.alive) {
                        activity.stopPro(1L);
                        // obj is accepted only as an ArrayList and is cast to a list of
                        // KeyValuePair. An empty result or one that is not a list shows no_data
                        // instead of an adapter.
                        if (msg.obj instanceof ArrayList<?>) {
                            activity.classInfos = (ArrayList<KeyValuePair>) msg.obj;
                            if (activity.classInfos != null
                                    && activity.classInfos.size() > 0) {
                                activity.classAdapter = new ClassListAdapter(activity, activity.classInfos);
                                activity.listView.setAdapter(activity.classAdapter);
                            } else {
                                activity.toastToMessage(R.string.no_data);
                            }
                        } else {
                            activity.toastToMessage(R.string.no_data);
                        }
                    }
                    break;
                case 1004:
                    // Code 1004 carries the error text; an empty one falls back to a generic
                    // message.
                    String msg4 = (String) msg.obj;
                    if (!BaseStringUtils.isNull(msg4)) {
                        activity.toastToMessage(msg4);
                    } else {
                        activity.toastToMessage(activity.getResources().getString(R.string.unknown_wrong));
                    }
                    break;
                case 1005:
                    activity.toastToMessage(activity.getResources().getString(R.string.update_networktimeout));
                    break;
            }
            super.handleMessage(msg);
        }
    }
}
