package unnamed;

import android.widget.LinearLayout;

import com.ralreno.oncon.activity.enterprise.EnterpriseValidateActivity;
import com.ralreno.oncon.app.im.ui.common.IMMessageInputBar;

/**
 * Two refreshes: for the chat input bar, the content area shares the free height again (undoing
 * IMMessageInputBar.resetInputWeight once the keyboard or panel has settled); after an enterprise
 * was registered, the company list is fetched again.
 */
public class RefreshRunnable implements Runnable {

	public final IMMessageInputBar inputBar;
	public final EnterpriseValidateActivity.RegisterTask registerTask;

	public RefreshRunnable(IMMessageInputBar inputBar) {
		this.inputBar = inputBar;
		this.registerTask = null;
	}

	public RefreshRunnable(EnterpriseValidateActivity.RegisterTask registerTask) {
		this.inputBar = null;
		this.registerTask = registerTask;
	}

	@Override
	public void run() {
		if (inputBar != null) {
			if (inputBar.contentView != null) {
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) inputBar.contentView.getLayoutParams();
				params.height = 0;
				params.weight = 1.0f;
				inputBar.contentView.requestLayout();
			}
		} else {
			CompanySync.syncCompanyList(true);
		}
	}
}
