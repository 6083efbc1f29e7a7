/*
 * Fetches one merchant's details for the activity's enter code and the given coordinates. run()
 * builds a get_company_detail request, sends it through OnconApiClient and parses the reply into
 * an EnterData. It then posts either message 1 with that data or message 2 with the reply's desc
 * text to the activity's uiHandler. It blocks on the network call and writes the activity's
 * enterData from whatever thread runs it.
 */
package unnamed;

import android.text.TextUtils;

import com.ralreno.business.activity.MerchantDetailsActivity;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.EnterData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能: 商家详情数据加载
 */
public class MerchantDetailsLoader implements Runnable {
    /**
     * Coordinates stay strings and are sent unchanged in the request.
     */
    public final MerchantDetailsActivity activity;
    public final String latitude;
    public final String longitude;

    public MerchantDetailsLoader(MerchantDetailsActivity mda, String lat, String lng) {
        this.activity = mda;
        this.latitude = lat;
        this.longitude = lng;
    }

    @Override
    public void run() {
        OnconApiClient bs = new OnconApiClient(MyApplication.instance);
        String enterCode = this.activity.enterCode;
        String lat = latitude;
        String lng = longitude;
        
        // code stays null unless the reply has a status; any value other than "0", null included,
        // ends in message 2.
        String code = null;
        String msg = null;
        EnterData data = null;
        
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("version", bs.apiVersion);
            jsonObject.put("id", bs.generateRequestId());
            jsonObject.put("type", "get_company_detail");
            jsonObject.put("action", "request");
            jsonObject.put("mobile", AccountData.getInstance().getBindphonenumber());
            jsonObject.put("enter_code", enterCode);
            jsonObject.put("user_location_type", "0");
            jsonObject.put("user_location_latitude", lat);
            jsonObject.put("user_location_longitude", lng);
            
            String result = bs.dispatchRequest(OnconApiClient.baseUrl, "get_company_detail", bs.apiVersion, jsonObject);
            // An empty reply, or one that does not parse or has no status, sets code to "1" while
            // msg stays null, so message 2 then carries null.
            if (!BaseStringUtils.isEmpty(result)) {
                JSONObject jo = BaseStringUtils.toJsonObject(result);
                if (jo != null && !jo.isNull("status")) {
                    code = jo.getString("status");
                    // desc is the text sent with message 2 on failure; when absent it is the empty
                    // string.
                    msg = jo.has("desc") ? jo.getString("desc") : "";
                    // getString returns a nested object as its JSON text, so enter_detail is
                    // parsed again whether it came as an object or as a string. An absent or empty
                    // enter_detail leaves data null even when status is "0".
                    String enter_detail = jo.has("enter_detail") ? jo.getString("enter_detail") : "";
                    if (!TextUtils.isEmpty(enter_detail)) {
                        JSONObject enter_detailjo = BaseStringUtils.toJsonObject(enter_detail);
                        data = new EnterData();
                        // Each field falls back to the empty string when its key is missing, so
                        // absent fields read as "" rather than null.
                        data.enter_code = enter_detailjo.has("enter_code") ? enter_detailjo.getString("enter_code") : "";
                        data.enter_logo = enter_detailjo.has("enter_logo") ? enter_detailjo.getString("enter_logo") : "";
                        data.enter_name = enter_detailjo.has("enter_name") ? enter_detailjo.getString("enter_name") : "";
                        data.enter_simple_name = enter_detailjo.has("enter_simple_name") ? enter_detailjo.getString("enter_simple_name") : "";
                        data.enter_score = enter_detailjo.has("enter_score") ? enter_detailjo.getString("enter_score") : "";
                        data.enter_backgroud_img = enter_detailjo.has("enter_backgroud_img") ? enter_detailjo.getString("enter_backgroud_img") : "";
                        data.enter_address = enter_detailjo.has("enter_address") ? enter_detailjo.getString("enter_address") : "";
                        data.enter_phone = enter_detailjo.has("enter_phone") ? enter_detailjo.getString("enter_phone") : "";
                        data.share_url = enter_detailjo.has("share_url") ? enter_detailjo.getString("share_url") : "";
                        data.enter_location_type = enter_detailjo.has("enter_location_type") ? enter_detailjo.getString("enter_location_type") : "";
                        data.enter_location_longitude = enter_detailjo.has("enter_location_longitude") ? enter_detailjo.getString("enter_location_longitude") : "";
                        data.enter_location_latitude = enter_detailjo.has("enter_location_latitude") ? enter_detailjo.getString("enter_location_latitude") : "";
                        data.enter_location_distance = enter_detailjo.has("enter_location_distance") ? enter_detailjo.getString("enter_location_distance") : "";
                        data.enter_description = enter_detailjo.has("enter_description") ? enter_detailjo.getString("enter_description") : "";
                        data.enter_score_count = enter_detailjo.has("enter_score_count") ? enter_detailjo.getString("enter_score_count") : "";
                        data.is_attention = enter_detailjo.has("is_attention") ? enter_detailjo.getString("is_attention") : "";
                        
                        // The advertise image list is assigned only when the array has at least
                        // one entry, so an empty array leaves the EnterData field as it was.
                        String enter_adv_imgs = enter_detailjo.has("enter_advertise_imglist") ? enter_detailjo.getString("enter_advertise_imglist") : "";
                        if (!TextUtils.isEmpty(enter_adv_imgs)) {
                            ArrayList<PhotoItem> imgList = new ArrayList<>();
                            JSONArray ja = BaseStringUtils.toJsonArray(enter_adv_imgs);
                            if (ja != null && ja.length() > 0) {
                                for (int i = 0; i < ja.length(); i++) {
                                    // An element that is not an object throws JSONException, which
                                    // ends all parsing.
                                    JSONObject adv_img_jo = ja.getJSONObject(i);
                                    PhotoItem img = new PhotoItem();
                                    // advertise_imgid 只读取，不保存
                                    if (adv_img_jo.has("advertise_imgid")) {
                                        adv_img_jo.getString("advertise_imgid");
                                    }
                                    // the page's advert shows url, the picture viewer it opens reads path
                                    img.path = img.url = adv_img_jo.has("advertise_imgurl") ? adv_img_jo.getString("advertise_imgurl") : "";
                                    imgList.add(img);
                                }
                                data.enter_advertise_imglist = imgList;
                            }
                        }
                    }
                } else {
                    code = "1";
                }
            } else {
                code = "1";
            }
        } catch (JSONException e) {
            // 解析失败时不返回商家详情
            data = null;
        }
        
        // A JSONException after status was read keeps that code while data becomes null, so status
        // "0" then posts message 1 with null data. enterData is set before the message is posted.
        if ("0".equals(code)) {
            this.activity.enterData = data;
            this.activity.uiHandler.obtainMessage(1, this.activity.enterData).sendToTarget();
        } else {
            this.activity.uiHandler.obtainMessage(2, msg).sendToTarget();
        }
    }
}
