package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.data.GifFaceData;
import com.ralreno.oncon.data.db.FaceHelper;

import java.util.List;

/**
 * The bar of face classes under the face panel: each class shows its first face; the entry marked
 * isSpec (the last) fetches more classes. The selected class is drawn selected.
 */
public class FaceTypeAdapter extends BaseAdapter {

    public final Context context;
    public final List<GifFaceData> items;
    public int selectedPosition;

    public FaceTypeAdapter(Context context, List<GifFaceData> items) {
        this.context = context;
        this.items = items;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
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
        ImageView v = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
        GifFaceData face = items.get(position);
        if (face.isSpec) {
            v.setImageResource(R.drawable.btn_im_face);
        } else {
            FaceHelper.loadPicByGlide(context, face.image_url, null, R.drawable.btn_im_face, v);
        }
        v.setSelected(position == selectedPosition);
        return v;
    }
}
