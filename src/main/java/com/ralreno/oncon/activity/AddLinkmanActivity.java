/*
 * Lets the user enter a remark for a contact passed in the intent, then either adds them as a
 * friend or updates their remark, depending on the mode extra. The result goes to the caller
 * through setResult before finishing, and a failure leaves the screen open.
 */
package com.ralreno.oncon.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.data.LinkManFriend;
import com.ralreno.oncon.widget.TitleView;

import unnamed.AppConstants;
import unnamed.FriendManager;
import unnamed.ProgressDialogUtil;
import unnamed.SkinManager;
import unnamed.PinyinUtils;
import unnamed.BaseStringUtils;

public class AddLinkmanActivity extends BaseActivity {
	
	public EditText maskEdit;
	public TextView addButton;
	public FriendManager linkmanManager;
	public LinkManFriend linkmanFriend;
	public String mode;
	public TitleView titleView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		linkmanManager = new FriendManager(this);
		linkmanFriend = (LinkManFriend) getIntent().getSerializableExtra("data");
		// Without a mode extra the screen adds; any other value than add, compared
		// case-insensitively, takes the remark-update path.
		mode = getIntent().hasExtra("mode") ? getIntent().getStringExtra("mode") : "add";
		
		setContentView(R.layout.activity_linkman_add);
		
		// With the immersive flag, a placeholder view fills the status bar area, sized to the
		// measured height when that is positive and painted with the title background.
		if (AppConstants.immersiveStatusBar) {
            View statusBar = findViewById(R.id.fake_status_bar);
            statusBar.setVisibility(View.VISIBLE);
            int statusHeight = BaseStringUtils.getStatusBarHeight(this);
            if (statusHeight > 0) {
                statusBar.getLayoutParams().height = statusHeight;
            }
            statusBar.setBackground(SkinManager.getInstance().getDrawable2(R.drawable.common_title_bg));
        }
		
		titleView = (TitleView) findViewById(R.id.title);
		if ("add".equalsIgnoreCase(mode)) {
			titleView.setTitle(getString(R.string.lm_add_friend));
		} else {
			titleView.setTitle(getString(R.string.lm_add_friend));
		}
		
		maskEdit = (EditText) findViewById(R.id.lm_mask);
		addButton = (TextView) findViewById(R.id.lm_Add);
		addButton.setOnClickListener(this);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		int viewId = v.getId();
		
		if (v.getId() == R.id.common_title_TV_left) {
			finish();
		} else if (viewId == R.id.lm_Add) {
			String remark = maskEdit.getText().toString();
			// An empty entry keeps the friend's existing remark instead of sending an empty one.
			if (PinyinUtils.isEmpty(remark)) {
				remark = linkmanFriend.remark;
			}
			
			if ("add".equalsIgnoreCase(mode)) {
				linkmanManager.addFriend(linkmanFriend.mobile, remark, new FriendManager.AddFriendCallback() {
					
					@Override
					public void onResult(boolean isSuccess) {
						// Only success closes the screen with RESULT_OK; after a failure the user
						// stays here to retry.
						if (isSuccess) {
							setResult(RESULT_OK);
							finish();
						}
					}
				});
			} else {
				FriendManager manager = linkmanManager;
				String friendId = linkmanFriend.id;
				final String newRemark = remark;
				FriendManager.RemarkCallback callback = new FriendManager.RemarkCallback() {
					@Override
					public void onResult(boolean isSuccess) {
						if (isSuccess) {
							Intent it = new Intent();
							// The new remark is returned to the caller under the key remark.
							it.putExtra("remark", newRemark);
							setResult(RESULT_OK, it);
							finish();
						}
					}
				};
				// The progress dialog is shown on the manager's context before the task starts,
				// and the task gets the friend id and the remark in that order.
				ProgressDialogUtil.showProgress(manager.context, R.string.wait, true);
				FriendManager.UpdateRemarkTask task = manager.new UpdateRemarkTask();
				task.callback = callback;
				task.execute(new String[]{friendId, remark});
			}
		}
	}
}
