package com.ralreno.onloc.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ralreno.oncon.R;
import com.ralreno.onloc.common.util.StringUtil;
import com.ralreno.onloc.database.DatabaseMan;
import com.ralreno.onloc.database.JobPlanDbAdapter;
import com.ralreno.onloc.entry.JobPlanInfo;
import com.ralreno.onloc.widget.TitleView;

import java.util.ArrayList;

/**
 * 某天的工作计划: the visits planned on extra "current_data" (yyyy-MM-dd); tapping one opens
 * JobPlanHandSubmitActivity to report arriving at and leaving the customer.
 */
public class JobPlanCurrentDateListActivity extends BaseActivity {

	public TitleView mTitleView;
	public ListView mListView;
	public ArrayList<JobPlanInfo> jobPlans = new ArrayList<JobPlanInfo>();
	public String currentDate;

	@Override
	public void setKeyCodeBackAnim() {
		keyCodeBackInAnim = R.anim.w_hold;
		keyCodeBackOutAnim = R.anim.w_activity_scale_out;
	}

	@Override
	public void initContentView() {
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		mTitleView = new TitleView(this);
		root.addView(mTitleView);
		mListView = new ListView(this);
		root.addView(mListView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(root);
	}

	@Override
	public void initAbility() {
	}

	@Override
	public void initViews() {
		currentDate = getIntent().getStringExtra("current_data");
		mTitleView.setTitle(StringUtil.repNull(currentDate));
	}

	@Override
	public void setValues() {
		JobPlanDbAdapter dbAdapter = (JobPlanDbAdapter) DatabaseMan.getInstance(this).getDbAdapter("JobPlanDbAdapter");
		jobPlans = dbAdapter.findJobInfoFromData(currentDate);
		ArrayList<String> rows = new ArrayList<String>();
		for (JobPlanInfo jpi : jobPlans) {
			rows.add(StringUtil.repNull(jpi.getCustomer_name()) + "  " + StringUtil.repNull(jpi.getCustomer_complay()));
		}
		mListView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
	}

	@Override
	public void setListeners() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(JobPlanCurrentDateListActivity.this, JobPlanHandSubmitActivity.class);
				intent.putExtra("memberToDetail", jobPlans.get(position));
				startActivity(intent);
			}
		});
	}
}
