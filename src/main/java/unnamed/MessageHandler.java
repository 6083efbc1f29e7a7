/*
 * Handler that runs on the Looper passed in and gives each message only the base Handler handling.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 消息Handler
 */
public class MessageHandler extends Handler {

    public MessageHandler(MessageDispatcher dispatcher, Looper loop) {
        super(loop);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
    }
}
