/*
 * Hosts OrganizationFragment in fragment_container and adds it only when none is there yet.
 */
package com.ralreno.oncon.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.ralreno.oncon.R;

public class OrganizationFragmentActivity extends FragmentBaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_activity_main);
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentById(R.id.fragment_container);
        // After the activity is recreated, findFragmentById returns the restored fragment, so this
        // check prevents adding a second copy.
        if(fragment == null)
        {
            fragment = new OrganizationFragment();
            fragmentManager.beginTransaction().add(R.id.fragment_container,fragment).commit();
        }
    }
}
