/*
 * Lists businesses fetched from a server API page by page, showing an empty-state image when there
 * are none. onResume shows a wait dialog and starts a load task on a new thread. Scrolling to the
 * end calls loadBusinessList for the next page, and its worker thread posts the ApiResult as
 * message 27 to BusinessHandler. The handler runs on the main thread, hides the dialog, replaces
 * or appends rows in enterList depending on pageIndex, and calls refreshBusinessList to bind the
 * adapter. Tapping a row opens merchant details for that row's enter_code.
 */
package com.ralreno.oncon.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.ralreno.business.activity.MerchantDetailsActivity;
import com.ralreno.oncon.R;
import com.ralreno.oncon.data.EnterData;
import com.ralreno.oncon.widget.LoadMoreListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import unnamed.LoadBusinessTask;
import unnamed.BusinessActivityCallback;
import unnamed.OnconApiClient;
import unnamed.ApiResult;
import unnamed.BusinessListAdapter;

public class MyBusinessActivity extends BaseActivity implements AdapterView.OnItemClickListener{
    
    /**
     * Rows currently shown; entry i matches list position i, which onItemClick relies on.
     */
    public ArrayList<EnterData> enterList = new ArrayList<EnterData>();
    public LoadMoreListView listView;
    public ImageView emptyImage;
    public BusinessListAdapter adapter;
    /**
     * Page last requested, starting at 1; onLoadMore increments it before each request, and the
     * handler treats any value up to 1 as a first page.
     */
    public int pageIndex = 1;
    /**
     * Created during field initialisation on the main thread, so it uses that thread's looper and
     * posted results are handled there.
     */
    public BusinessHandler handler = new BusinessHandler(this);
    
    @Override
    public void onClick(View v) {
        super.onClick(v);
        int viewId = v.getId();
        if (viewId == R.id.common_title_TV_left) {
            finish();
        }else if (viewId == R.id.common_title_TV_right) {
        	// The title bar's right button opens BusiSquareActivity with request code 1000.
        	startActivityForResult(new Intent(this, BusiSquareActivity.class),1000);
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContentView();
        initView();
        initController();
    }

    @Override
    public void onResume() {
        super.onResume();
        showProgressDialog(R.string.wait, false);
        // Runs on every resume, so the list is requested again each time the activity returns to
        // the foreground.
        new Thread(new LoadBusinessTask(this)).start();
    }
    
    public void initContentView() {
        setContentView(R.layout.activity_orgnization_busi_tab);
    }
    
    public void initController(){
        listView.setOnItemClickListener(this);
        listView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
			public void onRefresh() {
			}
			
			public void onLoadMore() {
				// Pre-increments pageIndex and passes it as text, so with pageIndex 1 this
				// requests page "2"; every other argument after the first "1" is empty.
				loadBusinessList("1", "", "", "", "", "", "", "", new StringBuilder().append(++pageIndex).toString());
			}
		});    
    }

    public void initView(){
        listView = (LoadMoreListView) findViewById(R.id.busi_listview);
        emptyImage = (ImageView) findViewById(R.id.busi_empty_img);
        listView.pageSize=15;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, MerchantDetailsActivity.class);
        // Ignores taps while the list is empty or when position is past the last row, so the
        // lookup below stays in range.
        if(enterList!=null&&enterList.size()>0) {
            if (enterList.size() > position) {
                EnterData data = enterList.get(position);
                intent.putExtra("enter_code", data.enter_code);
                startActivity(intent);
            }
        }
    }
    
    public final void loadBusinessList(final String relev, final String enter_name, final String enter_addr, final String busi_code, 
			final String industry, final String id, final String lng, final String lat, final String page_no){
    	// The API call blocks, so it runs on its own thread; both branches post message 27 with
    	// the result, leaving all status handling to BusinessHandler on the main thread.
    	new Thread(new Runnable() {
			@Override
			public void run() {
				OnconApiClient client = new OnconApiClient(MyBusinessActivity.this);
				ApiResult model = client.getCompanyAll(relev, enter_name, enter_addr,
						busi_code, industry, id, lng, lat, page_no);
				if("0".equals(model.status)){
					Message msg = handler.obtainMessage(27, model);
					msg.sendToTarget();
				}else{
					Message msg = handler.obtainMessage(27, model);
					msg.sendToTarget();
				}
			}
		}).start();
    }

    /**
     *  刷新商户列表
     */
    public static void refreshBusinessList(MyBusinessActivity activity){
        // Does nothing while the list is empty; the first call with rows creates the adapter over
        // enterList, later calls only notify it, and every call sets a new callback on it.
        if(activity.enterList!=null&&activity.enterList.size()>0) {
            if (activity.adapter != null) {
                activity.adapter.notifyDataSetChanged();
            } else {
                activity.adapter = new BusinessListAdapter(activity, activity.enterList, true);
                activity.listView.setAdapter(activity.adapter);
            }
            activity.adapter.callback=new BusinessActivityCallback(activity);
        }
    }

    @SuppressWarnings("unchecked")
	public class BusinessHandler extends Handler{
    	/**
    	 * Held weakly so a pending message does not keep a finished activity alive.
    	 */
    	public WeakReference<MyBusinessActivity> activityRef;
    	public BusinessHandler(MyBusinessActivity activity){
    		activityRef = new WeakReference<MyBusinessActivity>(activity);
    	}
    	
    	@Override
		public void handleMessage(Message msg) {
			MyBusinessActivity activity = activityRef.get();
			switch (msg.what) {
			case 27:
				try {
					// Hidden first so the dialog closes on every outcome, including an exception
					// further down.
					hideProgressDialog();
					ApiResult model = (ApiResult)msg.obj;
					if ("0".equals(model.status)) {
						ArrayList<EnterData> lists = (ArrayList<EnterData>) model.getData();
						if(lists!=null&&lists.size()>0){
							activity.listView.setVisibility(View.VISIBLE);
							activity.emptyImage.setVisibility(View.GONE);
							// The first page replaces the rows shown; later pages are appended to
							// them.
							if (activity.pageIndex <= 1) {
								enterList.clear();
							}
							enterList.addAll(lists);
							refreshBusinessList(MyBusinessActivity.this);
							activity.listView.onLoadMoreComplete(lists.size());
						}else{
							// An empty page ends the load-more; the empty image replaces the list
							// only on a first page or when no rows are held, so earlier pages stay
							// visible.
							activity.listView.onLoadMoreComplete(0);
							if (activity.pageIndex <= 1 || activity.enterList.isEmpty()) {
								activity.listView.setVisibility(View.GONE);
								activity.emptyImage.setVisibility(View.VISIBLE);
							}
						}
					} else if ("1".equals(model.status)) {
						// Status "1" after rows are loaded only ends the load-more; on a first
						// page it shows the no-business toast and the empty image.
						if (activity.pageIndex > 1 && !activity.enterList.isEmpty()) {
							activity.listView.onLoadMoreComplete(0);
						} else {
							activity.toastToMessage(R.string.no_busi);
							activity.listView.setVisibility(View.GONE);
							activity.emptyImage.setVisibility(View.VISIBLE);
						}
					} else if("2".equals(model.status)){
						activity.toastToMessage(R.string.req_param_error);
						activity.listView.setVisibility(View.GONE);
						activity.emptyImage.setVisibility(View.VISIBLE);
					}
				} catch (Exception e) {
					// Any failure while applying the result is shown as a toast carrying the
					// exception message.
					activity.toastToMessage("Exception!!!!! "+e.getMessage());
				}

				break;
			}
		}
    }

}
