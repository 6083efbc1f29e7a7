/*
 * Plays the adapter's queue starting from the tapped row's position.
 */
package unnamed;

import android.view.View;

public class ItemClickListener implements View.OnClickListener {
    public final QueueAdapter adapter;
    public final QueueAdapter.ViewHolder holder;

    public ItemClickListener(QueueAdapter adapter, QueueAdapter.ViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        // The position is read at click time, so it follows rows that moved since binding.
        MusicUtils.playQueue(adapter.queue, holder.getAdapterPosition());
    }
}
