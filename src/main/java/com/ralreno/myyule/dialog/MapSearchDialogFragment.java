/*
 * Provides a full-screen dialog that searches points of interest with the Baidu PoiSearch API and
 * lists the matches. onViewCreated reads the optional "Latlng" argument and binds the views;
 * onActivityCreated then creates the PoiSearch, registers poiSearchListener, builds the list and
 * adapter, and hands this fragment to separate editor, item-click and cancel listeners. Search
 * results come back through poiSearchListener, which replaces the adapter's items and shows or
 * hides the result layout. onDestroy releases the PoiSearch.
 */
package com.ralreno.myyule.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.myyule.android.R;
import com.ralreno.myyule.base.BaseDialogFragment;

import java.util.List;

import unnamed.LineDividerDecoration;
import unnamed.MapSearchDialogListener;
import unnamed.MapSearchEditorListener;
import unnamed.MapSearchListener;
import unnamed.PoiSearchAdapter;
import unnamed.SearchCancelClickListener;

public class MapSearchDialogFragment extends BaseDialogFragment {
    // 百度提供的POI搜索接口
    public PoiSearch poiSearch;
    /**
     * Only onGetPoiResult does work; the detail and indoor callbacks are left empty, so those
     * result types are ignored.
     */
    public OnGetPoiSearchResultListener poiSearchListener = new OnGetPoiSearchResultListener() {
        @Override
        public void onGetPoiResult(PoiResult poiResult) {
            // A null result only shows a toast and returns before touching resultLayout, so any
            // earlier results stay on screen.
            if(poiResult == null) {
                Toast.makeText(getContext(), "无搜索结果", Toast.LENGTH_SHORT).show();
                return;
            }
            List<PoiInfo> allPoi = poiResult.getAllPoi();
            if(allPoi != null && allPoi.size() > 0) {
                // 搜索结果显示
                resultLayout.setVisibility(View.VISIBLE);
                // If the adapter has no item list, the result layout is still shown but nothing is
                // added to it.
                if(adapter.items != null) {
                    // Clearing before addAll keeps only the latest search. For example, 10 old
                    // matches followed by a search with 3 matches leave exactly 3 items.
                    if(adapter.items.size() > 0)
                        adapter.items.clear();
                    adapter.items.addAll(allPoi);
                    adapter.notifyDataSetChanged();
                }
            } else {
                // An empty or null match list hides the result area and shows the same "no
                // results" toast.
                resultLayout.setVisibility(View.GONE);
                Toast.makeText(getContext(), "无搜索结果", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

        }

        @Override
        public void onGetPoiDetailResult(PoiDetailSearchResult poiDetailSearchResult) {

        }

        @Override
        public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

        }
    };

    // 坐标信息
    public LatLng latLng;

    // 回调监听者
    public MapSearchListener listener;

    // 匹配结果数据源
    public PoiSearchAdapter adapter;

    // 界面控件
    public EditText searchView;
    public Button cancelButton;
    public LinearLayout resultLayout;
    public RecyclerView resultRecyclerView;

    /**
     * Static accessor that returns the fragment's current listener, which is null until
     * setListener has been called.
     */
    public static MapSearchListener getListener(MapSearchDialogFragment fragment) {
        return fragment.listener;
    }

    public void setListener(MapSearchListener listener) {
        this.listener = listener;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 这里获取百度查询对象
        poiSearch = PoiSearch.newInstance();
        poiSearch.setOnGetPoiSearchResultListener(poiSearchListener);

        resultRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        LineDividerDecoration.DividerBuilder builder = new LineDividerDecoration.DividerBuilder(getContext());
        builder.setColor(Color.GRAY);
        resultRecyclerView.addItemDecoration(new LineDividerDecoration(builder));
        // The adapter is created only here, so poiSearchListener depends on this method having run
        // before any result arrives.
        adapter = new PoiSearchAdapter();
        resultRecyclerView.setAdapter(adapter);

        // 软件盘搜索按键的监听
        searchView.setOnEditorActionListener(new MapSearchEditorListener(this));
        // 查询结果点击监听
        adapter.itemClickListener = new MapSearchDialogListener(this);
        // 取消点击监听
        cancelButton.setOnClickListener(new SearchCancelClickListener(this));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.m_dialog_map_search, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers a fragment destroyed before onActivityCreated created the
        // PoiSearch.
        if(poiSearch != null)
            poiSearch.destroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.windowAnimations = R.style.AlertDialogBottomEntOutStyle;
        // The window fills the whole screen and gets an opaque white background.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        getDialog().getWindow().setAttributes(params);
    }

    @Override
    public void onViewCreated(View v, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        Bundle bundle = getArguments();
        if(bundle != null) {
            // The key is case-sensitive; when the argument is missing, latLng stays null.
            latLng = bundle.getParcelable("Latlng");
        }

        // The views are bound here because onActivityCreated, which runs later, configures them.
        searchView = v.findViewById(R.id.location_SearchView);
        cancelButton = v.findViewById(R.id.location_CancelButton);
        resultLayout = v.findViewById(R.id.location_Search_Result_Layout);
        resultRecyclerView = v.findViewById(R.id.location_Search_RecyclerView);
    }
}
