/*
 * Searches schools by name and lists them, with a side index bar that jumps through the list; on
 * start it loads every school by searching with an empty name. searchSchools shows a progress
 * dialog, queries StudentService.getPlaces on a worker thread and posts a coded Message to
 * SchoolSearchHandler. That handler fills schoolList and the adapter on the main thread. The add
 * button opens the department screen with a new PersonalInfo, and a RESULT_OK from that screen is
 * passed back to this screen's caller before it finishes.
 */
package com.ralreno.myyule.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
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

import unnamed.NetworkHelper;
import unnamed.SchoolSearchAdapter;
import unnamed.PinyinUtils;
import unnamed.PersonalInfo;
import unnamed.ApiResult;
import unnamed.SchoolItem;
import unnamed.StudentService;
import unnamed.SchoolSearchListener;
import unnamed.SchoolItemClickListener;
import unnamed.BaseStringUtils;

public class UI_SearchSchoolActivity extends BaseActivity implements SideIndexBar.SectionListener{
    /**
     * Starts as an empty list, not null, is replaced by each successful search, and is set to null
     * in onDestroy.
     */
    public ArrayList<SchoolItem> schoolList = new ArrayList<>();
    public TextView              overlayText;
    public SideIndexBar          sideIndexBar;
    public SearchBar             searchBar;
    public ListView              resultList;
    public TextView              noResultText;
    /**
     * Hidden, along with noResultText, whenever results arrive.
     */
    public TextView              confirmButton;
    public SchoolSearchAdapter   adapter;
    /**
     * Cleared in onDestroy before the superclass call, so a 1002 reply that arrives afterwards
     * leaves the list views alone.
     */
    public boolean               isAlive = true;
    public StudentService searchApi;
    public NetworkHelper networkHelper;
    /**
     * Goes into the PersonalInfo sent to the department screen; it isn't assigned in this class.
     */
    public String schoolName;
    public PersonalInfo personalInfo;

    public SchoolSearchHandler handler = new SchoolSearchHandler(this);

    /**
     * Static with a WeakReference to the activity, so queued messages don't hold a closed screen
     * in memory.
     */
    public static class SchoolSearchHandler extends Handler {
        public WeakReference<UI_SearchSchoolActivity> activityRef;

        public SchoolSearchHandler(UI_SearchSchoolActivity aty) {
            this.activityRef = new WeakReference<UI_SearchSchoolActivity>(aty);
        }

        @Override
        public void handleMessage(Message msg) {
            UI_SearchSchoolActivity aty = activityRef.get();
            // The reference is cleared once the activity has been collected, and the message is
            // then dropped.
            if (aty == null) {
                return;
            }
            switch (msg.what) {
                case 902:
                    aty.hideProgressDialog();
                    aty.toastToMessage(aty.getResources().getString(R.string.fail));
                    break;
                case 1002:
                    aty.hideProgressDialog();
                    // Only 1002 checks isAlive; the other codes still show toasts after onDestroy
                    // as long as the activity object can still be reached.
                    if (aty.isAlive) {
                        aty.stopPro(1L);
                        if(msg.obj instanceof ArrayList){
                            aty.schoolList = (ArrayList<SchoolItem>) msg.obj;
                            if (aty.schoolList != null && aty.schoolList.size() > 0) {
                                aty.resultList.setVisibility(View.VISIBLE);
                                aty.noResultText.setVisibility(View.GONE);
                                // Results take the place of the empty-state text and the add
                                // button, so both are hidden while a list is shown.
                                aty.confirmButton.setVisibility(View.GONE);
                                aty.adapter = new SchoolSearchAdapter(aty, aty.schoolList);
                                aty.resultList.setAdapter(aty.adapter);
                            } else {
                                aty.toastToMessage(R.string.no_data);
                            }
                        }else{
                            aty.toastToMessage(R.string.no_data);
                        }
                    }
                    break;
                case 1004:
                    aty.hideProgressDialog();
                    String result = (String) msg.obj;
                    if (!BaseStringUtils.isEmpty(result)) {
                        aty.toastToMessage(result);
                    } else {
                        aty.toastToMessage(aty.getResources().getString(R.string.unknown_wrong));
                    }
                    break;
                case 1005:
                    aty.hideProgressDialog();
                    aty.toastToMessage(aty.getResources().getString(R.string.update_networktimeout));
                    break;
            }
            super.handleMessage(msg);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m_activity_search_school);

