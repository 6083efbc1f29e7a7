/*
 * Shows a list passed in the launching intent under "listobj" as a popup. setValues reads the
 * list, using an empty one when the extra is absent, binds it to a TitleListAdapter, and registers
 * item taps, which show a toast with the item's name. Any touch the activity itself receives
 * closes it. TitleRefreshHandler, on message 3, replaces the shown list's contents with
 * pendingItems and refreshes the adapter.
 */
package com.ralreno.oncon.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.ralreno.oncon.R;
import com.ralreno.oncon.data.TitleTopCenterData;

import java.util.ArrayList;

import unnamed.StringBuildUtils;
import unnamed.TitleListAdapter;

public class TitleTopCenterPopWindowActivity extends BaseActivity implements
        AdapterView.OnItemClickListener {

    public ArrayList<TitleTopCenterData> items;
    public ArrayList<TitleTopCenterData> pendingItems;
    public ListView listView;
    public TitleListAdapter adapter;

    public TitleTopCenterPopWindowActivity() {
        new TitleRefreshHandler();
    }

    public void initContentView() {
        setContentView(R.layout.top_center_popwindow);
    }

    public void initViews() {
        LinearLayout parent = (LinearLayout) findViewById(R.id.main_dialog_layout);
        listView = (ListView) findViewById(R.id.titlecenter_listview);
        // A cache color hint of 0 is transparent, so the list draws over the popup background
        // while scrolling.
        listView.setCacheColorHint(0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContentView();
        initViews();
        setListeners();
        setValues();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // position indexes the same list the adapter shows.
        Object o = items.get(position);
        if (o instanceof TitleTopCenterData) {
            Toast.makeText(
                    getApplicationContext(),
                    StringBuildUtils.newBuilder("提示：您点击的是：").append(
                            ((TitleTopCenterData) o).name).toString(),
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Activity.onTouchEvent receives only touches no view consumed, so taps on the list rows
        // go to onItemClick instead of closing.
        finish();
        return true;
    }

    public void setListeners() {
        listView.setOnItemClickListener(this);
    }

    public void setValues() {
        @SuppressWarnings("unchecked")
        ArrayList<TitleTopCenterData> obj = (ArrayList<TitleTopCenterData>) getIntent()
                .getSerializableExtra("listobj");
        // A missing extra gives an empty list rather than null, so onItemClick and the adapter
        // always have a list.
        items = obj == null ? new ArrayList<TitleTopCenterData>() : obj;
        // The adapter is created only once, around the first items list.
        if (null == adapter) {
            adapter = new TitleListAdapter(this, items);
        }
        listView.setAdapter(adapter);
    }

    public class TitleRefreshHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 3:
                    // The shared list is cleared and refilled in place rather than replaced, so
                    // the adapter keeps the same instance and notifyDataSetChanged shows the new
                    // rows. pendingItems must be non-null here.
                    items.clear();
                    items.addAll(pendingItems);
                    adapter.notifyDataSetChanged();
                    break;
            }
        }

    }

}
