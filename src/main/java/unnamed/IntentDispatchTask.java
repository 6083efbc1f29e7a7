/*
 * Captures a context and an intent, so that running this task on whatever thread it is posted to
 * passes them to the receiver's handle method.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

public class IntentDispatchTask implements Runnable {

	public final Context context;
	public final Intent intent;
	public final IntentHandler receiver;

	public IntentDispatchTask(IntentHandler receiver, Context context, Intent intent) {
		this.receiver = receiver;
		this.context = context;
		this.intent = intent;
	}

	@Override
	public void run() {
		receiver.handle(context, intent);
	}

}
