package unnamed;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralreno.oncon.R;

/**
 * A menu that slides up from the bottom of the screen: an optional title, prompt and messages,
 * one button per action, and a cancel button that closes it. The actions don't close the menu
 * themselves; their listeners call dismiss().
 */
public class ActionPopupMenu {

    public Activity activity;
    public final PopupWindow window;
    public LinearLayout contentView;
    public LinearLayout itemsView;
    public TextView titleView;
    /** A hidden line above the actions that a caller may fill and show. */
    public TextView promptView;

    public ActionPopupMenu(Activity activity) {
        this.activity = activity;
        window = new PopupWindow(activity);
        contentView = new LinearLayout(activity);
        contentView.setOrientation(LinearLayout.VERTICAL);
        contentView.setBackgroundColor(Color.WHITE);
        int pad = ImageUtils.dpToPx(activity, 10);
        contentView.setPadding(pad, pad, pad, pad);

        titleView = newText(18);
        titleView.setVisibility(View.GONE);
        contentView.addView(titleView);
        promptView = newText(14);
        promptView.setVisibility(View.GONE);
        contentView.addView(promptView);

        itemsView = new LinearLayout(activity);
        itemsView.setOrientation(LinearLayout.VERTICAL);
        contentView.addView(itemsView);

        Button cancel = newButton(R.string.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
            }
        });
        contentView.addView(cancel);

        window.setContentView(contentView);
        window.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setFocusable(true);
        window.setOutsideTouchable(true);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        window.showAtLocation(parent, gravity, x, y);
    }

    public boolean isShowing() {
        return window.isShowing();
    }

    public void dismiss() {
        window.dismiss();
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        window.setOnDismissListener(listener);
    }

    public void setTitle(int resId) {
        titleView.setText(resId);
        titleView.setVisibility(View.VISIBLE);
    }

    /** Adds a line of text above the actions. */
    public void addMessage(int resId) {
        TextView message = newText(14);
        message.setText(resId);
        itemsView.addView(message);
    }

    public void setMessage(int resId) {
        addMessage(resId);
    }

    /** Adds an action; the listener runs when it is tapped. */
    public Button addItem(int resId, View.OnClickListener listener) {
        Button item = newButton(resId);
        item.setOnClickListener(listener);
        itemsView.addView(item);
        return item;
    }

    public Button addButton(int resId, View.OnClickListener listener) {
        return addItem(resId, listener);
    }

    public Button addOption(int resId, View.OnClickListener listener) {
        return addItem(resId, listener);
    }

    TextView newText(int sp) {
        TextView text = new TextView(activity);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        text.setGravity(Gravity.CENTER);
        int pad = ImageUtils.dpToPx(activity, 8);
        text.setPadding(pad, pad, pad, pad);
        return text;
    }

    Button newButton(int resId) {
        Button button = new Button(activity);
        button.setText(resId);
        button.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return button;
    }
}
