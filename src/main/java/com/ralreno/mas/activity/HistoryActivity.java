/*
 * Queries SMS history records for a date range and shows them in a paged list below a header row.
 * The search button checks the two dates and calls loadHistory for the first page. Further pages
 * come from loadMoreHistory when the list comes to rest with its last row visible. Both run the
 * blocking query on a new thread and post codes to the handler, whose switch updates the list, the
 * title, the paging fields and the search/progress icons on the main thread. Picking either date
 * empties the list and resets paging, and vertical drags on the list slide the date chooser in or
 * out.
 */
package com.ralreno.mas.activity;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.widget.TitleView;

import java.util.ArrayList;
import java.util.Calendar;

import unnamed.NamedValue;
import unnamed.NetworkHelper;
import unnamed.SmsApi;
import unnamed.SmsHistoryData;
import unnamed.SmsHistoryItemView;
import unnamed.SmsHistoryResult;

/**
 * 短信历史记录查询
 *
 */
public class HistoryActivity extends BaseActivity implements AbsListView.OnScrollListener, View.OnTouchListener {

	public TitleView titleView;
	public ListView listView;
	public LinearLayout dateChooseLayout;
	public TextView startDateView;
	public TextView endDateView;
	public ImageView searchImage;
	public ImageView progressImage;
	public View headerView;
	public LayoutInflater inflater;
	
	public Animation slideInAnimation;
	public Animation slideOutAnimation;
	
	public NetworkHelper networkChecker;
	public SmsApi historyRequester;
	
	/**
	 * Today's date as read from the calendar at start-up; month is zero-based as Calendar.MONTH
	 * returns it. These seed the default range and the initial date of both pickers.
	 */
	public int year;
	public int month;
	public int day;
	
	public String startDate;
	public String endDate;
	
	public HistoryAdapter adapter = null;
	public ArrayList<SmsHistoryData> dataList = null;
	
	public Calendar calendar = Calendar.getInstance();;
	
	/**
	 * Page number sent with the next query. Handlers advance it only while pages remain: with
	 * totalCount 25 and pageSize 10 it goes from 0 to 1 after the first page and from 1 to 2 after
	 * the second. It stays at 2 after the third, since 25 - 30 is not positive.
	 */
	public int pageIndex = 0;
	public int pageSize = 0;
	public int totalCount = 0;
	
	public float downY;
	public float moveY;
	public float touchY;
	
	/**
	 * Shows the count in the title when it is positive, otherwise the plain title; code 3 passes
	 * the number of loaded rows rather than the server total.
	 */
	public void updateTitle(int totalCount) {
		if (totalCount > 0) {
			titleView.setTitle(String.format(getString(R.string.sms_history_total), totalCount));
		} else {
			titleView.setTitle(getString(R.string.sms_history_title));
		}
	}
	
	public void loadMoreHistory(final String startDate, final String endDate) {
		
		if (networkChecker.isAnyConnected()) {
			// Cleared here, before the worker starts, and set back by codes 3, 10 and 99. This stops
			// onScrollStateChanged from starting a second page load while one is running.
			loadFinished = false;
			new Thread(new Runnable() {
				@Override
				public void run() {
					
					handler.sendEmptyMessage(1);
					
					// Blocks the worker thread until the query returns; the page number goes as a
					// decimal string.
					NamedValue values = historyRequester.querySmsRecords(startDate, endDate, pageIndex + "");
					
					Message m = new Message();
					// Key 0 carries a SmsHistoryResult in value, key 1 carries message text in
					// label, and any other key is handled as a plain failure.
					if ("0".equals(values.key)) {
						
						SmsHistoryResult result = (SmsHistoryResult)values.value;
						
						m.what = 3;
						m.obj = result;
						
						// Handling waits one second, so the progress icon shown by code 1 stays up
						// at least that long.
						handler.sendMessageDelayed(m, 1000);
						
					} else if ("1".equals(values.key)) {
						m.what = 10;
						m.obj = values.label;
						handler.sendMessage(m);
					} else {
						handler.sendEmptyMessageDelayed(99, 500);
					}
				}
			}).start();
		} else {
			// No thread starts and loadFinished is left unchanged, so a later scroll can try
			// again.
			handler.sendEmptyMessage(11);
		}
	}
	
