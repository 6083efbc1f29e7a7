/*
 * Editor-action listener that serves one of two hosts, chosen by constructor. With a
 * LinkmanSearchDialog, it refreshes the dialog's friend list from the typed text. With a
 * PublicAccountSubSearchActivity, it returns the normalized search text as "keywords" with result
 * code 1001 and then finishes the activity.
 */
package unnamed;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import com.ralreno.oncon.activity.LinkmanSearchDialog;
import com.ralreno.oncon.activity.publicaccount.PublicAccountSubSearchActivity;

public class SearchEditorActionListener implements TextView.OnEditorActionListener {
    public final PublicAccountSubSearchActivity activity;

    public SearchEditorActionListener(PublicAccountSubSearchActivity activity) {
        this.activity = activity;
    }

    /** The top-contact search dialog: its list shows the friends matching the typed text. */
    public LinkmanSearchDialog dialog;

    public SearchEditorActionListener(LinkmanSearchDialog dialog) {
        // In dialog mode the activity is null; the dialog branch runs first and returns, so the
        // activity is never dereferenced there.
        this.activity = null;
        this.dialog = dialog;
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        if (dialog != null) {
            dialog.friends.clear();
            // The query uses the trimmed text of the view that fired the action, while
            // afterTextChanged receives the dialog's searchBox text.
            dialog.friends.addAll(dialog.helper.queryFriends(view.getText().toString().trim()));
            dialog.adapter.notifyDataSetChanged();
            dialog.afterTextChanged(dialog.searchBox.getText());
            return true;
        }
        // Reads the activity's search bar rather than the view argument; every action is consumed
        // by returning true.
        String contactMsg = BaseStringUtils.normalize(activity.searchBar.editText.getText().toString());
        Intent intent = new Intent();
        intent.putExtra("keywords", contactMsg);
        activity.setResult(1001, intent);
        activity.finish();
        return true;
    }
}
