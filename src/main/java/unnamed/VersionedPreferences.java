package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralreno.oncon.preferences.PerferencesHelper;

/**
 * PerferencesHelper under the name its users in unnamed know: getPreferences opens the file and
 * runs onCreate or onUpgrade as its stored version requires.
 */
public abstract class VersionedPreferences extends PerferencesHelper {

    public VersionedPreferences(Context context, String name, int version) {
        super(context, name, version);
    }

    public SharedPreferences getPreferences() {
        return getSharedPreferences();
    }
}
