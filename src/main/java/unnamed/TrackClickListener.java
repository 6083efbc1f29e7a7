/*
 * Plays the adapter's track list starting from the clicked row, but only when the adapter has a
 * listener set.
 */
package unnamed;

import android.view.View;

import com.ralreno.myyule.service.MusicPlaybackTrack;

import java.util.List;

public class TrackClickListener implements View.OnClickListener {
    public final MusicTrackAdapter adapter;
    public final MusicTrackAdapter.TrackViewHolder holder;

    public TrackClickListener(MusicTrackAdapter adapter, MusicTrackAdapter.TrackViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        MusicTrackAdapter.TrackActionListener listener = adapter.listener;
        if (listener != null) {
            List<MusicPlaybackTrack> tracks = adapter.tracks;
            // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while the layout is
            // updating, and that value goes to playQueue unchanged.
            int pos = holder.getAdapterPosition();
            // The listener is cast to TrackItemClickHandler. A listener of another type throws
            // ClassCastException before playback starts.
            TrackItemClickHandler handler = (TrackItemClickHandler) listener;
            MusicUtils.playQueue(tracks, pos);
        }
    }
}
