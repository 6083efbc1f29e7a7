package unnamed;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;

import com.ralreno.oncon.R;

/**
 * The "more" menu of a news page: share, copy its address, reload. A tap closes the menu and
 * tells the listener which item (SHARE, COPY_URL, REFRESH) was chosen.
 */
public class NewsMorePopup extends ActionPopupMenu {

    public static final int SHARE = 0;
    public static final int COPY_URL = 1;
    public static final int REFRESH = 2;

    public interface OnMenuClickListener {
        void onMenuClick(int which);
    }

    public OnMenuClickListener onMenuClickListener;

    public NewsMorePopup(Activity activity) {
        super(activity);
        addItem(R.string.im_news_share, new ItemClick(SHARE));
        addItem(R.string.copy_url, new ItemClick(COPY_URL));
        addItem(R.string.im_news_refresh, new ItemClick(REFRESH));
    }

    public void setOnMenuClickListener(OnMenuClickListener listener) {
        onMenuClickListener = listener;
    }

    public void show(View anchor) {
        showAtLocation(anchor, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    public class ItemClick implements View.OnClickListener {
        public final int which;

        public ItemClick(int which) {
            this.which = which;
        }

        @Override
        public void onClick(View v) {
            dismiss();
            if (onMenuClickListener != null) {
                onMenuClickListener.onMenuClick(which);
            }
        }
    }
}
