/*
 * Background step that asks fragment.helper.createSongSheet for the list identified by songListId,
 * under the bound phone number. It reports to the fragment's handler: message 0 carries the filled
 * SongListBean and is followed by saving that bean through PlayListRepository. Message 1 signals
 * failure.
 */
package unnamed;

import android.os.Message;

import com.ralreno.myyule.bean.SongListBean;
import com.ralreno.myyule.dialog.PlayListAddFragment;
import com.ralreno.oncon.data.AccountData;

import org.json.JSONException;
import org.json.JSONObject;

public class SongListFetchTask implements Runnable {
    public final PlayListAddFragment fragment;
    public final String songListId;

    public SongListFetchTask(PlayListAddFragment fragment, String songListId) {
        this.fragment = fragment;
        this.songListId = songListId;
    }

    @Override
    public void run() {
        try {
            FallbackValue result = fragment.helper.createSongSheet(AccountData.getInstance().getBindphonenumber(), songListId);
            // Only a key of "0" counts as success; a null result or any other key falls through to
            // message 1.
            if (result != null && result.key.equalsIgnoreCase("0")) {
                SongListBean songListBean = new SongListBean();
                // resolve must yield a JSONObject whose "object" member holds id, title, nickName,
                // userId and songSum. A missing member throws JSONException, which also ends in
                // message 1.
                JSONObject resolve = (JSONObject) result.resolve();
                if (resolve != null) {
                    JSONObject object = resolve.getJSONObject("object");
                    String id = object.getString("id");
                    String title = object.getString("title");
                    String nickName = object.getString("nickName");
                    String userId = object.getString("userId");
                    int songSum = object.getInt("songSum");
                    songListBean.setId(id);
                    songListBean.setTitle(title);
                    songListBean.setNickName(nickName);
                    songListBean.setUserId(userId);
                    songListBean.setSongSum(songSum);
                    Message obtainMessage = fragment.handler.obtainMessage(0);
                    obtainMessage.obj = songListBean;
                    // The message is sent before the save, so the handler may act before the bean
                    // is stored.
                    obtainMessage.sendToTarget();
                    PlayListRepository.getInstance(fragment.context).save(AccountData.getInstance().getBindphonenumber(), songListBean);
                    // Returning here skips the failure message at the end.
                    return;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        fragment.handler.sendEmptyMessage(1);
    }
}
