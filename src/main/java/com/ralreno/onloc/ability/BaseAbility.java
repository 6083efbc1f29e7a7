package com.ralreno.onloc.ability;

import com.ralreno.onloc.activity.BaseActivity;

/**
 * 界面的业务能力基类: holds the screen and sets up its preferences and database adapters when
 * it is built.
 */
public abstract class BaseAbility {

	public BaseActivity mActivity;

	public BaseAbility(BaseActivity activity) {
		this.mActivity = activity;
		initPreferences();
		initDatabase();
	}

	public abstract void initPreferences();

	public abstract void initDatabase();

	public void onDestroy() {
	}
}
