package unnamed;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.ralreno.oncon.app.search.MainSearchActivity;

/**
 * Input of the search screen: once the word is erased nothing counts as searched, so switching
 * tabs no longer repeats a search.
 */
public class SearchBarTextWatcher implements TextWatcher {
    public final MainSearchActivity activity;

    public SearchBarTextWatcher(MainSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (TextUtils.isEmpty(s)) {
            activity.hasSearched = false;
        }
    }
}
