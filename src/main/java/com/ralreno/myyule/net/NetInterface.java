package com.ralreno.myyule.net;

import android.content.Context;

import com.ralreno.core.util.Log;
import com.ralreno.myyule.data.AdTypeData;
import com.ralreno.myyule.data.AlbumData;
import com.ralreno.myyule.data.AttentionAndFansListData;
import com.ralreno.myyule.data.ClubData;
import com.ralreno.myyule.data.ListData;
import com.ralreno.myyule.data.RingtoneData;
import com.ralreno.myyule.data.SearchSongAlbum;
import com.ralreno.myyule.data.SearchUser;
import com.ralreno.myyule.data.SongListData;
import com.ralreno.myyule.data.SongListSongData;
import com.ralreno.myyule.data.Tips;
import com.ralreno.myyule.data.UserData;
import com.ralreno.myyule.network.HttpPostNew;
import com.ralreno.myyule.update.AppInfo;
import com.ralreno.oncon.data.AccountData;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Random;

/**
 * The legacy music interfaces (songs, lists, albums, artists, search, favourites, song lists,
 * follows, clubs, ring-back tones, feedback, account). Each call posts
 * {"id","version","type","action":"request","sessionid",...} to address/&lt;type&gt;/v1.0; the reply
 * {"status","desc","id","type", "object" or "list"} must echo id and type. status "0" is success;
 * no reply gives status "1". obj holds what the call returns: the "object" as its bean, or the
 * "list" as an ArrayList of beans (fields filled through their String setters).
 */
public class NetInterface {

    /** Base of the music interfaces, set from the server settings. */
    public static String address = "http://api.music.example/myyule";
    public static final int TIMEOUT = 30 * 1000;

    public final Context context;
    public final HttpPostNew httpPost;
    private final Random random = new Random();

    public NetInterface(Context context, HttpPostNew.ExceptionInterface exceptionInterface) {
        this.context = context;
        this.httpPost = new HttpPostNew(exceptionInterface);
    }

    /** Breaks off the request under way. */
    public void close() {
        httpPost.close();
    }

    // ---- songs, lists, albums, artists ----

    public NetInterfaceStatusDataStruct getAD() {
        return list(call("getAD"), AdTypeData.class);
    }

    /** obj: the new version's AppInfo; status "0" newer version, "1" none, "71000" forced. */
    public NetInterfaceStatusDataStruct checkUpdate() {
        return object(call("checkUpdate"), AppInfo.class);
    }

    public NetInterfaceStatusDataStruct getLists(String pageNo, String pageSize, String sort) {
        return list(call("getLists", "pageNo", pageNo, "pageSize", pageSize, "sort", sort), ListData.class);
    }

    public NetInterfaceStatusDataStruct broadcastingList(String type) {
        return object(call("broadcastingList", "listType", type), ListData.class);
    }

    public NetInterfaceStatusDataStruct getSongOfList(String id, String pageNo, String pageSize, String sort) {
        return list(call("getSongOfList", "listId", id, "pageNo", pageNo, "pageSize", pageSize, "sort", sort), SongListSongData.class);
    }

    public NetInterfaceStatusDataStruct getAlbumInfo(String id) {
        return object(call("getAlbumInfo", "albumId", id), AlbumData.class);
    }

    public NetInterfaceStatusDataStruct getSongsByAlbumId(String id) {
        return list(call("getSongsByAlbumId", "albumId", id), SongListSongData.class);
    }

    public NetInterfaceStatusDataStruct getArtistList(String pageNo, String pageSize, String type, String sort) {
        return list(call("getArtistList", "pageNo", pageNo, "pageSize", pageSize, "artistType", type, "sort", sort),
                AttentionAndFansListData.class);
    }

