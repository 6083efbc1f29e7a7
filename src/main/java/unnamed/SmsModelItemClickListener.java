/*
 * Closes the owner's dialog when a list item is tapped and sends the owner's handler a message
 * with what 10087 and the tapped position in arg1.
 */
package unnamed;

import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

public class SmsModelItemClickListener implements AdapterView.OnItemClickListener {

	public final SmsModelDialog owner;

	public SmsModelItemClickListener(SmsModelDialog owner) {
		this.owner	= owner;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		owner.dialog.dismiss();
		owner.dialog.cancel();
		Message msg = new Message();
		msg.what = 10087;
		msg.arg1 = position;
		owner.handler.sendMessage(msg);
	}
}
