/*
 * A "trak" container box that finds its media box and track header by scanning its children for
 * the first of each type, returning null when one is absent. The sample table reached through the
 * media box is cached in sampleEntry, and setBoxes clears that cache whenever the children are
 * replaced.
 */
package unnamed;

import com.googlecode.mp4parser.AbstractContainerBox;

import java.util.Iterator;
import java.util.List;

public class TrackBox extends AbstractContainerBox {
    public SampleTableBox sampleEntry;

    public TrackBox() {
        super("trak");
    }

    public MediaBox getMediaBox() {
        Iterator it = this.getBoxes().iterator();
        while (it.hasNext()) {
            Box box = (Box) it.next();
            if (box instanceof MediaBox) {
                return (MediaBox) box;
            }
        }
        return null;
    }

    /**
     * Walks from the media box to its media information box and then to getMediaHeader. A null
     * result is not cached, so the lookup repeats on the next call.
     */
    public SampleTableBox getCachedSampleDescription() {
        if (this.sampleEntry != null) {
            return this.sampleEntry;
        }
        MediaBox mediaBox = this.getMediaBox();
        SampleTableBox sampleEntry = null;
        if (mediaBox != null) {
            MediaInformationBox mediaInfo = mediaBox.getMediaInformationBox();
            if (mediaInfo != null) {
                this.sampleEntry = mediaInfo.getMediaHeader();
                sampleEntry = this.sampleEntry;
            }
        }
        return sampleEntry;
    }

    public TrackHeaderBox getTrackHeaderBox() {
        Iterator it = this.getBoxes().iterator();
        while (it.hasNext()) {
            Box box = (Box) it.next();
            if (box instanceof TrackHeaderBox) {
                return (TrackHeaderBox) box;
            }
        }
        return null;
    }

    @Override
    public void setBoxes(List<Box> list) {
        super.setBoxes(list);
        // Cleared after the new list is in place, so the next lookup reads the new children.
        this.sampleEntry = null;
    }
}
