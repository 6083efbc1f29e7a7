package unnamed;

import android.content.Context;

/**
 * Whether numbers are registered IM users, from the user's roster table and the server
 * (PhoneLookup under the name the screens use; the roster is in the user's own database).
 */
public class ImRosterRegistry extends PhoneLookup {

    /** Gets the answers that arrive after a background query. */
    public interface RegistrationListener extends PhoneLookup.RegistrationListener {
    }

    public ImRosterRegistry(Context context, String username) {
        super(context, username);
    }
}