	/**
	 * Built on the main thread during construction, so handleMessage runs there and may touch
	 * views that the worker threads must not.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what) {
			// request started
			case 1:
				showProgress();
				break;
			// first page loaded
			case 2:
				SmsHistoryResult result2 = (SmsHistoryResult)msg.obj;
				// Integer.valueOf throws NumberFormatException if either field is not a decimal
				// number.
				pageSize = Integer.valueOf(result2.pageSize);
				totalCount = Integer.valueOf(result2.totalCount);
				updateTitle(totalCount);
				// The adapter is rebuilt around this list, so later appends to dataList show
				// through notifyDataSetChanged. When items is null, dataList stays null and the
				// search button will start a fresh search.
				dataList = result2.items;
				if (dataList != null) {
					adapter = new HistoryAdapter(HistoryActivity.this, dataList);
					listView.setAdapter(adapter);
					if (totalCount - (pageSize * (pageIndex + 1)) > 0) {
						pageIndex = pageIndex + 1;
					}
				} else {
					toastToMessage(getString(R.string.sms_history_tip_no_data));
				}
				showSearchIcon();
				break;
			// next page loaded
			case 3:
				SmsHistoryResult history_data = (SmsHistoryResult)msg.obj;;
				ArrayList<SmsHistoryData> dataList2 = history_data.items;
				// A page is appended only when both lists exist; otherwise it is dropped, but
				// loadFinished is still set back so loading does not stay blocked.
				if (dataList != null && dataList2 != null) {
					dataList.addAll(dataList2);
					adapter.notifyDataSetChanged();
					updateTitle(dataList.size());
					if (totalCount - (pageSize * (pageIndex + 1)) > 0) {
						pageIndex = pageIndex + 1;
					}
				}
				loadFinished = true;
				showSearchIcon();
				break;
			// server reported an error, message text in obj
			case 10:
				if (!TextUtils.isEmpty((String) msg.obj)) {
					toastToMessage((String) msg.obj);
				} else {
					toastToMessage(getString(R.string.sms_history_tip_fails));
				}
				loadFinished = true;
				showSearchIcon();
				break;
			// no network
			case 11:
				// Code 1 is never sent in this case, so the icons need no reset.
				toastToMessage(getString(R.string.sms_history_tip_no_network));
				break;
			// request failed
			case 99:
				toastToMessage(getString(R.string.sms_history_tip_fails));
				loadFinished = true;
				showSearchIcon();
				break;
			}
		}
	};
	
	/**
	 * Starts true so the first scroll to the end can load a page; only loadMoreHistory clears it.
	 */
	public boolean loadFinished = true;
	
	public void initContentView() {
		setContentView(R.layout.activity_mas_sms_history);
	}

	public void initController() {
		year = calendar.get(Calendar.YEAR);
		month = calendar.get(Calendar.MONTH);
		day = calendar.get(Calendar.DAY_OF_MONTH);
		networkChecker = new NetworkHelper(this);
		historyRequester = new SmsApi(this);
	}

	public void initView() {
		titleView = (TitleView) findViewById(R.id.sms_history_title);
		listView = (ListView) findViewById(R.id.sms_history_listview);
		dateChooseLayout = (LinearLayout) findViewById(R.id.sms_history_choose_date);
		startDateView = (TextView) findViewById(R.id.sms_history_time_start);
		endDateView = (TextView) findViewById(R.id.sms_history_time_end);
		searchImage = (ImageView) findViewById(R.id.sms_history_go_search);
		progressImage= (ImageView) findViewById(R.id.sms_history_date_pb);
		inflater = LayoutInflater.from(HistoryActivity.this);
		headerView = inflater.inflate(R.layout.sms_history_header, null);
		// Returning true makes the header consume every touch that lands on it.
		headerView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
	}

	/**
	 * 获取历史记录
	 */
	
	public void searchHistory() {
		// Both fields hold text written by setValues or a picker, in zero-padded yyyy-MM-dd form.
		String sds =  startDateView.getText().toString();
		String edg =  endDateView.getText().toString();
		if ("".equals(sds)) {
			toastToMessage(getString(R.string.sms_history_tip_time_start));
		} else if ("".equals(edg)) {
			toastToMessage(getString(R.string.sms_history_tip_time_end));
		} else {
			boolean dateValidate = false;
			if (!"".equals(sds) && !"".equals(edg)) {
				// Removing the dashes gives a yyyyMMdd number. Its numeric order matches date
				// order because month and day are written as two digits, and equal dates pass.
				String sdsDigits = sds.replace("-", "");
				String edgDigits = edg.replace("-", "");
				Integer sDate = Integer.valueOf(sdsDigits);
				Integer eDate = Integer.valueOf(edgDigits);
				dateValidate = eDate >= sDate ? true : false;
			}
			
			if (dateValidate) {
				startDate =  sds;
				endDate =  edg;
				// Starts from the current pageIndex; the date pickers reset it to 0.
				loadHistory(startDate, endDate);
			} else {
				toastToMessage(getString(R.string.sms_history_tip_time_error));
			}
		}
	}
	
