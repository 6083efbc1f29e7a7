/*
 * Shows a mall product screen with a category strip, a paged pull-to-refresh product grid, and a
 * search mode with a history panel. onCreate builds the views and starts two LoadGoodsTask runs:
 * one for the category list and one, through reloadGoods, for the first page of the "all"
 * category. Each task posts a JSON request in the background, turns the reply into a list of
 * CategoryItem or GoodsItem, and merges it on the UI thread. For goods, onGoodsLoaded then
 * advances page. The shared fields page, apiName, categoryId and keyword decide what the next
 * request asks for, so they must be set before a task is executed. searchGoods switches apiName to
 * the name search and stores the keyword in SearchHistoryStore, and the back key steps out of
 * search mode before it finishes the screen.
 */
package com.ralreno.oncon.app.mall;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.activity.WebViewActivity;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.widget.DragListView;
import com.ralreno.oncon.widget.HorizontalIndicatorView;
import com.ralreno.oncon.widget.TitleViewWithSearch;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.IndicatorSelectListener;
import unnamed.SearchBarListener;
import unnamed.SearchFocusListener;
import unnamed.SearchTextWatcher;
import unnamed.NetworkHelper;
import unnamed.MallListClickListener;
import unnamed.StringBuildUtils;
import unnamed.RecordItemClickListener;
import unnamed.CancelSearchListener;
import unnamed.ProductGridAdapter;
import unnamed.SearchRecordAdapter;
import unnamed.CategoryItem;
import unnamed.GoodsItem;
import unnamed.ApiResult;
import unnamed.SearchHistoryStore;
import unnamed.MallPage;
import unnamed.AppConstants;
import unnamed.BaseStringUtils;

/**
 * 商品列表页
 */
public class MallListActivity extends BaseActivity implements DragListView.OnRefreshListener {
	public TitleViewWithSearch titleView;
	public HorizontalIndicatorView indicator;		//分类容器
	public RelativeLayout indicatorLayout;  //分类容器区域Layout
	public LinearLayout productLayout;
	public DragListView productList; //商品列表控件
	public View emptyView;							//空数据显示控件
	public ImageView emptyIcon;
	public TextView emptyText;
	public RelativeLayout recordLayout;
	public ListView recordList;
	public TextView recordClearView;

	/**
	 * Labels for the indicator, kept parallel to categoryList: both start with allCategory and are
	 * rebuilt together in the same order.
	 */
	public ArrayList<String> categoryNames = new ArrayList<String>();
	/**
	 * Backing list of recordAdapter, refilled by showRecords with at most five history entries.
	 */
	public ArrayList<String> recordNames = new ArrayList<String>();
	/**
	 * Backing list of goodsAdapter: cleared by resetPaging or when page 1 arrives, and appended to
	 * for later pages.
	 */
	public ArrayList<GoodsItem> goodsList = new ArrayList<GoodsItem>();
	public ArrayList<CategoryItem> categoryList = new ArrayList<CategoryItem>();

	public String appId = "";//应用ID
	/**
	 * Sent as category_id in mall_goodslist_c requests; "all" matches allCategory.id.
	 */
	public String categoryId = "all";//分类ID
	/**
	 * Sent as goods_name in search requests; set only by searchGoods.
	 */
	public String keyword = "";
	/**
	 * Picks the LoadGoodsTask branch used by onRefresh and onLoadMore, so pulling or scrolling
	 * keeps whichever mode (category or search) was last started.
	 */
	public String apiName = "mall_goodslist_c";
	public ProductGridAdapter goodsAdapter;
	public SearchRecordAdapter recordAdapter;
	public SearchHistoryStore historyStore; //搜索历史记录存储
	public ImageView orderListButton;
	/**
	 * One-based page sent as start_page; onGoodsLoaded increments it after each successful goods
	 * reply, so it always names the next page to fetch.
	 */
	public int page = 1;//当前页
	public int pageSize = 10;//分页大小

