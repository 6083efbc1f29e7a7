package unnamed;

import android.view.View;

import com.ralreno.myyule.dialog.PlayListBottomSheetFragment$ItemClickHandler;

public class TrackClickListener2 implements View.OnClickListener {
    public final PlaylistAdapter adapter;
    public final long itemId;
    public final PlaylistAdapter.TrackViewHolder holder;

    public TrackClickListener2(PlaylistAdapter adapter, long itemId, PlaylistAdapter.TrackViewHolder trackViewHolder) {
        this.adapter = adapter;
        this.itemId = itemId;
        this.holder = trackViewHolder;
    }

    /**
     * The id is fixed at bind time, while the position is read at click time and may be
     * NO_POSITION (-1) when the holder is being laid out or removed. Without a listener the click
     * is ignored.
     */
    @Override
    public void onClick(View v) {
        PlaylistItemListener itemListener = adapter.itemListener;
        if (itemListener != null) {
            long id = itemId;
            int adapterPosition = holder.getAdapterPosition();
            ((PlayListBottomSheetFragment$ItemClickHandler) itemListener).onItemClick(id, adapterPosition);
        }
    }
}
