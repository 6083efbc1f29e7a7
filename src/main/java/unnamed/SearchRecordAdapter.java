/*
 * List adapter that shows one text row per string in items. Row views are reused through a
 * ViewHolder kept as the view's tag.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralreno.oncon.R;

import java.util.ArrayList;

public class SearchRecordAdapter extends BaseAdapter {
	public LayoutInflater mInflater; //得到一个LayoutInfalter对象用来导入布局
    public ArrayList<String> items;
    
    public SearchRecordAdapter(Context context, ArrayList<String> items) {
        this.mInflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list asks for no rows.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        // An out-of-range position throws from ArrayList.get.
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the row position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        
        if (convertView == null) {
            holder = new ViewHolder();

            // Inflating with a null parent means the row root's layout parameters from XML are not
            // applied.
            convertView = mInflater.inflate(R.layout.app_mall_act_list_searchrecord_item, null);
            holder.goodsName = (TextView) convertView.findViewById(R.id.goods_name);
            convertView.setTag(holder);
        } else {
            // The tag was set when this view was first inflated, so the cast expects convertView
            // to come from this adapter.
            holder = (ViewHolder) convertView.getTag();
        }
        holder.goodsName.setText(items.get(position));

        return convertView;
    }

    public static class ViewHolder {
        public TextView goodsName;
    }
}
