/*
 * Lets the user pick a department for a school through a server-side place search, then goes on to
 * the year screen with the picks held in a PersonalInfo. searchDept runs StudentService.getPlaces
 * on a worker thread and posts one coded Message to DeptSearchHandler. That handler runs on the
 * main thread and fills deptList and the adapter, or shows a toast. The side index bar moves the
 * list to the first department whose pinyin starts with the touched letter. A RESULT_OK from the
 * year screen is handed straight back to this screen's caller.
 */
package com.ralreno.myyule.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.myyule.android.R;
import com.ralreno.myyule.widget.SearchBar;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.widget.SideIndexBar;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import unnamed.DeptInfo;
import unnamed.DeptListAdapter;
import unnamed.NetworkHelper;
import unnamed.PersonalInfo;
import unnamed.SearchDeptItemClickListener;
import unnamed.ActivitySearchListener;
import unnamed.ApiResult;
import unnamed.PinyinUtils;
import unnamed.BaseStringUtils;
import unnamed.StudentService;

public class UI_SearchDeptActivity extends BaseActivity implements SideIndexBar.SectionListener {
    public TextView         overlayText;
    public SideIndexBar     sideIndexBar;

    public SearchBar        searchBar;
    public ListView         resultList;
    public DeptListAdapter  adapter;

    public StudentService   searchApi;
    public NetworkHelper    networkHelper;
    /**
     * Only read when the add button is pressed, where it is copied into personalInfo.deptName; it
     * isn't assigned in this class.
     */
    public String           selectedSchool;
    /**
     * Created while the activity object is being built on the main thread, so it binds to the main
     * Looper and the worker thread in searchDept can hand results to it for UI work.
     */
    public DeptSearchHandler handler = new DeptSearchHandler(this);
    /**
     * Null until the first successful search and replaced whole by each 1002 result;
     * onSectionSelected reads it to map index letters to rows.
     */
    public ArrayList<DeptInfo> deptList;
    /**
     * Comes from the launching intent and is sent on to the year screen once deptName has been
     * filled in.
     */
    public PersonalInfo personalInfo;

    public void initContentView() {
        setContentView(R.layout.m_activity_search_dept);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContentView();

        searchBar = (SearchBar) findViewById(R.id.searchBar);
        TextView deptName = (TextView) findViewById(R.id.dept_name);
        resultList = (ListView) findViewById(R.id.search_result_list);

        LinearLayout chosenBar        = (LinearLayout) findViewById(R.id.chosen_bar);

        TextView tvNoResult = (TextView) findViewById(R.id.tv_no_result);
        TextView resSchool = (TextView) findViewById(R.id.res_school);
        TextView resDept = (TextView) findViewById(R.id.res_dept);
        TextView resTime = (TextView) findViewById(R.id.res_time);
        TextView addInfoBtn = (TextView) findViewById(R.id.add_info_Btn);
        ImageView iv1 = (ImageView) findViewById(R.id.res_school_arrow);
        ImageView iv2 = (ImageView) findViewById(R.id.res_dept_arrow);
        ImageView iv3 = (ImageView) findViewById(R.id.res_time_arrow);
        searchApi = new StudentService(this);
        networkHelper = new NetworkHelper(this);
        //初始化右侧索引栏
        overlayText = (TextView) findViewById(R.id.llm_overlay);
        sideIndexBar = (SideIndexBar) findViewById(R.id.llm_side_index_bar);
        sideIndexBar.setNavigationBarHeight(BaseStringUtils.getNavigationBarHeight(this));
        sideIndexBar.setOverlayTextView(overlayText).setSectionListener(this);

        personalInfo = (PersonalInfo) getIntent().getSerializableExtra("personalInfo");
        // The first search only runs when a school id came with the intent; the school screen
        // sends an empty one, so from there the list stays empty until the search bar's listener
        // starts a search.
        if(personalInfo!=null&&!TextUtils.isEmpty(personalInfo.schoolId)){
            // The dialog is shown here rather than inside searchDept, and the handler hides it
            // whatever code comes back.
            showProgressDialog(R.string.wait,false);
            searchDept(personalInfo.schoolId,"");
        }
        resultList.setOnItemClickListener(new SearchDeptItemClickListener(this));
        searchBar.searchListener = new ActivitySearchListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // clear() empties the same list the adapter was given; nulling the field then makes
        // onSectionSelected return at once.
        if(deptList!=null&&deptList.size()>0){
            deptList.clear();
            deptList = null;
        }
    }

