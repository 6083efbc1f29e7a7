/*
 * Shows a fixed list of twenty class names to pick from. onCreate sets the layout through
 * initContentView, titles the screen, reads a PersonalInfo extra, builds the names and hands them
 * to a SchoolListAdapter. Taps are handled by ClassTitleItemClickListener, which is given this
 * activity.
 */
package com.ralreno.myyule.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.myyule.android.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.widget.TitleView;

import java.util.ArrayList;

import unnamed.ClassTitleItemClickListener;
import unnamed.PersonalInfo;
import unnamed.SchoolListAdapter;

public class UI_SearchClassNewActivity extends BaseActivity {

	public SchoolListAdapter classNameAdapter;
	public ListView listView;
	public ArrayList<String> classTitles = new ArrayList<String>();
	public TitleView titleView;
	public PersonalInfo personalInfo;

	/**
	 * Only delegates to the base class.
	 */
	@Override
	public void initContentView(int contentViewId) {
		super.initContentView(contentViewId);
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

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initContentView(R.layout.m_activity_search_time_and_class);
		// 设置标题栏
		titleView = (TitleView) findViewById(butterknife.R.id.title);
		LinearLayout chosenBar = (LinearLayout) findViewById(R.id.chosen_bar);
		TextView resSchool = (TextView) findViewById(R.id.res_school);
		TextView resDept = (TextView) findViewById(R.id.res_dept);
		TextView resTime = (TextView) findViewById(R.id.res_time);
		listView = (ListView) findViewById(R.id.search_result_list);
		ImageView resSchoolArrow = (ImageView) findViewById(R.id.res_school_arrow);
		ImageView resDeptArrow = (ImageView) findViewById(R.id.res_dept_arrow);
		ImageView resTimeArrow = (ImageView) findViewById(R.id.res_time_arrow);

		// 设置基础数据
		personalInfo = (PersonalInfo) getIntent().getSerializableExtra(
				"personalInfo");

		titleView.setTitle(getString(R.string.choose_class));
		// Builds entries 1 through 20, since i starts at 1 and stops below 21. Each entry is the
		// number, a space and the class_title string; for i = 3 it is "3 " followed by that
		// string.
		for (int i = 1; i < 21; i++) {
			String className = new StringBuilder().append(i + " ")
					.append(getString(R.string.class_title)).toString();
			classTitles.add(className);
		}
		classNameAdapter = new SchoolListAdapter(this, classTitles);
		listView.setAdapter(classNameAdapter);
		// 添加班级列表监听函数
		listView.setOnItemClickListener(new ClassTitleItemClickListener(this));
	}
}
