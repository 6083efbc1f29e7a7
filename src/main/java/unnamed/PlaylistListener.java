/*
 * Callback interface told when playlist tracks are added, replaced or removed, each call passing
 * the affected tracks and a playlist length.
 */
package unnamed;

import com.ralreno.myyule.service.MusicPlaybackTrack;

import java.util.List;

public interface PlaylistListener {

    void onTracksAdded(List<MusicPlaybackTrack> tracks, int playlistLength);

    void onTracksReplaced(List<MusicPlaybackTrack> tracks, int playlistLength);

    void onTracksRemoved(List<MusicPlaybackTrack> tracks, int playlistLength);
}
