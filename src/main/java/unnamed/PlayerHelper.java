/*
 * Builds JSON requests for song, favourites, song-sheet, album and app-open-log operations, posts
 * them, and wraps each reply in a FallbackValue. Each operation starts from createCommonParams,
 * which supplies a random six-digit id, the type, fixed client fields and a token derived from the
 * bound phone number. The operation then adds its own fields and forms the URL by putting the type
 * into ApiUrls.urlTemplate. request posts the body, encrypts and decrypts around it when the URL
 * asks for it, and drops replies whose id or type do not echo the request. parseResponse turns the
 * reply text into a status key plus the parsed object, and some operations return null unless
 * fv.resolve() is non-null.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.myyule.android.R;
import com.ralreno.myyule.application.MyyuleApplication;
import com.ralreno.oncon.data.AccountData;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayerHelper {
    public Context context;
    public HttpRequestClient httpClient;

    /**
     * Checked at the start of every request so that nothing is sent while neither mobile data nor
     * Wi-Fi is connected.
     */
    public NetworkHelper networkHelper;

    /**
     * One NetworkHelper and one HttpRequestClient are created here and shared by every request
     * made through this instance.
     */
    public PlayerHelper(Context context){
        this.context = context;
        networkHelper = new NetworkHelper(context);

        httpClient = new  HttpRequestClient();
    }

    /**
     * Returns the reply body, or null on an empty reply, an id/type mismatch or any exception. The
     * two early exits instead return a localized resource message, which parseResponse cannot
     * parse as JSON, so it maps that message to key "1".
     */
    public final String request(String MyyuleUrl, String reqStr) {
        String res = null;
        try {

            // The connectivity test comes before any parsing, so an offline call costs no JSON
            // work and makes no HTTP attempt.
            if(!networkHelper.isMobileConnected() && !networkHelper.isWifiConnected()){
                res = MyyuleApplication.instance2.getResources().getString(R.string.network_disconnection);
                return res;
            }

            // A blank URL, or one equal to this fixed constant, is treated as having no address.
            if(TextUtils.isEmpty(MyyuleUrl)|| MyyuleUrl.equals("B0q9Mon934TYmffcw9b1FFEJv3E7D3JS")){
                res = MyyuleApplication.instance2.getResources().getString(R.string.net_address_is_empty);
                return res;
            }
            String urlConnOutInfo = "网络请求地址：" + MyyuleUrl;
            JSONObject reqObj=null;
            // An empty body becomes an empty JSONObject, so the id and type lookups below fall
            // back to "".
            if(!TextUtils.isEmpty(reqStr)){
                reqObj=new JSONObject(reqStr);
            }else{
                urlConnOutInfo += "请求参数为空：" + MyyuleUrl;
                reqObj=new JSONObject();
            }

            urlConnOutInfo += "网络请求参数：" + reqObj.toString();

            String reqid = "";
            // isNull is true both for a missing key and for JSON null, so reqid stays "" in either
            // case and the echo check later is skipped.
            if(!reqObj.isNull("id")){
                reqid= reqObj.getString("id");
            }

            String reqtype = "";
            if (!reqObj.isNull("type")) {
                reqtype = reqObj.getString("type");
            }

            // If the URL contains "issecurity=true" anywhere, the original request text is
            // encrypted with SECURE_KEY and the ciphertext is sent. The unsecured branch sends the
            // UTF-8 bytes of the request text directly.
            if (!TextUtils.isEmpty(MyyuleUrl) && MyyuleUrl.contains("issecurity=true")) {
                String secret = CryptoUtil.encrypt(reqStr, AppConstants.SECURE_KEY);
                res = httpClient.post(MyyuleUrl, secret.getBytes(), 30 * 1000, "text/plain;charset=UTF-8");
            }else{
                res = httpClient.post(
                        MyyuleUrl, reqStr.getBytes("UTF-8"), 30 * 1000,
                        "text/plain;charset=UTF-8");
            }

            String msgLog = MyyuleUrl + ":网络请求结果==" + res;

            // An empty reply is turned into null, so callers see the same value as for a failed
            // request.
            if (TextUtils.isEmpty(res)) {
                if (!TextUtils.isEmpty(MyyuleUrl) && MyyuleUrl.contains("issecurity=true")) {
                    msgLog = reqtype + " :类型接口加密响应失败";
                }
                res = null;
            }else {
                // Secured replies are decrypted before the echo check, so id and type are read
                // from the plaintext.
                if (!TextUtils.isEmpty(MyyuleUrl) && MyyuleUrl.contains("issecurity=true")) {
                    res = CryptoUtil.decrypt(res, AppConstants.SECURE_KEY);
                }

                // The echo check is skipped for the two listed types and whenever the request
                // lacked an id or type. Otherwise the reply must carry the same id and type,
                // ignoring case. For example, a request with id 123456 answered with id 654321
                // yields null. A reply without an id or type makes getString throw, and the catch
                // below then returns null.
                if(!"m1_contact_server_query".equals(reqtype) && !"get_user_blog".equals(reqtype)
                        && !TextUtils.isEmpty(reqid) && !TextUtils.isEmpty(reqtype)){
                    JSONObject resObj = new JSONObject(res);
                    String resid = resObj.getString("id");
                    String restype = resObj.getString("type");

                    if(!reqid.equalsIgnoreCase(resid) || !reqtype.equalsIgnoreCase(restype)){
                        msgLog = "报文不匹配：" + res;
                        res = null;
                    }
                }
            }
        } catch (Exception ex) {
            // Any failure, whether JSON parsing, encoding, the HTTP client or the crypto calls,
            // ends as a null result.
            res=null;
            LogF.newBuilder("Exception返回信息:").append(ex.toString()).toString();
        }
        return res;
    }

    /**
     * Sends the song id as the string resId. Unlike the resolve-gated methods, this returns fv
     * whether or not resolve() is null; the result is null only if a JSONException occurs before
     * parseResponse runs.
     */
    public FallbackValue getSongPlayUrl(long song){
        String msgLog = "歌曲ID===" + song;

        JSONObject reqObj = createCommonParams("myyule_get_song_play");
        FallbackValue fv = null;
        try {
            reqObj.put("resId", String.valueOf(song));

            // This substitution gives the same URL that buildUrl would give for this type.
            String url = ApiUrls.urlTemplate.replace("${type}", "myyule_get_song_play");
            String resStr = request(url, reqObj.toString());

            fv = parseResponse(resStr);
            if(null != fv.resolve()){
                return fv;
            }
        } catch (JSONException e) {
            LogF.newBuilder("音乐播放列表JSONException：").append(e.toString()).toString();
        }
        return fv;
    }

    /**
     * Asks whether the comma-free or comma-separated song id string in songs is favourited by the
     * bound phone number. The number is encrypted with MOBILE_KEY before sending, and the method
     * returns null unless fv.resolve() is non-null.
     */
    public FallbackValue getCollectionStatus(String songs){
        FallbackValue fv;
        // 敏感字段加密
        String mobile = CryptoUtil.encrypt(AccountData.getInstance().getBindphonenumber(), AppConstants.MOBILE_KEY);

        JSONObject reqObj=createCommonParams("myyule_get_collection_status");
        try {
            reqObj.put("mobile",mobile);
            reqObj.put("resType","song");
            reqObj.put("resIds", songs);

            String url = ApiUrls.urlTemplate.replace("${type}", "myyule_get_collection_status");
            String resStr = request(url, reqObj.toString());

            fv = parseResponse(resStr);
            if(null!=fv.resolve()){
                return fv;
            }else{
                return null;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * 创建指令头部
     */
    public final JSONObject createCommonParams(String type){
        // These header fields go into every request; request later compares the id and type with
        // the reply.
        JSONObject reqObj=new JSONObject();
        try{
            Random rand = new Random();
            int min = 100000;
            int max = 999999;
            // nextInt(899999) gives 0 to 899998, and adding 100000 gives 100000 to 999998, so the
            // id always has six digits.
            int id = rand.nextInt(max - min) + min;
            // The id is stored as a number, and request reads it back with getString, so the
            // reply's id is compared with its text form, such as "123456".
            reqObj.put("id", id);
            reqObj.put("version", "1.0");
            reqObj.put("type", type);
            reqObj.put("action", "request");
            reqObj.put("source", "android");
            reqObj.put("appid", "iMyyule");
            String token="";
            // The token is the encrypted bound phone number, or an empty string when no number is
            // bound.
            if(!TextUtils.isEmpty(AccountData.getInstance().getBindphonenumber())){
                token = CryptoUtil.encrypt(AccountData.getInstance().getBindphonenumber(), AppConstants.MOBILE_KEY);
            }else{ // 传空值
                token = "";
            }
            reqObj.put("token", token);
        }catch(Exception ex){
            LogF.newBuilder("createCommonParms:").append(ex.toString()).toString();
        }
        return reqObj;
    }

    /**
     * Fetches the song sheets for the given number, which is encrypted before sending; returns
     * null unless fv.resolve() is non-null.
     */
    public FallbackValue getSongSheets(String sheetMobile)
    {
        LogF.log("获取用户歌单数据:", sheetMobile);
        String mobile = CryptoUtil.encrypt(sheetMobile, AppConstants.MOBILE_KEY);
        FallbackValue fv;
        JSONObject reqObj=createCommonParams("myyule_get_songSheet");
        try {
            reqObj.put("mobile",mobile);
            String url = ApiUrls.urlTemplate.replace("${type}", "myyule_get_songSheet");
            String resStr = request(url, reqObj.toString());
            fv = parseResponse(resStr);
            if(null!=fv.resolve()){
                return fv;
            }
        } catch (JSONException e) {
            LogF.newBuilder("getSongListFromServer() : ").append(e.toString()).toString();
            e.printStackTrace();
            return null;
        }
        return null;
    }

    /**
     * Requests a fixed first page of up to 100 favourite songs, with the paging values sent as
     * numbers. Returns fv without checking resolve().
     */
    public FallbackValue getCollection(String sheetMobile){
        String mobile = CryptoUtil.encrypt(sheetMobile, AppConstants.MOBILE_KEY);
        FallbackValue fv;

        JSONObject reqObj = createCommonParams("myyule_get_collection");
        try {
            reqObj.put("mobile",mobile);
            reqObj.put("resType","song");
            reqObj.put("pageNo",1);
            reqObj.put("pageSize",100);

            String url = ApiUrls.urlTemplate.replace("${type}", "myyule_get_collection");
            String resStr = request(url, reqObj.toString());

            fv = parseResponse(resStr);
            return fv;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Always returns a non-null FallbackValue. Its key is "1" for empty text, text that is not
     * JSON, or an object without "status"; otherwise the key is the status text and primary holds
     * the parsed object. For example, {"status":"0"} gives key "0" and primary set to that object.
     */
    public final FallbackValue parseResponse(String response){
        FallbackValue fv=new FallbackValue();
        if(TextUtils.isEmpty(response)){
            fv.key = "1";
        }else{
            try{
                JSONObject resObj= new JSONObject(response);
                if(!resObj.has("status")){
                    fv.key = "1";
                }else {
                    fv.key = resObj.getString("status");
                    if (resObj.has("desc")) {
                        String errortest = resObj.getString("desc");
                    }
                    Object obj[] = new Object[1];
                    obj[0] = resObj;
                    if (obj.length == 1) {
                        fv.primary = obj[0];
                    } else {
                        fv.fallback = obj;
                    }
                }
            }catch(Exception ex){
                // This path also catches request's offline and missing-address messages, since
                // those are plain text rather than JSON.
                LogF.newBuilder("parseResStr:").append(ex.toString()).toString();
                fv.key = "1";
            }
        }
        return fv;
    }
    /**
     * Removes one song, given by resId, from the bound phone number's favourites; returns null
     * unless fv.resolve() is non-null.
     */
    public FallbackValue deleteCollection(String song){
        FallbackValue fv;
        // 敏感字段加密
        String mobile = CryptoUtil.encrypt(AccountData.getInstance().getBindphonenumber(), AppConstants.MOBILE_KEY);

        JSONObject reqObj=createCommonParams("myyule_delete_collection");
        try {
            reqObj.put("mobile",mobile);
            reqObj.put("resId", song);
            reqObj.put("resType", "song");
            String url = ApiUrls.urlTemplate.replace("${type}",
                    "myyule_delete_collection");
            String resStr = request(url,reqObj.toString());
            fv=parseResponse(resStr);
            if(null != fv.resolve()){
                return fv;
            }
        } catch (JSONException e) {
            LogF.newBuilder("sendFavorOffRequest:").append(e.toString()).toString();
            e.printStackTrace();
            return null;
        }
        return null;
    }

    /**
     * Adds one song to the bound phone number's favourites, in the same way deleteCollection
     * removes one; returns null unless fv.resolve() is non-null.
     */
    public FallbackValue putCollection(String song){
        FallbackValue fv;
        // 敏感字段加密
        String mobile = CryptoUtil.encrypt(AccountData.getInstance().getBindphonenumber(), AppConstants.MOBILE_KEY);

        JSONObject reqObj=createCommonParams("myyule_put_collection");
        try {
            reqObj.put("mobile",mobile);
            reqObj.put("resId", song);
            reqObj.put("resType", "song");
            String url = ApiUrls.urlTemplate.replace("${type}",
                    "myyule_put_collection");
            String resStr = request(url,reqObj.toString());
            fv=parseResponse(resStr);
            if(null != fv.resolve()){
                return fv;
            }
        } catch (JSONException e) {
            LogF.newBuilder("sendFavorOnRequest:").append(e.toString()).toString();
            e.printStackTrace();
            return null;
        }
        return null;
    }
    /**
     * Produces the URL for a request type by the same template substitution the operations perform
     * inline.
     */
    public final String buildUrl(String method){
        return ApiUrls.urlTemplate.replace("${type}", method);
    }
    /**
     * Sends the number exactly as given, with page 1 and size 10 as strings rather than numbers;
     * returns null unless fv.resolve() is non-null.
     */
    public FallbackValue getAllSongs(String allSongsMobile){
        FallbackValue fv;
        JSONObject reqObj=createCommonParams("myyule_get_song");
        try {
            reqObj.put("mobile",allSongsMobile);
            reqObj.put("pageNo","1");
            reqObj.put("pageSize","10");

            String url = ApiUrls.urlTemplate.replace("${type}", "myyule_get_song");
            String resStr = request(url, reqObj.toString());

            fv = parseResponse(resStr);
            if(null!=fv.resolve()){
                return fv;
            }
        } catch (JSONException e) {
            LogF.newBuilder("getAllMusicFromServer:").append(e.toString()).toString();
            e.printStackTrace();
            return null;
        }
        return null;
    }
    /**
     * Deletes one sheet for the encrypted number and returns fv without checking resolve().
     */
    public FallbackValue deleteSongSheet(String phone,String sheetId){
        String mobile = CryptoUtil.encrypt(phone, AppConstants.MOBILE_KEY);
        FallbackValue fv;
        JSONObject reqObj=createCommonParams("myyule_delete_songSheet");
        try {

            reqObj.put("mobile",mobile);
            reqObj.put("sheetId",sheetId);

            String url = ApiUrls.urlTemplate.replace("${type}", "myyule_delete_songSheet");
            String resStr = request(url, reqObj.toString());
            fv = parseResponse(resStr);
            return fv;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
    /**
     * Reports an app open together with the device id from CommonUtils.getOpenUdid, which is read
     * before the try block; returns null unless fv.resolve() is non-null.
     */
    public FallbackValue sendAppOpenLog(String openType, String appVersion){
        FallbackValue fv;
        String mobile = CryptoUtil.encrypt(AccountData.getInstance().getBindphonenumber(), AppConstants.MOBILE_KEY);

        JSONObject reqObj=createCommonParams("myyule_put_appOpen_log");
        String openUdid = CommonUtils.getOpenUdid();
        try {
            reqObj.put("mobile",mobile);
            reqObj.put("udid",openUdid);
            reqObj.put("openType",openType);
            reqObj.put("appVersion",appVersion);
            String url = ApiUrls.urlTemplate.replace("${type}", "myyule_put_appOpen_log");

            String resStr = request(url, reqObj.toString());

            fv = parseResponse(resStr);
            if(null!=fv.resolve()){
                return fv;
            }
        } catch (JSONException e) {
            LogF.newBuilder("sendStatisticsDataToServer:").append(e.toString()).toString();
            e.printStackTrace();
            return null;
        }
        return null;
    }
    /**
     * Creates a sheet with the given name for the encrypted number and returns fv without checking
     * resolve().
     */
    public FallbackValue createSongSheet(String phone,String sheetName){
        String mobile = CryptoUtil.encrypt(phone, AppConstants.MOBILE_KEY);
        FallbackValue fv;
        JSONObject reqObj=createCommonParams("myyule_put_songSheet");
        try {
            reqObj.put("mobile",mobile);
            reqObj.put("sheetName",sheetName);
            String url = ApiUrls.urlTemplate.replace("${type}", "myyule_put_songSheet");
            String resStr = request(url, reqObj.toString());
            fv = parseResponse(resStr);
            return fv;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
    /**
     * Passes songIds through as a single string value and returns fv without checking resolve().
     */
    public FallbackValue deleteSongSheetSong(String phone ,String sheetId,String songIds){
        String mobile = CryptoUtil.encrypt(phone, AppConstants.MOBILE_KEY);
        FallbackValue fv;
        JSONObject reqObj=createCommonParams("myyule_delete_songSheet_song");
        try {
            reqObj.put("mobile",mobile);
            reqObj.put("sheetId",sheetId);
            reqObj.put("songIds",songIds);

            String url = ApiUrls.urlTemplate.replace("${type}", "myyule_delete_songSheet_song");
            String resStr = request(url, reqObj.toString());

            fv = parseResponse(resStr);
            return fv;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 获取歌曲信息
     * @param songId 歌曲ID
     */
    public FallbackValue getSongInfo(long songId){
        FallbackValue fv;
        JSONObject reqObj=createCommonParams("myyule_get_song_info");
        try{
            reqObj.put("resId", String.valueOf(songId));
            String url = ApiUrls.urlTemplate.replace("${type}", "myyule_get_song_info");

            String resStr = request(url, reqObj.toString());

            fv = parseResponse(resStr);
            // resolve() is called only for its effect; its result is ignored, and fv is returned
            // either way.
            fv.resolve();

        }catch (JSONException e) {
            LogF.newBuilder("getMusicInfoFromServer:").append(e.toString()).toString();
            e.printStackTrace();
            return null;
        }
        return fv;
    }


    /**
     * Uses the same request shape as getAllSongs, with the number unencrypted and paging as
     * strings; returns null unless fv.resolve() is non-null.
     */
    public FallbackValue getAlbum(String allSongsMobile){
        FallbackValue fv;
        JSONObject reqObj=createCommonParams("myyule_get_album");
        try {
            reqObj.put("mobile",allSongsMobile);
            reqObj.put("pageNo","1");
            reqObj.put("pageSize","10");
            String url = ApiUrls.urlTemplate.replace("${type}", "myyule_get_album");
            String resStr = request(url, reqObj.toString());
            fv = parseResponse(resStr);
            if(null!=fv.resolve()){
                return fv;
            }
        } catch (JSONException e) {
            LogF.newBuilder("getAllMusicFromServer:").append(e.toString()).toString();
            e.printStackTrace();
            return null;
        }
        return null;
    }
    /**
     * Adds songIds, given as a single string, to the sheet for the encrypted number and returns fv
     * without checking resolve().
     */
    public FallbackValue addSongsToSongSheet(String phone, String sheetId, String songIds){
        String mobile = CryptoUtil.encrypt(phone, AppConstants.MOBILE_KEY);
        FallbackValue fv;
        JSONObject reqObj=createCommonParams("myyule_put_songSheet_song");
        try {
            reqObj.put("mobile",mobile);
            reqObj.put("sheetId",sheetId);
            reqObj.put("songIds",songIds);
            String url = ApiUrls.urlTemplate.replace("${type}", "myyule_put_songSheet_song");
            String resStr = request(url, reqObj.toString());
            fv = parseResponse(resStr);
            return fv;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

}
