/*
 * Empty MP4 container box with the four-character type "edts".
 */
package unnamed;

import com.googlecode.mp4parser.AbstractContainerBox;

public class EditListBox extends AbstractContainerBox {
    public EditListBox() {
        super("edts");
    }
}
