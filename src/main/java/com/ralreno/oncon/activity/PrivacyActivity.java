/*
 * Privacy settings screen. It inflates activity_privacy, closes itself on the title's left item,
 * opens BlackListActivity from the blacklist row and reports its page path on each resume.
 */
package com.ralreno.oncon.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ralreno.oncon.R;

import unnamed.ErrorReporter;

/**
 * 隐私管理页面
 */
public class PrivacyActivity extends BaseActivity {


    @Override
    public void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        initContentView(R.layout.activity_privacy);


    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Taps on any other view do nothing here beyond what super.onClick does.
        switch (v.getId()) {

            case R.id.common_title_TV_left:
                this.finish();
                break;
            case R.id.privacy_blacklist:
                Intent it1 = new Intent(this, BlackListActivity.class);
                startActivity(it1);
                break;
            default:
                break;
        }
    }


    public void onResume() {
        super.onResume();

        ErrorReporter.reportPage("/Me/Setting/Privacy");
    }

}
