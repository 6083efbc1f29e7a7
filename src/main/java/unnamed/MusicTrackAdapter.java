/*
 * RecyclerView adapter that shows its own copy of a track list, one row per track with a cover, a
 * title and an artist. onCreateViewHolder inflates the row layout into a TrackViewHolder that
 * looks up its views once. onBindViewHolder fills those views from tracks and attaches fresh
 * listeners for the row and its delete button, each given the adapter and the holder.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.myyule.android.R;
import com.ralreno.myyule.service.MusicPlaybackTrack;

import java.util.ArrayList;
import java.util.List;

public class MusicTrackAdapter extends RecyclerView.Adapter {
    public Context context;
    public TrackActionListener listener;
    public List<MusicPlaybackTrack> tracks;

    /**
     * Declares no methods, so implementing it adds no callbacks.
     */
    public interface TrackActionListener {
    }

    public MusicTrackAdapter(Context context, List<MusicPlaybackTrack> trackList) {
        this.context = context;
        // Copying into a new list keeps later changes to the caller's list out of the adapter. A
        // null or empty input leaves the list empty.
        this.tracks = new ArrayList<>();
        if (trackList != null && trackList.size() > 0) {
            this.tracks.addAll(trackList);
        }
    }

    @Override
    public int getItemCount() {
        List<MusicPlaybackTrack> list = this.tracks;
        // tracks is public and can be reassigned, so a null list counts as zero rows.
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        TrackViewHolder trackViewHolder = (TrackViewHolder) holder;

        MusicPlaybackTrack musicPlaybackTrack = this.tracks.get(i);

        // A relative cover path is appended to a fixed base URL; a full URL or no cover is loaded as
        // it is.
        String cover = musicPlaybackTrack.getCoverPath();
        CommonUtils.loadImage(context, trackViewHolder.cover, (cover == null || cover.length() == 0 || cover.startsWith("http://") || cover.startsWith("https://")) ? cover
                : "http://media2.musicapp.example/" + cover);

        trackViewHolder.title.setText(musicPlaybackTrack.getTitle());
        trackViewHolder.artist.setText(musicPlaybackTrack.getArtist());

        // Holders are reused for other positions, so the listeners are rebuilt on every bind, and
        // they are given the holder rather than i.
        trackViewHolder.itemView.setOnClickListener(new TrackClickListener(this, trackViewHolder));
        trackViewHolder.deleteButton.setOnClickListener(new DeleteClickListener(this, trackViewHolder));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new TrackViewHolder(StringBuildUtils.inflate(viewGroup, R.layout.m_item_music_song_list_content, viewGroup, false));
    }

    /**
     * Looks up the four row views once per inflated row, so binding does no view lookups.
     */
    public static class TrackViewHolder extends RecyclerView.ViewHolder {
        public final ImageView cover;
        public final ImageView deleteButton;
        public final TextView artist;
        public final TextView title;

        public TrackViewHolder(View view) {
            super(view);
            this.title = (TextView) view.findViewById(R.id.slc_MusicName_TextView);
            this.artist = (TextView) view.findViewById(R.id.slc_NickName_TextView);
            this.cover = (ImageView) view.findViewById(R.id.songListContent_ImageView);
            this.deleteButton = (ImageView) view.findViewById(R.id.songListContextDelete_ImageView);
        }

    }
}
