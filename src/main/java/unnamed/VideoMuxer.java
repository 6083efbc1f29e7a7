/*
 * Collects per-track sample records for an MP4 file being written. addSample adds each encoded
 * buffer's file offset and size to the chosen track, marks video key frames as sync samples, and
 * turns gaps between presentation times into durations in the track's timescale. The target file
 * and a rotation matrix are held alongside the tracks.
 */
package unnamed;

import android.annotation.TargetApi;
import android.media.MediaCodec;

import com.googlecode.mp4parser.util.Matrix;

import java.io.File;
import java.util.ArrayList;

@TargetApi(16)
public class VideoMuxer {
    public File file;
    public Matrix rotation = Matrix.ROTATE_0;
    public ArrayList<Track> tracks = new ArrayList<>();

    public void setFile(File file) {
        this.file = file;
    }

    /**
     * Only 0, 90, 180 and 270 degrees change the matrix; any other angle keeps the previous one.
     */
    public void setRotation(int i) {
        if (i == 0) {
            this.rotation = Matrix.ROTATE_0;
        } else if (i == 90) {
            this.rotation = Matrix.ROTATE_90;
        } else if (i == 180) {
            this.rotation = Matrix.ROTATE_180;
        } else if (i == 270) {
            this.rotation = Matrix.ROTATE_270;
        }
    }

    public void addSample(int trackIndex, long offset, MediaCodec.BufferInfo bufferInfo) throws Exception {
        boolean isSyncSample;
        if (trackIndex >= 0 && trackIndex < this.tracks.size()) {
            Track track = (Track) this.tracks.get(trackIndex);
            // Flag bit 1 is MediaCodec's sync-frame flag and counts only for video tracks; the
            // recorded sync sample number is taken after the add, so numbering is 1-based.
            if (!track.isAudio && (bufferInfo.flags & 1) != 0) {
                isSyncSample = true;
            } else {
                isSyncSample = false;
            }
            track.samples.add(new Sample(offset, bufferInfo.size));
            if (!(track.syncSamples == null || !isSyncSample)) {
                track.syncSamples.add(Integer.valueOf(track.samples.size()));
            }
            long presentationTimeUs = bufferInfo.presentationTimeUs;
            // For example, a 33,333 µs gap at timescale 90000 gives 2,999,970,000, which rounds to
            // 3000 ticks.
            long scaledDelta = (presentationTimeUs - track.lastPresentationTimeUs) * track.timeScale;
            track.lastPresentationTimeUs = presentationTimeUs;
            // microseconds to track timescale, rounded to nearest
            long sampleDuration = ((scaledDelta + 500000) / 1000000);
            // The first sample adds no duration; each later duration is inserted at index size()-1
            // of the list and added to the track total.
            if (!track.isFirst) {
                track.sampleDurations.add(track.sampleDurations.size() - 1, Long.valueOf(sampleDuration));
                track.duration += sampleDuration;
            }
            track.isFirst = false;
        }
    }
}
