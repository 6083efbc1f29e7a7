package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ralreno.oncon.activity.WebViewActivity;

/**
 * Runs on the UI thread and shows the team notice pushed by the server: image, title and text,
 * a detail button that opens detailUrl in WebViewActivity and a close button.
 */
public class TeamNoticeTask implements Runnable {

		public final Activity activity;
		public final String imgUrl;
		public final String title;
		public final String text;
		public final String detailTitle;
		public final String detailUrl;
		public final String closeTitle;

		public TeamNoticeTask(ChatManager manager, Activity activity, String imgUrl, String title, String text,
				String detailTitle, String detailUrl, String closeTitle) {
			this.activity = activity;
			this.imgUrl = imgUrl;
			this.title = title;
			this.text = text;
			this.detailTitle = detailTitle;
			this.detailUrl = detailUrl;
			this.closeTitle = closeTitle;
		}

		@Override
		public void run() {
			if (activity == null || activity.isFinishing()) {
				return;
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(title).setMessage(text);
			if (!TextUtils.isEmpty(imgUrl)) {
				ImageView image = new ImageView(activity);
				image.setAdjustViewBounds(true);
				Glide.with(activity).load(imgUrl).into(image);
				builder.setView(image);
			}
			// A button shows only when the server gave its title; the detail button also needs a url.
			if (!TextUtils.isEmpty(detailTitle) && !TextUtils.isEmpty(detailUrl)) {
				builder.setPositiveButton(detailTitle, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(activity, WebViewActivity.class);
						intent.putExtra("url", detailUrl);
						activity.startActivity(intent);
					}
				});
			}
			if (!TextUtils.isEmpty(closeTitle)) {
				builder.setNegativeButton(closeTitle, null);
			}
			builder.show();
		}
	}