        searchBar = (SearchBar) findViewById(R.id.searchBar);
        resultList = (ListView) findViewById(R.id.search_result_list);
        LinearLayout chosenBar        = (LinearLayout) findViewById(R.id.chosen_bar);
        noResultText = (TextView) findViewById(R.id.tv_no_result);

        TextView resSchool = (TextView) findViewById(R.id.res_school);
        TextView resDept = (TextView) findViewById(R.id.res_dept);
        TextView resTime = (TextView) findViewById(R.id.res_time);
        confirmButton = (TextView) findViewById(R.id.add_info_Btn);

        //初始化右侧索引栏
        overlayText = (TextView) findViewById(R.id.llm_overlay);
        sideIndexBar = (SideIndexBar) findViewById(R.id.llm_side_index_bar);
        sideIndexBar.setNavigationBarHeight(BaseStringUtils.getNavigationBarHeight(this));
        sideIndexBar.setOverlayTextView(overlayText).setSectionListener(this);

        searchBar.searchListener = new SchoolSearchListener(this);
        resultList.setOnItemClickListener(new SchoolItemClickListener(this));
        searchApi = new StudentService(this);
        networkHelper = new NetworkHelper(this);

        searchSchools("");// 加载所有学校
    }

    /**
     * Shows the progress dialog on the calling thread, then queries on a worker thread. Status "0"
     * posts 1002 with the data, status "1" or a null result posts 902, and no connection posts
     * 1005. Any other status posts nothing, so the handler isn't called for it.
     */
    public void searchSchools(final String schoolname) {
        showProgressDialog(R.string.wait,false);
        new Thread(new Runnable() {
            public void run() {
                if (networkHelper.isAnyConnected()) {
                    ApiResult result = searchApi.getPlaces(UI_SearchSchoolActivity.this, schoolname, "", "school", "", AccountData.getInstance().getBindphonenumber());
                    hideProgressDialog();
                    if (result != null) {
                        if ("0".equals(result.status)) {
                            Message msg = new Message();
                            msg.what = 1002;
                            msg.obj = result.getData();
                            handler.sendMessage(msg);
                        } else if ("1".equals(result.status)) {
                            handler.sendEmptyMessage(902);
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
    public void onDestroy() {
        // Set before super.onDestroy so the handler treats the screen as gone from this point on.
        isAlive = false;
        super.onDestroy();
        // Setting the field to null makes onSectionSelected return early.
        if(schoolList!=null&&schoolList.size()>0){
            schoolList.clear();
            schoolList = null;
        }
    }

    @Override
    public void onSectionSelected(String s, int index) {

        if(schoolList==null||schoolList.size()<=0)
            return ;
        for(int i =0;i<schoolList.size();i++){
            // 长 and 重 each have more than one reading; putting 场 and 冲 in their place makes the
            // pinyin lookup use those characters' readings. A name starting with 重 is therefore
            // indexed under C.
            String sl = schoolList.get(i).name.replace("长", "场").replace("重", "冲");
            sl = PinyinUtils.toPinyin(sl).substring(0,1);

            if (s.equalsIgnoreCase(sl)) {
                resultList.setSelection(i);
                break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.common_title_TV_left) {
            this.finish();
        }else if(id == R.id.add_info_Btn) {
            Intent intent = new Intent(this, UI_SearchDeptActivity.class);
            // The new PersonalInfo has an empty schoolId, and the department screen only searches
            // at start when schoolId is non-empty, so it opens without a first search.
            personalInfo = new PersonalInfo();
            personalInfo.schoolId="";
            personalInfo.schoolName = schoolName;
            intent.putExtra("personalInfo",personalInfo);
            // Request code 10004 links the department screen's answer to onActivityResult below.
            startActivityForResult(intent, 10004);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK for 10004 is passed on, with the data intent as it came, and then this
        // screen closes.
        if (10004 == requestCode && Activity.RESULT_OK == resultCode) {
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }
}
