/*
 * Callback that receives a tapped view together with its position in a list.
 */
package unnamed;

import android.view.View;

public interface OnItemViewListener {
   void onItemClick(View view, int position);
}
