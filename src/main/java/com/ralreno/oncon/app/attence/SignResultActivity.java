/*
 * Shows the result of a sign-in or sign-out using only intent extras read in onCreate. isSignIn
 * picks between the sign-in and sign-out texts, and isSuccess (false when missing) picks between
 * showing signLoc and failedReason. Each row whose value is empty is hidden.
 */
package com.ralreno.oncon.app.attence;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.widget.HasImageTextView;
import com.ralreno.oncon.widget.TitleView;

public class SignResultActivity extends BaseActivity {

	public TitleView titleView;
	public HasImageTextView timeView;
	public HasImageTextView infoView;
	public HasImageTextView enterView;
	public HasImageTextView planTimeView;
	public boolean isSuccess;
	public boolean isSignIn;
	public String planTime;// 计划时间
	public String signTime;
	public String signLoc;
	public String company;
	public String failedReason;

	public void setContentLayout() {
		setContentView(R.layout.activity_signresult);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.common_title_TV_left:
			this.finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentLayout();
		titleView = (TitleView) findViewById(R.id.sign_result_title);
		timeView = (HasImageTextView) findViewById(R.id.sign_result_time);
		planTimeView = (HasImageTextView) findViewById(R.id.sign_plan_time);//计划时间
		infoView = (HasImageTextView) findViewById(R.id.sign_result_info);
		enterView = (HasImageTextView) findViewById(R.id.sign_result_enter);
		isSignIn = getIntent().getBooleanExtra("isSignIn", false);
		isSuccess = getIntent().getBooleanExtra("isSuccess", false);
		signTime = getIntent().getStringExtra("signTime");
		planTime = getIntent().getStringExtra("planTime");//计划时间
		signLoc = getIntent().getStringExtra("signLoc");
		company = getIntent().getStringExtra("company");
		failedReason = getIntent().getStringExtra("failedReason");

		String success = isSignIn? getString(R.string.signin_success):getString(R.string.signout_success);
		String failed = isSignIn?getString(R.string.signin_failed):getString(R.string.signout_failed);
		String loc = isSignIn?getString(R.string.signin_loc):getString(R.string.signout_loc);
		String signTitle = isSignIn?getString(R.string.signin_time):getString(R.string.signout_time);

		// On success, the info row shows the location; on failure, it shows the reason. If the
		// chosen value is empty, the row is hidden.
		if (isSuccess) {
			titleView.setTitle(success);
			if (!TextUtils.isEmpty(signLoc)) {//如果传过来的位置有值
				infoView.setImage(R.drawable.sign_loc).setTitleText(loc).setContent(signLoc);
			} else {
				infoView.setVisibility(View.GONE);
			}

		} else {
			titleView.setTitle(failed);
			if (!TextUtils.isEmpty(failedReason)) {
				infoView.setImage(R.drawable.sign_loc).setTitleRes(R.string.sign_failed_reason).setContent(failedReason);
			} else {
				infoView.setVisibility(View.GONE);
			}
		}
		if (!TextUtils.isEmpty(signTime)) {
			if (!TextUtils.isEmpty(planTime)) {
				// planTime is cut to characters 11 to 15 in the same way SignOutActivity cuts
				// signTime, so both are compared in the same short form.
				String tempPlanTime = planTime.length()>=16?planTime.substring(11, 16):planTime;
				// This is a plain string comparison, which orders times correctly when both have
				// the same width. For example, "08:29" against "08:30" is less than zero, so the
				// time is drawn in red.
				boolean late = (signTime.compareTo(tempPlanTime) < 0);//签到/签退时间早于计划时间
				if(late){
					timeView.setImage(R.drawable.sign_time).setTitleText(signTitle).setContent(signTime).setContentColor(Color.RED);
				}else{
					timeView.setImage(R.drawable.sign_time).setTitleText(signTitle).setContent(signTime).setContentColor(Color.BLACK);
				}
				// The plan-time row appears only when both signTime and planTime are present.
				planTimeView.setVisibility(View.VISIBLE);
				planTimeView.setImage(R.drawable.sign_time).setTitleText(getString(R.string.signout_plan_time)).setContent(tempPlanTime);
			} else {
				timeView.setImage(R.drawable.sign_time).setTitleText(signTitle).setContent(signTime);
			}
		} else {
			timeView.setVisibility(View.GONE);
		}

		if (!TextUtils.isEmpty(company)) {
			enterView.setTitleRes(R.string.current_company).setContent(company);
		} else {
			enterView.setVisibility(View.GONE);
		}
	}
}
