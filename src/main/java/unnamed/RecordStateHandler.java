/*
 * Handles messages on the given looper for RecordStateManager: what 1 calls onReset with false,
 * and what 2 calls onUpdate with the Boolean in obj, or false when obj is null. Other codes are
 * ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class RecordStateHandler extends Handler {
    public final RecordStateManager owner;

    public RecordStateHandler(RecordStateManager manager, Looper looper) {
        super(looper);
        this.owner = manager;
    }

    @Override
    public void handleMessage(Message message) {
        switch(message.what) {
            case 1:
                RecordStateManager.onReset(this.owner, false);
                break;
            case 2:
                boolean flag = false;
                Object obj = message.obj;
                if(obj != null) {
                    flag = ((Boolean)message.obj).booleanValue();
                }

                RecordStateManager.onUpdate(this.owner, flag);
        }

    }
}
