package unnamed;

import android.view.View;

/**
 * The delete mark of a song sheet's track row: the song leaves the sheet.
 */
public class DeleteClickListener implements View.OnClickListener {

    public final MusicTrackAdapter adapter;
    public final MusicTrackAdapter.TrackViewHolder holder;

    public DeleteClickListener(MusicTrackAdapter adapter, MusicTrackAdapter.TrackViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        int pos = holder.getAdapterPosition();
        if (adapter.listener instanceof TrackItemClickHandler && pos >= 0) {
            TrackItemClickHandler handler = (TrackItemClickHandler) adapter.listener;
            handler.fragment.removeSongFromSheet(handler.fragment.sheetId, String.valueOf(adapter.tracks.get(pos).getSongId()), pos);
        }
    }
}
