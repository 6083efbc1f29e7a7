/*
 * Lists the message records held by the MsgHistoryManager singleton and pages in more of them when
 * asked. The adapter reads its row count and its rows straight from the manager, so the list shows
 * whatever the manager has loaded so far. Tapping the footer starts a ProgressRequester call for
 * the next page. When a message with what 0 reaches UiHandler, the list is redrawn and scrolled
 * back to where the user was, using the positions that onScroll recorded. The title shows the
 * manager's total count and is set once, at creation.
 */
package com.ralreno.mas.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;

import java.util.ArrayList;

import unnamed.ProgressRequester;
import unnamed.MsgHistoryManager;
import unnamed.MsgRecord;
import unnamed.StringBuildUtils;
import unnamed.HistoryLoadListener;

/**
 * 
 *          消息历史记录列表展示
 * 
 */
public class MsgHistroryListActivity extends BaseActivity implements OnScrollListener {

    public Button backButton;

    public TextView titleText;

    /**
     * 0 selects the sms request path and the sms icon, 1 the mms icon; it is read from the intent
     * extra "msgType", which defaults to 0.
     */
    public int msgType;

    public ListView msgList;
    
    public TextView addMoreTips;
    
    public View footerView;

    public MsgHistoryManager historyManager;

    public ProgressRequester historyLoader;

    public HistoryAdapter adapter;

    /**
     * Number of rows visible at the last onScroll call; UiHandler uses it with lastVisibleIndex to
     * restore the scroll position after a reload.
     */
    public int visibleCount;

    public int lastVisibleIndex = 0;
    
    /**
     * Built during field initialisation, which runs on the main thread, so its messages are
     * handled on the UI thread where the list may be touched.
     */
    public UiHandler uiHandler = new UiHandler();

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mas_history_list_backBtn:
            
                finish();
                break;
            case R.id.mas_history_list_refreshBtn:

                break;
            // The footer tip also acts as the load-more button; making it unclickable while the
            // request runs keeps a second tap from firing another page request, and UiHandler
            // later resets its text.
            case R.id.addmoreView_tips:
                addMoreTips.setText("加载中...");
                addMoreTips.setClickable(false);
                // A new requester and listener are built on each tap rather than reused.
                historyLoader = new ProgressRequester(this, new HistoryLoadListener(this));
                
                // The next page is pageIndex + 1, sent with the manager's current account, query
                // type, page size and condition; type 0 calls login, any other type calls
                // register.
                if (msgType == 0) {// sms
                    historyLoader.login(historyManager.getAccount(), historyManager.getQueryType(),
                            (historyManager.getPageIndex() + 1), historyManager.getPageSize(),
                            historyManager.getQueryCondition());
                }
                else {
                    historyLoader.register(historyManager.getAccount(), historyManager.getQueryType(),
                            (historyManager.getPageIndex() + 1), historyManager.getPageSize(),
                            historyManager.getQueryCondition());
                }
                
                break;
            default:
                break;
        }

        // Base handling runs after this activity's own cases for every click.
        super.onClick(v);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mas_history_list);

        msgType = getIntent().getIntExtra("msgType", 0);

        // mas_history_list_backBtn
        backButton = (Button) findViewById(R.id.mas_history_list_backBtn);
        backButton.setOnClickListener(this);

        // mas_history_list_refreshBtn, not used now
        Button refreshButton = (Button) findViewById(R.id.mas_history_list_refreshBtn);

        // mas_history_list_titleText
        titleText = (TextView) findViewById(R.id.mas_history_list_titleText);

        // mas_history_list_msgList
        msgList = (ListView) findViewById(R.id.mas_history_list_msgList);

        // AddMore button
        LayoutInflater lif = getLayoutInflater();
        // Inflated with no parent so it can be attached later as a list footer.
        footerView = lif.inflate(R.layout.addmore_view, null);
        addMoreTips = (TextView) footerView.findViewById(R.id.addmoreView_tips);
        addMoreTips.setOnClickListener(this);

        // get MsgHistoryManager instance
        historyManager = MsgHistoryManager.getInstance();

        adapter = new HistoryAdapter();
        msgList.setAdapter(adapter);
        msgList.setOnScrollListener(this);

        // The footer is added only here, and only when the total is larger than the loaded count;
        // for example, total 50 with 20 loaded adds it, while 20 of 20 does not.
        if (historyManager.getTotalCount() > historyManager.getLoadedCount()) {// more items
            msgList.addFooterView(footerView);
        }

        // Joins 共, the total count and 条 into the title.
        titleText.setText(StringBuildUtils.newBuilder("共").append(historyManager.getTotalCount()).append("条")
                .toString());

    }

    public class HistoryAdapter extends BaseAdapter {

        @Override
        public int getCount() {

            // The count comes from the manager rather than from the records list, so
            // getLoadedCount must not exceed records.size(), or the position lookups below would
            // index past its end.
            return historyManager.getLoadedCount();
        }

        @Override
        public Object getItem(int position) {
            Object item = null;

            ArrayList<MsgRecord> list = historyManager.records;
            if (list != null) {
                item = list.get(position);
            }
            return item;
        }

        @Override
        public long getItemId(int position) {
            // Row ids are simply positions.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ArrayList<MsgRecord> list = historyManager.records;
            MsgRecord item = null;
            if (list != null) {
                item = list.get(position);
            }

            // A fresh row is inflated on every call; the convertView passed in is replaced, not
            // reused.
            convertView = LayoutInflater.from(MsgHistroryListActivity.this).inflate(R.layout.mas_history_listitem,
                    null);

            TextView msgTime = (TextView) convertView.findViewById(R.id.mas_history_msgTime);

            TextView contactTitle = (TextView) convertView.findViewById(R.id.msgContent_mas_history_contactTitle);

            TextView msgText = (TextView) convertView.findViewById(R.id.msgContent_mas_history_msgText);

            TextView contacts = (TextView) convertView.findViewById(R.id.msgContent_mas_history_contacts);

            ImageView msgTypeImg = (ImageView) convertView.findViewById(R.id.mas_history_msgTypeImg);

            msgTime.setText(item.sendDate);
            contactTitle.setText(item.operator);
            msgText.setText(item.content);
            contacts.setText(item.sendNum);

            // The icon follows the screen's msgType, not the record; values other than 0 and 1
            // leave the image unset.
            switch (msgType) {
                case 0:
                    msgTypeImg.setBackgroundResource(R.drawable.sms_icon);
                    break;
                case 1:
                    msgTypeImg.setBackgroundResource(R.drawable.mms_icon);
                    break;
                default:
                    break;
            }

            return convertView;
        }

    }
    
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {

        this.visibleCount = visibleItemCount;
        // Worked example: first visible 10 with 5 rows visible gives lastVisibleIndex 14.
        lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }
    
    public class UiHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                
                // getCount reads the manager's loaded count again, so rows the manager has added
                // appear.
                adapter.notifyDataSetChanged();
                
                // Continuing the example, 14 - 5 + 1 = 10, so after the refresh the list reselects
                // the row that was at the top before the load.
                msgList.setSelection(lastVisibleIndex - visibleCount + 1);
                
                addMoreTips.setText("加载更多信息");
                
            }

            super.handleMessage(msg);
        }
    }

}
