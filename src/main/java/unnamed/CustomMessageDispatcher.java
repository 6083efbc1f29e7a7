/*
 * Handles only messages whose getType() is 4103: it casts them to PushCommand and passes them to
 * converter.processMessage. A null message, any other type and a null converter are ignored
 * without error.
 */
package unnamed;

import android.content.Context;

public final class CustomMessageDispatcher implements MessageSender {
    @Override
    public final void send(Context context, ImMessage message, MessageProcessor converter) {
        if (message == null) {
            return;
        }

        if (message.getType() == 4103) {
            PushCommand s = (PushCommand)message;
            if (converter != null) {
                converter.processMessage(context, s);
            }
        }
    }
}
