package com.ralreno.onloc.locqry;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.onloc.activity.BaseActivity;
import com.ralreno.onloc.locqry.data.MemberData;
import com.ralreno.onloc.locqry.data.Orgnization;
import com.ralreno.onloc.net.http.NetInterface;
import com.ralreno.onloc.net.http.NetInterfaceStatusDataStruct;
import com.ralreno.onloc.widget.TitleView;

import java.util.ArrayList;

import unnamed.ContactSelectionHolder;

/**
 * 选择定位人员: loads the organisation (getDepTreeBySimid) into LocQryActivity.org and lists its
 * members to tick; the title's right button returns RESULT_CODE with the ticked mobiles as the
 * "contacts" extra (also kept in ContactSelectionHolder).
 */
public class ContactListActivity extends BaseActivity {

	public static final int RESULT_CODE = 10001;
	public static final int MESSAGE_LOADED = 1;

	public TitleView mTitleView;
	public ListView mListView;
	public ArrayList<MemberData> members = new ArrayList<MemberData>();

	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MESSAGE_LOADED) {
				showMembers();
			} else {
				publicDilog(msg);
			}
		}
	};

	@Override
	public void setKeyCodeBackAnim() {
	}

	@Override
	public void initContentView() {
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		mTitleView = new TitleView(this);
		root.addView(mTitleView);
		mListView = new ListView(this);
		mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		root.addView(mListView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(root);
	}

	@Override
	public void initAbility() {
	}

	@Override
	public void initViews() {
		mTitleView.setTitle(getString(R.string.w_locqry_edit_person));
		mTitleView.setRightValue(getString(R.string.w_confirm));
		if (LocQryActivity.org == null) {
			LocQryActivity.org = new Orgnization();
		}
	}

	@Override
	public void setValues() {
		showMembers();
		new Thread(new Runnable() {
			@Override
			public void run() {
				ArrayList<String> selected = new ArrayList<String>();
				for (MemberData m : LocQryActivity.org.allMembers) {
					if (m.isSelected) {
						selected.add(m.mobile);
					}
				}
				NetInterfaceStatusDataStruct status = new NetInterface(ContactListActivity.this)
						.getDepTreeBySimid(AccountData.getInstance().getBindphonenumber(), LocQryActivity.org, selected);
				Message msg = new Message();
				msg.what = "1".equals(status.getStatus()) ? MESSAGE_LOADED : 0;
				msg.obj = status.getMessage();
				mHandler.sendMessage(msg);
			}
		}).start();
	}

	public void showMembers() {
		members = new ArrayList<MemberData>(LocQryActivity.org.allMembers);
		ArrayList<String> rows = new ArrayList<String>();
		for (MemberData m : members) {
			rows.add(m.name + "  " + m.mobile);
		}
		mListView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, rows));
		for (int i = 0; i < members.size(); i++) {
			mListView.setItemChecked(i, members.get(i).isSelected);
		}
	}

	@Override
	public void setListeners() {
		mTitleView.setRightImageOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ArrayList<String> mobiles = new ArrayList<String>();
				ContactSelectionHolder holder = ContactSelectionHolder.getInstance();
				holder.clear();
				for (int i = 0; i < members.size(); i++) {
					MemberData m = members.get(i);
					m.select(mListView.isItemChecked(i));
					if (m.isSelected) {
						mobiles.add(m.mobile);
						holder.selectedMembers.put(m.mobile, m.name);
					}
				}
				setResult(RESULT_CODE, new Intent().putExtra("contacts", mobiles));
				finish();
			}
		});
	}
}
