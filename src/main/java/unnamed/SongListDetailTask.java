/*
 * Loads one song list's details on a worker thread and reports the outcome to the fragment's
 * handler. It calls fragment.helper.createSongSheet with the bound phone number and the list id.
 * When the result's key is "0" and it resolves to JSON, the fields of "object" fill a
 * SongListBean, which is sent as message 1 and then saved through PlayListRepository. A null
 * result, any other key, null data or a JSONException leads to an empty message 2.
 */
package unnamed;

import android.os.Message;

import com.ralreno.myyule.bean.SongListBean;
import com.ralreno.myyule.fragment.MusicSongListFragment;
import com.ralreno.oncon.data.AccountData;

import org.json.JSONException;
import org.json.JSONObject;

public class SongListDetailTask implements Runnable {

    public final MusicSongListFragment fragment;
    public final String songListId ;

    public SongListDetailTask(MusicSongListFragment fragment,String songListId) {
        this.fragment = fragment;
        this.songListId = songListId;
    }

    @Override
    public void run() {
        try {
            FallbackValue playResult = fragment.helper.createSongSheet(
                   AccountData.getInstance().getBindphonenumber(),
                    songListId);
            // Success needs a key equal to "0"; a null result skips straight to message 2.
            if (playResult != null
                    && playResult.key
                    .equalsIgnoreCase("0")) {

                SongListBean songListBean = new SongListBean();
                // The resolved value is cast to JSONObject. From here on, a JSONException, such as
                // a missing "object" or a non-numeric "songSum", also ends in message 2.
                JSONObject jdata = (JSONObject) playResult.resolve();
                if (jdata != null) {

                    JSONObject jobject = jdata.getJSONObject("object");

                    String listId = jobject.getString("id");
                    String listName = jobject.getString("title");
                    String nickName = jobject.getString("nickName");
                    String orderUserId = jobject.getString("userId");

                    int songSum = jobject.getInt("songSum");

                    songListBean.setId(listId);
                    songListBean.setTitle(listName);
                    songListBean.setNickName(nickName);
                    songListBean.setUserId(orderUserId);
                    songListBean.setSongSum(songSum);

                    // 提交消息来更新UI
                    Message msg = fragment.handler.obtainMessage(1);
                    // The message carries the bean as obj and is sent before the bean is saved.
                    msg.obj = songListBean;
                    msg.sendToTarget();
                    PlayListRepository.getInstance(fragment.context).saveSongList(
                            AccountData.getInstance().getBindphonenumber(),
                            songListBean);
                    // Returning here keeps failure message 2 from following a success.
                    return;

                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        fragment.handler.sendEmptyMessage(2);
    }
}
