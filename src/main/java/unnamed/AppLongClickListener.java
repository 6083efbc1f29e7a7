/*
 * Handles a long press on a grid cell. For a PersonAppData it asks the user to confirm deletion,
 * and it hands the confirmation to a DeleteConfirmListener bound to this listener and that app;
 * other entries get no dialog.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.data.PersonAppData;

public class AppLongClickListener implements AdapterView.OnItemLongClickListener {
	public final AppMoreAdapter adapter;

	public AppLongClickListener(AppMoreAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// The item is found through the position tag that AppMoreAdapter.getView sets on every
		// bind, not through the position argument.
		int pos = (Integer)view.getTag(R.id.tag_position);
		if(adapter.items.get(pos) instanceof PersonAppData) {
			PersonAppData app = (PersonAppData) adapter.items.get(pos);
			AlertDialog.Builder builder = new AlertDialog.Builder(adapter.context);
			builder.setTitle(R.string.delete_app);
			builder.setMessage(R.string.delete_app_message);
			builder.setPositiveButton(R.string.confirm, new DeleteConfirmListener(this, app));
			// Cancel needs no action, because the dialog dismisses itself when either button is
			// pressed.
			builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {}
			});
			builder.show();
		}
		// Returning true for every item consumes the press, even when no dialog appears.
		return true;
	}
}
