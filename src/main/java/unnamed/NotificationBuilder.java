package unnamed;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

/**
 * Builds a notification from the fields the callers fill: the template notification (icon,
 * ticker, when, flags, defaults), title, text, content intent and progress. From API 26 the
 * notification goes to the given channel, created on first use.
 */
public class NotificationBuilder {

	/** Longest title or text kept, as the platform builder does. */
	public static final int MAX_CHARSEQUENCE_LENGTH = 5 * 1024;

	public final Context context;
	public final String channelId;
	public final Notification notification = new Notification();
	public CharSequence title;
	public CharSequence text;
	public PendingIntent contentIntent;
	public int progressMax;
	public int progress;
	public boolean indeterminate;

	public NotificationBuilder(Context context, String channelId) {
		this.context = context;
		this.channelId = channelId;
	}

	public static CharSequence limitLength(CharSequence cs) {
		if (cs != null && cs.length() > MAX_CHARSEQUENCE_LENGTH) {
			return cs.subSequence(0, MAX_CHARSEQUENCE_LENGTH);
		}
		return cs;
	}

	public NotificationBuilder setTitle(CharSequence title) {
		this.title = limitLength(title);
		return this;
	}

	public NotificationBuilder setText(CharSequence text) {
		this.text = limitLength(text);
		return this;
	}

	public NotificationBuilder setContentText(CharSequence text) {
		return setText(text);
	}

	public Notification build() {
		Notification.Builder b;
		if (Build.VERSION.SDK_INT >= 26 && channelId != null) {
			NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			if (nm.getNotificationChannel(channelId) == null) {
				nm.createNotificationChannel(new NotificationChannel(channelId,
						context.getApplicationInfo().loadLabel(context.getPackageManager()),
						NotificationManager.IMPORTANCE_DEFAULT));
			}
			b = new Notification.Builder(context, channelId);
		} else {
			b = new Notification.Builder(context);
		}
		b.setSmallIcon(notification.icon != 0 ? notification.icon : context.getApplicationInfo().icon)
				.setTicker(notification.tickerText)
				.setWhen(notification.when != 0 ? notification.when : System.currentTimeMillis())
				.setContentTitle(title)
				.setContentText(text)
				.setContentIntent(contentIntent != null ? contentIntent : notification.contentIntent)
				.setDefaults(notification.defaults);
		if (progressMax > 0 || indeterminate) {
			b.setProgress(progressMax, progress, indeterminate);
		}
		Notification n = b.build();
		n.flags |= notification.flags;
		return n;
	}
}
