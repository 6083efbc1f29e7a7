/*
 * Lists the account's tags as removable chips in a wrapping layout, followed by a button for
 * adding a tag. refreshTags rebuilds the whole list from AccountData, splitting the stored tag
 * string on newlines, and runs in onCreate and on each onResume, so changes made elsewhere appear
 * when the screen returns. Deleting a chip is passed to the AccountLoginController held in
 * tagOperator.
 */
package com.ralreno.oncon.activity;

import android.os.Bundle;
import android.view.View;

import com.ralreno.oncon.R;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.widget.AddTagTextView;
import com.ralreno.oncon.widget.AutoWrapViewGroup;
import com.ralreno.oncon.widget.CancleableTextView;

import unnamed.AddTagClickListener;
import unnamed.AccountLoginController;
import unnamed.BaseManager;
import unnamed.BaseStringUtils;

/**
 * 展示所有标签的页面
 * 
 */
public class ShowTagActivity extends BaseActivity {
	/**
	 * 标签布局
	 */
	public AutoWrapViewGroup tagWrapView;
	/**
	 * 添加标签的按钮
	 */
	public AddTagTextView addTagView;
	/**
	 * 标签的删除
	 */
	public BaseManager tagOperator;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_showtag);
		tagWrapView = (AutoWrapViewGroup) findViewById(R.id.AWVG_tag_value);
		addTagView = new AddTagTextView(this);
		// It is created as an AccountLoginController because the delete listener below casts
		// tagOperator to that type.
		tagOperator = new AccountLoginController(this);
		refreshTags();
		addTagView.setOnClickListener(new AddTagClickListener(this));
	}

	/**
	 * 刷新标签view
	 */
	public void refreshTags() {
		// Clearing first keeps repeated refreshes from stacking duplicate chips, and it detaches
		// the reused addTagView, which cannot be added while it still has a parent.
		tagWrapView.removeAllViews();
		if(!BaseStringUtils.isEmpty(AccountData.getInstance().getTag())){
			// For example "work\nmusic" gives two chips, "work" and "music".
			String[] tagArr = AccountData.getInstance().getTag().split("\n");
			if (tagArr != null && tagArr.length > 0) {
				for (final String tag : tagArr) {
					final CancleableTextView tagView = new CancleableTextView(this);
					tagView.setValue(tag);
					tagView.setOnDispearListener(new CancleableTextView.OnDispearListener() {
						
						@Override
						public void onDispear() {
							((AccountLoginController) tagOperator).deleteTag(tagView.getCancleable_textview_TV().getText().toString());
						}
					});
					tagView.setAfterTVClickListener(new CancleableTextView.AfterTVClickListener() {
						
						@Override
						public void onAfterTVClick() {
							// hide the cancel icon on every other tag
							for (int i = 0; i < tagWrapView.getChildCount(); i++) {
								// The instanceof test skips the add button, which is also a child
								// of this layout.
								if (tagWrapView.getChildAt(i) instanceof CancleableTextView) {
									CancleableTextView ctv = (CancleableTextView) tagWrapView.getChildAt(i);
									if (ctv != tagView) {
										ctv.getCancleable_textview_IV().setVisibility(View.INVISIBLE);
									} 
								}
							}
						}
					});
					tagWrapView.addView(tagView);
				}
			}
		}
		// The add button is appended after the chips, so it always sits last, even when there are
		// no tags.
		tagWrapView.addView(this.addTagView);
	}

	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.common_title_TV_left) {
			this.finish();
		} 
	}
	@Override
	public void onResume() {
		super.onResume();
		this.refreshTags();
	}
	

}
