package unnamed;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.application.MyApplication;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import me.leolin.shortcutbadger.ShortcutBadger;

/**
 * The IM notifications and unread counts. A new message of a thread that is not open counts as
 * unread and is queued; the QueueWorker posts the queued notices about once a second, one per
 * thread (a newer message replaces a queued one). System notices use id 1001, app notices 1003;
 * the launcher badge shows the unread total.
 */
public class MessageManager {

	public static final int ID_SYSTEM_NOTICE = 1001;
	public static final int ID_APP_NOTICE = 1003;
	public static final String CHANNEL_ID = "im_message";

	public static MessageManager instance;

	public final Context context;
	public NotificationManager notificationManager;
	public volatile boolean stopped;
	/** Queued notices by thread id. */
	public final ConcurrentHashMap<String, QueueItem> pendingItems = new ConcurrentHashMap<String, QueueItem>();
	/** Notification id of each thread that has one. */
	public final Map<String, Integer> noticeIds = new HashMap<String, Integer>();
	/** The thread whose screen is in front, or null. */
	public volatile String currentThread;

	public static class QueueItem {
		public final String threadId;
		public final SIXmppMessage message;
		public final boolean group;

		public QueueItem(String threadId, SIXmppMessage message, boolean group) {
			this.threadId = threadId;
			this.message = message;
			this.group = group;
		}
	}

	public static synchronized MessageManager getInstance() {
		if (instance == null) {
			instance = new MessageManager(MyApplication.instance);
			QueueWorker worker = new QueueWorker(instance);
			worker.setDaemon(true);
			worker.start();
		}
		return instance;
	}