	/**
	 * Set by searchGoods and cleared by showRecords or handleBack, so the first back press after a
	 * search reopens the history panel instead of leaving.
	 */
	public boolean pendingSearch = false;
	public boolean refreshing = false;
	public NetworkHelper networkMonitor; //网络状态检测

	/**
	 * Fixed first entry of categoryList with id "all", re-added whenever the category list is
	 * rebuilt.
	 */
	public CategoryItem allCategory = new CategoryItem();			//全部分类对象

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_mall_act_list);

		historyStore = new SearchHistoryStore(MyApplication.instance);
		networkMonitor = new NetworkHelper(this);

		titleView = (TitleViewWithSearch) findViewById(R.id.title);
		indicator = (HorizontalIndicatorView) findViewById(R.id.indicator);
		indicator.setColors(this.getResources().getColor(R.color.title_bg_color), Color.BLACK);
		indicatorLayout = (RelativeLayout) findViewById(R.id.indicatorLayout);
		productLayout = (LinearLayout) findViewById(R.id.productLayout);
		recordLayout = (RelativeLayout) findViewById(R.id.recordLayout);		
		productList = (DragListView) findViewById(R.id.product);
		
		// 列表为空时显示的提示视图
		emptyView = LayoutInflater.from(this).inflate(R.layout.widget_empty_listview, null);
		emptyIcon = (ImageView) emptyView.findViewById(R.id.empty_info_iv);
		emptyText = (TextView) emptyView.findViewById(R.id.empty_info_tv);
		emptyIcon.setImageResource(R.drawable.h_ic_product_default);
		emptyText.setText(R.string.mall_searching_product);
		emptyView.setVisibility(View.GONE);
		ViewGroup parent = (ViewGroup) productList.getParent();
		parent.addView(
				emptyView,
				new ViewGroup.LayoutParams(
						screenWidth,
						screenHeight
						- 4
						* getResources().getDimensionPixelSize(
								R.dimen.common_title_height)));
		productList.setEmptyView(emptyView);

		recordList = (ListView) findViewById(R.id.record);
		recordClearView = (TextView) findViewById(R.id.record_clear);
		
		orderListButton = (ImageView) findViewById(R.id.order_list);
		// Button width is the smaller of the dimension and a quarter of the screen, e.g.
		// screenWidth 1080 gives 270, so a 200 px dimension stays 200 but a 300 px one becomes
		// 270.
		int orderListWidth = getResources().getDimensionPixelSize(R.dimen.mall_orderlist_width);
		int screenWidthTemp = screenWidth / 4;
		if(orderListWidth < screenWidthTemp){
			orderListWidth = getResources().getDimensionPixelSize(R.dimen.mall_orderlist_width);
		}else{
			orderListWidth = screenWidthTemp;
		}
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(orderListWidth, RelativeLayout.LayoutParams.FILL_PARENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		orderListButton.setLayoutParams(params);
		
		// appId is empty when the extra is absent; it is sent with every request and appended to
		// the order list URL.
		appId = getIntent().hasExtra("appid") ? getIntent().getStringExtra("appid") : "";

		// 初始化页面
		titleView.searchView.editText
				.setHint(R.string.mall_search_hint);
		// Seeding both lists with the "all" entry gives the strip one tab before the category
		// reply arrives.
		categoryNames.add(getString(R.string.mall_all));
		indicator.setDatas(categoryNames);
		allCategory.id = "all";
		allCategory.name = getString(R.string.mall_all);
		categoryList.add(allCategory);

		// Cell width for a two-column grid: screen width minus left, right and in-between margins,
		// halved, e.g. (1080 - 20 - 20 - 10) / 2 = 515.
		int productWidth = (screenWidth - getResources().getDimensionPixelSize(R.dimen.mall_product_margin_left) - getResources()
				.getDimensionPixelSize(R.dimen.mall_product_margin_right) - getResources().getDimensionPixelSize(R.dimen.mall_product_margin_eachother))
				/ 2;
		goodsAdapter = new ProductGridAdapter(this, goodsList, productWidth, appId);
		productList.setAdapter(goodsAdapter);
		recordAdapter = new SearchRecordAdapter(this, recordNames);
		recordList.setAdapter(recordAdapter);
				
		// The category task fills categoryList and the goods task fills goodsList, so they touch
		// separate state whichever finishes first.
		new LoadGoodsTask().execute(new String[]{"mall_categorylist"});
		reloadGoods();
		// 分类选择监听
		indicator
		.onSelectListener = new IndicatorSelectListener(this);
		// 搜索栏监听
		titleView.searchView.listener = new SearchBarListener(this);
		// 搜索框焦点监听
		titleView.searchView.editText
				.setOnFocusChangeListener(new SearchFocusListener(this));
		// 搜索框输入监听
		titleView.searchView.editText
				.addTextChangedListener(new SearchTextWatcher(this));
		//对搜索框右边按钮进行初始化设置
		titleView.getRightView().setBackgroundResource(R.drawable.ic_scan);
		titleView.getRightView().setText("");
		// 搜索框右边按钮的点击监听
		titleView.getRightView().setOnClickListener(new MallListClickListener(this));

		productList
		.setOnRefreshListener(this);
		recordList
		.setOnItemClickListener(new RecordItemClickListener(this));
	}

	@Override
	public void onRefresh() {
		// Pull-down restarts from page 1 with an emptied list and re-runs the current apiName,
		// refreshing either the category listing or the search results.
		refreshing = true;
		resetPaging();
		productList.setLoadOver(true);
		productList.headProgress.setVisibility(View.GONE);
		productList.headerText.setVisibility(View.GONE);
		emptyText.setText(R.string.mall_searching_product);
		new LoadGoodsTask().execute(new String[]{apiName});
	}
	

	@Override
	public void onLoadMore() {
		productList.setFootState(DragListView.FootState.LV_LOADING);
		// Page still 1 means no first page has succeeded yet, so the empty view text is reset to
		// the searching message.
		if (page == 1) {
			resetEmptyView();
		}
		new LoadGoodsTask().execute(new String[]{apiName});
	}

	/**
	 * 
	 * 描述：加载分类及商品的任务
	 */
	public class LoadGoodsTask extends AsyncTask<String, Integer, Object> {
		/**
		 * Holds the request name so onPostExecute, which only receives the result, knows how to
		 * interpret it.
		 */
		public String requestType = "";
		@Override
		public Object doInBackground(String[] paras) {
			requestType = paras[0];
			MallPage mallPage = new MallPage(MallListActivity.this);
			ApiResult response;
			if ("mall_categorylist".equalsIgnoreCase(paras[0])) {
				// 加载分类
				response = new ApiResult();
				try {
					JSONObject request = mallPage.newRequest(mallPage.context, "mall_categorylist");
					request.put("app_id", MallListActivity.this.appId);
					request.put("pid", "");
					response = mallPage.parseResult(mallPage.post(MallPage.mallUrl + "categorylist",
							request.toString()));
					JSONObject result = (JSONObject) response.getData();
					// An empty or missing categorylist leaves the data unconverted, which
					// onPostExecute reports as no categories.
					if (result != null && result.has("categorylist")
							&& result.getJSONArray("categorylist").length() > 0) {
						ArrayList<CategoryItem> list = new ArrayList<CategoryItem>();
						JSONArray array = result.getJSONArray("categorylist");
						for (int i = 0; i < array.length(); i++) {
							JSONObject item = (JSONObject) array.get(i);
							CategoryItem category = new CategoryItem();
							category.id = item.getString("id");
							category.name = item.getString("name");
							list.add(category);
						}
						response.setData(list);
					}
				} catch (Exception e) {
					Log.e(AppConstants.defaultError, e.getMessage(), e);
				}
			} else if ("mall_goodslist_c".equalsIgnoreCase(requestType)) {
				// 按分类加载商品
				response = new ApiResult();
				try {
					JSONObject request = mallPage.newListRequest(mallPage.context, "mall_goodslist_c");
					// Paging values are sent as strings, e.g. page 2 and pageSize 10 give "2" and
					// "10".
					request.put("start_page", "" + page);
					request.put("count", "" + pageSize);
					request.put("category_id", categoryId);
					request.put("app_id", MallListActivity.this.appId);
					response = mallPage.parseResult(mallPage.post(MallPage.mallUrl + "goodslistc",
							request.toString()));
					JSONObject result = (JSONObject) response.getData();
					if (result != null && result.has("goodslist") && result.getJSONArray("goodslist").length() > 0) {
						ArrayList<GoodsItem> list = new ArrayList<GoodsItem>();
						JSONArray array = result.getJSONArray("goodslist");
						for (int i = 0; i < array.length(); i++) {
							JSONObject item = (JSONObject) array.get(i);
							GoodsItem goods = new GoodsItem();
							// Missing keys default to "" here, so one incomplete item does not
							// stop the page from being built.
							goods.id = item.has("id") ? item.getString("id") : "";
							goods.name = item.has("name") ? item.getString("name") : "";
							goods.price = item.has("price") ? item.getString("price") : "";
							goods.imageUrl = item.has("image_url") ? item.getString("image_url") : "";
							list.add(goods);
						}
						response.setData(list);
					}
				} catch (Exception e) {
					Log.e(AppConstants.defaultError, e.getMessage(), e);
				}
			} else {
				// 按商品名称搜索
				response = new ApiResult();
				try {
					JSONObject request = mallPage.newListRequest(mallPage.context, "mall_goodslist_gm");
					request.put("start_page", "" + page);
					request.put("count", "" + pageSize);
					request.put("goods_name", keyword);
					request.put("app_id", MallListActivity.this.appId);
					response = mallPage.parseResult(mallPage.post(MallPage.mallUrl + "goodslistgm",
							request.toString()));
					JSONObject result = (JSONObject) response.getData();
					if (result != null && result.has("goodslist") && result.getJSONArray("goodslist").length() > 0) {
						ArrayList<GoodsItem> list = new ArrayList<GoodsItem>();
						JSONArray array = result.getJSONArray("goodslist");
						for (int i = 0; i < array.length(); i++) {
							JSONObject item = (JSONObject) array.get(i);
							GoodsItem goods = new GoodsItem();
							// getString throws JSONException on a missing key. The catch then logs
							// it and the data stays the raw JSON object, so the whole page is read
							// as no list.
							goods.id = item.getString("id");
							goods.name = item.getString("name");
							goods.price = item.getString("price");
							goods.imageUrl = item.getString("image_url");
							list.add(goods);
						}
						response.setData(list);
					}
				} catch (Exception e) {
					Log.e(AppConstants.defaultError, e.getMessage(), e);
				}
			}
			return response;// 返回结果
		}

		@SuppressWarnings("unchecked")
		@Override
		public void onPostExecute(Object response) {
			ApiResult res = (ApiResult) response;
			// Only status "0" is merged; every other status goes to the failure branch below.
			if ("0".equals(res.status)) {
				if ("mall_categorylist"
						.equalsIgnoreCase(requestType)) {
					try {
						Object data = res.getData();
						// Anything that is not an ArrayList (raw JSON or null) counts as no list.
						ArrayList<CategoryItem> list = data instanceof ArrayList ? (ArrayList<CategoryItem>) data
								: null;
						if ((list != null) && (list.size() != 0)) {
							// Both lists are rebuilt with allCategory first; an empty reply keeps
							// the previous categories and shows a toast instead.
							categoryList.clear();
							categoryList
									.add(allCategory);
							categoryList.addAll(list);
							categoryNames.clear();
							categoryNames.add(allCategory.name);
							for (int i = 0; i < list.size(); i++) {
								categoryNames.add(list
										.get(i).name);
							}
							indicator.setDatas(categoryNames);
						} else {
							toastToMessage(R.string.mall_no_category);
						}
					} catch (Exception e) {
						Log.e(
								AppConstants.defaultError, e
										.getMessage(), e);
					}
				} else if ("mall_goodslist_c"
						.equalsIgnoreCase(requestType)) {
					try {
						Object data = res.getData();
						ArrayList<GoodsItem> list = data instanceof ArrayList ? (ArrayList<GoodsItem>) data
								: null;
						if ((list != null) && (list.size() != 0)) {
							// Page 1 replaces the list and later pages append. An empty later page
							// only toasts, while onGoodsLoaded still runs with size 0 to end
							// paging.
							if (page == 1) {
								goodsList.clear();
							}
							goodsList.addAll(list);
						} else if (page > 1) {
							toastToMessage(R.string.mall_no_goods);
						}
						onGoodsLoaded(MallListActivity.this,
								list != null ? list.size() : 0);
					} catch (Exception e) {
						Log.e(
								AppConstants.defaultError, e
										.getMessage(), e);
					}
				} else if ("mall_goodslist_gm"
						.equalsIgnoreCase(requestType)) {
					try {
						Object data = res.getData();
						ArrayList<GoodsItem> list = data instanceof ArrayList ? (ArrayList<GoodsItem>) data
								: null;
						if ((list != null) && (list.size() != 0)) {
							if (page == 1) {
								goodsList.clear();
							}
							goodsList.addAll(list);
						} else if (page > 1) {
							toastToMessage(R.string.mall_no_goods);
						}
						onGoodsLoaded(MallListActivity.this,
								list != null ? list.size() : 0);
					} catch (Exception e) {
						Log.e(
								AppConstants.defaultError, e
										.getMessage(), e);
					}
				}
			} else {
				// On failure page is not advanced, so a retry asks for the same page. Later pages
				// show a retry footer and a toast, and a failed first page marks the footer as
				// over.
				if ("mall_categorylist"
						.equalsIgnoreCase(requestType)) {
					toastToMessage(R.string.mall_qry_category_fail);
				} else {
					if (page > 1) {
						toastToMessage(R.string.mall_qry_goods_fail);
						productList.setFootState(DragListView.FootState.LV_RETRY);
					} else {
						productList.setFootState(DragListView.FootState.LV_OVER);
					}
					productList.resetHeader();
					if (refreshing) {
						refreshing = false;
					}
					// The empty view explains a missing connection when neither mobile nor Wi-Fi
					// is connected, and otherwise shows the query failure.
					if (!networkMonitor.isMobileConnected()
							&& !networkMonitor.isWifiConnected()) {
						emptyText
								.setText(R.string.mall_check_network);
					} else {
						emptyText
								.setText(R.string.mall_qry_goods_fail);
					}
				}
			}
		}

		@Override
		public void onProgressUpdate(Integer[] values) {
			
		}
	}


	/**
	 * 处理商品加载完成后的列表状态
	 */
	public static void onGoodsLoaded(MallListActivity mallListActivity, int size) {
		// Loading is marked over when the page came back short. With pageSize 10: a size of 7 or 0
		// ends paging; a size of 10 or 20 (not below 10 and a multiple of it) allows more. page
		// increments in both cases.
		mallListActivity.productList.resetHeader();
		mallListActivity.refreshing = false;
		mallListActivity.goodsAdapter.notifyDataSetChanged();
		if ((size < mallListActivity.pageSize) || (size == 0)
				|| (size % mallListActivity.pageSize != 0)) {
			mallListActivity.productList.setLoadOver(true);
			mallListActivity.page += 1;
		} else {
			mallListActivity.productList.setLoadOver(false);
			mallListActivity.page += 1;
		}

		// This text only appears when goodsList is empty, telling a dropped connection apart from
		// an empty result.
		if (!mallListActivity.networkMonitor.isMobileConnected()
				&& !mallListActivity.networkMonitor.isWifiConnected()) {
			mallListActivity.emptyText
					.setText(R.string.mall_check_network);
		} else {
			mallListActivity.emptyText
					.setText(R.string.mall_no_goods);
		}
	}

	/**
	 * Static entry point so listener classes can refresh the history panel for the typed text.
	 */
	public static void filterRecords(MallListActivity mallListActivity, String filterWord) {
		mallListActivity.showRecords(filterWord);
	}

	public final void showRecords(String filterWord) {
		// With no filter it takes the first five stored records. With a filter it takes the first
		// five that contain it, case-sensitively, e.g. history [shoe, shirt, hat] with "sh" gives
		// shoe, shirt.
		ArrayList<String> historyRecords = historyStore.getRecords();
		int historyCount = historyRecords.size();
		recordNames.clear();
		if (TextUtils.isEmpty(filterWord)) {
			for (int i = 0; i < historyCount; i++) {
				if (i < 5) {
					recordNames.add(historyRecords.get(i));
				} else {
					break;
				}
			}
		} else {
			int j=0;
			for (int i = 0; i < historyCount; i++) {
				if (j < 5) {
					String record = historyRecords.get(i);
					if (record.contains(filterWord)) {
						j++;
						recordNames.add(record);
					}
				} else {
					break;
				}
			}
		}
		if (pendingSearch) {
			pendingSearch = false;
		}
		recordAdapter.notifyDataSetChanged();

		// The button swap and panel switch run only when the panel is being opened, so the clear
		// button's visibility is decided at that moment, not on later refilters.
		if (recordLayout.getVisibility() != View.VISIBLE) {
			recordLayout.setVisibility(View.VISIBLE);
			titleView.getRightView().setBackgroundDrawable(null);
			titleView.getRightView().setText(
					R.string.cancel);
			titleView.getRightView().setOnClickListener(new CancelSearchListener(this));

			if (recordNames.size() == 0) {
				recordClearView.setVisibility(View.GONE);
			} else {
				recordClearView.setVisibility(View.VISIBLE);
			}
			productLayout.setVisibility(View.GONE);
		}
	}

	public final void resetPaging() {
		// Notifying the adapter right away empties the grid before the next reply arrives.
		page = 1;
		goodsList.clear();
		goodsAdapter.notifyDataSetChanged();
		emptyText.setText(R.string.mall_searching_product);
	}

	public final void resetEmptyView() {
		productList.footProgress.setVisibility(View.GONE);
		productList.footText.setVisibility(View.GONE);
		emptyText.setText(R.string.mall_searching_product);
	}

	// 返回键监听
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed and routed through handleBack; other keys return false without
		// reaching the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			handleBack();
			return true;
		}
		return false;
	}

	/** 点击事件监听 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		if (id == R.id.common_title_TV_left) {
			handleBack();
		} else if (id == R.id.record_clear) {
			// Saving an empty list wipes stored history; recordNames is cleared too so the panel
			// empties immediately.
			historyStore.saveRecords(new ArrayList<String>());
			recordNames.clear();	
			recordAdapter.notifyDataSetChanged();
		} else if (id == R.id.order_list) {
			Intent intent = new Intent(this, WebViewActivity.class);
			// The order list page is opened in WebViewActivity with appId appended to the base
			// URL.
			intent.putExtra("url", MallPage.orderListUrl + appId);
			startActivity(intent);
		}
	}
	
	public static void goBack(MallListActivity mallListActivity) {
		mallListActivity.handleBack();
	}

	/**
	 * Back works in three stages: a just-run search returns to the history panel; an open panel
	 * closes and reloads the category listing; otherwise the screen finishes.
	 */
	public final void handleBack() {
		if (pendingSearch) {
			pendingSearch = false;
			// The panel is reopened filtered by the trimmed text still in the search box.
			showRecords(titleView.searchView.editText
					.getText().toString().trim());
		} else if (recordLayout.getVisibility() == View.VISIBLE) {
			// 已经正常搜索时，点返回到商品列表页面
			hideSearchPanel();
			// 隐藏软键盘
			hideKeyboard(this, titleView.searchView.editText);
			// 再次编辑前清空搜索内容
			if (!TextUtils.isEmpty(titleView.searchView.editText.getText())) {
				titleView.searchView.editText.setText("");
			}
			// Closing the panel returns to category mode, showing the strip again and reloading
			// page 1 of categoryId.
			reloadGoods();
		} else {
			finish();
		}
	}

	// 隐藏搜索列表
	public final void hideSearchPanel() {
		// Restores the scan button, whose click starts a scan carrying appid; the cancel handler
		// set by showRecords is replaced here.
		titleView.searchView.editText.clearFocus();
		hideKeyboard(this, titleView.searchView.editText);
		titleView.getRightView().setBackgroundResource(
				R.drawable.ic_scan);
		titleView.getRightView().setText("");
		titleView.getRightView().setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.putExtra("appid", MallListActivity.this.appId);
						BaseStringUtils.startScan(MallListActivity.this, intent);
					}
				});
		recordLayout.setVisibility(View.GONE);
		productLayout.setVisibility(View.VISIBLE);
	}

	public static void searchGoods(MallListActivity mallListActivity) {
		// The category strip is hidden for search results; an empty keyword only toasts and sends
		// no request.
		mallListActivity.keyword = StringBuildUtils
				.getText(mallListActivity.titleView.searchView.editText);
		if (mallListActivity.indicatorLayout.getVisibility() == View.VISIBLE) {
			mallListActivity.indicatorLayout.setVisibility(View.GONE);
		}
		if (TextUtils.isEmpty(mallListActivity.keyword)) {
			mallListActivity.toastToMessage(R.string.mall_please_enter_goods);
		} else {
			mallListActivity.pendingSearch = true;
			mallListActivity.resetPaging();
			ArrayList<String> recordList = mallListActivity.historyStore.getRecords();
			boolean isRecordExist = false;
			// A keyword already present, ignoring case, is not stored again. New keywords go at
			// the end, so showRecords lists the oldest five first.
			for (int i = 0; i < recordList.size(); i++) {
				if (mallListActivity.keyword.equalsIgnoreCase(recordList.get(i))) {
					isRecordExist = true;
					break;
				}
			}
			if (!isRecordExist) {
				recordList.add(mallListActivity.keyword);
				mallListActivity.historyStore.saveRecords(recordList);
			}

			// pendingSearch stays true after the panel hides, so the next back press shows history
			// again.
			mallListActivity.hideSearchPanel();

			mallListActivity.productList.setHeadState(DragListView.HeadState.LV_LOADING);

			mallListActivity.resetEmptyView();

			// apiName is set before executing so later refresh and load-more calls keep paging
			// through this search.
			mallListActivity.apiName = "mall_goodslist_gm";
			mallListActivity.new LoadGoodsTask().execute(new String[]{mallListActivity.apiName});
		}
	}

	public final void reloadGoods() {
		// Always returns to category mode using the current categoryId and restarts from page 1.
		if (indicatorLayout.getVisibility() == View.GONE) {
			indicatorLayout.setVisibility(View.VISIBLE);
		}

		this.resetPaging();
		this.productList.setHeadState(DragListView.HeadState.LV_LOADING);

		this.resetEmptyView();
		
		apiName = "mall_goodslist_c";
		new LoadGoodsTask().execute(new String[]{apiName});
	}
}