    /**
     * Runs the lookup off the main thread and reports back with exactly one message: 1002 with the
     * result data on status "0", 902 on status "1" or a null result, 1004 with error text for any
     * other status, 1005 when no network is connected. The name comes first here, but getPlaces is
     * given the school id before it.
     */
    public final void searchDept(final String deptname, final String schoolId) {
        new Thread(new Runnable() {
            public void run() {
                if (networkHelper.isAnyConnected()) {
                    ApiResult result = searchApi.getPlaces(UI_SearchDeptActivity.this, schoolId, deptname, "dept", "", AccountData.getInstance().getBindphonenumber());
                    if (result != null) {
                        if ("0".equals(result.status)) {
                            Message msg = Message.obtain();
                            msg.what = 1002;
                            msg.obj = result.getData();
                            handler.sendMessage(msg);
                        } else if ("1".equals(result.status)) {
                            handler.sendEmptyMessage(902);
                        } else {
                            Message msg = new Message();
                            msg.what = 1004;
                            // The status code is turned into display text here, on the worker
                            // thread, so the handler only has to show it.
                            msg.obj = BaseStringUtils.getErrorMessage(UI_SearchDeptActivity.this, result.status);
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


    /**
     * Static and holding the activity only through a WeakReference, so messages still in the queue
     * don't keep a closed activity alive.
     */
    public static class DeptSearchHandler extends Handler {
        public WeakReference<UI_SearchDeptActivity> activityRef;

        public DeptSearchHandler(UI_SearchDeptActivity aty) {
            this.activityRef = new WeakReference<UI_SearchDeptActivity>(aty);
        }

        @Override
        public void handleMessage(Message msg) {
            UI_SearchDeptActivity aty = activityRef.get();
            // The dialog is hidden first, for every message code, including codes the switch
            // doesn't list.
            aty.hideProgressDialog();
            switch (msg.what) {
                case 902:
                    aty.toastToMessage(aty.getResources().getString(R.string.fail));
                    break;
                case 1002:
                    // The instanceof check guards the unchecked cast; a payload that isn't a list,
                    // null data for instance, falls through to the no-data toast.
                    if(msg.obj instanceof ArrayList){
                        // The new list is both the adapter's data and the source for the index bar
                        // lookup.
                        aty.deptList = (ArrayList<DeptInfo>) msg.obj;
                        if (aty.deptList != null && !aty.deptList.isEmpty()) {
                            aty.resultList.setVisibility(View.VISIBLE);
                            aty.adapter = new DeptListAdapter(aty, aty.deptList);
                            aty.resultList.setAdapter(aty.adapter);
                        } else {
                            aty.toastToMessage(aty.getResources().getString(R.string.no_data));
                        }
                    }else{
                        aty.toastToMessage(aty.getResources().getString(R.string.no_data));
                    }
                    // Focus goes back to the search field after every 1002 reply, whether or not
                    // any rows were found.
                    aty.searchBar.searchEdit.requestFocus();
                    break;
                case 1004:
                    String result = (String) msg.obj;
                    // Empty text from getErrorMessage falls back to a generic unknown-error
                    // string.
                    if (!BaseStringUtils.isEmpty(result)) {
                        aty.toastToMessage(result);
                    } else {
                        aty.toastToMessage(aty.getResources().getString(R.string.unknown_wrong));
                    }
                    break;
                case 1005:
                    aty.toastToMessage(aty.getResources().getString(R.string.update_networktimeout));
                    break;
            }
        }
    }

    @Override
    public void onSectionSelected(String s, int index) {
        if(deptList==null||deptList.size()<=0)
            return ;
        for(int i =0;i<deptList.size();i++){
            // Each touch converts every name up to the match, so the cost grows with the length of
            // the list.
            String ss = PinyinUtils.toPinyin(deptList.get(i).deptName).substring(0,1);
            if (s.equalsIgnoreCase(ss)) {
                resultList.setSelection(i);
                break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.add_info_Btn) {
            // selectedSchool is written into the deptName field before the object goes on, so the
            // year screen receives that value as the department.
            personalInfo.deptName = selectedSchool;
            Intent intent = new Intent(this, UI_SearchTimeActivity.class);
            intent.putExtra("personalInfo",personalInfo);
            // Request code 10005 links the answer to onActivityResult below.
            startActivityForResult(intent, 10005);
        } else if (id == R.id.common_title_TV_left) {
            finish();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK for 10005 is passed on; if the year screen is cancelled, this screen
        // stays open for another choice.
        if (10005 == requestCode && Activity.RESULT_OK == resultCode) {
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }
}