    /** obj: the artist types as name to id (the screen lists the names and asks by id). */
    public NetInterfaceStatusDataStruct getArtistType() {
        NetInterfaceStatusDataStruct nsdf = result(call("getArtistType"));
        if ("0".equals(nsdf.getStatus())) {
            HashMap<String, String> types = new HashMap<String, String>();
            JSONArray arr = (JSONArray) nsdf.getObj();
            for (int i = 0; arr != null && i < arr.length(); i++) {
                JSONObject o = arr.optJSONObject(i);
                types.put(o.optString("name"), o.optString("id"));
            }
            nsdf.setObj(types);
        }
        return nsdf;
    }

    public NetInterfaceStatusDataStruct getSomesong(String pageSize, String sort, String type) {
        return list(call("getSomesong", "pageSize", pageSize, "sort", sort, "songType", type), SongListSongData.class);
    }

    public NetInterfaceStatusDataStruct getSomeAlbum(String pageSize, String sort, String type) {
        return list(call("getSomeAlbum", "pageSize", pageSize, "sort", sort, "albumType", type), AlbumData.class);
    }

    public NetInterfaceStatusDataStruct getSongInfo(String songId) {
        return object(call("getSongInfo", "resId", songId), SongListSongData.class);
    }

    /** obj: the song's path on the media host. */
    public NetInterfaceStatusDataStruct getSongPath(String songId) {
        NetInterfaceStatusDataStruct nsdf = result(call("getSongPath", "resId", songId));
        if (nsdf.getObj() instanceof JSONObject) {
            nsdf.setObj(((JSONObject) nsdf.getObj()).optString("path"));
        }
        return nsdf;
    }

    // ---- search ----

    public NetInterfaceStatusDataStruct getTips(String type, String size, String key) {
        return list(call("getTips", "searchType", type, "pageSize", size, "key", key), Tips.class);
    }

    /** type "song", "album" or "usr"; obj: SearchSongAlbum rows, or SearchUser rows for "usr". */
    public NetInterfaceStatusDataStruct doSearch(String type, String pageNo, String pageSize, String key) {
        JSONObject reply = call("doSearch", "searchType", type, "pageNo", pageNo, "pageSize", pageSize, "key", key);
        return "usr".equals(type) ? list(reply, SearchUser.class) : list(reply, SearchSongAlbum.class);
    }

    // ---- favourites and song lists ----

    public NetInterfaceStatusDataStruct getStoreList(String session, String pageNo, String pageSize, String type) {
        return list(call("getStoreList", "sessionid", session, "pageNo", pageNo, "pageSize", pageSize, "resType", type),
                SongListSongData.class);
    }

    public NetInterfaceStatusDataStruct addFavorite(String session, String resId) {
        return addFavorite(session, resId, "song");
    }

    public NetInterfaceStatusDataStruct addFavorite(String session, String resId, String type) {
        return result(call("addFavorite", "sessionid", session, "resId", resId, "resType", type));
    }

    public NetInterfaceStatusDataStruct delFavorite(String session, String resId, String type) {
        return result(call("delFavorite", "sessionid", session, "resId", resId, "resType", type));
    }

    public NetInterfaceStatusDataStruct deleteFavorite(String session, String resId) {
        return delFavorite(session, resId, "song");
    }

    public NetInterfaceStatusDataStruct getAllSonglist(String session) {
        return list(call("getAllSonglist", "sessionid", session), SongListData.class);
    }

    public NetInterfaceStatusDataStruct getSonglistSongs(String session, String id) {
        return list(call("getSonglistSongs", "sessionid", session, "listId", id), SongListSongData.class);
    }

    /** obj: the new list's id, which the given list takes too (the caller stores it so). */
    public NetInterfaceStatusDataStruct createSongList(String session, SongListData songList) {
        NetInterfaceStatusDataStruct nsdf = result(call("createSongList", "sessionid", session, "title", songList.getTitle(),
                "groupName", songList.getGroupName()));
        if (nsdf.getObj() instanceof JSONObject) {
            nsdf.setObj(((JSONObject) nsdf.getObj()).optString("id"));
            songList.setId((String) nsdf.getObj());
        }
        return nsdf;
    }

