package unnamed;

/**
 * A play list of the music player, by what it was made from.
 */
public class PlaylistInfo {
    public enum Type {
        /** A user's song list (歌单). */
        SONG_LIST
    }
}
