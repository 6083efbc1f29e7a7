/*
 * Represents an MP4 "minf" container box. It scans the children in order and returns the first
 * MediaHeaderBox, or null when no child is one.
 */
package unnamed;

import com.googlecode.mp4parser.AbstractContainerBox;

import java.util.Iterator;

public class MediaInformationBox extends AbstractContainerBox {

    public MediaInformationBox() {
        super("minf");
    }

    public MediaHeaderBox getMediaHeader() {
        Iterator<Box> it = this.getBoxes().iterator();
        Box b;
        do {
            if (!it.hasNext()) {
                return null;
            }

            b = it.next();
        } while (!(b instanceof MediaHeaderBox));

        return (MediaHeaderBox) b;
    }

}
