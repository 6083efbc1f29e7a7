package unnamed;

import android.view.View;

/**
 * The "GSM" option of the call popup: like the other GSM options of the call helper it hands the
 * number to sendSms, then the popup closes.
 */
public class GsmChoiceListener implements View.OnClickListener {

    public final AbstractCallHelper helper;
    public final String number;

    public GsmChoiceListener(AbstractCallHelper helper, String number) {
        this.helper = helper;
        this.number = number;
    }

    @Override
    public void onClick(View v) {
        helper.sendSms(helper.context, number);
        if (helper.actionPopup != null) {
            helper.actionPopup.dismiss();
        }
    }
}
