package com.ralreno.onloc.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ralreno.oncon.R;
import com.ralreno.onloc.ability.CustomerInfoAddUpdateAbility;
import com.ralreno.onloc.adapter.SelfControlInfoAdapter;
import com.ralreno.onloc.common.util.StringUtil;
import com.ralreno.onloc.widget.SelfControlInfoListView;
import com.ralreno.onloc.widget.TitleView;

/**
 * 客户资料新增/修改: extra "option" 0 adds a customer, 1 edits the stored customer of row "_ID".
 * The title's right button saves (CustomerInfoAddUpdateAbility.saveCustomInfo, which uploads and
 * then stores the customer); the latitude row's button locates; the photo takes a picture.
 */
public class CustomerInfoAddUpdateActivity extends BaseActivity {

	public static final int REQUEST_PHOTO = 1;

	public TitleView mTitleView;
	public SelfControlInfoListView mListView;
	public SelfControlInfoAdapter mAdapter;
	public int option;
	public int customerId;

	/** The ability's upload result: what 0 saved (leaves the screen), 1 failed; obj is the server text. */
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				String text = (String) msg.obj;
				Toast.makeText(CustomerInfoAddUpdateActivity.this,
						StringUtil.isNull(text) ? getString(R.string.w_save_success) : text, Toast.LENGTH_SHORT).show();
				setResult(RESULT_OK);
				finish();
			} else {
				publicDilog(msg);
			}
		}
	};

	public void sendEmptyMessage(Message msg) {
		mHandler.sendMessage(msg);
	}

	@Override
	public void setKeyCodeBackAnim() {
		keyCodeBackInAnim = R.anim.w_hold;
		keyCodeBackOutAnim = R.anim.w_activity_bottom_out;
	}

	@Override
	public void initContentView() {
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		mTitleView = new TitleView(this);
		root.addView(mTitleView);
		mListView = new SelfControlInfoListView(this);
		root.addView(mListView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(root);
	}

	@Override
	public void initAbility() {
		mAbility = new CustomerInfoAddUpdateAbility(this);
	}

	@Override
	public void initViews() {
		option = getIntent().getIntExtra("option", 0);
		String id = getIntent().getStringExtra("_ID");
		customerId = StringUtil.isNull(id) ? 0 : Integer.parseInt(id.trim());
		mTitleView.setTitle(getString(option == 1 ? R.string.w_cust_update : R.string.w_cust_add));
		mTitleView.setRightValue(getString(R.string.submit));
	}

	@Override
	public void setValues() {
		CustomerInfoAddUpdateAbility ability = (CustomerInfoAddUpdateAbility) mAbility;
		mAdapter = new SelfControlInfoAdapter(this);
		mAdapter.setList(ability.findCustomerInfo(option, customerId));
		mListView.setAdapter(mAdapter);
	}

	@Override
	public void setListeners() {
		final CustomerInfoAddUpdateAbility ability = (CustomerInfoAddUpdateAbility) mAbility;
		mTitleView.setRightImageOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ability.saveCustomInfo(option, customerId);
			}
		});
		if (ability.latitudeTv != null) {
			ability.setLocBtnOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ability.startLocationListener();
				}
			});
		}
		ability.setPhotoOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_PHOTO);
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_PHOTO && resultCode == RESULT_OK && data != null) {
			((CustomerInfoAddUpdateAbility) mAbility).readPhotoInfo(data);
		}
	}
}
