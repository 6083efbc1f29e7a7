/*
 * List adapter for a share menu that pairs each label with the icon resource at the same index. It
 * inflates one row layout and reuses rows through a ViewHolder stored as the view's tag. The row
 * count comes from labels, so icons must hold at least as many entries.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralreno.oncon.R;

import java.util.List;

public class ShareMenuAdapter extends BaseAdapter {

	public LayoutInflater inflater;

	public List<String> labels;

	public List<Integer> icons;

	public ShareMenuAdapter(Context context, List<String> labels, List<Integer> icons) {
		inflater = LayoutInflater.from(context);
		this.labels = labels;
		this.icons = icons;
	}

	@Override
	public int getCount() {
		return labels.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the label, so callers index labels themselves.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;

		if (convertView == null) {
			holder = new ViewHolder();
			// Inflating with a null parent drops the layout params declared on the row layout's
			// root.
			convertView = inflater.inflate(R.layout.socialize_share_menu_item, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.socialize_image_view);
			holder.label = (TextView) convertView.findViewById(R.id.socialize_text_view);
			// The tag keeps the holder so recycled rows skip the findViewById lookups.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.icon.setImageResource(icons.get(position));
		holder.label.setText(labels.get(position));

		return convertView;
	}

	public class ViewHolder {
		public ImageView icon;

		public TextView label;
	}

}
