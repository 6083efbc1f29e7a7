/*
 * Runs when a contact bubble is deleted: it removes that bubble from the activity's container,
 * drops the key from the shared selection, then rebuilds the activity's comma-separated contact id
 * list from the remaining selected entries and passes it to the contact input.
 */
package unnamed;

import com.ralreno.oncon.app.im.ui.IMNewMessageActivity;
import com.ralreno.oncon.app.im.ui.common.ContactBubbleView;

import java.util.Map;

public class ContactBubbleRemoveListener implements ContactBubbleView.OnDeleteItemListener {
	public final IMNewMessageActivity activity;
	public final ContactBubbleView bubbleView;

	public ContactBubbleRemoveListener(IMNewMessageActivity activity, ContactBubbleView bubbleView) {
		this.activity = activity;
		this.bubbleView = bubbleView;
	}

	@Override
	public void onDeleteItem(String key) {
		activity.bubbleContainer.removeView(bubbleView);
		ContactSelectionHolder.get().selected.remove(key);
		// The list is rebuilt from scratch, so the removed key drops out. With keys a and b left,
		// the loop gives "a,b", and an empty selection gives an empty string.
		activity.contactIds = new StringBuffer();
		int position = 0;
		for (Map.Entry<String, String> entry : ContactSelectionHolder.get().getSelectedMap().entrySet()) {
			if (position > 0) {
				activity.contactIds.append(",");
			}
			activity.contactIds.append(entry.getKey());
			position++;
		}
		activity.contactInput.setmOnconId(activity.contactIds.toString());
	}
}
