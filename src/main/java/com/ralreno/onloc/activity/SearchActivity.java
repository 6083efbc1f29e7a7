package com.ralreno.onloc.activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.onloc.widget.TitleView;

/**
 * 周边搜索关键字输入: returns the typed keyword as extra "name" (the title's right button or the
 * keyboard's search key).
 */
public class SearchActivity extends BaseActivity {

	public TitleView mTitleView;
	public EditText keywordEt;

	@Override
	public void setKeyCodeBackAnim() {
	}

	@Override
	public void initContentView() {
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		mTitleView = new TitleView(this);
		root.addView(mTitleView);
		keywordEt = new EditText(this);
		keywordEt.setSingleLine(true);
		keywordEt.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		root.addView(keywordEt);
		setContentView(root);
	}

	@Override
	public void initAbility() {
	}

	@Override
	public void initViews() {
		mTitleView.setTitle(getString(R.string.w_search));
		mTitleView.setRightValue(getString(R.string.w_search));
		keywordEt.setHint(R.string.w_location_query_search_hint);
	}

	@Override
	public void setValues() {
	}

	@Override
	public void setListeners() {
		mTitleView.setRightImageOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				done();
			}
		});
		keywordEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				done();
				return true;
			}
		});
	}

	public void done() {
		setResult(RESULT_OK, new Intent().putExtra("name", keywordEt.getText().toString().trim()));
		finish();
	}
}
