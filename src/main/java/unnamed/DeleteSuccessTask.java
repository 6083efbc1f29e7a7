/*
 * Runs after a delete succeeds: shows a success toast, then switches the retained-message screen
 * to the option the callback recorded, showing its view, hiding the other two and saving the
 * choice to account data. Only choices "1" and "3" change anything; other values leave the views
 * as they are.
 */
package unnamed;

import android.view.View;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.RetainMsgActivity;
import com.ralreno.oncon.data.AccountData;

public class DeleteSuccessTask implements Runnable {
		public final RetainMsgActivity.DeleteCallback alertUtils;
		public DeleteSuccessTask(RetainMsgActivity.DeleteCallback alertUtils) {
			this.alertUtils = alertUtils;
		}

		@Override
		public void run() {
			// Any exception here is printed and swallowed, so it does not reach the thread that
			// runs this task.
			try {
				alertUtils.this$0.toastToMessage(R.string.delete_success);
				if ("1".equals(alertUtils.choiceItem)) {
					alertUtils.this$0.itemOneView.setVisibility(View.VISIBLE);
					alertUtils.this$0.itemTwoView.setVisibility(View.GONE);
					alertUtils.this$0.itemThreeView.setVisibility(View.GONE);
					AccountData.getInstance().setChioceItem("1");

				} else if ("3".equals(alertUtils.choiceItem)) {
					alertUtils.this$0.itemOneView.setVisibility(View.GONE);
					alertUtils.this$0.itemTwoView.setVisibility(View.GONE);
					alertUtils.this$0.itemThreeView.setVisibility(View.VISIBLE);
					AccountData.getInstance().setChioceItem("3");

				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