    public NetInterfaceStatusDataStruct deleteSongList(String session, String id) {
        return result(call("deleteSongList", "sessionid", session, "listId", id));
    }

    public NetInterfaceStatusDataStruct addSong2Songlist(String session, String resId, String listId) {
        return result(call("addSong2Songlist", "sessionid", session, "resId", resId, "listId", listId));
    }

    public NetInterfaceStatusDataStruct deleteSongFromSonglist(String session, String resId, String listId) {
        return result(call("deleteSongFromSonglist", "sessionid", session, "listId", listId, "resId", resId));
    }

    // ---- users and follows ----

    public NetInterfaceStatusDataStruct getAttentionList(String userId, String pageNo, String pageSize) {
        return list(call("getAttentionList", "userId", userId, "pageNo", pageNo, "pageSize", pageSize), UserData.class);
    }

    public NetInterfaceStatusDataStruct getFansList(String userId, String pageNo, String pageSize) {
        return list(call("getFansList", "userId", userId, "pageNo", pageNo, "pageSize", pageSize), UserData.class);
    }

    public NetInterfaceStatusDataStruct getAttentionAndFansList(String pageNo, String pageSize, String type) {
        return list(call("getAttentionAndFansList", "pageNo", pageNo, "pageSize", pageSize, "listType", type),
                AttentionAndFansListData.class);
    }

    /** obj: the user, with followRelation "1" when the signed-in user follows them, else "0". */
    public NetInterfaceStatusDataStruct getUserInfoByUserId(String userId, String localUserId) {
        return object(call("getUserInfoByUserId", "userId", userId, "localUserId", localUserId), UserData.class);
    }

    public NetInterfaceStatusDataStruct addAttention(String session, String userId) {
        return result(call("addAttention", "sessionid", session, "userId", userId));
    }

    public NetInterfaceStatusDataStruct cancelAttention(String session, String userId) {
        return result(call("cancelAttention", "sessionid", session, "userId", userId));
    }

    public NetInterfaceStatusDataStruct modifySign(String content) {
        return result(call("modifySign", "signature", content));
    }

    // ---- clubs, ring-back tones, feedback ----

    public NetInterfaceStatusDataStruct clubList(String type, String pageNo, String pageSize, String key) {
        return list(call("clubList", "clubType", type, "pageNo", pageNo, "pageSize", pageSize, "key", key), ClubData.class);
    }

    public NetInterfaceStatusDataStruct myClubs(String type, String pageNo, String pageSize) {
        return list(call("myClubs", "clubType", type, "pageNo", pageNo, "pageSize", pageSize), ClubData.class);
    }

    public NetInterfaceStatusDataStruct getRingtoneList(String from, String sort, String pageNo, String pageSize) {
        return list(call("getRingtoneList", "from", from, "sort", sort, "pageNo", pageNo, "pageSize", pageSize), RingtoneData.class);
    }

    public NetInterfaceStatusDataStruct commitFeedback(String contact, String content) {
        return result(call("commitFeedback", "contact", contact, "content", content));
    }

    // ---- account ----

    /** kind "reg", "bind" or "forgot". */
    public NetInterfaceStatusDataStruct sendforgetRegSMS(String mobile, String kind) {
        return result(call("sendforgetRegSMS", "mobile", mobile, "kind", kind));
    }

    public NetInterfaceStatusDataStruct register(String mobile, String code, String nickname, String password) {
        return result(call("register", "mobile", mobile, "verifyCode", code, "nickname", nickname, "password", password));
    }

    public NetInterfaceStatusDataStruct checkVerifycode(String kind, String mobile, String code) {
        return result(call("checkVerifycode", "kind", kind, "mobile", mobile, "verifyCode", code));
    }

    public NetInterfaceStatusDataStruct modifyPassword(String mobile, String password) {
        return result(call("modifyPassword", "mobile", mobile, "password", password));
    }

