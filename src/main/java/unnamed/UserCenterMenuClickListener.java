/*
 * Routes a click on a user-center menu row to one of four handlers on the hosting activity, chosen
 * by the row's adapter position.
 */
package unnamed;

import android.view.View;

import com.ralreno.myyule.activity.MusicUserCenterActivity;
import com.ralreno.myyule.fragment.MusicUserCenterFragment$MenuClickCallback;

public class UserCenterMenuClickListener implements View.OnClickListener {
    public final UserCenterMenuAdapter owner;
    public final UserCenterMenuAdapter.MenuViewHolder viewHolder;

    public UserCenterMenuClickListener(UserCenterMenuAdapter owner, UserCenterMenuAdapter.MenuViewHolder viewHolder) {
        this.owner = owner;
        this.viewHolder = viewHolder;
    }

    @Override
    public void onClick(View v) {
        // The listener is read at click time; with none set, the click does nothing.
        UserCenterMenuAdapter.OnMenuClickListener listener = this.owner.menuClickListener;
        if (listener != null) {
            int adapterPosition = viewHolder.getAdapterPosition();
            // The listener must be the fragment's menu callback, or the cast throws. The
            // fragment's activity is null when the fragment is not attached, and then nothing
            // happens.
            MusicUserCenterActivity activity = (MusicUserCenterActivity) ((MusicUserCenterFragment$MenuClickCallback) listener).this$0
                    .getActivity();
            if (activity != null) {
                switch (adapterPosition) {
                    case 0:
                        activity.handleFirstMenuItem();
                        break;
                    case 1:
                        activity.handleSecondMenuItem();
                        break;
                    case 2:
                        activity.handleThirdMenuItem();
                        break;
                    case 3:
                        activity.handleFourthMenuItem();
                        break;
                    // Positions other than 0 to 3 are ignored.
                    default:
                        break;
                }
            }
        }

    }
}
