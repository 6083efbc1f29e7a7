/*
 * Click handler for a song row. Tapping the row at the current queue position toggles play or
 * pause. Tapping any other row starts the adapter's song list from that row.
 */
package unnamed;

import android.view.View;

public class ItemClickListener3 implements View.OnClickListener {
    public final SongListAdapter adapter;
    public final SongListAdapter.ViewHolder holder;

    public ItemClickListener3(SongListAdapter adapter, SongListAdapter.ViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        if (this.holder.getAdapterPosition() == MusicUtils.getQueuePosition()) {
            MusicUtils.playOrPause();
        } else {
            MusicUtils.playQueue(this.adapter.songs, this.holder.getAdapterPosition());
        }
    }
}
