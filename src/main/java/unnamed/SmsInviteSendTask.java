package unnamed;

import java.util.ArrayList;

/**
 * Sends the SMS invite off the UI thread.
 */
public class SmsInviteSendTask implements Runnable {

    public final SmsInvitePresenter presenter;
    public final ArrayList<String> mobiles;
    public final String text;

    public SmsInviteSendTask(SmsInvitePresenter presenter, ArrayList<String> mobiles, String text) {
        this.presenter = presenter;
        this.mobiles = new ArrayList<String>(mobiles);
        this.text = text;
    }

    @Override
    public void run() {
        presenter.send(mobiles, text);
    }
}
