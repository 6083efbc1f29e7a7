/*
 * Shows a paged list of users, either those a user follows or that user's fans, picked by the
 * static mWhich for the static userId, both set before launch. onCreate builds the network
 * helpers, layout and views, then setValue sets the title and starts the first fetch on a
 * background thread. That thread requests page pageNo of size pageSize and posts a result code to
 * MyHandler, which on the main thread either builds the adapter or appends to its list. Scrolling
 * to the last row while idle asks for the next page, with loading and over keeping requests from
 * overlapping or running past the end.
 */
package com.ralreno.myyule.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.myyule.android.R;
import com.ralreno.myyule.adapter.AttentionFansAdapter;
import com.ralreno.myyule.data.UserData;
import com.ralreno.myyule.net.NetInterface;
import com.ralreno.myyule.net.NetInterfaceStatusDataStruct;
import com.ralreno.myyule.net.NetworkStatusCheck;
import com.ralreno.myyule.network.HttpPostNew;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.widget.TitleView;

import java.util.ArrayList;

public class UI_AttentionFansActivity extends BaseActivity implements AbsListView.OnScrollListener,DialogInterface.OnCancelListener{

	public enum AttentionOrFans{ Attention, Fans }
	/**
	 * Static, so callers set it through setWhich before starting the activity; both setValue and
	 * the fetch thread switch on it.
	 */
	public static AttentionOrFans mWhich; 
	public static void setWhich(AttentionOrFans which) {mWhich=which;}
	
	/**
	 * Static, so it is shared by every instance and keeps its value across launches until set
	 * again.
	 */
	private static String userId;
	public static void setUserId(String userid) { userId = userid; }	
	
	private TitleView title;
	private ListView listview;
	private AttentionFansAdapter adapter;
	private Thread attentionThread;
	private NetInterface nif;
	private	NetworkStatusCheck nsc;
	private ArrayList<UserData> list;
	private ArrayList<UserData> list_loading;
	/**
	 * Next page to request; starts at 1 and grows by one only after a full page arrives.
	 */
	private int pageNo = 1;
	private int pageSize = 20;
	
	public static final int SUCCESS_LOADING = 1004;
	public static final int FAILS_LOADING = 1005;
	public static final int NONETWORK_LOADING = 1006;
	public static final int SUCCESS = 1001;
	public static final int FAILS = 1002;
	public static final int NONETWORK = 1003;
	public static final int TYPE_FIRST = 1;
	public static final int TYPE_LOADING = 2;
	
	private int sum_loading;
	/**
	 * Cleared in onCancel so first-load results that arrive later no longer touch the views.
	 */
	private boolean flag_show = true;
	private boolean isShowFooterView = false;
	
	/**
	 * over becomes true once a page shorter than pageSize arrives; loading blocks a second scroll
	 * load while one is running.
	 */
	private boolean over = false;
	private boolean loading = false;
	private HttpPostNew.ExceptionInterface exceptionInterface = new HttpPostNew.ExceptionInterface(){
		@Override
		public void handleException() {}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Order matters: nif and nsc must exist and the title view must be found before setValue
		// starts the fetch thread and sets the title.
		initController();
		initContentView();
		initView();
		setValue();
		setOnListener();
	}
	
	public void initController(){
		nif=new NetInterface(this,exceptionInterface );
		nsc =new NetworkStatusCheck(this);
	}
	
	public void initContentView(){
		setContentView(R.layout.m_activity_attention);
	}
	
	public void initView(){
		title = (TitleView)findViewById(R.id.attention_title);
		listview = (ListView)findViewById(R.id.attention_lv);
		// The progress shown here is ended by stopPro(1) in each first-load case of MyHandler.
		startPro(R.id.attention_ll);
	}
	
	public void setValue(){
		switch(mWhich){
		case Attention:
			title.setTitle("关注");
			break;
		case Fans:
			title.setTitle("粉丝");
			break;
		}
		createThread(TYPE_FIRST);
	}
	
