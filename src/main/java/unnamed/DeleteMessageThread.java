/*
 * Background thread that deletes one message from the owner's chat session, then hides the owner's
 * progress dialog on the UI thread.
 */
package unnamed;

import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.api.SIXmppMessage;

public class DeleteMessageThread extends Thread {

    public final MessageActionHandler owner;

    public final SIXmppMessage message;

    public DeleteMessageThread(MessageActionHandler owner, SIXmppMessage message) {
        this.owner = owner;
        this.message = message;
    }

    @Override
    public void run() {
        try {
            // Errors from the delete are only printed; the finally block still hides the dialog
            // after a failure.
            ChatManager.getInstance().deleteMessage(owner.sessionId, message.id);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ((BaseActivity) owner.activity).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((BaseActivity) owner.activity).hideProgressDialog();
                }
            });
        }
    }

}
