package unnamed;

import android.content.DialogInterface;

/**
 * The cellular dialog's "GSM call" button for a hidden contact: like the popup's GSM option, it
 * opens an SMS to the number.
 */
public class NeutralGsmListener implements DialogInterface.OnClickListener {

	public final AbstractCallHelper helper;
	public final String number;

	public NeutralGsmListener(AbstractCallHelper helper, String number) {
		this.helper = helper;
		this.number = number;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		BaseStringUtils.sendSmsTo(helper.context, number);
	}
}
