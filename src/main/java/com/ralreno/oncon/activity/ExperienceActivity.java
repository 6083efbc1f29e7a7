/*
 * Shows either the user's work history or education history in one list, picked by the
 * "experience_type" extra ("work_ex" or "edu_ex"), and keeps that list in step with edits made in
 * the detail screens. onCreate loads the matching serialized list from the launching intent and
 * binds an adapter only when the list has entries. onClick opens the add screen with a request
 * code for the type, and onActivityResult merges back a saved entry or drops a deleted one by its
 * expid. Each change re-points the adapter at workList or eduList and calls notifyDataSetChanged,
 * and most paths then recompute the list height through PushHelper.estimateListHeight.
 */
package com.ralreno.oncon.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.data.EduExperienceData;
import com.ralreno.oncon.data.WorkExperienceData;
import com.ralreno.oncon.widget.TitleView;

import java.util.ArrayList;

import unnamed.PushHelper;
import unnamed.EduExperienceAdapter;
import unnamed.ExperienceItemClickListener;
import unnamed.WorkExperienceAdapter;

public class ExperienceActivity extends BaseActivity {
	/**
	 * onActivityResult pairs this request code with a result code to tell a saved entry from a
	 * deleted one.
	 */
	private static final int WORK_EXPERIENCE_QUEST_CODE = 1; 			// 增加或修改工作经历
	private static final int WORK_EXPERIENCE_RESULT_CODE = 3; 			// 增加
	private static final int WORK_EXPERIENCE_RESULT_CODE_DELETE = 4; 	// 删除
	
	private static final int EDU_EXPERIENCE_QUEST_CODE = 2; 			// 增加或修改学习经历
	/**
	 * The edu result codes share the values 3 and 4 with the work ones, so only the request code
	 * (1 or 2) tells the two flows apart.
	 */
	private static final int EDU_EXPERIENCE_RESULT_CODE = 3; 			// 增加
	private static final int EDU_EXPERIENCE_RESULT_CODE_DELETE = 4; 	// 删除
    
	public TitleView titleView;
    public ListView listView;
    
    /**
     * Any value other than "work_ex" or "edu_ex" leaves the title unset, the list empty and the
     * add button inert.
     */
    public String experienceType; // 界面类型（工作/学习）
    public ArrayList<WorkExperienceData> workList = new ArrayList<WorkExperienceData>();           // 工作经历列表
    /**
     * Stays null until the list first has data, either in onCreate or after the first result comes
     * back.
     */
    public WorkExperienceAdapter workAdapter;
    public ArrayList<EduExperienceData> eduList = new ArrayList<EduExperienceData>();      // 学习经历列表
    public EduExperienceAdapter eduAdapter;
    
	public void initContentView() {
		setContentView(R.layout.activity_experience);
	}

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        initContentView();
        
        titleView = (TitleView)findViewById(R.id.experience_title);
        
        listView = (ListView)findViewById(R.id.experienceLV);
        
        experienceType = getIntent().getStringExtra("experience_type");
        if (!TextUtils.isEmpty(experienceType)) {
        	if ("work_ex".equals(experienceType)) { // 工作经历
        		titleView.setTitle(getResources().getString(R.string.my_work_experience));
        		// A missing extra yields null, which the next line swaps for an empty list so the
        		// lookups in onActivityResult can iterate it.
        		workList = (ArrayList<WorkExperienceData>)getIntent().getSerializableExtra("work_list");
        		if (workList == null) workList = new ArrayList<WorkExperienceData>();
        		// The adapter is bound only for a non-empty list; an empty one leaves the ListView
        		// without an adapter until the first entry is saved.
        		if (workList != null && workList.size() > 0) { // 数据加载
        			workAdapter = new WorkExperienceAdapter(ExperienceActivity.this, workList);
        			listView.setAdapter(workAdapter);
        			
        			PushHelper.estimateListHeight(listView);
        		}
        	} else if ("edu_ex".equals(experienceType)) { // 学习经历
        		titleView.setTitle(getResources().getString(R.string.my_edu_experience));
        		
        		eduList = (ArrayList<EduExperienceData>)getIntent().getSerializableExtra("edu_list");
        		if (eduList != null && eduList.size() > 0) {
        			eduAdapter = new EduExperienceAdapter(ExperienceActivity.this, eduList);
        			listView.setAdapter(eduAdapter);
        			
        			PushHelper.estimateListHeight(listView);
                }
        	}
        }
        
        // Set for both types, so tapping an existing item is handed to ExperienceItemClickListener
        // with this activity.
        listView.setOnItemClickListener(new ExperienceItemClickListener(ExperienceActivity.this));
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// A result without data, such as one from backing out of the detail screen, has nothing to
		// merge.
		if(data == null)return;
		// Index of the entry being replaced; stays -1 when the saved entry is new.
		int rPosition = -1;
		
