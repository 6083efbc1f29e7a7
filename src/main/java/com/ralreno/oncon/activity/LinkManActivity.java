/*
 * Hosts LinkManFragment in linkMan_Contains, adding it only on a fresh start, because after
 * recreation the fragment manager restores the existing one.
 */
package com.ralreno.oncon.activity;

import android.os.Bundle;

import com.ralreno.oncon.R;

public class LinkManActivity extends FragmentBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_link_man);

        LinkManFragment fragment = new LinkManFragment();

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.linkMan_Contains, fragment)
                    .commit();
        }
    }
}
