/*
 * Lets the user choose who can see a posted dynamic: everyone (0), chosen companies (1) or
 * followers (2). PubTypeHandler keeps pubType and the three check icons in step. onClick posts the
 * chosen code to it and shows the company list only for type 1. Company rows come from
 * CompanyListHelper, and the selection lives in the static SelectedImages.selectedCompanies map
 * keyed by enterCode, which is shared beyond this activity. Confirming writes pubType to
 * preferences as "fcType", except when type 1 has no company selected.
 */
package com.ralreno.oncon.activity.fc.selectimage;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.CompanyData;
import com.ralreno.oncon.data.db.CompanyListHelper;

import java.util.ArrayList;

import unnamed.SelectedImages;
import unnamed.LocalPrefs;
import unnamed.CompanySelectAdapter;

/**
 * 功能说明：动态设置
 */
public class Fc_SetActivity extends BaseActivity {

	// 公开类型所用控件
	// 全网
	public ImageView allPubIcon;

	// 指定企业
	public ImageView orgPubIcon;

	// 关注
	public ImageView attentionPubIcon;

	public ListView orgListView;

	public CompanyListHelper companyHelper;
	public ArrayList<CompanyData> companies;
	public CompanySelectAdapter companyAdapter;

	/**
	 * Starts at 1, matching the message 1 that onCreate posts to typeHandler.
	 */
	public int pubType = 1; // 0-全网;1-指定企业;2-关注

	@Override
	public void initContentView() {
		setContentView(R.layout.fc_activity_set);
	}

	public void initPubTypeViews() {
		allPubIcon = (ImageView) findViewById(R.id.fc_set_allpub_iv);
		orgPubIcon = (ImageView) findViewById(R.id.fc_set_orgpub_iv);
		attentionPubIcon = (ImageView) findViewById(R.id.fc_set_attentionpub_iv);
		LinearLayout orgLl = (LinearLayout) findViewById(R.id.org_list_ll);
		orgListView = (ListView) findViewById(R.id.org_listview);
		orgListView.setItemsCanFocus(false);
		// Multiple choice, so the ListView keeps a checked state per row; the click listener
		// mirrors it into the company objects and the shared map.
		orgListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		orgListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// In multiple-choice mode the ListView toggles the row before calling this
				// listener, so this is already the new state.
				boolean isChecked = orgListView.isItemChecked(position);
				companies.get(position).isSelect = isChecked;
				if (isChecked) {
					SelectedImages.selectedCompanies.put(companies.get(position).enterCode,
							companies.get(position));
				} else {
					SelectedImages.selectedCompanies.remove(companies.get(position).enterCode);
				}
				companyAdapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initContentView();
		initPubTypeViews();

		MyApplication.instance.prefHelper.getSchemaVersion();
		// Queued rather than run directly, so the type 1 icons are shown after onCreate returns.
		typeHandler.sendEmptyMessage(1);
		try {
			if (companyHelper == null) {
				companyHelper = new CompanyListHelper(AccountData.getInstance()
						.getUsername());
			}
			ArrayList<CompanyData> cs = companyHelper.findAll();
			if (companies == null) {
				companies = new ArrayList<CompanyData>();
			} else {
				companies.clear();
			}
			for (int i = 0; i < cs.size(); i++) {
				CompanyData c = cs.get(i);
				companies.add(c);
				// if company is primary select default
				if ("1".equals(c.isprimary)
						&& SelectedImages.selectedCompanies.size() == 0) {
					c.isSelect = true;
					SelectedImages.selectedCompanies.put(c.enterCode, c);
				}
			}
			if (companyAdapter == null) {
				companyAdapter = new CompanySelectAdapter(this,
						companies);
				orgListView.setAdapter(companyAdapter);
			} else {
				companyAdapter.notifyDataSetChanged();
			}
			// 设置选中状态
			for (int i = 0; i < cs.size(); i++) {
				CompanyData c = cs.get(i);
				if (SelectedImages.selectedCompanies.containsKey(c.enterCode)) {
					orgListView.setItemChecked(i, true);
				}
			}

		} catch (Exception e) {
			// Any failure while loading companies is printed, and the screen keeps whatever rows
			// were added before it.
			e.printStackTrace();
		}

	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.common_title_TV_left_ll:
			finish();
			break;
		case R.id.common_title_left_TV_right:
			// Example: type 1 with an empty map shows a toast and stays open. Types 0 and 2 save
			// whatever the map holds.
			if (pubType == 1
					&& SelectedImages.selectedCompanies.size() == 0) {
				toastToMessage(R.string.select_more_company);
			} else {
				LocalPrefs prefHelper = MyApplication.instance.prefHelper;
				SharedPreferences.Editor editor = prefHelper.prefs.edit();
				editor.putInt("fcType", pubType);
				// commit writes synchronously, so the value is stored before finish.
				editor.commit();
				finish();
			}
			break;
		// 全网
		case R.id.fc_set_allpub_rl:
			orgListView.setVisibility(View.GONE);
			typeHandler.sendEmptyMessage(0);
			break;
		// 企业
		case R.id.fc_set_orgpub_rl:
			orgListView.setVisibility(View.VISIBLE);
			typeHandler.sendEmptyMessage(1);
			break;
		// 关注
		case R.id.fc_set_attentionpub_rl:
			orgListView.setVisibility(View.GONE);
			typeHandler.sendEmptyMessage(2);
			break;
		}
	}

	/**
	 * Inner, non-static handler that writes pubType and the icons. It is created as a field, so it
	 * runs on the main thread.
	 */
	public class PubTypeHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 全部人可见
			case 0:
				pubType = 0;
				allPubIcon.setVisibility(View.VISIBLE);
				orgPubIcon.setVisibility(View.INVISIBLE);
				attentionPubIcon.setVisibility(View.INVISIBLE);
				break;
			// 企业可见
			case 1:
				pubType = 1;
				allPubIcon.setVisibility(View.INVISIBLE);
				orgPubIcon.setVisibility(View.VISIBLE);
				attentionPubIcon.setVisibility(View.INVISIBLE);
				break;
			// 关注可见
			case 2:
				pubType = 2;
				allPubIcon.setVisibility(View.INVISIBLE);
				orgPubIcon.setVisibility(View.INVISIBLE);
				attentionPubIcon.setVisibility(View.VISIBLE);
				break;
			}
		}
	}

	public PubTypeHandler typeHandler = new PubTypeHandler();
}
