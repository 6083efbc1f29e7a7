/*
 * Shows the country-code entries from a string-array resource in a list, with a letter sidebar
 * that jumps the list and briefly shows the touched letter in a floating overlay window, plus a
 * search bar that filters the entries. Loading and filtering both fill a list and then send a
 * message to CountryHandler, which points the adapter at that list, rebuilds its sections and
 * refreshes it. Message 3021 (full list) also dismisses the loading dialog, while 3022 shows the
 * filtered list. createOverlay must run before the letter listener is attached, because the
 * callback uses overlayText and hideOverlayTask, and onDestroy removes the overlay window again.
 */
package com.ralreno.oncon.activity;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.widget.MyLetterListView;
import com.ralreno.oncon.widget.SearchBar;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import unnamed.CountryCodeAdapter;
import unnamed.NormalProgressDialog;

public class CountryCodeActivity extends BaseActivity implements
		View.OnClickListener, MyLetterListView.OnTouchingLetterChangedListener {
	public ListView listView;
	public MyLetterListView letterListView;

	public CountryCodeAdapter adapter;
	/**
	 * Stays empty until the delayed load in initViews fills it, so the list starts out blank
	 * behind the progress dialog.
	 */
	public ArrayList<String> allCountries = new ArrayList<String>();
	public ArrayList<String> filteredCountries = new ArrayList<String>();
	public TextView overlayText;
	public OverlayHideTask hideOverlayTask;
	public NormalProgressDialog progressDialog;

	public SearchBar searchBar;
	public String[] countryCodes;
	/**
	 * Built during field initialisation on the UI thread, so every posted runnable and message
	 * here runs on the main looper.
	 */
	public CountryHandler handler = new CountryHandler(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.country_code);
		// The overlay window and its hide task must exist before any letter touch can reach
		// onTouchingLetterChanged.
		createOverlay();
		initViews();
		setListeners();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		WindowManager wm = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		try {
			// Removes the window added in createOverlay; any Throwable, such as the view not being
			// attached, is ignored so teardown still completes.
			wm.removeViewImmediate(overlayText);
		} catch (Throwable t) {

		}

	}

	@Override
	public void onTouchingLetterChanged(String s) {
		// alphaIndex maps a letter to its first list position; a letter with no entry still shows
		// the overlay but leaves the scroll position alone.
		if (adapter.alphaIndex.get(s) != null) {
			int position = adapter.alphaIndex.get(s);
			listView.setSelection(position);
		}
		overlayText.setText(s);
		overlayText.setVisibility(View.VISIBLE);
		// Cancelling the pending hide before reposting restarts the 1.5 s timer, so while the user
		// drags from A to B one second later, the overlay hides 1.5 s after B, not after A.
		handler.removeCallbacks(hideOverlayTask);
		handler.postDelayed(hideOverlayTask, 1500);
	}

	public class OverlayHideTask implements Runnable {
		@Override
		public void run() {
			overlayText.setVisibility(View.GONE);
		}
	}

	public void initViews() {
		listView = (ListView) findViewById(R.id.countryLV);
		letterListView = (MyLetterListView) findViewById(R.id.countryMLLV);
		searchBar = (SearchBar) findViewById(R.id.search_bar);
		searchBar.searchEdit.setHint(R.string.search);
		// The adapter starts on allCountries, and CountryHandler later swaps its list between the
		// full and filtered lists.
		adapter = new CountryCodeAdapter(CountryCodeActivity.this, allCountries);
		listView.setAdapter(adapter);
		progressDialog = new NormalProgressDialog(this,
				R.style.NormalProgressDialog);
		progressDialog.messageView.setText(getString(R.string.loading));
		progressDialog.show();
		// Runs on the main thread after 1000 ms while the dialog is shown, then signals completion
		// with 3021.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				countryCodes = getResources().getStringArray(R.array.country_code);

				for (String tempcode : countryCodes) {
					allCountries.add(tempcode);
				}
				// full list loaded
				handler.sendEmptyMessage(3021);

			}
		}, 1000);
	}

	public void createOverlay() {
		hideOverlayTask = new OverlayHideTask();
		LayoutInflater inflater = LayoutInflater.from(this);
		// Inflated with no parent because it is placed in its own window below, not in the
		// activity layout.
		overlayText = (TextView) inflater.inflate(R.layout.overlay, null);
		overlayText.setVisibility(View.INVISIBLE);
		WindowManager windowManager = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		// Wrap-content window that neither takes focus nor receives touches, so input keeps going
		// to the list underneath.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
				PixelFormat.TRANSLUCENT);
		windowManager.addView(overlayText, lp);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.common_title_TV_left:
			finish();
			break;
		}
	}

	public void setListeners() {
		letterListView.setOnTouchingLetterChangedListener(this);
		searchBar.searchListener = new SearchBar.OnSearchListener() {

			@Override
			public void search() {
				// Case-insensitive substring match against every entry: input "Ab" becomes "ab"
				// and keeps any entry whose lower-cased text contains "ab". Before the load
				// finishes countryCodes is null, so the filtered list is sent empty.
				String txt = searchBar.searchEdit.getText().toString();
				if (txt != null) {
					txt = txt.toLowerCase();
					filteredCountries.clear();
					if (countryCodes != null && countryCodes.length > 0) {
						for (String temp : countryCodes) {
							if (temp.toLowerCase().contains(txt)) {
								filteredCountries.add(temp);
							}
						}
					}
					// filtered list ready
					handler.sendEmptyMessage(3022);
				}

			}

			@Override
			public void clear() {
				// Clearing the search copies every loaded entry into filteredCountries, and the
				// adapter is then pointed at that copy.
				filteredCountries.clear();
				filteredCountries.addAll(allCountries);
				handler.sendEmptyMessage(3022);

			}
		};
	}

	/**
	 * Holds the activity through a weak reference; the result of get() is used directly without a
	 * null check.
	 */
	public static class CountryHandler extends Handler {
		public WeakReference<CountryCodeActivity> activityRef;

		public CountryHandler(CountryCodeActivity activity) {
			activityRef = new WeakReference<CountryCodeActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			CountryCodeActivity activity = activityRef.get();
			super.handleMessage(msg);
			switch (msg.what) {
			case 3022: {
				// The adapter receives the activity's own list object, not a copy, so initScetion
				// must run before notifyDataSetChanged to keep the sections matched to it.
				activity.adapter.list = activity.filteredCountries;
				activity.adapter.initScetion();
				activity.adapter.notifyDataSetChanged();
			}
				break;
			case 3021:
				activity.adapter.list = activity.allCountries;
				activity.adapter.initScetion();
				activity.adapter.notifyDataSetChanged();
				if (activity.progressDialog.isShowing()) {
					activity.progressDialog.dismiss();
				}
				break;
			}
		}

	}

}