		try {
			if (WORK_EXPERIENCE_QUEST_CODE == requestCode && WORK_EXPERIENCE_RESULT_CODE == resultCode) { // 工作经历修改完成
				WorkExperienceData newExp = (WorkExperienceData)data.getSerializableExtra("exp_new");
				if (newExp != null) {
					String expid = newExp.expid;
					
					// 查找原位置
					for (int i = 0; i < workList.size(); i ++) {
						if (expid.equals(workList.get(i).expid)) {
							rPosition = i;
							workList.remove(i);
							break;
						}
					}
					
					if (rPosition >= 0) {
						workList.add(rPosition, newExp);
					} else {
						workList.add(newExp);
					}
					
					// Reuse the bound adapter if one exists; otherwise this is the first entry and
					// the adapter is created and bound now.
					if (null != workAdapter) {
						workAdapter.list = workList;
						workAdapter.notifyDataSetChanged();
						
						PushHelper.estimateListHeight(listView);
					} else {
						workAdapter = new WorkExperienceAdapter(ExperienceActivity.this, workList);
						listView.setAdapter(workAdapter);
						
						PushHelper.estimateListHeight(listView);
					}
				}
			} else if (WORK_EXPERIENCE_QUEST_CODE == requestCode && WORK_EXPERIENCE_RESULT_CODE_DELETE == resultCode) { // 工作经历删除
				// A delete returns only the id; an id that matches no entry leaves the list
				// unchanged but the adapter is still refreshed.
				String expid = data.getStringExtra("exp_id");
				
				if (!TextUtils.isEmpty(expid)) {
					// 查找原位置
					for (int i = 0; i < workList.size(); i ++) {
						if (expid.equals(workList.get(i).expid)) {
							workList.remove(i);
							break;
						}
					}
					
					if (workAdapter != null) {
						workAdapter.list = workList;
						workAdapter.notifyDataSetChanged();
						
						if (Build.VERSION.SDK_INT > 15) {
							
						}
					} else {
						workAdapter = new WorkExperienceAdapter(ExperienceActivity.this, workList);
						listView.setAdapter(workAdapter);
						
						if (Build.VERSION.SDK_INT > 15) {
							
						}
					}
				}
			} else if (EDU_EXPERIENCE_QUEST_CODE == requestCode && EDU_EXPERIENCE_RESULT_CODE == resultCode) { // 学习经历修改完成
				// Same replace-or-append merge as the work branch, applied to eduList.
				EduExperienceData newExp = (EduExperienceData)data.getSerializableExtra("exp_new");
				if (newExp != null) {
					String expid = newExp.expid;
					
					// 查找原位置
					for (int i = 0; i < eduList.size(); i ++) {
						if (expid.equals(eduList.get(i).expid)) {
							rPosition = i;
							eduList.remove(i);
							break;
						}
					}
					
					if (rPosition >= 0) {
						eduList.add(rPosition, newExp);
					} else {
						eduList.add(newExp);
					}
					
					if (null != eduAdapter) {
						eduAdapter.list = eduList;
						eduAdapter.notifyDataSetChanged();
						
						PushHelper.estimateListHeight(listView);
					} else {
						eduAdapter = new EduExperienceAdapter(ExperienceActivity.this, eduList);
						listView.setAdapter(eduAdapter);
						
						// On this path the height is recomputed only when the list has entries.
						if (eduList.size() > 0) {
			    			PushHelper.estimateListHeight(listView);	
			    		}
					}
				}
			} else if (EDU_EXPERIENCE_QUEST_CODE == requestCode && EDU_EXPERIENCE_RESULT_CODE_DELETE == resultCode) { // 学习经历删除
				// Removes the first education entry whose expid matches; an empty id skips the
				// whole step.
				String expid = data.getStringExtra("exp_id");
				
				if (!TextUtils.isEmpty(expid)) {
					// 查找原位置
					for (int i = 0; i < eduList.size(); i ++) {
						if (expid.equals(eduList.get(i).expid)) {
							eduList.remove(i);
							break;
						}
					}
					
					if (eduAdapter != null) {
						eduAdapter.list = eduList;
						eduAdapter.notifyDataSetChanged();
						
						if (eduList.size() > 0) {
							if (Build.VERSION.SDK_INT > 15) {
								
							}
						}
					} else {
						eduAdapter = new EduExperienceAdapter(ExperienceActivity.this, eduList);
						listView.setAdapter(eduAdapter);
						
						if (Build.VERSION.SDK_INT > 15) {
							
						}
					}
					
					eduAdapter.notifyDataSetChanged();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
    
	@Override
	public void onClick(View v) {
    	super.onClick(v);
    	if (v.getId() == R.id.common_title_TV_left) {
            finish();
        } else if (v.getId() == R.id.add_experience) { // 增加
        	// New entries open the detail screen with no extras; the request code routes its
        	// result to the matching branch of onActivityResult.
        	if ("work_ex".equals(experienceType)) { // 工作经历
        		Intent intent = new Intent(ExperienceActivity.this, WorkExperienceDetailActivity.class);
        		startActivityForResult(intent, WORK_EXPERIENCE_QUEST_CODE);
        	} else if ("edu_ex".equals(experienceType)) { // 学习经历
        		Intent intent = new Intent(ExperienceActivity.this, EduExperienceDetailActivity.class);
        		startActivityForResult(intent, EDU_EXPERIENCE_QUEST_CODE);
        	}
        }
	}
}
