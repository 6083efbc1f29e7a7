/*
 * Hosts one MoreFragment in the fragment container. It adds the fragment only when the container
 * is empty, so after recreation the manager's restored instance is reused instead of a second copy
 * being stacked.
 */
package com.ralreno.oncon.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.ralreno.oncon.R;

public class MoreFragmentActivity extends FragmentBaseActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_activity_main);
		
		FragmentManager fm = getSupportFragmentManager();
		Fragment moreFragment = fm.findFragmentById(R.id.fragment_container);
		
		if (moreFragment == null) {
			moreFragment = new MoreFragment();
			fm.beginTransaction()
					.add(R.id.fragment_container, moreFragment)
					.commit();
		}
	}
}
