/*
 * Handles taps on the school photo grid of UI_SearchClassActivity, whose dataList may begin with
 * an example image (imagePath2) and end with an add tile (imagePath1). Tapping the add tile drops
 * the example image and opens the image picker. Tapping a real photo strips both placeholders from
 * dataList and opens the preview screen at that photo's index. Both screens report back to the
 * activity under request codes 10002 and 10003.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.ralreno.myyule.activity.UI_SearchClassActivity;
import com.ralreno.oncon.activity.fc.selectimage.FriendCicleSelectImageActivity;
import com.ralreno.oncon.activity.friendcircle.image.Fc_PicPreviewOrDeleteActivity;

import java.util.ArrayList;

public class SchoolPicItemClickListener implements AdapterView.OnItemClickListener {

	public final UI_SearchClassActivity activity;

	public SchoolPicItemClickListener(UI_SearchClassActivity activity) {
		this.activity	= activity;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 添加照片
		if (position == activity.dataList.size() - 1 && activity.imagePath1.equals(activity.dataList.get(activity.dataList.size() - 1).imagePath)) {
			// The example image is dropped before picking only when the list holds more than the
			// add tile.
			if (activity.dataList.size() > 1 && activity.dataList.get(0) != null) {
				if (activity.imagePath2.equals(activity.dataList.get(0).imagePath)) {
					activity.dataList.remove(0);
				}
			}
			Intent intent = new Intent(activity, FriendCicleSelectImageActivity.class);
			intent.putExtra("need_select", 1);
			intent.putExtra("channel", "add_school_pic");
			activity.startActivityForResult(intent, 10002);
		}
		// 跳转图片详细信息
		else {
			// 排除示例图片,和+图片
			boolean hasExample = activity.dataList.size() > 0 && activity.dataList.get(0) != null
					&& activity.imagePath2.equals(activity.dataList.get(0).imagePath);
			// offset counts a leading example image: with [example, p1, p2, add], tapping p2 at
			// position 2 gives offset 1 and preview index 1, which is p2 once both placeholders
			// are gone.
			int offset = hasExample ? 1 : 0;
			if (position != 0 || !hasExample) {
				// The example image never opens the preview, and a list with no real image has
				// nothing to preview.
				if (position >= offset && activity.dataList.size() > 1 + offset) {
					if (null != activity.dataList && position < activity.dataList.size()) {
						if (null != activity.dataList.get(position)) {
							Intent intent = new Intent(activity.getApplicationContext(), Fc_PicPreviewOrDeleteActivity.class);
							// 把+图片删除
							if (activity.dataList.size() > 1 + offset && activity.dataList.get(activity.dataList.size() - 1) != null) {
								if (activity.imagePath1.equals(activity.dataList.get(activity.dataList.size() - 1).imagePath)) {
									// Placeholders are removed from the activity's own list, so
									// after this tap dataList holds only real photos.
									activity.dataList.remove(activity.dataList.size() - 1);
								}
							}
							// 把示例图片删除
							if (activity.dataList.size() > 0 && activity.dataList.get(0) != null) {
								if (activity.imagePath2.equals(activity.dataList.get(0).imagePath)) {
									activity.dataList.remove(0);
								}
							}
							// Subtracting offset maps the grid position onto the list now that its
							// leading example image is gone.
							intent.putExtra("position", position - offset);
							intent.putExtra("imagelist", activity.dataList);
							intent.putExtra("channel", "preview");
							intent.putExtra("isSchool", true);
							activity.startActivityForResult(intent, 10003);
						}
					}
				}
			}
		}
	}
}
