package com.ralreno.oncon.activity;

import android.os.Bundle;

import com.ralreno.oncon.R;

import unnamed.AppConstants;

/**
 * The help pages (AppConstants.HELP_URL) in the app's web view.
 */
public class HelpActivity extends WebViewActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("url", AppConstants.HELP_URL);
        getIntent().putExtra("title", getString(R.string.help));
        super.onCreate(savedInstanceState);
    }
}
