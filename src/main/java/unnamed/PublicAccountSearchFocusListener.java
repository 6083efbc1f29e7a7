/*
 * When the search bar gains focus, hides the title, opens the sub-search screen with request code
 * 1000, clears the bar's focus and marks the activity as searching. Losing focus does nothing.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.ralreno.oncon.activity.publicaccount.PublicAccountSearchActivity;
import com.ralreno.oncon.activity.publicaccount.PublicAccountSubSearchActivity;

public class PublicAccountSearchFocusListener implements View.OnFocusChangeListener {

	public final PublicAccountSearchActivity activity;

	public PublicAccountSearchFocusListener(PublicAccountSearchActivity activity){
		this.activity = activity;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			activity.titleView.setVisibility(View.GONE);
			Intent subIt = new Intent(activity, PublicAccountSubSearchActivity.class);
			activity.startActivityForResult(subIt, 1000);
			activity.searchBar.clearFocus();
			activity.isSearching = true;
		}
	}
}
