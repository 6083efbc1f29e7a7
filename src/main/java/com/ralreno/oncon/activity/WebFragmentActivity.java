/*
 * Hosts one WebFragment in fragment_container and passes it the ButtonItem that arrived in the
 * launching intent under skinparserbuttonbean.
 */
package com.ralreno.oncon.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.ralreno.oncon.R;

import unnamed.ButtonItem;

/*
 * 网页Activity（Fragment）
 */
public class WebFragmentActivity extends FragmentBaseActivity {

	public ButtonItem skinButton;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.fragment_activity_main);

		Bundle data = getIntent().getExtras();// 按钮数据
		if (data != null) {
			if (data.containsKey("skinparserbuttonbean")) {
				ButtonItem bean = (ButtonItem) data.get("skinparserbuttonbean");
				if (bean != null) {
					skinButton = bean;
				}
			}
		}

		FragmentManager fragmentManager = getSupportFragmentManager();
		Fragment fragment = fragmentManager.findFragmentById(R.id.fragment_container);
		// A fragment is added only when the container is empty; after recreation the fragment
		// manager restores the previous one with its arguments, so it is not added twice.
		if (fragment == null) {
			fragment = new WebFragment();
			if (skinButton != null) {
				// data is non-null here because skinButton is only ever assigned from it; the
				// whole extras bundle becomes the fragment's arguments.
				data.putSerializable("skinparserbuttonbean", skinButton);

				fragment.setArguments(data);
			}
			fragmentManager.beginTransaction().add(R.id.fragment_container, fragment).commit();
		}
	}

}
