/*
 * Handles clicks in two setups. Built with a ConfirmDialogTask, its dialog-button callback
 * dismisses the dialog and logs out to the login screen from that task's activity. Built with a
 * comment fragment and its views, its view-click callback checks the comment text and submits it
 * with the star rating.
 */
package unnamed;

import android.content.DialogInterface;

public class ConfirmClickListener implements DialogInterface.OnClickListener, android.view.View.OnClickListener {

		public final ConfirmDialogTask task;

		public ConfirmClickListener(ConfirmDialogTask task) {
			this.task = task;
		}

		/** The send button of the app comment dialog: submits the text with the stars given. */
		public com.ralreno.oncon.app.fragment.AppCommentFragment fragment;
		public android.widget.EditText contentView;
		public android.widget.RatingBar gradeView;
		public android.app.Dialog commentDialog;

		public ConfirmClickListener(com.ralreno.oncon.app.fragment.AppCommentFragment fragment, android.widget.EditText contentView,
				android.widget.RatingBar gradeView, android.app.Dialog dialog) {
			this.task = null;
			this.fragment = fragment;
			this.contentView = contentView;
			this.gradeView = gradeView;
			this.commentDialog = dialog;
		}

		@Override
		public void onClick(android.view.View v) {
			String content = contentView.getText().toString().trim();
			// Blank or whitespace-only text shows a toast and leaves the dialog open.
			if (content.length() == 0) {
				android.widget.Toast.makeText(fragment.getActivity(), com.ralreno.oncon.R.string.fc_comment_content_isnonull, android.widget.Toast.LENGTH_SHORT).show();
				return;
			}
			commentDialog.dismiss();
			// The rating is cut to an int, so 3.5 stars submits 3.
			fragment.submitComment(content, (int) gradeView.getRating(), 0);
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			AppHelper.logoutToLogin(task.activity,null);
		}

	}
