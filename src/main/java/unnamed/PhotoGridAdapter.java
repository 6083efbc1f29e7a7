/*
 * Shows a four-column grid of images and videos to pick from, with a camera tile, a duration badge
 * for items with a file path, and a numbered selection mark. Selection state lives in the shared
 * SelectedImages list, so each mark shows the item's 1-based order there. Tapping a mark adds or
 * removes the item, capped at maxCount, and tells the optional listener the new count or that the
 * limit was hit. Every tap then redraws the whole grid.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.activity.friendcircle.image.Fc_PicPreviewOrSelectActivity;
import com.ralreno.oncon.data.db.FaceHelper;

import java.util.List;

public class PhotoGridAdapter extends BaseAdapter {
    public Context context;
    public List<ImageItem> items;
    public RelativeLayout.LayoutParams itemLayoutParams;
    public int maxCount;
    public Fc_PicPreviewOrSelectActivity.TextCallback listener = null;
    public boolean selectable = true;
    public boolean preview = false;


    public PhotoGridAdapter(Context context, List<ImageItem> items, int maxCount, boolean selectable, boolean preview) {
        this.context = context;
        this.items = items;
        this.maxCount = maxCount;
        this.selectable = selectable;
        this.preview = preview;
        // Cells are a quarter of the screen width wide, and 2 dp converted to pixels shorter than
        // that. For example, a screenWidth of 1080 gives 270 wide and 270 minus the margin tall.
        int width = BaseActivity.screenWidth / 4;
        int margin = ImageUtils.dpToPx(context, 2);
        itemLayoutParams = new RelativeLayout.LayoutParams(width, width - margin);
        itemLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
    }

    public int getCount() {
        return items != null ? items.size() : 0;
    }

    public class ViewHolder {
        public ImageView image;
        public TextView selectedMark;
        public LinearLayout cameraView;
        public TextView durationText;
        public LinearLayout videoInfo;
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;
        final ViewHolder holder;
        // The item is fetched first, so position must be inside items.
        final ImageItem item = items.get(position);
        if (convertView == null) {
            holder = new ViewHolder();
            view = View.inflate(context, R.layout.fc_item_image_grid, null);
            holder.image = view.findViewById(R.id.image);
            holder.selectedMark = view.findViewById(R.id.isselected);
            holder.cameraView = view.findViewById(R.id.view_camera);
            holder.durationText = view.findViewById(R.id.video_duration);
            holder.videoInfo = view.findViewById(R.id.video_info);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        // One shared LayoutParams object sizes both the image and the camera view in every cell.
        holder.image.setLayoutParams(itemLayoutParams);
        holder.cameraView.setLayoutParams(itemLayoutParams);
        // A camera cell shows only the camera view. Its image is cleared so a recycled cell shows
        // no leftover picture.
        if (item.camera) {
            holder.image.setImageResource(0);
            holder.selectedMark.setVisibility(View.GONE);
            holder.cameraView.setVisibility(View.VISIBLE);
            holder.videoInfo.setVisibility(View.GONE);
        } else {
            holder.cameraView.setVisibility(View.GONE);
            // Items with a file path show the getFormattedDate badge and load their thumbnail from
            // filePath. Other items hide the badge and load imagePath, or "" when imagePath is
            // empty.
            if (item.hasFilePath()) {
                holder.videoInfo.setVisibility(View.VISIBLE);
                holder.durationText.setText(item.getFormattedDate());
            } else
                holder.videoInfo.setVisibility(View.GONE);
            // In preview mode the mark shows on every non-camera item. Outside preview it shows
            // only for items without a file path, and it is hidden when selectable is false.
            if (selectable) {
                if (preview) {
                    holder.selectedMark.setVisibility(View.VISIBLE);
                } else {
                    if (item.hasFilePath())
                        holder.selectedMark.setVisibility(View.GONE);
                    else
                        holder.selectedMark.setVisibility(View.VISIBLE);
                }
            } else
                holder.selectedMark.setVisibility(View.GONE);

            String url = "";
            if (!CommonUtils.isEmpty(item.imagePath))
                url = item.imagePath;
            if (item.hasFilePath())
                FaceHelper.loadPicByGlide(context, "", item.filePath, R.drawable.fc_select_defalt, holder.image);
            else
                FaceHelper.loadPicByGlide(context, "", url, R.drawable.fc_select_defalt, holder.image);
            if (SelectedImages.isSelected(item)) {
                holder.selectedMark.setSelected(true);
                // The label is the 1-based place in selectedList, so the third selected item shows
                // "3".
                holder.selectedMark.setText(SelectedImages.selectedList.indexOf(item) + 1 + "");
            } else {
                holder.selectedMark.setSelected(false);
                holder.selectedMark.setText("");
            }

            holder.selectedMark.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The item is read again by position when the click happens.
                    final ImageItem item = items.get(position);
                    String url = item.imagePath;
                    if (SelectedImages.isSelected(item)) {
                        holder.selectedMark.setSelected(false);
                        SelectedImages.remove(item);
                        if (listener != null) {
                            listener.onListen(SelectedImages.selectedList.size());
                        }
                    } else {
                        // An item is added only while fewer than maxCount are selected. With
                        // maxCount 9 and 9 selected, onMaxLimt is called and nothing changes.
                        if (SelectedImages.selectedList.size() < maxCount) {
                            holder.selectedMark.setSelected(true);
                            SelectedImages.add(item, preview);
                            if (listener != null) {
                                listener.onListen(SelectedImages.selectedList.size());
                            }
                        } else {
                            if (listener != null)
                                listener.onMaxLimt();
                        }
                    }
                    // A full refresh is needed because removing one item shifts the numbers on
                    // every later selected cell.
                    notifyDataSetChanged();
                }
            });
        }
        return view;
    }

}