	public void setOnListener(){
		title.setLeftImageOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent,
					View view, int position, long id) {
				Intent intent = new Intent(UI_AttentionFansActivity.this, UI_SpaceActivity.class);
				Bundle b = new Bundle();
				// position indexes list directly, the same list the adapter shows.
				b.putString("userid", list.get(position).getUserId());
				intent.putExtras(b);
				startActivity(intent);
				// Closing this screen means going back from the space screen does not return here.
				UI_AttentionFansActivity.this.finish();
			}
		});
		listview.setOnScrollListener(this);
	}
	
	/**
	 * 创建线程，获取数据
	 */
	public  void createThread(final int type){
		// The network call runs off the main thread; results reach list and views only through
		// mHandler messages.
		attentionThread = new Thread(new Runnable() {
			@Override
			public void run() {
				if (nsc.checkNetWorkAvliable()) {
					NetInterfaceStatusDataStruct nsds = null;
					switch(mWhich){//判断是关注还是粉丝
					case Attention:
						nsds = nif.getAttentionList(userId, String.valueOf(pageNo), String.valueOf(pageSize));
						break;
					case Fans:
						nsds = nif.getFansList(userId, String.valueOf(pageNo), String.valueOf(pageSize));
						break;
					}
					
					// type picks the first-load or loading codes; status "0" posts the data, any
					// other status posts the matching failure code.
					switch(type){//判断是第一次加载还是再次加载
					case TYPE_FIRST:
						if("0".equals(nsds.getStatus())){
							Message m = new Message();
							m.what = SUCCESS;
							m.obj = nsds.getObj();
							mHandler.sendMessage(m);
						}else{
							mHandler.obtainMessage(FAILS).sendToTarget();
						}
						break;
					case TYPE_LOADING:
						if("0".equals(nsds.getStatus())){
							Message m = new Message();
							m.what = SUCCESS_LOADING;
							m.obj = nsds.getObj();
							mHandler.sendMessage(m);
						}else{
							mHandler.obtainMessage(FAILS_LOADING).sendToTarget();
						}
						break;
					}
				}else{
					mHandler.obtainMessage(type == TYPE_LOADING ? NONETWORK_LOADING : NONETWORK).sendToTarget();
				}
			}
		});
		attentionThread.start();
	}
	
	/**
	 * Removes a shown footer only when the count is not a multiple of pageSize; with pageSize 20 a
	 * count of 41 removes it, while 40 keeps it.
	 */
	public void removeFooter_1(ListView listview){
		if(isShowFooterView){
			if(listview.getCount() % pageSize !=0 ){
				removeFooter(listview);
				isShowFooterView = false;
			}
		}
	}
	
	public void addFooter_1(ListView listview){
		addFooter(listview);
		isShowFooterView = true;
	}
	
	/**
	 * Created on the main thread, so its messages run there; first-load codes replace the adapter,
	 * loading codes append to list.
	 */
	public class MyHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case SUCCESS:
				if(flag_show){
					stopPro(1);
					list = (ArrayList<UserData>) msg.obj;
					if(list != null && list.size()>0){
						adapter = new AttentionFansAdapter(UI_AttentionFansActivity.this, list);
						listview.setAdapter(adapter);
						sum_loading = list.size();
						// A full page means more may follow: 20 rows show the footer, move pageNo
						// from 1 to 2 and allow more loads, while 7 rows set over.
						if(list.size() >= pageSize){
							addFooter_1(listview);
							pageNo ++;
							over = false;
						}else{
							over = true;
						}
					}else{
						Toast.makeText(UI_AttentionFansActivity.this, "没有数据", Toast.LENGTH_SHORT).show();
					}
				}
				break;
			case FAILS:
				if(flag_show){
					stopPro(1);
					Toast.makeText(UI_AttentionFansActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
				}
				break;
			case NONETWORK:
				if(flag_show){
					stopPro(1);
					Toast.makeText(UI_AttentionFansActivity.this, "请检查网络连接", Toast.LENGTH_SHORT).show();
				}
				break;
			case SUCCESS_LOADING:
				// Reset first so every loading result, even one that adds nothing, re-enables
				// scroll loads.
				loading = false;
				// With no first page there is no adapter or list to append to.
				if(list == null){
					break;
				}
				removeFooter_1(listview);
				list_loading = (ArrayList<UserData>) msg.obj;
				if(list_loading != null && list_loading.size()>0){
					sum_loading = list_loading.size();
					for(int i=0;i<list_loading.size();i++){
						// Appends to the same list the adapter holds, so notifyDataSetChanged
						// shows the new rows below the old ones.
						list.add(list.size(),list_loading.get(i));
					}
					adapter.notifyDataSetChanged();
					if(list_loading.size() >= pageSize){
						addFooter_1(listview);
						pageNo ++;
						over = false;
					}else{
						over = true;
					}
				}
				break;
			case FAILS_LOADING:
				loading = false;
				Toast.makeText(UI_AttentionFansActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
				break;
			case NONETWORK_LOADING:
				loading = false;
				Toast.makeText(UI_AttentionFansActivity.this, "请检查网络连接", Toast.LENGTH_SHORT).show();
				break;
			}
		}
		
	}
	private MyHandler mHandler = new MyHandler();
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// A next page is fetched only if more may exist, the last row is visible, scrolling has
		// stopped and no load is in flight.
		if(!over){
			if(view.getLastVisiblePosition() == (view.getCount() - 1 )){
				switch(scrollState){
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					if(!loading){
						loading = true;
						createThread(TYPE_LOADING);
					}
					break;
				}
			}
		}
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		// Cancelling the progress dialog stops later first-load results from updating the screen
		// and closes nif.
		flag_show = false;
		nif.close();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(list != null && list.size()>0){
			list.clear();
			list = null;
		}
		
		if(list_loading != null && list_loading.size()>0){
			list_loading.clear();
			list_loading = null;
		}
	}
}
