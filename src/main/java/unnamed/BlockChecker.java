package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import unnamed.ImChat.ChatType;

/**
 * The call helper of the screens: voice, video, conference, enterprise (PSTN) and phone calls to a
 * number, with the checks of AbstractCallHelper before each.
 */
public class BlockChecker extends AbstractCallHelper {

    public BlockChecker(Context context) {
        super(context);
    }

    public void startCall(String displayName, String number, CallMode mode) {
        dispatchCall(displayName, number, mode);
    }

    /** Offers voice or video chat with the number. */
    public void dial(String displayName, String number) {
        dispatchCall(displayName, number, CallMode.CHOOSE);
    }

    public void call(String displayName, String number) {
        dispatchCall(displayName, number, CallMode.VOICE);
    }

    public void callAgain(String displayName, String number) {
        dispatchCall(displayName, number, CallMode.CHOOSE);
    }

    public void startSipCall(String displayName, String number) {
        dispatchCall(displayName, number, CallMode.VOICE);
    }

    /** Joins (or opens) the video conference whose room id is the given number. */
    public void startVideoConf(String displayName, String roomId) {
        callWithMode(displayName, roomId, CallMode.VIDEO);
    }

    /** Checks the number is a registered user (behind a progress dialog), then calls it. */
    public void check(String displayName, String number) {
        placeCall(displayName, number, true, "SIP", ChatType.P2P);
    }

    public boolean canGsmCall(String number) {
        return isHiddenContact(number);
    }

    /** Whether the call may be moved to the phone network. */
    public boolean isAllowed(String number) {
        return canGsmCall(number);
    }

    /** Hands the number to the phone's dialer. */
    public void gsmCall(Context context, String number) {
        if (TextUtils.isEmpty(number)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public boolean hasEnterpriseCall() {
        return isEnterCallOpen();
    }

    public void enterpriseCall(String displayName, String number) {
        callPstnNumber(displayName, number);
    }
}
