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
 * tapping the text opens the card's link.
 */
public class ExtMsgDialog extends Dialog {

    public final TextView titleView;
    public final TextView contentView;

    public ExtMsgDialog(Activity activity) {
        super(activity);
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
        close.setOnClickListener(new DismissClickListener2(this));
        layout.addView(close);
        setContentView(layout);
    }

    public static ExtMsgDialog create(Activity activity) {
        return new ExtMsgDialog(activity);
    }

    public void setCard(ExtMessageCard card) {
        titleView.setText(card.title);
        titleView.setVisibility(TextUtils.isEmpty(card.title) ? View.GONE : View.VISIBLE);
        contentView.setText(card.content == null ? "" : Html.fromHtml(card.content));
        contentView.setOnClickListener(card);
    }
}
