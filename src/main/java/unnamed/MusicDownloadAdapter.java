/*
 * RecyclerView adapter for a list of music downloads: each row shows the track's cover, name and
 * artist, a progress bar reset to zero and a cancel button. While binding, it records in
 * progressCache which ProgressBar currently shows each track id, so the bar for a track can be
 * looked up by id. The cancel button gets a CancelDownloadClickListener holding this adapter and
 * the row's track.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.myyule.android.R;
import com.ralreno.myyule.service.MusicPlaybackTrack;

import java.util.List;

public class MusicDownloadAdapter extends RecyclerView.Adapter {

	public Context context;
	public List<MusicPlaybackTrack> tracks;
    /**
     * Maps a track id to the ProgressBar of the row now bound to it; onBindViewHolder keeps each
     * bar under one id at most.
     */
    public SparseMap<ProgressBar> progressCache = new SparseMap<>();

    public MusicDownloadAdapter(Context context, List<MusicPlaybackTrack> tracks) {
        this.context = context;
        this.tracks	= tracks;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(StringBuildUtils.inflate(parent, R.layout.item_music_download_online, parent, false));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty rather than failing.
        return tracks == null ? 0 : tracks.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
		MusicPlaybackTrack mTrack = tracks.get(position);
		// The cover URL is a fixed host prefix with the track's cover path appended unchanged, so
		// the path must be relative to that host.
		CommonUtils.loadImage(context, viewHolder.cover, StringBuildUtils.newBuilder("http://media.app.example/").append(mTrack.getCoverPath()).toString());
		// String.replace removes every ".mp3" in the name, so song.mp3 by Artist shows as "song -
		// Artist".
		viewHolder.musicName.setText(mTrack.getFileName().replace(".mp3", "") + " - " + mTrack.getArtist());
		// Progress restarts at zero on every bind, so a recycled row never shows another track's
		// progress until it is set again.
		viewHolder.progressBar.setProgress(0);
		viewHolder.cancelButton.setOnClickListener(new CancelDownloadClickListener(this, mTrack));
        // A reused bar is first dropped from the id it was bound for, then stored for this id;
        // rebinding the same id replaces the stored bar with this row's bar.
        progressCache.map.values().remove(viewHolder.progressBar);
        progressCache.put(mTrack.getId(), viewHolder.progressBar);
    }

    public static final class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView cover;
        public TextView musicName;
        public ProgressBar progressBar;
        public ImageView cancelButton;

        public ViewHolder(View view) {
            super(view);
            cover			= (ImageView) view.findViewById(R.id.download_Online_Cover_ImageView);
			ImageView pause	= (ImageView) view.findViewById(R.id.download_Online_Pause_ImageView);
            musicName		= (TextView) view.findViewById(R.id.download_Online_MusicName_TextView);
			progressBar		= (ProgressBar) view.findViewById(R.id.download_Online_ProgressBar);
            cancelButton	= (ImageView) view.findViewById(R.id.download_Online_Cancel_ImageView);
        }
    }

}
