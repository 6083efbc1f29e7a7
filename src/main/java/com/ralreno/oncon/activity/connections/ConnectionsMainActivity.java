/*
 * Shows the connections menu and opens either the first-degree or the second-degree list screen.
 * Each tap and the title's back button log an analytics event. Every resume logs a page view.
 */
package com.ralreno.oncon.activity.connections;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.widget.TitleView;

import unnamed.Analytics;

public class ConnectionsMainActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		// Content view is set before the init steps, because initViews and setListeners look views
		// up by id.
		initContentView(R.layout.activity_connections);
        initController();
        initViews();
        setValues();
        setListeners();
    }
    
    @Override
	public void onResume() {
		super.onResume();
		Analytics.trackPage("/Contacts/Connections");
	}

    public void initController() {
    	
    }

	public void initViews() {
		((TitleView) findViewById(R.id.title)).setTitle(getString(R.string.mycircle));
	}

    @SuppressLint("NewApi")
    public void setValues(){
    	
    }

    public void setListeners(){
    	// the first- and second-degree rows; the title's back button reaches onClick by itself
    	findViewById(R.id.activity_connections_dist1).setOnClickListener(this);
    	findViewById(R.id.activity_connections_dist2).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The base handler runs first for every click. The id checks below then add navigation and
        // analytics.
        super.onClick(v);

        int vId = v.getId();

        if (vId == R.id.activity_connections_dist1) {
            Analytics.trackEvent(getApplicationContext(), 250028, null, null);
            startActivity(new Intent(ConnectionsMainActivity.this, ConnectionsDistOneActivity.class));
        } else if (vId == R.id.activity_connections_dist2) {
            Analytics.trackEvent(getApplicationContext(), 250029, null, null);
            startActivity(new Intent(ConnectionsMainActivity.this, ConnectionsDistTwoActivity.class));
        } else if (vId == R.id.common_title_TV_left) {
            Analytics.trackEvent(getApplicationContext(), 250027, null , null);
            finish();
        }
    }
}