	public MessageManager(Context context) {
		this.context = context;
		notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	// ---- new messages ----

	/** Counts the message as unread and queues its notice, unless its thread is open. */
	public void notifyNewMessage(String threadId, SIXmppMessage msg, boolean group) {
		if (threadId == null || msg == null || threadId.equals(currentThread)) {
			return;
		}
		ChatTypes thread = thread(threadId);
		if (thread != null) {
			thread.unreadCount.incrementAndGet();
		}
		pendingItems.put(threadId, new QueueItem(threadId, msg, group));
		updateBadge();
	}

	/** Posts the notice of a queued message: the thread's name over the message's line. */
	public static void processItem(MessageManager owner, QueueItem item) {
		if (item == null || item.threadId.equals(owner.currentThread)) {
			return;
		}
		ChatManager chats = ChatManager.getInstance();
		ContactNameManager names = chats.getContactDao();
		ChatTypes thread = owner.thread(item.threadId);
		String title = thread != null && !TextUtils.isEmpty(thread.name) ? thread.name : names.getDisplayName(item.threadId);
		String text = MessageUtils.getMessageDisplayText(item.message, names, item.group);
		int unread = thread == null ? 1 : Math.max(thread.unreadCount.get(), 1);
		if (unread > 1) {
			text = owner.context.getString(R.string.im_unread_count, unread) + text;
		}
		Intent intent = new Intent();
		intent.setClassName(owner.context, item.group ? "com.ralreno.oncon.app.im.ui.IMGroupMessageListActivity"
				: "com.ralreno.oncon.app.im.ui.IMMessageListActivity");
		intent.putExtra("data", item.threadId);
		owner.post(owner.noticeId(item.threadId), title, text, intent);
	}

	// ---- other notices ----

	public void showSystemNotice(String text) {
		if (TextUtils.isEmpty(text)) {
			return;
		}
		post(ID_SYSTEM_NOTICE, appName(), text, launchIntent());
	}

	/**
	 * An app's notice: the text (or, when empty, the info) under the app's name. The tap opens
	 * intent, or the app with "appId" set.
	 */
	public void showAppNotice(String info, String text, String pic, String appId, Intent intent) {
		String content = TextUtils.isEmpty(text) ? info : text;
		if (TextUtils.isEmpty(content)) {
			return;
		}
		if (intent == null) {
			intent = launchIntent();
			intent.putExtra("appId", appId == null ? "" : appId);
		}
		post(ID_APP_NOTICE, appName(), content, intent);
	}

	public void showNotification(String info, String text, String pic, String appId, Intent intent) {
		showAppNotice(info, text, pic, appId, intent);
	}

	/** Renews the badge after app notices changed. */
	public static void process(MessageManager manager) {
		manager.updateBadge();
	}

	public void cancelThreadNotice(String threadId) {
		Integer id;
		synchronized (noticeIds) {
			id = noticeIds.get(threadId);
		}
		if (id != null && notificationManager != null) {
			notificationManager.cancel(id);
		}
	}

	/** Drops a thread's queued notice and its notice id. */
	public void clearThreadNotice(String threadId) {
		pendingItems.remove(threadId);
		synchronized (noticeIds) {
			noticeIds.remove(threadId);
		}
	}

	/** The thread was read elsewhere: its notices go and the counts are shown again. */
	public void refreshThread(String threadId) {
		pendingItems.remove(threadId);
		cancelThreadNotice(threadId);
		updateBadge();
	}

	// ---- open threads and unread counts ----

	public void enterThread(String threadId) {
		currentThread = threadId;
		pendingItems.remove(threadId);
		cancelThreadNotice(threadId);
	}

	public void leaveThread(String threadId) {
		if (threadId != null && threadId.equals(currentThread)) {
			currentThread = null;
		}
	}

	public void enterChat(String threadId) {
		enterThread(threadId);
	}

	public void leaveChat(String threadId) {
		leaveThread(threadId);
	}

	/** Marks a thread read: no unread messages, no "@me", no notice. */
	public void markRead(ChatTypes thread) {
		if (thread == null) {
			return;
		}
		thread.unreadCount.set(0);
		if (thread.atFlag.getAndSet(false)) {
			ChatManager.getInstance().updateAtStatus(thread.username, 0);
		}
		pendingItems.remove(thread.username);
		cancelThreadNotice(thread.username);
		ChatManager.getInstance().notifyChange(thread.username);
	}

	public void clearUnread(ChatTypes thread) {
		markRead(thread);
		updateBadge();
	}

	public void updateBadge(ChatTypes thread) {
		updateBadge();
	}

	public void updateUnread(ChatTypes thread) {
		updateBadge();
	}

	/** Unread messages of all threads. */
	public int getUnreadCount() {
		int count = 0;
		ChatManager chats = ChatManager.getInstance();
		if (chats.threads != null) {
			for (ChatTypes t : chats.threads.values()) {
				count += Math.max(t.unreadCount.get(), 0);
			}
		}
		return count;
	}

	public int getUnreadTotal() {
		return getUnreadCount();
	}

	public void updateBadge() {
		try {
			ShortcutBadger.applyCount(context, getUnreadCount());
		} catch (Exception e) {
			Log.e(AppConstants.defaultError, e.getMessage(), e);
		}
	}

	/** Drops every notice, queued item and the badge (the stored messages are cleared elsewhere). */
	public void reset() {
		pendingItems.clear();
		synchronized (noticeIds) {
			noticeIds.clear();
		}
		currentThread = null;
		if (notificationManager != null) {
			notificationManager.cancelAll();
		}
		try {
			ShortcutBadger.applyCount(context, 0);
		} catch (Exception e) {
			Log.e(AppConstants.defaultError, e.getMessage(), e);
		}
	}

	// ---- helpers ----

	public ChatTypes thread(String threadId) {
		ChatManager chats = ChatManager.getInstance();
		return chats.threads == null ? null : chats.threads.get(threadId);
	}

	public int noticeId(String threadId) {
		synchronized (noticeIds) {
			Integer id = noticeIds.get(threadId);
			if (id == null) {
				id = 2000 + noticeIds.size();
				noticeIds.put(threadId, id);
			}
			return id;
		}
	}

	public String appName() {
		return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
	}

	public Intent launchIntent() {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		return intent != null ? intent : new Intent();
	}

	public void post(int id, String title, String text, Intent intent) {
		if (notificationManager == null) {
			return;
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		NotificationBuilder builder = new NotificationBuilder(context, CHANNEL_ID);
		builder.notification.tickerText = NotificationBuilder.limitLength(text);
		builder.notification.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
		builder.notification.flags |= Notification.FLAG_AUTO_CANCEL;
		builder.setTitle(title);
		builder.setText(text);
		builder.contentIntent = PendingIntent.getActivity(context, id, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		try {
			notificationManager.notify(id, builder.build());
		} catch (Exception e) {
			Log.e(AppConstants.defaultError, e.getMessage(), e);
		}
	}
}
