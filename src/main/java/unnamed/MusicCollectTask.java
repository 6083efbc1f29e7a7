/*
 * Deletes a track from the collection through the fragment's playerHelper and reports the outcome
 * to the fragment's message handler. A status of "0" or "11000" updates the queue and removes the
 * track from the FavorMusicDao store for the bound phone number. It then sends message 4 carrying
 * the status, and every other outcome sends message 5.
 */
package unnamed;

import android.os.Message;

import com.ralreno.myyule.service.MusicPlayMainFragment;
import com.ralreno.myyule.service.MusicPlaybackTrack;
import com.ralreno.oncon.data.AccountData;

import org.json.JSONException;
import org.json.JSONObject;

public class MusicCollectTask implements Runnable {
	public final MusicPlayMainFragment fragment;
	public final MusicPlaybackTrack track;

	public MusicCollectTask(MusicPlayMainFragment fragment, MusicPlaybackTrack track) {
		this.fragment = fragment;
		this.track = track;
	}

	public void run() {
		try {
			String songId = String.valueOf(this.track.getSongId());
			FallbackValue collectValue = this.fragment.playerHelper.deleteCollection(songId);
			// A null result, any other status, or a JSONException while reading "status" all fall
			// through to message 5.
			if (collectValue != null) {
				String status = ((JSONObject) collectValue.resolve()).getString("status");
				if ("0".equals(status) || "11000".equals(status)) {
					this.fragment.addTrackToQueue(this.track.getSongId(), "0");

					FavorMusicDao.getInstance(this.fragment.context)
							.removeTrack(AccountData.getInstance().getBindphonenumber(), this.track);
					Message message = this.fragment.messageHandler
							.obtainMessage(4);
					message.obj = status;
					message.sendToTarget();
					return;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		this.fragment.messageHandler.sendEmptyMessage(5);
	}
}
