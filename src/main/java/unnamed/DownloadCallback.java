package unnamed;

/**
 * End of a video's download for the media viewer: plays it when it arrived (message 1 with its
 * name), else tells of the failure (message 2); the wait dialog goes either way (message 3).
 */
public class DownloadCallback implements FileTransfer.DownloadListener2 {
    public final MediaItemClickListener owner;
    public final String video;

    public DownloadCallback(MediaItemClickListener owner, String video) {
        this.owner = owner;
        this.video = video;
    }

    @Override
    public void onDownloadFinish(boolean success, String path) {
        owner.handler.sendEmptyMessage(3);
        if (success) {
            owner.handler.obtainMessage(1, video).sendToTarget();
        } else {
            owner.handler.sendEmptyMessage(2);
        }
    }
}
