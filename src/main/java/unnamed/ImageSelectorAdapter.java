/*
 * Supplies row views for a list of image paths to an AdapterView. Each path's image is loaded
 * through the shared DoodleImageLoader, and a check mark is shown when the path is in
 * selectedItems. Rows are recycled through a ViewHolder kept as the row's plain tag.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.hzw.doodle.R;

import java.util.ArrayList;
import java.util.LinkedHashSet;

public class ImageSelectorAdapter extends BaseAdapter {

	public Context context;
	public ArrayList<String> items;
	/**
	 * A LinkedHashSet keeps selected paths unique and in insertion order. Lookup by path is what
	 * decides each row's check mark.
	 */
	public LinkedHashSet<String> selectedItems;
	public int tagCounter = 0;

	public void setItems(ArrayList<String> items) {
		// The incoming list is copied, so later edits to the caller's list are not seen until
		// setItems is called again. notifyDataSetChanged then asks the attached view to rebind its
		// rows.
		this.items = new ArrayList<String>(items);
		notifyDataSetChanged();
	}

	public ImageSelectorAdapter(Context myContext, ArrayList<String> items) {
		this.items = new ArrayList<String>(items);
		context = myContext;
		selectedItems = new LinkedHashSet<String>();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	public static class ViewHolder {
		public ImageView image;
		public ImageView checkmark;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		if (convertView == null) {
			convertView =
					View.inflate(context, R.layout.doodle_imageselector_item,
							null);
			holder = new ViewHolder();
			holder.image =
					(ImageView) convertView.findViewById(R.id.doodle_image);
			holder.checkmark =
					(ImageView) convertView
							.findViewById(R.id.doodle_image_selected);
			convertView.setTag(holder);
			// Only newly inflated rows receive a tag on their image view, taken from the running
			// counter: the first row gets "1" and the second "2". Recycled rows keep the tag they
			// already have.
			holder.image.setTag(new StringBuilder().append(++tagCounter)
					.toString());

		}
		else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The path and check-mark view are stored under these keys on every bind, not only on
		// inflate, because a recycled row may now show a different position.
		convertView.setTag(-2016, items.get(position));
		convertView.setTag(-20161, holder.checkmark);

		// Visibility is set in both branches because a recycled row may still carry the previous
		// path's check-mark state.
		if (selectedItems.contains(items.get(position))) {
			holder.checkmark.setVisibility(View.VISIBLE);
		}
		else {
			holder.checkmark.setVisibility(View.GONE);
		}

		ImageView image = holder.image;
		String path = items.get(position);
		DoodleImageLoader loader = ImageCacheManager.getInstance(context).imageLoader;
		loader.displayImage(image, path, loader.displayOptions, null);

		return convertView;
	}
}
