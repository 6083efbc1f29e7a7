/*
 * Profile hub that sends anyone without a stored username to the login screen. Otherwise it shows
 * entries for personal info and personal space. The space entry passes the current username with
 * its prefix removed as "userid", and the back key brings up the home screen.
 */
package com.ralreno.myyule.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.myyule.android.R;
import com.ralreno.myyule.util.StringUtils;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.data.AccountData;

/**
 * 我的-主activity
 */
public class UI_MineActivity extends BaseActivity {
	private LinearLayout ll_selfinfo,ll_space;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// finish() does not end onCreate, so the setup below still runs after login is launched.
		if (StringUtils.isNull(AccountData.getInstance().getUsername())) {
			Intent intent = new Intent(this, UI_LoginActivity.class);
			startActivity(intent);
			finish();
		}
		initController();
		initContentView();
		initView();
		setValue();
		setOnListener();
	}
	
	protected void onRestart() {
		super.onRestart();
		// Checked again on restart, so coming back to this screen after the username was cleared
		// also leads to login.
		if (StringUtils.isNull(AccountData.getInstance().getUsername())) {
			Intent intent = new Intent(this, UI_LoginActivity.class);
			startActivity(intent);
			finish();
		}
	}
	public void initController(){
		
	}
	public void initContentView() {
		setContentView(R.layout.m_ui_mine_activity);
	}
	public void initView() {
		ll_selfinfo = (LinearLayout) findViewById(R.id.m_mine_selfinfo);
		ll_space = (LinearLayout) findViewById(R.id.m_mine_space);
	}
	public void setValue() {
	
	}
	public void setOnListener() {
		ll_selfinfo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			Intent intent = new Intent(UI_MineActivity.this, UI_SelfinfoActivity.class);
				startActivity(intent);
			}
		});
		
		//跳转我的空间
		ll_space.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UI_MineActivity.this, UI_SpaceActivity.class);
				Bundle b = new Bundle();
				b.putString("userid",StringUtils.deletePrefixForMyyuleAccount(AccountData.getInstance().getUsername()));
				intent.putExtras(b);
				startActivity(intent);
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		//拦截返回键,退回桌面
		if (keyCode == KeyEvent.KEYCODE_BACK) {
	          // Opens the launcher's home screen instead of leaving the back press to its default
	          // handling here.
	          Intent i = new Intent(Intent.ACTION_MAIN);
	          i.addCategory(Intent.CATEGORY_HOME);
	          startActivity(i);
	        }
		return false;
	}

}
