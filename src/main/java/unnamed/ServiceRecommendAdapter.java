/*
 * ListView adapter showing the app_name of each PersonAppData item, reusing inflated rows through
 * a ViewHolder stored in the row's tag.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.data.PersonAppData;

import java.util.List;

public class ServiceRecommendAdapter extends BaseAdapter {

	public Context			context;
	public List<PersonAppData>	items;

	public ServiceRecommendAdapter(Context context, List<PersonAppData> items) {
		this.context	= context;
		this.items		= items;
	}

	@Override
	public int getCount() {
		// A null list counts as empty; getItem and getView still assume a non-null list and a
		// valid position.
		return null == items ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are positions, so they are not stable when the list changes.
		return position;
	}

	public static class ViewHolder {
		public TextView title;
		public View divider;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder  holder;
		// Only a freshly inflated row looks up its views; a recycled row reuses the holder from
		// its tag.
		if (null == convertView) {
			convertView	= LayoutInflater.from(context).inflate(R.layout.fragment_service_main_recommend_item, parent, false);
			holder		= new ViewHolder();
			holder.title= (TextView) convertView.findViewById(R.id.txt);
			holder.divider	= convertView.findViewById(R.id.divider);
			convertView.setTag(holder);
		} else {
			holder		= (ViewHolder) convertView.getTag();
		}

		PersonAppData model	= items.get(position);

		holder.title.setText(model.app_name);
		
		// The divider is visible on even positions only; on odd ones it is INVISIBLE, so it keeps
		// its space in the layout.
		if (position % 2 == 0) {
			holder.divider.setVisibility(View.VISIBLE);
		} else {
			holder.divider.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}

}
