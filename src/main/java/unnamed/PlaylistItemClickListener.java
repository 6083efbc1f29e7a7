/*
 * Passes a tap on a playlist row to the adapter's OnTrackSelectedListener, or ignores it when none
 * is set.
 */
package unnamed;

import android.view.View;

public class PlaylistItemClickListener implements View.OnClickListener {
    public final PlaylistAdapter adapter;
    public final long itemId;
    public final PlaylistAdapter.PlaylistViewHolder holder;

    public PlaylistItemClickListener(PlaylistAdapter adapter, long itemId, PlaylistAdapter.PlaylistViewHolder trackViewHolder) {
        this.adapter = adapter;
        this.itemId = itemId;
        this.holder = trackViewHolder;
    }

    @Override
    public void onClick(View v) {
        OnTrackSelectedListener itemListener = adapter.trackSelectedListener;
        if (itemListener != null) {
            // The position is read at click time, so it reflects moves since binding. An unbound
            // holder yields RecyclerView.NO_POSITION (-1), which is passed on as it is.
            int adapterPosition = holder.getAdapterPosition();
            itemListener.onSelected(adapterPosition);
        }
    }
}