    public NetInterfaceStatusDataStruct bindingMobile(String session, String mobile, String code) {
        return result(call("bindingMobile", "sessionid", session, "mobile", mobile, "verifyCode", code));
    }

    public NetInterfaceStatusDataStruct checkEmail(String email, String password) {
        return result(call("checkEmail", "email", email, "password", password));
    }

    // ---- wire ----

    /** Posts the request; the reply when it echoes id and type, else null. */
    public JSONObject call(String type, String... params) {
        try {
            JSONObject req = new JSONObject();
            String id = String.valueOf(100000 + random.nextInt(899999));
            req.put("id", id);
            req.put("version", "1.0");
            req.put("type", type);
            req.put("action", "request");
            req.put("sessionid", AccountData.getInstance().getSessionId());
            for (int i = 0; i + 1 < params.length; i += 2) {
                req.put(params[i], params[i + 1] == null ? "" : params[i + 1]);
            }
            String text = httpPost.sendPost(address + "/" + type + "/v1.0", req.toString(), TIMEOUT);
            if (text == null || text.length() == 0) {
                return null;
            }
            JSONObject res = new JSONObject(text);
            if (!id.equals(res.optString("id")) || !type.equals(res.optString("type"))) {
                Log.e("com.myyule.android", "reply does not match " + type + ": " + text);
                return null;
            }
            return res;
        } catch (Exception e) {
            Log.e("com.myyule.android", type + ": " + e);
            return null;
        }
    }

    /** status and message of the reply; obj its "object", else its "list". */
    public NetInterfaceStatusDataStruct result(JSONObject reply) {
        NetInterfaceStatusDataStruct nsdf = new NetInterfaceStatusDataStruct();
        nsdf.setStatus(reply == null ? "1" : reply.optString("status", "1"));
        nsdf.setMessage(reply == null ? "" : reply.optString("desc"));
        nsdf.setObj(reply == null ? null : reply.has("object") ? reply.opt("object") : reply.opt("list"));
        return nsdf;
    }

    public NetInterfaceStatusDataStruct object(JSONObject reply, Class<?> type) {
        NetInterfaceStatusDataStruct nsdf = result(reply);
        nsdf.setObj(nsdf.getObj() instanceof JSONObject ? bean((JSONObject) nsdf.getObj(), type) : null);
        return nsdf;
    }

    public NetInterfaceStatusDataStruct list(JSONObject reply, Class<?> type) {
        NetInterfaceStatusDataStruct nsdf = result(reply);
        ArrayList<Object> rows = new ArrayList<Object>();
        if (nsdf.getObj() instanceof JSONArray) {
            JSONArray arr = (JSONArray) nsdf.getObj();
            for (int i = 0; i < arr.length(); i++) {
                if (arr.opt(i) instanceof JSONObject) {
                    rows.add(bean(arr.optJSONObject(i), type));
                }
            }
        }
        nsdf.setObj(rows);
        return nsdf;
    }

    /**
     * A new bean with each reply field put through its setter taking a String (setXxx for "xxx"),
     * else into its public String field of that name.
     */
    public static Object bean(JSONObject json, Class<?> type) {
        try {
            Object bean = type.newInstance();
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                if (key.length() == 0 || json.isNull(key)) {
                    continue;
                }
                String setter = "set" + Character.toUpperCase(key.charAt(0)) + key.substring(1);
                try {
                    Method m = type.getMethod(setter, String.class);
                    m.invoke(bean, json.optString(key));
                } catch (NoSuchMethodException e) {
                    try {
                        java.lang.reflect.Field f = type.getField(key);
                        if (f.getType() == String.class) {
                            f.set(bean, json.optString(key));
                        }
                    } catch (NoSuchFieldException e2) {
                        // A field the bean does not keep.
                    }
                }
            }
            return bean;
        } catch (Exception e) {
            Log.e("com.myyule.android", "bean " + type.getSimpleName() + ": " + e);
            return null;
        }
    }
}
