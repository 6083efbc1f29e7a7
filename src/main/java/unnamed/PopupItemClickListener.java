/*
 * Closes the owner's dialog when a list item is clicked, then posts a message to the owner's
 * handler with what set to 10086 and the clicked position in arg1.
 */
package unnamed;

import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

public class PopupItemClickListener implements AdapterView.OnItemClickListener {

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        owner.dialog.dismiss();
        owner.dialog.cancel();
        Message msg = new Message();
        msg.what = 10086;
        msg.arg1 = position;
        owner.handler.sendMessage(msg);
    }

    public final MmsPicturePicker owner;

    public PopupItemClickListener(MmsPicturePicker owner) {
        this.owner = owner;
    }

};
