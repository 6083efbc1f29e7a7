package unnamed;

import android.content.Context;

/**
 * Gives the name to show for a number (contact, member, friend or group); the app's one resolver
 * is the ContactNameManager.
 */
public abstract class ContactNameResolver extends BaseManager {

    public ContactNameResolver(Context context) {
        super(context);
    }

    public static ContactNameResolver getInstance(Context context) {
        return ContactNameManager.getInstance(context);
    }

    public abstract String getDisplayName(String number);

    public String resolveName(String number) {
        return getDisplayName(number);
    }
}
