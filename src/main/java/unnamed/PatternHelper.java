package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.widget.lockpattern.LockPatternView;

import java.util.ArrayList;
import java.util.List;

/**
 * The gesture lock pattern of the bound phone: kept as the MD5 of its text form (the dots' indices,
 * "[0, 1, 2, 5]") under "<bound phone>:LockPattern" in the app preferences.
 */
public class PatternHelper {

    public Context context;

    public PatternHelper(Context context) {
        this.context = context;
    }

    public static String key() {
        return LocalPrefs.getBindPhoneKey() + ":LockPattern";
    }

    /** The dots' indices (row * 3 + column) in drawing order, as a list text. */
    public static String patternToString(List<LockPatternView.Cell> pattern) {
        List<Integer> indices = new ArrayList<Integer>();
        for (LockPatternView.Cell cell : pattern) {
            indices.add(cell.row * 3 + cell.column);
        }
        return indices.toString();
    }

    /** The stored (hashed) pattern, "" when none. */
    public String getPassword() {
        return MyApplication.instance.prefHelper.prefs.getString(key(), "");
    }

    /** Puts back a stored (hashed) pattern as it was read by getPassword. */
    public void setPassword(String password) {
        SharedPreferences.Editor editor = MyApplication.instance.prefHelper.prefs.edit();
        editor.putString(key(), password);
        editor.commit();
    }

    /** Stores the pattern; null removes it. */
    public void savePattern(List<LockPatternView.Cell> pattern) {
        if (pattern == null) {
            SharedPreferences.Editor editor = MyApplication.instance.prefHelper.prefs.edit();
            editor.remove(key());
            editor.commit();
        } else {
            MyApplication.instance.prefHelper.setLockPattern(patternToString(pattern));
        }
    }

    /** 1 when the pattern is the stored one, 0 when not, -1 when none is stored. */
    public int checkPattern(List<LockPatternView.Cell> pattern) {
        String stored = getPassword();
        if (stored.length() == 0) {
            return -1;
        }
        return stored.equals(Md5Util.encode(patternToString(pattern))) ? 1 : 0;
    }
}
