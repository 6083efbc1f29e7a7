/*
 * Forwards a click on a playlist row to the adapter's track listener, passing the row's current
 * adapter position.
 */
package unnamed;

import android.view.View;

public class PlayListItemClickListener implements View.OnClickListener {
    public final PlaylistAdapter owner;
    public final PlaylistAdapter.PlaylistViewHolder viewHolder;

    public PlayListItemClickListener(PlaylistAdapter owner, PlaylistAdapter.PlaylistViewHolder viewHolder) {
        this.owner = owner;
        this.viewHolder = viewHolder;
    }

    @Override
    public void onClick(View v) {
        // The listener is read at click time, so one set after this object was built is still
        // used; with none set, the click is ignored.
        OnTrackSelectedListener trackSelectedListener = this.owner.trackSelectedListener;
        if (trackSelectedListener != null) {
            int adapterPosition = viewHolder.getAdapterPosition();
            trackSelectedListener.onSelected(adapterPosition);
        }

    }
}
