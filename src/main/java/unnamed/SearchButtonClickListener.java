package unnamed;

import android.content.Intent;
import android.view.View;

import com.ralreno.oncon.activity.publicaccount.PublicAccountSubSearchActivity;

/**
 * The search button of the keyword screen: returns the keyword, normalised, under "keywords" with
 * result 1001, as the keyboard's search action does.
 */
public class SearchButtonClickListener implements View.OnClickListener {
    public final PublicAccountSubSearchActivity activity;

    public SearchButtonClickListener(PublicAccountSubSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.putExtra("keywords", BaseStringUtils.normalize(activity.searchBar.editText.getText().toString()));
        activity.setResult(1001, intent);
        activity.finish();
    }
}
