package unnamed;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

/**
 * The albums of the picture picker, in a list that pops up from the bottom bar.
 */
public class AlbumPopupWindow extends PopupWindow {

    public ListView albumListView;
    public AlbumListAdapter albumAdapter;

    public AlbumPopupWindow(Context context) {
        super(context);
        albumListView = new ListView(context);
        setContentView(albumListView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(context.getResources().getDisplayMetrics().heightPixels * 2 / 3);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0xffffffff));
    }

    /** Shows the list above the anchor (the picker's bottom bar). */
    public void show(View anchor, int x, int y) {
        showAtLocation(anchor, Gravity.BOTTOM | Gravity.LEFT, x, anchor.getHeight() + y);
    }
}
