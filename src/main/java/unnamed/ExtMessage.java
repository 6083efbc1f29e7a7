package unnamed;

import android.view.View;

/**
 * A card shown in a chat for an extended message (notice, seller message, link): it fills the
 * message's view and handles a tap on it. Cards fill the view in bindView or fillView (the same
 * step) and give their text as getContent or getTitle.
 */
public abstract class ExtMessage implements View.OnClickListener {

    public void bindView(View view) {
        fillView(view);
    }

    public void fillView(View view) {
    }

    public String getTitle() {
        return "";
    }

    public String getContent() {
        return getTitle();
    }

    @Override
    public void onClick(View v) {
    }
}
