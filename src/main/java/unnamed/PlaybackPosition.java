/*
 * Mutable holder for one playback position in milliseconds, starting at 0.
 */
package unnamed;

public class PlaybackPosition {
    public long positionMillis;
}
