/*
 * Pulls the bound account's favourite songs and song lists from the server and stores them
 * locally, keyed by the bound phone number. Callers reach one shared object through getInstance,
 * and its HTTP helper is built once from the application context. Each sync method checks the
 * number on the calling thread, then runs the request, JSON parsing and storage on a new
 * background thread, so it returns at once with no result or callback. Local storage is written
 * only after every entry has parsed, so a parse error leaves the stored data as it was.
 */
package unnamed;

import com.ralreno.myyule.application.MyyuleApplication;
import com.ralreno.myyule.bean.SongListBean;
import com.ralreno.myyule.service.MusicPlaybackTrack;
import com.ralreno.oncon.data.AccountData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CloudSyncManager {
    /**
     * Null until the first getInstance call creates it.
     */
    public static CloudSyncManager instance;
    public final PlayerHelper httpClient;

    public CloudSyncManager() {
        // The application's instance2 must already exist when the first getInstance call runs,
        // since its context is read here.
        this.httpClient = new PlayerHelper(MyyuleApplication.instance2.getApplicationContext());
    }
    public static CloudSyncManager getInstance() {
        // Double-checked: the outer test skips the lock once the object exists, and the inner test
        // stops two threads that both saw null from each creating one.
        if (instance == null) {
            synchronized (CloudSyncManager.class) {
                if (instance == null) {
                    instance = new CloudSyncManager();
                }
            }
        }
        return instance;
    }

    public void syncCollects() {
        // Read on the caller's thread and captured as final, so the worker thread requests and
        // stores under this same number.
        final String phoneNumber = AccountData.getInstance().getBindphonenumber();
        // No bound number means there is no account to sync, so return before any thread is
        // started.
        if (phoneNumber == null || phoneNumber.length() == 0) {
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    FallbackValue response = httpClient.getCollection(phoneNumber);
                    // Success only when the key is "0", ignoring case; a null response or any
                    // other key ends the run with local favourites unchanged.
                    if (response != null && response.key.equalsIgnoreCase("0")) {
                        JSONObject jsonObject = (JSONObject) response.resolve();
                        // getJSONArray throws JSONException when "object" is absent or not an
                        // array, which ends in the catch below.
                        JSONArray jsonArray = jsonObject.getJSONArray("object");
                        // An empty array skips storage, so an empty server list does not clear
                        // local favourites.
                        if (jsonArray != null && jsonArray.length() > 0) {
                            // Sized to the entry count, since exactly one track is added per
                            // entry.
                            List<MusicPlaybackTrack> songs = new ArrayList<>(jsonArray.length());
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject collectObj = jsonArray.getJSONObject(i);
                                MusicPlaybackTrack songBean = new MusicPlaybackTrack();

                                // userId, resId and collectId are required: a missing one throws
                                // and abandons the whole batch before anything is stored.
                                String userId = collectObj.getString("userId");
                                long resId = collectObj.getLong("resId");
                                String collectId = collectObj.getString("collectId");
                                songBean.setUserId(userId);
                                songBean.setResId(resId);
                                songBean.setCollectId(collectId);

                                // feedData itself is required; an entry without it aborts the sync
                                // the same way.
                                JSONObject feedData = collectObj.getJSONObject("feedData");
                                // Optional feed fields fall back to defaults, createTime and
                                // isCollect to "0" and the rest to an empty string; e.g. feedData
                                // {"title":"A"} gives title "A", createTime "0", isCollect "0" and
                                // empty singer, logo and other fields.
                                String createTime = feedData.has("createTime") ? feedData.getString("createTime") : "0";
                                String title = feedData.has("title") ? feedData.getString("title") : "";
                                String nickName = feedData.has("nickName") ? feedData.getString("nickName") : "";
                                String songer = feedData.has("songer") ? feedData.getString("songer") : "";
                                String isCollect = feedData.has("isCollect") ? feedData.getString("isCollect") : "0";
                                String logo = feedData.has("logo") ? feedData.getString("logo") : "";
                                String descn = feedData.has("descn") ? feedData.getString("descn") : "";
                                String mobile = feedData.has("mobile") ? feedData.getString("mobile") : "";
                                String downtype = feedData.has("downtype") ? feedData.getString("downtype") : "";

                                songBean.setCreateTime(createTime);
                                songBean.setTitle(title);
                                songBean.setNickName(nickName);
                                songBean.setSonger(songer);
                                songBean.setUserId(userId);
                                songBean.setIsCollect(isCollect);
                                songBean.setLogo(logo);
                                songBean.setDescn(descn);
                                songBean.setMobile(mobile);
                                songBean.setDownType(downtype);
                                songs.add(songBean);
                            }
                            // Reached only after every entry parsed; the whole list goes to the
                            // DAO for this number in one call.
                            FavorMusicDao.getInstance(MyyuleApplication.instance2.getApplicationContext()).replaceAll(phoneNumber, songs);

                        }
                    }
                } catch (JSONException e) {
                    StringBuildUtils.newBuilder("同步收藏数据====").append(e.toString()).toString();
                    e.printStackTrace();
                }
            }
        }).start();
    }

    public void syncSongLists() {
        final String phoneNumber = AccountData.getInstance().getBindphonenumber();
        if (phoneNumber == null || phoneNumber.length() == 0) {
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    FallbackValue response = httpClient.getSongSheets(phoneNumber);
                    // Same success rule as favourites: a non-null response with key "0", ignoring
                    // case.
                    if (response != null && response.key.equalsIgnoreCase("0")) {
                        JSONObject jsonObject = (JSONObject) response.resolve();
                        JSONArray jsonArray = jsonObject.getJSONArray("object");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            List<SongListBean> songLists = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                SongListBean songListBean = new SongListBean();
                                JSONObject jsonObjectData = jsonArray.getJSONObject(i);
                                // Unlike favourites, every song-list field is required, with
                                // songSum read as an int; one missing or mistyped field throws and
                                // skips both the clear and the store below, leaving local lists
                                // intact.
                                String id = jsonObjectData.getString("id");
                                String createTime = jsonObjectData.getString("createTime");
                                String title = jsonObjectData.getString("title");
                                String nickName = jsonObjectData.getString("nickName");
                                String userId = jsonObjectData.getString("userId");
                                int songSum = jsonObjectData.getInt("songSum");
                                String modifyTime = jsonObjectData.getString("modifyTime");

                                songListBean.setCreateTime(createTime);
                                songListBean.setId(id);
                                songListBean.setTitle(title);
                                songListBean.setNickName(nickName);
                                songListBean.setUserId(userId);
                                songListBean.setSongSum(songSum);
                                songListBean.setModifyTime(modifyTime);
                                songLists.add(songListBean);
                            }

                            // Local song lists are cleared before the new ones are stored, using
                            // the bound number the request was made for.
                            PlayListRepository.getInstance(MyyuleApplication.instance2.getApplicationContext()).clearAll(phoneNumber);
                            PlayListRepository.getInstance(MyyuleApplication.instance2.getApplicationContext()).replaceAll(phoneNumber, songLists);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
