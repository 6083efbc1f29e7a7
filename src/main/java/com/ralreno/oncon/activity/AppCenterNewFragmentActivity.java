/*
 * Hosts AppCenterNewFragment in R.id.fragment_container. A new fragment is added only when the
 * fragment manager finds none there, so a fragment restored after the activity is recreated is
 * kept instead of a second copy being stacked on top.
 */
package com.ralreno.oncon.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.ralreno.oncon.R;

public class AppCenterNewFragmentActivity extends FragmentBaseActivity{
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.fragment_activity_main);

            FragmentManager fm = getSupportFragmentManager();
            Fragment fragment = fm.findFragmentById(R.id.fragment_container);

            if (fragment == null) {
                fragment = new AppCenterNewFragment();
                fm.beginTransaction()
                        .add(R.id.fragment_container, fragment)
                        .commit();
            }
        }

}
