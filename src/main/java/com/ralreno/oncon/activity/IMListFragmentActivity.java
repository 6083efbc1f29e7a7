/*
 * Hosts IMListFragment in fragment_container and adds it only when the fragment manager holds none
 * there, so after recreation the restored fragment is reused instead of a duplicate being added.
 */
package com.ralreno.oncon.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.ralreno.oncon.R;
import com.ralreno.oncon.app.im.ui.IMListFragment;

public class IMListFragmentActivity extends FragmentBaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_activity_main);
		
		FragmentManager fm = getSupportFragmentManager();
		Fragment fragment = fm.findFragmentById(R.id.fragment_container);
		if (fragment == null) {
			fragment = new IMListFragment();
			fm.beginTransaction()
			        .add(R.id.fragment_container, fragment)
			        .commit();
		}

	}

}
