package com.ralreno.onloc.activity;

import android.widget.LinearLayout;

import com.ralreno.oncon.R;
import com.ralreno.oncon.map.CustomMapView;
import com.ralreno.onloc.common.util.StringUtil;
import com.ralreno.onloc.widget.TitleView;

import unnamed.AppHelper;
import unnamed.LocationFix;

/**
 * 客户位置: marks on the map each "longitude,latitude," of extra "LOCATIONS" and centres on the
 * first; entries without numeric coordinates are left out.
 */
public class CustInfolocActivity extends BaseActivity {

	public TitleView mTitleView;
	public CustomMapView mMapView;

	@Override
	public void setKeyCodeBackAnim() {
		keyCodeBackInAnim = R.anim.w_hold;
		keyCodeBackOutAnim = R.anim.w_activity_scale_out;
	}

	@Override
	public void initContentView() {
		AppHelper.initMapSdk(getApplicationContext());
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		mTitleView = new TitleView(this);
		root.addView(mTitleView);
		mMapView = new CustomMapView(this);
		root.addView(mMapView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(root);
	}

	@Override
	public void initAbility() {
	}

	@Override
	public void initViews() {
		mTitleView.setTitle(getString(R.string.w_cust_location));
	}

	@Override
	public void setValues() {
		String[] locations = getIntent().getStringArrayExtra("LOCATIONS");
		if (locations == null) {
			return;
		}
		LocationFix first = null;
		for (String location : locations) {
			String[] lonLat = location.split(",");
			if (lonLat.length < 2 || !StringUtil.isNum(lonLat[0]) || !StringUtil.isNum(lonLat[1])) {
				continue;
			}
			LocationFix loc = new LocationFix();
			loc.longitude = Double.parseDouble(lonLat[0]);
			loc.latitude = Double.parseDouble(lonLat[1]);
			mMapView.addMarker(loc, R.drawable.icon_gcoding, null);
			if (first == null) {
				first = loc;
			}
		}
		if (first != null) {
			mMapView.setTarget(first);
		}
	}

	@Override
	public void setListeners() {
	}

	@Override
	public void onPause() {
		mMapView.pauseMap();
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		mMapView.resumeMap();
	}

	@Override
	public void onDestroy() {
		mMapView.destroyMap();
		super.onDestroy();
	}
}
