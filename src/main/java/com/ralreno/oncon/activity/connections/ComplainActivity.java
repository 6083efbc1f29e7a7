/*
 * Screen for reporting the person whose mobile number comes in the launch intent. The user picks
 * any of the predefined reasons, each numbered from 1, and may type free text. The Submit title
 * button checks that at least one of the two is given, then starts a ComplainSubmitTask on a new
 * thread with the joined reason ids and the text. SubmitHandler shows a success message and closes
 * the screen when it gets message 1.
 */
package com.ralreno.oncon.activity.connections;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import unnamed.CheckListAdapter;
import unnamed.ComplainSubmitTask;
import unnamed.NamedFlag;
import unnamed.NetworkHelper;
import unnamed.StringBuildUtils;
import unnamed.TitleBarHolder;

/**
 * 投诉类
 * 
 */
public class ComplainActivity extends BaseActivity {

	public String mobile;//投诉的人的手机号
	public TitleBarHolder titleBar;
	public EditText reasonInput;
	/**
	 * Checked by the submit button so that a press while this is true is ignored.
	 */
	public boolean submitting = false;//正在投诉，true
	public ComplainActivity.SubmitHandler handler = new ComplainActivity.SubmitHandler(this);
	/**
	 * Ids of the checked reasons, equal to list position + 1, in the order they were checked.
	 */
	public ArrayList<Integer> selectedReasons;//投诉的选项id

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_complain);
		Intent intent = getIntent();
		if (intent != null) {
			mobile = intent.getStringExtra("mobile");//接受投诉的人的手机号
		}
		// With no target number the screen is asked to finish.
		if (TextUtils.isEmpty(mobile)) {
			finish();
		}
		initViews();
	}

	/**
	 * View
	 */
	public void initViews() {
		titleBar = TitleBarHolder.create(this);
		titleBar.setTitle(getString(R.string.report));
		titleBar.setRightButton(getString(R.string.submit), 0, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Submission needs at least one checked reason or non-blank free text.
				// Whitespace-only text counts as empty.
				if (reasonInput.getText().toString().trim().length() <= 0 && selectedReasons.size() == 0) {
					Toast.makeText(ComplainActivity.this, getString(R.string.please_input_complain_reason),
							Toast.LENGTH_SHORT).show();
					return;
				}
				if (submitting) {// 正在投诉，
					return;
				}
				hideKeyboard(ComplainActivity.this, reasonInput);
				// For example, reasons checked at positions 0 and 3 are stored as [1, 4] and sent
				// as "1,4". With none checked, "" is sent.
				String reasonIds = selectedReasons.size() > 0 ? "" + join(selectedReasons, ",") : "";
				final String reason = StringBuildUtils.textOf(reasonInput);
				// When there is no connection, the click ends here with no message.
				if (NetworkHelper.isNetworkConnected(getApplicationContext())) {
					Thread thread = new Thread(new ComplainSubmitTask(ComplainActivity.this, reasonIds, reason));
					thread.start();
				}
			}

		});
		setCheckBox();
	}

	private void setCheckBox() {
		View section_1 = findViewById(R.id.section_1);
		TextView section_1_txt = ((TextView) (section_1.findViewById(R.id.section_flag_txt)));
		section_1_txt.setText(R.string.complain_reason_section);

		String[] reasons = getResources().getStringArray(R.array.complain_reason);
		final List<NamedFlag> list = new LinkedList<NamedFlag>();
		for (String reason : reasons) {
			list.add(new NamedFlag(reason, false));
		}

		selectedReasons = new ArrayList<Integer>();
		final ListView c = (ListView) findViewById(R.id.complain_reasons_listview);
		CheckListAdapter listAdapter = new CheckListAdapter(this, R.layout.check_list_item_view, list, new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// 选项id从1开始
				Integer pos = Integer.valueOf(position + 1);
				// Each selection toggles the item: the flag shown by the adapter and the presence
				// of the id in selectedReasons change together, then the list is redrawn.
				if (selectedReasons.contains(pos)) {
					(list.get(position)).flag = false;
					selectedReasons.remove(pos);
				} else {
					(list.get(position)).flag = true;
					selectedReasons.add(pos);
				}
				((CheckListAdapter) c.getAdapter()).notifyDataSetChanged();

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}

		}, 1);
		c.setAdapter(listAdapter);

		View section_2 = findViewById(R.id.section_2);
		TextView section_2_txt = ((TextView) (section_2.findViewById(R.id.section_flag_txt)));
		section_2_txt.setText(R.string.other_complain_reason);
		reasonInput = (EditText) findViewById(R.id.other_complain_reason);
	}

	@Override
	public void onResume() {
		super.onResume();
		titleBar.setLeftButton("", R.drawable.ic_back, new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});
	}

	public static class SubmitHandler extends Handler {

		/**
		 * Held weakly so that a queued message does not keep a closed activity reachable. A
		 * message that arrives after it is collected is dropped.
		 */
		public WeakReference<ComplainActivity> activityRef ;

		public SubmitHandler(ComplainActivity activity) {
			this.activityRef = new WeakReference<ComplainActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ComplainActivity activity = this.activityRef.get();
			if (activity == null) {
				return;
			}
			switch (msg.what) {
			// Message code 1 is success: a toast is shown and the screen is closed. Any other code
			// is ignored.
			case 1:
				Toast.makeText(activity, R.string.complain_submit_success, Toast.LENGTH_SHORT).show();
				activity.finish();
				break;
			}
		}

	}

	/**
	 * 将选项集合用分隔符拼接
	 * 
	 * @param list 选项集合
	 * @param delim 分隔符
	 */
	public final String join(List<?> list, String delim) {
		int len = list == null ? 0 : list.size();
		if (len == 0) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		// The first element is added as it is. Later elements are skipped when null or blank after
		// trimming, and are otherwise trimmed and joined with delim. For example, [1, null, 4]
		// with "," gives "1,4".
		sb.append(String.valueOf(list.get(0)));
		for (int i = 1; i < len; i++) {
			if (list.get(i)==null){
				continue;
			}
			String sb_t = String.valueOf(list.get(i)).trim();
			if (sb_t.length() > 0) {
				sb.append(delim);
				sb.append(sb_t);
			}
		}
		return sb.toString();
	}
}
