package unnamed;

import android.view.View;

import unnamed.ImChat.ChatType;

/**
 * The "direct call" option of the call popup: a voice call over the app (the number's
 * registration is checked first), then the popup closes.
 */
public class DirectCallListener implements View.OnClickListener {

    public final AbstractCallHelper helper;
    public final String displayName;
    public final String number;

    public DirectCallListener(AbstractCallHelper helper, String displayName, String number) {
        this.helper = helper;
        this.displayName = displayName;
        this.number = number;
    }

    @Override
    public void onClick(View v) {
        helper.placeCall(displayName, number, true, "SIP", ChatType.P2P);
        if (helper.actionPopup != null) {
            helper.actionPopup.dismiss();
        }
    }
}
