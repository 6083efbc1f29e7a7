package com.ralreno.onloc.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ralreno.oncon.R;
import com.ralreno.onloc.ability.InfoCollectAbility;
import com.ralreno.onloc.adapter.SelfControlInfoAdapter;
import com.ralreno.onloc.common.util.StringUtil;
import com.ralreno.onloc.entry.InfoCollect;
import com.ralreno.onloc.net.http.NetInterface;
import com.ralreno.onloc.net.http.NetInterfaceStatusDataStruct;
import com.ralreno.onloc.widget.SelfControlInfoListView;
import com.ralreno.onloc.widget.TitleView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.StringSetHolder;

/**
 * 信息采集新增/修改: extra "_ID" is the stored record's row ("0" for a new one), "modelId" the
 * template of a new record; without it the user picks one of the stored templates. Submitting uploads the photos, then the record (infoTemplateUpload, or
 * infoTemplateUpdate for a stored one that has a server id), and stores it with the server's id.
 */
public class InfoOfCollAddUpdateActivity extends BaseActivity {

	public static final int REQUEST_CAPTURE = 200102;
	public static final int MESSAGE_SUCCESS = 0;
	public static final int MESSAGE_FAIL = 1;

	public TitleView mTitleView;
	public SelfControlInfoListView mListView;
	public SelfControlInfoAdapter mAdapter;
	public long rowId;
	public InfoCollect stored;

	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			stopPro(1);
			if (msg.what == MESSAGE_SUCCESS) {
				Toast.makeText(InfoOfCollAddUpdateActivity.this, getString(R.string.w_save_success), Toast.LENGTH_SHORT).show();
				setResult(RESULT_OK);
				finish();
			} else {
				publicDilog(msg);
			}
		}
	};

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
		mAbility = new InfoCollectAbility(this);
	}

	@Override
	public void initViews() {
		String id = getIntent().getStringExtra("_ID");
		rowId = StringUtil.isNull(id) ? 0 : Long.parseLong(id.trim());
		mTitleView.setTitle(getString(R.string.info_title));
		mTitleView.setRightValue(getString(R.string.submit));
	}

	@Override
	public void setValues() {
		final InfoCollectAbility ability = (InfoCollectAbility) mAbility;
		String modelId = getIntent().getStringExtra("modelId");
		String extBeanId = null;
		if (rowId != 0) {
			stored = ability.getData(rowId);
			if (stored != null) {
				modelId = stored.getTemplateId();
				extBeanId = stored.getId();
			}
		}
		// a new record without a given template: the user picks one of the stored templates
		final String[] names = ability.dbAdapter.findInfoModelName(null);
		if (modelId == null && rowId == 0 && names.length > 1) {
			new AlertDialog.Builder(this).setTitle(R.string.info_coll_choose_template).setCancelable(false)
					.setItems(Arrays.copyOfRange(names, 1, names.length), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							showForm(ability.dbAdapter.findInfoModelKeyFromName(names[which + 1]), null);
						}
					}).show();
			return;
		}
		showForm(modelId, extBeanId);
	}

	public void showForm(String modelId, String extBeanId) {
		mAdapter = new SelfControlInfoAdapter(this);
		mAdapter.setList(((InfoCollectAbility) mAbility).editData(rowId, modelId, extBeanId == null && rowId != 0, rowId, extBeanId));
		mListView.setAdapter(mAdapter);
		((InfoCollectAbility) mAbility).startLocationListener();
	}

	@Override
	public void setListeners() {
		mTitleView.setRightImageOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
	}

	public void submit() {
		final InfoCollectAbility ability = (InfoCollectAbility) mAbility;
		createThreadForUploadImage(new AttendanceSignInNewActivity.AfterUploadImgInterface() {
			@Override
			public void linkImgUrl(ArrayList<String> list) {
				List<InfoCollect> infos = new ArrayList<InfoCollect>();
				InfoCollect net = ability.getBean4Net(list);
				if (stored != null) {
					net.setId(stored.getId());
				}
				infos.add(net);
				NetInterface ni = new NetInterface(InfoOfCollAddUpdateActivity.this);
				NetInterfaceStatusDataStruct status = stored == null || stored.getId() == null ? ni.infoTemplateUpload(infos) : ni.infoTemplateUpdate(infos);
				Message msg = new Message();
				if ("1".equals(status.getStatus())) {
					InfoCollect bean = ability.getBean4Save();
					bean.setNid(rowId + "");
					bean.setId(status.getObj() == null ? null : String.valueOf(status.getObj()));
					ability.save(bean, "1");
					msg.what = MESSAGE_SUCCESS;
				} else {
					msg.what = MESSAGE_FAIL;
					msg.obj = status.getMessage();
				}
				mHandler.sendMessage(msg);
			}
		}, new ArrayList<String>(ability.picPaths), 0, "5");
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CAPTURE && resultCode == RESULT_OK && StringSetHolder.values != null) {
			InfoCollectAbility ability = (InfoCollectAbility) mAbility;
			for (String path : StringSetHolder.values) {
				ability.readPhotoInfo(path, "pic" + (ability.picPaths.size() + 1) + "IV");
			}
			StringSetHolder.values = null;
		}
	}
}
