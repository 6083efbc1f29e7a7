package unnamed;

import com.ralreno.photoedit.activity.PhotoEditActivity;

/**
 * Leaving an editing mode without keeping it: shows again the last saved picture (savedPath) and
 * closes the progress dialog, on the UI thread.
 */
public class ReloadImageTask implements Runnable {

    public final PhotoEditActivity activity;

    public ReloadImageTask(PhotoEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            activity.resultBitmap = activity.textCreator.loadBitmap(activity.savedPath);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.imageView.setImageBitmap(activity.resultBitmap);
                    activity.hideProgressDialog();
                }
            });
        }
    }
}
