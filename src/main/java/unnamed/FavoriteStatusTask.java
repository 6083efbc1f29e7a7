package unnamed;

import com.ralreno.myyule.service.MusicPlayMainFragment;
import com.ralreno.myyule.service.MusicPlaybackTrack;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Asks the server whether the track is collected (myyule_get_collection_status), keeps the answer
 * on the queued track and has the fragment show it (message 0 with "1" or "0").
 */
public class FavoriteStatusTask implements Runnable {

    public final MusicPlayMainFragment fragment;
    public final MusicPlaybackTrack track;

    public FavoriteStatusTask(MusicPlayMainFragment fragment, MusicPlaybackTrack track) {
        this.fragment = fragment;
        this.track = track;
    }

    @Override
    public void run() {
        JSONArray ids = new JSONArray();
        ids.put(String.valueOf(track.getSongId()));
        FallbackValue value = fragment.playerHelper.getCollectionStatus(ids.toString());
        if (value == null || !"0".equals(value.key)) {
            return;
        }
        try {
            JSONArray array = ((JSONObject) value.resolve()).getJSONArray("object");
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.getJSONObject(i);
                if (json.getLong("resId") == track.getSongId()) {
                    String flag = json.getString("isCollect");
                    fragment.addTrackToQueue(track.getSongId(), flag);
                    fragment.messageHandler.obtainMessage(0, flag).sendToTarget();
                    return;
                }
            }
        } catch (org.json.JSONException e) {
            LogF.newBuilder("collect status: ").append(e.toString()).toString();
        }
    }
}
