/*
 * Routes an ImMessage to a MessageProcessor. Only type 4105 is handled: it is cast to
 * ProcessableEventB and passed on when the handler is non-null. Null messages and every other type
 * are dropped.
 */
package unnamed;

import android.content.Context;

public final class MessageDispatcher implements MessageSender {
    public MessageDispatcher() {
    }

    @Override
    public final void send(Context context, ImMessage msg, MessageProcessor handler) {
        if (msg == null) {
            return;
        }

        switch (msg.getType()) {
            case 4105:
                ProcessableEventB event = (ProcessableEventB) msg;
                if (handler != null) {
                    handler.processMessage(context, event);
                }
                break;
            default:
                break;
        }
    }
}
