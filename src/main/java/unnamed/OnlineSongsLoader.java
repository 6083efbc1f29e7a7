package unnamed;

import android.os.Bundle;
import android.os.Message;

import com.ralreno.myyule.fragment.MusicDownloadOnlineFragment;

/**
 * Reads the downloads still running and hands them to the page (message 0,
 * "OnlineDownloadList").
 */
public class OnlineSongsLoader implements Runnable {

    public final MusicDownloadOnlineFragment fragment;

    public OnlineSongsLoader(MusicDownloadOnlineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        Message msg = fragment.onlineHandler.obtainMessage(0);
        Bundle data = new Bundle();
        data.putParcelableArrayList("OnlineDownloadList",
                MusicDownloadManager.getInstance(MusicDownloadOnlineFragment.getFragmentContext(fragment)).getDownloadingTracks());
        msg.setData(data);
        msg.sendToTarget();
    }
}
