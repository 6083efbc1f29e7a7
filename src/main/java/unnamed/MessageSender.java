/*
 * Contract for sending an ImMessage within a Context, together with a MessageProcessor.
 */
package unnamed;

import android.content.Context;

public interface MessageSender {

	public void send(Context context, ImMessage message,
					 MessageProcessor handler);

}
