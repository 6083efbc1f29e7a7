package unnamed;

import android.view.View;

import com.ralreno.myyule.activity.MusicUserCenterActivity;

/**
 * A tap on a song-sheet row opens the sheet's songs.
 */
public class SongListItemClickListener implements View.OnClickListener {

    public final SongListAdapter adapter;
    public final SongListAdapter.ViewHolder holder;

    public SongListItemClickListener(SongListAdapter adapter, SongListAdapter.ViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        int pos = holder.getAdapterPosition();
        if (adapter.listener != null && pos >= 0) {
            SongListItemHandler handler = (SongListItemHandler) adapter.listener;
            ((MusicUserCenterActivity) handler.fragment.activity).showSongListContent(adapter.songs.get(pos).getId());
        }
    }
}
