package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.myyule.android.R;
import com.ralreno.myyule.activity.UI_LocationSelectActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The places near the picked position (name, address); a tap picks one.
 */
public class LocationPicker extends RecyclerView.Adapter<LocationPicker.Holder> {

    /** Told the place tapped. */
    public interface PoiSelectListener {
        void onItemSelected(PoiInfo poiinfo);
    }

    public final UI_LocationSelectActivity activity;
    public final List<PoiInfo> items = new ArrayList<PoiInfo>();
    public PoiSelectListener selectListener;

    public LocationPicker(UI_LocationSelectActivity activity) {
        this.activity = activity;
    }

    public void setData(List<PoiInfo> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public final TextView titleView;
        public final TextView addressView;

        public Holder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.m_Location_AddressText);
            addressView = (TextView) view.findViewById(R.id.m_Location_StreetText);
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(activity.getLayoutInflater().inflate(R.layout.m_item_map_search, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        PoiInfo info = items.get(position);
        holder.titleView.setText(info.name);
        holder.addressView.setText(info.address);
        holder.itemView.setOnClickListener(new PoiItemClickListener(this, info));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
