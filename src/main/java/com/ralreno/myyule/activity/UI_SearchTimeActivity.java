/*
 * Shows a list of years, from the current year back 58 years, for picking a year, keeping the
 * PersonalInfo that came with the intent. Row taps go to SearchTimeItemClickListener, which
 * receives the activity. When the screen it opens answers RESULT_OK for request 10006, the result
 * is passed up to this screen's caller and this screen finishes.
 */
package com.ralreno.myyule.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.myyule.android.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.widget.TitleView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import unnamed.SchoolListAdapter;
import unnamed.PersonalInfo;
import unnamed.SearchTimeItemClickListener;

public class UI_SearchTimeActivity extends BaseActivity {
    public TitleView       titleView;
    public ListView        yearList;
    public PersonalInfo personalInfo;
    public ArrayList<String> years = new ArrayList<String>();
    public SchoolListAdapter adapter;
    /**
     * Read once, when the class is loaded, from the device clock as a "yyyy" string; a process
     * that keeps running into a new year keeps the old value.
     */
    public static int currentYear;

    static {
        currentYear = Integer.parseInt(new SimpleDateFormat("yyyy", Locale.CHINA).format(new Date()));
    }
    @Override
    public void initContentView(int layoutId) {
        super.initContentView(layoutId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContentView(R.layout.m_activity_search_time_and_class);

        titleView = (TitleView) findViewById(butterknife.R.id.title);
        LinearLayout chosenBar        = (LinearLayout) findViewById(R.id.chosen_bar);
        TextView resSchool = (TextView) findViewById(R.id.res_school);
        TextView resDept = (TextView) findViewById(R.id.res_dept);
        TextView resTime = (TextView) findViewById(R.id.res_time);
        yearList = (ListView) findViewById(R.id.search_result_list);

        ImageView iv1 = (ImageView) findViewById(R.id.res_school_arrow);
        ImageView iv2 = (ImageView) findViewById(R.id.res_dept_arrow);
        ImageView iv3 = (ImageView) findViewById(R.id.res_time_arrow);

        personalInfo = (PersonalInfo) getIntent().getSerializableExtra("personalInfo");
        titleView.setTitle(getString(R.string.choose_time));
        // the current year and the 58 years before it, newest first
        for (int i=58;i>=0;i--) {
            // i counts down from 58 to 0, so 58-i runs from 0 to 58. For a current year Y the list
            // is Y, Y-1, down to Y-58, which is 59 entries.
            years.add(Integer.toString(currentYear - (58-i)));
        }
        // The adapter is given the year strings directly as its rows.
        adapter = new SchoolListAdapter(this, years);
        yearList.setAdapter(adapter);
        yearList.setOnItemClickListener(new SearchTimeItemClickListener(this));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.common_title_TV_left) {
            finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On RESULT_OK the data goes to this screen's caller, for example the department screen's
        // 10005 request, which passes it on again.
        if (10006 == requestCode && Activity.RESULT_OK == resultCode) {
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }
}
