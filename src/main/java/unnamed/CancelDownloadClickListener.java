package unnamed;

import android.view.View;

import com.ralreno.myyule.service.MusicPlaybackTrack;

/**
 * The cancel mark of a running download.
 */
public class CancelDownloadClickListener implements View.OnClickListener {

    public final MusicDownloadAdapter adapter;
    public final MusicPlaybackTrack track;

    public CancelDownloadClickListener(MusicDownloadAdapter adapter, MusicPlaybackTrack track) {
        this.adapter = adapter;
        this.track = track;
    }

    @Override
    public void onClick(View v) {
        MusicDownloadManager.getInstance(adapter.context).cancel(track.getId());
    }
}
