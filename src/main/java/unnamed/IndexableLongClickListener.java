/*
 * Long-click listener that forwards every long press to the adapter's handleLongClick and returns
 * false, so the event counts as not consumed.
 */
package unnamed;

import android.view.View;

import me.yokeyword.indexablerv.IndexableLayout;

public class IndexableLongClickListener implements View.OnLongClickListener {

	public final IndexableLayout layout;
	public final IndexableAdapter presenter;

	public IndexableLongClickListener(IndexableLayout layout, IndexableAdapter presenter) {
		this.layout		= layout;
		this.presenter	= presenter;
	}

	public boolean onLongClick(View v) {
		presenter.handleLongClick();
		return false;
	}
}
