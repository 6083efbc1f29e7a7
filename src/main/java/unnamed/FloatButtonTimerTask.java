/*
 * Timer task that sends empty message 1001 to the float button's message handler each time it
 * fires, handing the work to that handler's thread.
 */
package unnamed;

import com.ralreno.oncon.app.sip.ui.ConfDragFloatButton;

import java.util.TimerTask;

public class FloatButtonTimerTask extends TimerTask {
    public final ConfDragFloatButton floatButton;

    public FloatButtonTimerTask(ConfDragFloatButton confDragFloatButton) {
        this.floatButton = confDragFloatButton;
    }

    @Override
    public void run() {
        floatButton.messageHandler.sendEmptyMessage(1001);
    }
}
