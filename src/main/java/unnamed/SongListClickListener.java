/*
 * Click handler for a song-list row. When the adapter has a listener, it takes the row's current
 * adapter position and looks up that SongListBean. It then shows the fragment's loading view and
 * starts a thread to load the list. The listener is cast to SongListItemHandler to reach its
 * fragment, so another listener type fails with ClassCastException.
 */
package unnamed;

import android.view.View;

import com.ralreno.myyule.bean.SongListBean;
import com.ralreno.myyule.fragment.MusicSongListFragment;

public class SongListClickListener implements View.OnClickListener {
    public final SongListAdapter adapter;
    public final SongListAdapter.ViewHolder holder;

    public SongListClickListener(SongListAdapter adapter, SongListAdapter.ViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;

    }

    @Override
    public void onClick(View view) {
        SongListAdapter.OnItemActionListener listener = adapter.listener;
        if (listener != null) {
            // 处理选中逻辑
            int position = holder.getAdapterPosition();
            // A negative position means the holder has no current adapter position, so the click
            // is ignored instead of indexing the list.
            if (position < 0) {
                return;
            }
            SongListBean song = adapter.songs.get(position);
            MusicSongListFragment fragment = ((SongListItemHandler)listener).fragment;

            fragment.loadingView.setVisibility(View.VISIBLE);
            Thread thread = new Thread(new SongListLoadTask(fragment,song ));
            thread.start();
        }
    }
}
