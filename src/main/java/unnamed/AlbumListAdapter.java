package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ralreno.oncon.R;

import java.io.File;
import java.util.List;

/**
 * The albums of the device: first picture, name and number of pictures.
 */
public class AlbumListAdapter extends BaseAdapter {

    public Context context;
    public List<ImageBucket> buckets;

    public AlbumListAdapter(Context context, List<ImageBucket> buckets) {
        this.context = context;
        this.buckets = buckets;
    }

    @Override
    public int getCount() {
        return buckets == null ? 0 : buckets.size();
    }

    @Override
    public Object getItem(int position) {
        return buckets.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageBucket bucket = buckets.get(position);
        LinearLayout row = new LinearLayout(context);
        int size = context.getResources().getDimensionPixelSize(R.dimen.appcenter_item_height);
        ImageView cover = new ImageView(context);
        cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        row.addView(cover, new LinearLayout.LayoutParams(size, size));
        if (bucket.imageList != null && bucket.imageList.size() > 0 && bucket.imageList.get(0).imagePath != null) {
            Glide.with(context).load(new File(bucket.imageList.get(0).imagePath)).into(cover);
        }
        TextView name = new TextView(context);
        name.setText(bucket.bucketName + " (" + bucket.count + ")");
        row.addView(name);
        return row;
    }
}
