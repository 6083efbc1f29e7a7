/*
 * On any click, starts EpNewsActivity from the HomeAdapter's context. The clicked view is ignored,
 * so every view sharing this listener opens the same screen.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.ralreno.oncon.app.home.EpNewsActivity;
import com.ralreno.oncon.app.home.HomeAdapter;

public class EpNewsClickListener implements View.OnClickListener{

		public final HomeAdapter adapter;

		public EpNewsClickListener(HomeAdapter adapter) {
			this.adapter = adapter;
		}

		@Override
		public void onClick(View v) {
			Intent itent = new Intent(adapter.context, EpNewsActivity.class);
			adapter.context.startActivity(itent);
		}

}
