/*
 * Lets the user pick one ready-made message text from six tabbed groups and returns it to the
 * caller. setValues loads one JSON asset whose "response" entries each hold a "content" string of
 * texts joined by "@@@@@". For each group it adds a caption to contentLayout and a ListView page
 * to pageLayout in the same order, so caption i, page i, tabIndicators[i] and modelTexts[i] all
 * match. Tapping a caption scrolls to its page, and changing pages scrolls the caption strip.
 * Choosing an item, the left title view or Back all finish with RESULT_OK and a "model" extra,
 * which is empty when no item was chosen.
 */
package com.ralreno.mas.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.widget.ScrollLayout;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MasAddTextModelActivity extends BaseActivity implements
		ScrollLayout.PageListener {

	public LinearLayout contentLayout;
	public HorizontalScrollView tabScroll;
	public ScrollLayout pageLayout;
	/**
	 * Slot i holds the "content" of response entry i, with slots 0 to 5 feeding the hot, daily,
	 * congratulate, festival, weather and happy groups. A slot stays null if the asset has fewer
	 * entries or fails to load.
	 */
	public String[] modelTexts = new String[6];
	public String separator = "@@@@@";

	/**
	 * Lazily measured caption widths indexed by tab position; 0 means the width has not been
	 * measured yet.
	 */
	public int[] tabCaptionMinWidth = new int[6];

	public AssetManager asManager;
	public ModelAdapter adapter;
	/**
	 * Caption text per page index, searched by the caption click handler to find which page to
	 * show.
	 */
	public String[] tabIndicators = new String[6];

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initContentView(); 
		initViews();
		// setValues must come after initViews because it adds captions and pages into the views
		// found there.
		setValues();
		setListeners();
	}

	public void initContentView() {
		setContentView(R.layout.activity_mas_sms_add_model);
	}

	public void initViews() {
		tabScroll = (HorizontalScrollView) findViewById(R.id.mas_sms_add_model_HSV);
		pageLayout = (ScrollLayout) findViewById(R.id.mas_sms_add_model_scrolllayout);
		contentLayout = (LinearLayout) findViewById(R.id.content);
	}

	@Override
	public void onPageChanged(View old, int cur) {
		// Sums the widths of every caption before page cur and scrolls the strip so caption cur
		// sits at the left edge. For example, with cur 2 and widths 120 and 90, left is 210; with
		// cur 0 the loop is skipped and left is 0. This assumes the strip's first child is the
		// group holding the captions in page order.
		int index = 0;
		int left = 0;
		while (index <= cur-1) {
			if(tabCaptionMinWidth[index]==0){
				tabCaptionMinWidth[index] = ((ViewGroup)tabScroll.getChildAt(0)).getChildAt(index).getMeasuredWidth();
			}
			left += tabCaptionMinWidth[index];
			index++;
		}
		tabScroll.smoothScrollTo(left, 0);
		
	}

	public final View createTabView(final String title) {
		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(
				R.layout.activity_mas_sms_add_model_indicator, null);
		TextView caption = (TextView) view.findViewById(R.id.tab_tv);
		caption.setText(title);
		caption.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// Matches by caption text rather than keeping an index. This works because each
				// caption is a different string resource and setValues fills tabIndicators[i]
				// before creating caption i.
				for(int i=0;i<modelTexts.length;i++){
					if(title.equals(tabIndicators[i])){
						pageLayout.scrollToPage(i);
						break;
					}
				}
			}
		});
		return view;
	}

	public final void addModelPage(final String tabCap) {
		ListView modelItem = new ListView(this);
		modelItem.setCacheColorHint(0);
		modelItem.setPadding(5, 5, 5, 5);
		modelItem.setDivider(getResources().getDrawable(
				R.drawable.line));
		// Chooses the group by comparing the caption with the six string resources. adapter is a
		// field that each call overwrites, while the ListView keeps its own adapter from
		// setAdapter.
		if (tabCap.equals(getString(R.string.sms_model_hot))) {
			adapter = new ModelAdapter(getApplicationContext(), modelTexts[0]
					.split(separator));
		} else if (tabCap.equals(getString(R.string.sms_model_daily))) {
			adapter = new ModelAdapter(getApplicationContext(), modelTexts[1]
					.split(separator));
		} else if (tabCap
				.equals(getString(R.string.sms_model_congratulate))) {
			adapter = new ModelAdapter(getApplicationContext(), modelTexts[2]
					.split(separator));
		} else if (tabCap.equals(getString(R.string.sms_model_festival))) {
			adapter = new ModelAdapter(getApplicationContext(), modelTexts[3]
					.split(separator));
		} else if (tabCap.equals(getString(R.string.sms_model_weather))) {
			adapter = new ModelAdapter(getApplicationContext(), modelTexts[4]
					.split(separator));
		} else if (tabCap.equals(getString(R.string.sms_model_happy))) {
			adapter = new ModelAdapter(getApplicationContext(), modelTexts[5]
					.split(separator));
		}
		modelItem.setAdapter(adapter);
		pageLayout.addView(modelItem);
		// Splits the same group string again so that position indexes exactly the array the
		// adapter is showing.
		modelItem.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String val = "";
				if (tabCap.equals(getString(R.string.sms_model_hot))) {
					val = modelTexts[0].split(separator)[position];
				} else if (tabCap.equals(getString(R.string.sms_model_daily))) {
					val = modelTexts[1].split(separator)[position];
				} else if (tabCap.equals(getString(R.string.sms_model_congratulate))) {
					val = modelTexts[2].split(separator)[position];
				} else if (tabCap.equals(getString(R.string.sms_model_festival))) {
					val = modelTexts[3].split(separator)[position];
				} else if (tabCap.equals(getString(R.string.sms_model_weather))) {
					val = modelTexts[4].split(separator)[position];
				} else if (tabCap.equals(getString(R.string.sms_model_happy))) {
					val = modelTexts[5].split(separator)[position];
				}
				Intent intent = new Intent(MasAddTextModelActivity.this, SMSActivity.class);
				intent.putExtra("model", val);
				// The caller reads the chosen text from the "model" extra; the SMSActivity class
				// in the intent only names a component.
				MasAddTextModelActivity.this.setResult(Activity.RESULT_OK, intent);
				finish();
			}
		});
	}

	public void setListeners() {
		pageLayout.setPageListener(this);
	}

	@Override
	public void onClick(View viw) {
		super.onClick(viw);
		// The left title view returns an empty "model" with RESULT_OK, the same result the Back
		// key gives.
		if (viw.getId() == R.id.common_title_TV_left) {
			Intent intent = new Intent(this, SMSActivity.class);
			intent.putExtra("model", "");
			MasAddTextModelActivity.this.setResult(Activity.RESULT_OK, intent);
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				Intent intent = new Intent(this, SMSActivity.class);
				intent.putExtra("model", "");
				MasAddTextModelActivity.this.setResult(Activity.RESULT_OK, intent);
				finish();
				break;
	
			default:
				break;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void setValues() {
		asManager = getAssets();
		try {
			InputStream inStream = asManager.open("massmsmodel.txt");

			// Reads with one read call into a 20480-byte buffer and decodes the bytes read with
			// the platform default charset.
			byte[] buffer = new byte[20480];

			int readLength = inStream.read(buffer);
			String asString = new String(buffer, 0, readLength);

			JSONObject asJobject = new JSONObject(asString);

			JSONArray jArray = asJobject.getJSONArray("response");

			// Entry i goes straight into modelTexts[i], so entry order in the asset decides which
			// tab shows which group.
			for (int i = 0; i < jArray.length(); i++) {
				JSONObject item = (JSONObject) jArray.get(i);
				modelTexts[i] = item.getString("content");
			}
			inStream.close();
		} catch (IOException e1) {
			// Errors are only printed, and the tabs are still built below from whatever slots were
			// filled.
			e1.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Each caption text is stored before its caption view is created, and each caption is
		// followed at once by its page, keeping caption order and page order identical for
		// onPageChanged and the click search.
		tabIndicators[0] = getString(R.string.sms_model_hot);
		

		// 创建并添加tab组件
		View hotTab = createTabView(tabIndicators[0]);
		contentLayout.addView(hotTab);
		addModelPage(getString(R.string.sms_model_hot));

		tabIndicators[1] = getString(R.string.sms_model_daily);
		// 创建并添加tab组件
		View dailyModelTab = createTabView(tabIndicators[1]);
		contentLayout.addView(dailyModelTab);
		addModelPage(getString(R.string.sms_model_daily));

		tabIndicators[2] = getString(R.string.sms_model_congratulate);
		// 创建并添加tab组件
		View congratulateModelTab = createTabView(tabIndicators[2]);
		contentLayout.addView(congratulateModelTab);
		addModelPage(getString(R.string.sms_model_congratulate));

		tabIndicators[3] = getString(R.string.sms_model_festival);
		// 创建并添加tab组件
		View festivalModelTab = createTabView(tabIndicators[3]);
		contentLayout.addView(festivalModelTab);
		addModelPage(getString(R.string.sms_model_festival));

		tabIndicators[4] = getString(R.string.sms_model_weather);
		// 创建并添加tab组件
		View weatherModelTab = createTabView(tabIndicators[4]);
		contentLayout.addView(weatherModelTab);
		addModelPage(getString(R.string.sms_model_weather));

		tabIndicators[5] = getString(R.string.sms_model_happy);
		// 创建并添加tab组件
		View happyModelTab = createTabView(tabIndicators[5]);
		contentLayout.addView(happyModelTab);
		addModelPage(getString(R.string.sms_model_happy));

		// Registers this activity as the page listener; onCreate calls setListeners again
		// afterwards with the same listener.
		setListeners();
	}

	/**
	 * Caches a row's TextView in the row's tag so recycled rows skip findViewById.
	 */
	public static class ItemHolder {
		public TextView itemText;
	}

	public class ModelAdapter extends BaseAdapter {
		public Context context;
		public String[] items;

		public ModelAdapter(Context context, String[] items) {
			this.context = context;
			this.items = items;
		}

		public int getCount() {
			return items.length;
		}

		public Object getItem(int position) {
			return items[position];
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * A recycled row reuses the holder stored in its tag, and only a fresh row is inflated and
		 * tagged.
		 */
		public View getView(int position, View view, ViewGroup parent) {
			ItemHolder itemHolder = null;
			if (view == null) {
				LayoutInflater inflater = LayoutInflater.from(this.context);
				view = inflater.inflate(R.layout.mas_sms_add_model_item, null);

				itemHolder = new ItemHolder();
				itemHolder.itemText = (TextView) view
						.findViewById(R.id.mas_sms_add_model_item);

				view.setTag(itemHolder);
			} else {
				itemHolder = (ItemHolder) view.getTag();
			}

			itemHolder.itemText.setText(items[position]);
			return view;
		}
	}
}
