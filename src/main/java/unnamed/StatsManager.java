/*
 * Queues push-channel statistics and, only within a timed window opened by enableForDuration,
 * turns them into size-limited batches for upload. The singleton lives in InstanceHolder, and
 * initialize must run first to supply the service context used for network checks. pollBatch ends
 * the window once it expires, then calls buildBatch, which drains the shared event queue and
 * serializes events into a MemoryTransport until its size limit is passed.
 */
package unnamed;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.xiaomi.push.service.XMPushService;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.NoSuchElementException;

public class StatsManager {
	/**
	 * 上报最大时长
	 */
	public int maxDurationMs;
	/**
	 * 开关，默认关闭
	 */
	public boolean enabled = false;
	public long startTime;
	public PushServiceContext pushService;
	public String packageName;
	public EventQueue statsBuffer = EventQueue.Event.sharedQueue;

	/**
	 * A type-0 event carries a ready StatsEvent payload and yields null for any other payload. Any
	 * other type becomes a counter packet whose value is the type itself.
	 */
	public final StatsEvent toPacket(EventQueue.Event event) {
		StatsEvent packet = null;
		if (event.type == 0) {
			if (event.payload instanceof StatsEvent) {
				packet = (StatsEvent) event.payload;
			}
		} else {
			packet = createStatsPacket();
			packet.setType(StatsEventType.CHANNEL_STATS_COUNTER.value);
			packet.setValue(event.type);
			packet.tag = event.tag;
		}
		return packet;
	}

	public synchronized StatsEvent createStatsPacket() {
		StatsEvent packet = new StatsEvent();
		packet.network = NetworkUtils.getNetworkName(pushService.context);
		packet.channelId = 0;
		packet.category = 1;
		// The time is stored in whole seconds since the epoch, truncated to an int.
		packet.setTime((int) (System.currentTimeMillis() / 1000));
		return packet;
	}

	public synchronized StatsBatch pollBatch() {
		// 开关时间结束， 关闭
		StatsBatch batch = null;
		if (enabled && System.currentTimeMillis() - startTime > maxDurationMs) {
			enabled = false;
			startTime = 0;
		}

		boolean doUpload = enabled && statsBuffer.size() > 0;
		if (doUpload) {
			// A Wi-Fi connection allows twice the buffer limit: 750 instead of 375.
			int maxBatchItemCount = NetworkUtils.isWifi(pushService.context) ? 750 : 375;
			return buildBatch(maxBatchItemCount);
		}
		return batch;
	}

	public final StatsBatch buildBatch(int maxItemCount) {
		List<StatsEvent> batchItems = new ArrayList<StatsEvent>();
		StatsBatch batch = new StatsBatch(packageName, batchItems);
		if (!NetworkUtils.isWifi(pushService.context)) {
			TelephonyManager telephonyManager = (TelephonyManager) pushService.context
					.getSystemService(Context.TELEPHONY_SERVICE);
			batch.operator = telephonyManager.getSimOperatorName();
		}
		MemoryTransport transportWriter = new MemoryTransport(maxItemCount);
		BinaryProtocolWriter.Factory binaryFactory = new BinaryProtocolWriter.Factory();
		ProtocolWriter binaryTransportWriter = binaryFactory.create(transportWriter);
		try {
			// The batch header is written first so that its size counts toward the limit checked
			// below.
			batch.write(binaryTransportWriter);
		} catch (MessageException ignored) {
		}
		LinkedList<EventQueue.Event> drainedEvents = statsBuffer.drain();
		try {
			while (drainedEvents.size() > 0) {
				// Events are taken from the end of the drained list, and an event is removed only
				// after it fits. Null packets are skipped but still removed.
				StatsEvent statsPacket = toPacket(drainedEvents.getLast());
				if (statsPacket != null) {
					statsPacket.write(binaryTransportWriter);
				}
				// The packet that pushes the buffer past the limit was serialized but is not
				// added, and the loop stops with it still in the list.
				if (transportWriter.buffer.size() > maxItemCount) {
					break;
				}
				if (statsPacket != null) {
					batchItems.add(statsPacket);
				}

				drainedEvents.removeLast();
			}
		} catch (NoSuchElementException ignored) {
		} catch (MessageException ignored) {
		}
		return batch;
	}

	/**
	 * initialize : 初始化
	 */
	public synchronized void initialize(final XMPushService service) {
		pushService = new PushServiceContext(service);
		packageName = "";
		TaskExecutor.instance.execute(new StatsTask(this));
	}

	public static PushServiceContext getService() {
		final PushServiceContext service;
		// Locks the same monitor as the synchronized instance methods, so the service read does
		// not overlap initialize.
		synchronized (InstanceHolder.instance) {
			service = InstanceHolder.instance.pushService;
		}
		return service;
	}

	public synchronized void enableForDuration(int durationSeconds) {
		if (durationSeconds > 0) {
			// The window is capped at 604,800,000 ms (7 days). For example, 1,000,000 seconds
			// exceeds 604,800 seconds, so any overflowed product is replaced by the cap, while
			// 3,600 seconds gives 3,600,000 ms.
			int durationMs = durationSeconds * 1000;
			if (durationSeconds > 604800000 / 1000) {
				durationMs = 604800000;
			}
			// Repeating the same duration while enabled does not restart the clock, so it cannot
			// extend the window.
			if (maxDurationMs != durationMs || !enabled) {
				enabled = true;
				startTime = System.currentTimeMillis();
				maxDurationMs = durationMs;
				AppLog.debug("enable dot duration = " + durationMs + " start = " + startTime);
			}
		}
	}

	public synchronized void add(StatsEvent element) {
		statsBuffer.enqueue(element);
	}

	public static class InstanceHolder {
		public static final StatsManager instance = new StatsManager();
	}
}
