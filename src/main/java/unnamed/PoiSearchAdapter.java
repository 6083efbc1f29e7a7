/*
 * RecyclerView adapter that shows place search results from the public items list, one row per
 * result with its name and address. Each bind attaches a new PoiClickListener to the row's address
 * view, built from this adapter and that row's PoiInfo.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.myyule.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * POI 搜索结果列表适配器
 * 用于展示地图搜索出来的地点列表（名称+地址）
 */
public class PoiSearchAdapter extends RecyclerView.Adapter {

    /** 回调接口 */
    public interface OnPoiClickListener {

    }

    /** POI ViewHolder：缓存控件，避免重复查找 View */
    public static class PoiViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public TextView addressView;

        public PoiViewHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.m_Location_AddressText);
            addressView = (TextView) view.findViewById(R.id.m_Location_StreetText);
        }
    }

    /** POI 数据集合 */
    public List<PoiInfo> items = new ArrayList<>();

    /** 回调监听 */
    public OnPoiClickListener itemClickListener;

    /**
     * The count is capped at 20, so later results are never bound. For example, 35 results show 20
     * rows, and a null list shows none.
     */
    @Override
    public int getItemCount() {
        // 最多显示 20 条
        return items == null ? 0 : items.size() > 20 ? 20 : items.size();
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PoiViewHolder viewHolder = (PoiViewHolder) holder;
        // RecyclerView binds only positions below getItemCount, which never exceeds items.size(),
        // so position indexes an existing entry.
        PoiInfo info = items.get(position);

        // 绑定数据
        viewHolder.titleView.setText(info.name);
        // Only the address view gets a click handler. Binding a recycled holder replaces its
        // previous listener with one for the new row.
        viewHolder.addressView.setText(info.address);

        // 地址点击事件
        viewHolder.addressView.setOnClickListener(new PoiClickListener(this, info));
    }

    /**
     * Every view type uses the same row layout.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 自定义ViewHolder
        return new PoiViewHolder(StringBuildUtils.inflate(parent, R.layout.m_item_map_search, parent, false));
    }
}
