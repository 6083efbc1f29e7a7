/*
 * Shows a list of countries and returns a chosen area to the calling page. Item clicks go to an
 * AreaItemClickListener given this activity; appendArea builds the display text, and
 * finishWithArea returns it as a result.
 */
package com.ralreno.oncon.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.data.AreaInfoArrayData;
import com.ralreno.oncon.data.AreaInfoData;

import java.util.ArrayList;

import unnamed.AreaAdapter;
import unnamed.AreaItemClickListener;
import unnamed.StringBuildUtils;

/** 
 * 设置地区页
 */
public class SettingAreaActivity extends BaseActivity{
	
	public ListView areaListView;
	public AreaAdapter areaAdapter;
	public ArrayList<AreaInfoData> countryList;
	/**
	 * Null until the first appendArea; that null is what finishWithArea puts in the result if
	 * nothing was appended.
	 */
	public String areaInfoText;
	
	public void appendArea(String areaName){
		// Parts are joined with single spaces: appending "A" and then "B" gives "A B", and a null
		// or empty current text starts fresh.
		if(TextUtils.isEmpty(areaInfoText)){
			areaInfoText = areaName;
		}else{
			areaInfoText = StringBuildUtils.appendAll(new StringBuilder(), areaInfoText, " ", areaName);
		}
	}
	
	/**
	 * 设置Intent返回上一页
	 * @param areaCode 地区号码
	 */
	public final void finishWithArea(String areaCode){
		Intent i =new Intent();
		i.putExtra("areaInfo", areaInfoText);
		i.putExtra("areaCode", areaCode);
		// The area text and code are returned under result code 10001, so the caller must check
		// for that code to read the extras.
		SettingAreaActivity.this.setResult(10001, i);
		finish();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initContentView();
		areaListView = (ListView)findViewById(R.id.list);
		
		// The list shown first is the country level of the area data loaded for this context.
		countryList = AreaInfoArrayData.getArrayData(this).getCountry();
		
		areaAdapter = new AreaAdapter(this,countryList);
		areaListView.setAdapter(areaAdapter);
		
		areaListView.setOnItemClickListener(new AreaItemClickListener(this));
	}
	
	
	public void initContentView() {
		setContentView(R.layout.activity_setting_area);
	}

	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		int i = v.getId();
		if (i == R.id.common_title_TV_left) {
			finish();
		}
	}

}
