package unnamed;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

/**
 * The title bar of a screen: left button, title and right button found in the activity by the
 * common title ids. A button gets a text, an icon (0: none) and a click listener; a view the
 * layout lacks is left out.
 */
public class TitleBarHolder {

    /** The bar itself (the title's parent), hidden while a search bar takes its place. */
    public View titleLayout;
    public TextView leftButton;
    public TextView titleView;
    public TextView rightButton;
    /** The search entry of a list's title: its right button. */
    public View searchEntry;

    /** Call after the activity's content view is set. */
    public static TitleBarHolder create(Activity activity) {
        TitleBarHolder holder = new TitleBarHolder();
        holder.leftButton = (TextView) activity.findViewById(com.ralreno.oncon.R.id.common_title_TV_left);
        holder.titleView = (TextView) activity.findViewById(com.ralreno.oncon.R.id.common_title_TV_center);
        holder.rightButton = (TextView) activity.findViewById(com.ralreno.oncon.R.id.common_title_TV_right);
        holder.searchEntry = holder.rightButton;
        if (holder.titleView != null) {
            holder.titleLayout = (View) holder.titleView.getParent();
        }
        return holder;
    }

    public void setTitle(String title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public void setLeftButton(String text, int iconRes, View.OnClickListener listener) {
        setButton(leftButton, text, iconRes, listener);
    }

    public void setRightButton(String text, int iconRes, View.OnClickListener listener) {
        setButton(rightButton, text, iconRes, listener);
    }

    public static void setButton(TextView button, String text, int iconRes, View.OnClickListener listener) {
        if (button == null) {
            return;
        }
        button.setVisibility(View.VISIBLE);
        button.setText(text == null ? "" : text);
        button.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
        button.setOnClickListener(listener);
    }
}
