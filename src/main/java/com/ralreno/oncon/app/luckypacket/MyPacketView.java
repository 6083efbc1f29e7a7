/*
 * Abstract base for a paged, pull-to-refresh list of the user's packets. Each constructor calls
 * the subclass's initLayout and then initViews, which finds views in that layout and wires the
 * list to CouponManager.queryPackets with the current type and page. Results come back through
 * onEvent, which replaces or appends items, updates the totals and sorts before redrawing.
 */
package com.ralreno.oncon.app.luckypacket;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.connections.widget.pulltorefresh.PullToRefreshBase;
import com.ralreno.oncon.activity.connections.widget.pulltorefresh.PullToRefreshListView;

import java.util.Collections;

import unnamed.ChannelMessage;
import unnamed.CouponManager;
import unnamed.MyPacketAdapter;
import unnamed.PacketComparator;
import unnamed.ServiceCallback;

public abstract class MyPacketView extends LinearLayout implements ServiceCallback{

    public PullToRefreshListView listView;

    public TextView countView;
    public TextView moneyView;
    public MyPacketAdapter adapter;
    public ChannelMessage packetData;
    public CouponManager presenter;

    public PacketComparator comparator;
    /**
     * Tag and type values: "1" for sent packets, "2" for received ones.
     */
    public static String TYPE_SEND = "1";
    public static String TYPE_RECEIVED = "2";
    /**
     * initViews reads this during construction. A subclass must therefore set it in initLayout for
     * the adapter, header text and queries to use it.
     */
    public String type = "1";
    /**
     * 1-based page number sent with each query; page 1 means a fresh load.
     */
    public int page = 1;
    /**
     * A result with at least this many items enables pulling up for the next page.
     */
    public int pageSize = 10;

    public MyPacketView(Context context) {
        super(context);
        initLayout();
        initViews();
    }

    public MyPacketView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initLayout();
        initViews();
    }

    public MyPacketView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout();
        initViews();
    }

    public abstract void initLayout();

    /**
     * The mode is chosen before the null check. Ten or more returned items allow pulling both
     * ways; fewer, say 7, or a null result allow only pull-down refresh. The spinner also stops on
     * a null result, which then changes nothing else.
     */
    @Override
    public void onEvent(String tag, ChannelMessage packetData) {
        // 满一页时允许上拉加载更多
        if (packetData != null && packetData.items.size() >= pageSize){
            listView.setMode(PullToRefreshBase.Mode.BOTH);
        }else {
            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }

        //隐藏加载动画
        listView.onRefreshComplete();

        if (packetData == null) {
            return;
        }

        // Page 1 replaces the list and later pages append. The adapter was built with this items
        // list, so it is changed in place and never replaced.
        if (page == 1) {
            this.packetData.items.clear();
        }

        this.packetData.items.addAll(packetData.items);
        this.packetData.totalCount = packetData.totalCount;
        this.packetData.totalAmount = packetData.totalAmount;
        if(MyPacketView.TYPE_RECEIVED.equals(tag)){
            //收到红包
            countView.setText(Html.fromHtml(getResources().getString(R.string.luckypacket_my_received_count,this.packetData.totalCount)));
            moneyView.setText(this.packetData.totalAmount);
        }else {
            //发出红包
            countView.setText(Html.fromHtml(getResources().getString(R.string.luckypacket_my_send_count,this.packetData.totalCount)));
            moneyView.setText(this.packetData.totalAmount);
        }

        // The merged items are re-sorted as a whole, so rows from an appended page can move among
        // earlier rows.
        Collections.sort(this.packetData.items, comparator);

        adapter.notifyDataSetChanged();
    }

    public void initViews() {

        presenter = new CouponManager(getContext());

        packetData = new ChannelMessage();

        countView = findViewById(R.id.count);

        moneyView = findViewById(R.id.money);

        // "2" matches TYPE_RECEIVED; any other type shows the sent-count text. Count and money
        // show "--" until the first result.
        if("2".equals(type)){
            //收到红包
            countView.setText(Html.fromHtml(getResources().getString(R.string.luckypacket_my_received_count,"--")));
        }else {
            //发出红包
            countView.setText(Html.fromHtml(getResources().getString(R.string.luckypacket_my_send_count,"--")));
        }
        moneyView.setText("--");

        listView = findViewById(R.id.list);

        adapter = new MyPacketAdapter(getContext(), packetData.items, type);

        listView.setAdapter(adapter);

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up asks for the next page. Pull-down resets to page 1, so onEvent will
                // replace the list.
                page++;
                presenter.queryPackets(type, "" + page);
            }

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 1;
                presenter.queryPackets(type, "" + page);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the same items list that the adapter displays.
                presenter.openPacketDetail(packetData.items.get(position));
            }
        });

        // onEvent sorts with this comparator, so it must exist before the first result.
        comparator = new PacketComparator();
    }

    /**
     * Empty implementations; this view only acts on onEvent.
     */
    @Override
    public void onAccountBound() {}

    @Override
    public void onAccountRefreshed() {}
}
