/*
 * Callback contract with one processMessage overload for each incoming kind: app messages, data
 * messages and push commands, each given a Context.
 */
package unnamed;

import android.content.Context;

public interface MessageProcessor {

    void processMessage(Context context, AppMessage event);

    void processMessage(Context context, DataMessage event);

    void processMessage(Context context, PushCommand command);

}
