/*
 * Click handler that has the card view's chat helper open the public account whose id is stored on
 * that card view.
 */
package unnamed;

import android.view.View;

import com.ralreno.oncon.widget.MsgPublicAccountNameCardView;

public class AccountCardClickListener implements View.OnClickListener {
    public final MsgPublicAccountNameCardView view;

    public AccountCardClickListener(MsgPublicAccountNameCardView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        view.chatHelper.openPublicAccount(view.accountId);
    }
}
