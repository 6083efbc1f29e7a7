/*
 * Confirms clearing old chats from a dialog: it shows a non-cancelable wait dialog on the
 * fragment's hosting activity, then starts the fragment's inner ActionTask with the action code
 * "3".
 */
package unnamed;

import android.content.DialogInterface;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.FragmentBaseActivity;
import com.ralreno.oncon.app.im.ui.IMListFragment;

public class ClearOldChatsClickListener implements DialogInterface.OnClickListener {

	public final IMListFragment fragment;

	public ClearOldChatsClickListener(IMListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		((FragmentBaseActivity) fragment.getActivity()).showProgressDialog(
				R.string.wait, false);
		// ActionTask is an inner class, so it is created through the fragment instance; the host
		// activity must be a FragmentBaseActivity or the cast above throws.
		fragment.new ActionTask().execute("3");
	}

}
