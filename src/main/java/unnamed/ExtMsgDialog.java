package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralreno.oncon.R;

/**
 * A dialog that pops up a seller message card: its title, text and a button that closes it;
 * tapping the text opens the card's link. A card arrives on the IM's thread: show builds and
 * shows the dialog on the activity's main thread.
 */
public class ExtMsgDialog implements Runnable {

    public final Activity activity;
    public ExtMessageCard card;
    public Dialog dialog;
    public TextView titleView;
    public TextView contentView;

    public ExtMsgDialog(Activity activity) {
        this.activity = activity;
    }

    public static ExtMsgDialog create(Activity activity) {
        return new ExtMsgDialog(activity);
    }

    public void setCard(ExtMessageCard card) {
        this.card = card;
    }

    public void show() {
        activity.runOnUiThread(this);
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void run() {
        dialog = new Dialog(activity);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        int pad = ImageUtils.dpToPx(activity, 16);
        layout.setPadding(pad, pad, pad, pad);
        titleView = new TextView(activity);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        layout.addView(titleView);
        contentView = new TextView(activity);
        contentView.setPadding(0, pad / 2, 0, pad / 2);
        layout.addView(contentView);
        Button close = new Button(activity);
        close.setText(R.string.confirm);
        close.setOnClickListener(new CloseExtMsgDialogClickListener(this));
        layout.addView(close);
        dialog.setContentView(layout);
        titleView.setText(card.title);
        titleView.setVisibility(TextUtils.isEmpty(card.title) ? View.GONE : View.VISIBLE);
        contentView.setText(card.content == null ? "" : Html.fromHtml(card.content));
        contentView.setOnClickListener(card);
        dialog.show();
    }
}
