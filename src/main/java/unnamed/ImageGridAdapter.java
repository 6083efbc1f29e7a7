package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ralreno.oncon.R;

import java.io.File;
import java.util.List;

/**
 * Square picture cells of a grid of picked pictures. The item path "plus" is the add button and
 * "example" the sample picture; other paths are files.
 */
public class ImageGridAdapter extends BaseAdapter {

    public final Context context;
    public final List<ImageItem> items;

    public ImageGridAdapter(Context context, List<ImageItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView cell = (ImageView) convertView;
        if (cell == null) {
            cell = new ImageView(context);
            int size = ImageUtils.dpToPx(context, 80);
            cell.setLayoutParams(new AbsListView.LayoutParams(size, size));
            cell.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        String path = items.get(position).imagePath;
        if ("plus".equals(path)) {
            cell.setImageResource(R.drawable.w_common_add_photo);
        } else if ("example".equals(path)) {
            cell.setImageResource(R.drawable.m_school_example);
        } else if (path != null) {
            Glide.with(context).load(new File(path))
                    .apply(new RequestOptions().centerCrop().placeholder(R.drawable.default_image)).into(cell);
        }
        return cell;
    }
}