	public void showSearchIcon() {
		searchImage.setVisibility(View.VISIBLE);
		progressImage.setVisibility(View.GONE);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		if (id == R.id.common_title_TV_left) {
			finish();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initController();
		initContentView();
		initView();
		setValues();
		setListeners();
		initAnimations();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops a queued code-99 message so its toast is not shown after close; the list is
		// emptied and released only when it holds rows.
		handler.removeMessages(99);
		if (dataList != null && dataList.size() > 0 ) {
			dataList.clear();
			dataList = null;
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return false;
	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// While the header row is on screen the date chooser is made visible, so it does not stay
		// hidden at the top of the list.
		if (headerView.isShown()) {
			dateChooseLayout.setVisibility(View.VISIBLE);
		}
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {
			// getCount includes the header row, so getCount() - 1 is the number of loaded records.
			// With totalCount 25 and 25 rows loaded, 25 > 25 fails and no request is made, and
			// loadFinished blocks a second request while one runs.
			if (totalCount > listView.getCount() - 1 && loadFinished) {
				loadMoreHistory(startDate, endDate);
			}
		}
	}

	public void setValues() {
		// Defaults the range to the first of the current month through today, zero-padding month
		// and day: month index 2 and day 7 give 03 and 07.
		String mmStr = (month + 1) + "";
		String ddStr = day + "";
		if ((month + 1) < 10) {
			mmStr = "0" + (month + 1);
		}
		if (day < 10) {
			ddStr = "0" + day;
		}
		startDateView.setText(year + "-" + mmStr + "-" + "01");
		endDateView.setText(year + "-" + mmStr + "-" + ddStr);
		// The header is added before the first setAdapter call, which older platform versions
		// require. The adapter starts on a null list and shows no rows.
		listView.addHeaderView(headerView);
		adapter = new HistoryAdapter(HistoryActivity.this, dataList);
		listView.setAdapter(adapter);
	}
	
	/**
	 * Same request as loadMoreHistory, but it posts code 2 so the result replaces the list, and it
	 * leaves loadFinished alone.
	 */
	public void loadHistory(final String startDate, final String endDate) {
		
		if (networkChecker.isAnyConnected()) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					
					handler.sendEmptyMessage(1);
					
					NamedValue values = historyRequester.querySmsRecords(startDate, endDate, pageIndex + "");
					
					Message m = new Message();
					if ("0".equals(values.key)) {
						
						SmsHistoryResult result = (SmsHistoryResult)values.value;
						
						m.what = 2;
						m.obj = result;
						
						handler.sendMessageDelayed(m, 1000);
						
					} else if ("1".equals(values.key)){
						m.what = 10;
						m.obj = values.label;
						handler.sendMessageDelayed(m, 500);
					} else {
						handler.sendEmptyMessageDelayed(99, 500);
					}
				}
			}).start();
		} else {
			handler.sendEmptyMessage(11);
		}
	}

	public void setListeners() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Delegates the tap to the click listener held by the row's SmsHistoryItemView.
				SmsHistoryItemView itemView = (SmsHistoryItemView)view;
				itemView.getListener().onClick(view);
			}
		});
		listView.setOnScrollListener(this);
		listView.setOnTouchListener(this);
		startDateView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DatePickerDialog dialog = new DatePickerDialog(HistoryActivity.this, 
								new DatePickerDialog.OnDateSetListener() {
									@Override
									public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
										String mmStr = (monthOfYear + 1) + "";
										String ddStr = dayOfMonth + "";
										if ((monthOfYear + 1) < 10) {
											mmStr = "0" + (monthOfYear + 1);
										}
										if (dayOfMonth < 10) {
											ddStr = "0" + dayOfMonth;
										}
										// Any new date invalidates the shown results: the list is
										// emptied, paging is reset and the title loses its count,
										// so the search button runs a new search.
										startDateView.setText(year + "-" + mmStr + "-" + ddStr);
										if (dataList != null) {
											dataList.clear();
											adapter.notifyDataSetChanged();
											dataList = null;
										}
										pageSize = 0;
										pageIndex = 0;
										totalCount = 0;
										updateTitle(totalCount);
									}
								}, 
								HistoryActivity.this.year, HistoryActivity.this.month, HistoryActivity.this.day);
				dialog.show();
			}
		});
		
		endDateView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DatePickerDialog dialog = new DatePickerDialog(HistoryActivity.this, 
								new DatePickerDialog.OnDateSetListener() {
									@Override
									public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
										String mmStr = (monthOfYear + 1) + "";
										String ddStr = dayOfMonth + "";
										if ((monthOfYear + 1) < 10) {
											mmStr = "0" + (monthOfYear + 1);
										}
										if (dayOfMonth < 10) {
											ddStr = "0" + dayOfMonth;
										}
										endDateView.setText(year + "-" + mmStr + "-" + ddStr);
										if (dataList != null) {
											dataList.clear();
											adapter.notifyDataSetChanged();
											dataList = null;
										}
										pageSize = 0;
										pageIndex = 0;
										totalCount = 0;
										updateTitle(totalCount);
									}
								}, 
								HistoryActivity.this.year, HistoryActivity.this.month, HistoryActivity.this.day);
				dialog.show();
			}
		});
		
		searchImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A null list means no search has produced rows yet. Once rows exist the button
				// only reports whether scrolling can load more.
				if (dataList == null) {
					searchHistory();
				} else {
					if ((listView.getCount() - 1) < totalCount) {
						toastToMessage(R.string.sms_history_auto_load);
					} else {
						toastToMessage(R.string.sms_history_over);
					}
				}
			}
		});
	}
	
	/**
	 * 显示进度条
	 */
	public void showProgress() {
		searchImage.setVisibility(View.GONE);
		progressImage.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Set when a slide starts and cleared on ACTION_UP. One drag therefore starts at most one
	 * slide each way, even though visibility changes only when the animation ends.
	 */
	public boolean hideAnimating = false;
	public boolean showAnimating = false;
	public void initAnimations() {
		slideInAnimation = AnimationUtils.loadAnimation(this,R.anim.sms_history_in);
		slideOutAnimation = AnimationUtils.loadAnimation(this,R.anim.sms_history_out);
		slideInAnimation.setStartOffset(-1l);
		slideOutAnimation.setStartOffset(0l);
		slideInAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				dateChooseLayout.setVisibility(View.VISIBLE);
			}
		});
		slideOutAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				dateChooseLayout.setVisibility(View.GONE);
			}
		});
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		touchY = event.getY();
		int action = event.getAction();
		switch (action) {
			case MotionEvent.ACTION_DOWN:
				downY = touchY;
				break;
			case MotionEvent.ACTION_MOVE:
				moveY = touchY;
				// A positive offset means the finger moved down since ACTION_DOWN, and a negative
				// one means it moved up.
				float offsetY = moveY - downY;
				if (offsetY > 0) {
					if (!showAnimating && dateChooseLayout.getVisibility() == View.GONE) {
						// The chooser slides in only when the list shows more than one child view,
						// and slides out only once the header row has scrolled away.
						if (listView.getChildCount() > 1) {
							dateChooseLayout.startAnimation(slideInAnimation);
							showAnimating = true;
						}
					}
				} else if (offsetY < 0) {
					if (!hideAnimating && dateChooseLayout.getVisibility() == View.VISIBLE) {
						if (listView.getChildCount() > 1 && !headerView.isShown()) {
							dateChooseLayout.startAnimation(slideOutAnimation);
							hideAnimating = true;
						}
					}
				}
				break;
			case MotionEvent.ACTION_UP:
				hideAnimating = false;
				showAnimating = false;
				break;
		}
		// Returning false lets the ListView still handle the touch and scroll.
		return false;
	}
	
	/**
	 * Keeps the list it was built with. Case 2 builds it with dataList itself, so rows appended to
	 * dataList appear after notifyDataSetChanged, and a null list counts as empty.
	 */
	public class HistoryAdapter extends BaseAdapter {
		
		public ArrayList<SmsHistoryData> items;
		public Context context;
		
		public HistoryAdapter(Context context, ArrayList<SmsHistoryData> items) {
			this.context = context;
			this.items = items;
		}
		
		@Override
		public int getCount() {
			return items == null ? 0 : items.size();
		}

		@Override
		public Object getItem(int position) {
			return items == null ? null : items.get(position); 
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row view is built for every position; convertView is not reused.
			SmsHistoryItemView itemView = new SmsHistoryItemView(context);
			SmsHistoryData data = items.get(position);
			itemView.setHistoryData(data);
			return itemView;
		}
	}
}
