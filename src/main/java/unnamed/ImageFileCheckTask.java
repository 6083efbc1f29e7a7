/*
 * Shows the pending image in its view only if the file at its path exists. When the file is
 * missing, the run does nothing and schedules no retry.
 */
package unnamed;

import com.ralreno.oncon.widget.MsgImageView;
import com.ralreno.oncon.widget.MsgImageView.PendingImage;

import java.io.File;

public class ImageFileCheckTask implements Runnable {

    public final PendingImage pendingImage;

    public ImageFileCheckTask(PendingImage pendingImage) {
        this.pendingImage = pendingImage;
    }

    @Override
    public void run() {
        if (new File(pendingImage.imagePath).exists()) {
            MsgImageView.showImage(pendingImage.outer, pendingImage.imagePath);
        }
    }
}
