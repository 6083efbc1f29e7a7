package unnamed;

import android.content.Context;

import com.ralreno.oncon.widget.lockpattern.LockPatternView;

import java.util.List;

/**
 * PatternHelper under the names of the account's pattern setter (SetLockPatternActivity).
 */
public class PatternStore extends PatternHelper {

    public PatternStore(Context context) {
        super(context);
    }

    public static String encode(List<LockPatternView.Cell> pattern) {
        return patternToString(pattern);
    }

    public String getStoredPattern() {
        return getPassword();
    }

    public int verifyPattern(List<LockPatternView.Cell> pattern) {
        return checkPattern(pattern);
    }
}
