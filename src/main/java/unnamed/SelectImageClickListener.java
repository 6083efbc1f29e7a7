/*
 * Click listener that clears the shared selection state in SelectedImages and opens the album
 * picker for one image. The result comes back to the photo edit activity under request code
 * 200100.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.ralreno.oncon.activity.fc.selectimage.FriendCicleSelectImageActivity;
import com.ralreno.photoedit.activity.PhotoEditActivity;

public class SelectImageClickListener implements View.OnClickListener {

    public final PhotoEditActivity activity;

    public SelectImageClickListener(PhotoEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Cleared first so the picker starts with no selection left from an earlier pick.
        SelectedImages.selectedImages.clear();
        SelectedImages.selectedPaths.clear();
        SelectedImages.channelTag = "";
        Intent albumSelectIntent = new Intent(activity, FriendCicleSelectImageActivity.class);
        albumSelectIntent.putExtra("need_select", 1);
        // The limit is sent as the string "1", while need_select is an int.
        albumSelectIntent.putExtra("show_limit_num", "1");
        albumSelectIntent.putExtra("channel", "btn_im_image");
        activity.startActivityForResult(albumSelectIntent, 200100);
    }
    
}
