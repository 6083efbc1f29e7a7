package com.ralreno.oncon.net;

import android.content.Context;
import android.text.TextUtils;
import com.ralreno.core.util.DateUtil;
import com.ralreno.core.util.StringUtils;
import com.ralreno.core.util.json.ResJSONUtils;
import com.ralreno.oncon.api.core.im.core.OnconIMCore;
import com.ralreno.oncon.api.core.im.data.MessageForTxtFile;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.AddressData;
import com.ralreno.oncon.data.AppAdData;
import com.ralreno.oncon.data.CompanyData;
import com.ralreno.oncon.data.UserInfoData;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetInterface {

    private Context mContext;

    public String version = "1.0";
    public static String address_new3 = "https://im.messaging.example:9110/apis";
    public static String address_download_msg_2 = "https://im.messaging.example:9110/apis/";
    public static String address_get_company_list = "http://im.messaging.example:9108/apis/";
    public static String mallAddress = "http://im.messaging.example:9108/apis/shippingaddress";

    public static String userinfoAddress = "http://im.messaging.example:9108/apis/userinfo";

    public NetInterfaceStatusDataStruct mall_address_update(AddressData addressData){
       JSONObject jsonObj = new JSONObject();
       NetInterfaceStatusDataStruct nsdf = new NetInterfaceStatusDataStruct();
       try {
           jsonObj.put("version", version);
           jsonObj.put("id", getRandomNumber());
           jsonObj.put("type", "shippingaddress_"+ "update");
           jsonObj.put("action", "request");
           jsonObj.put("address_id",addressData.id);
           jsonObj.put("address",addressData.address);
           jsonObj.put("district",addressData.district);
           jsonObj.put("name",addressData.name);
           jsonObj.put("postcode",addressData.postcode);
           jsonObj.put("mobile",addressData.mobile);
           jsonObj.put("telephone",TextUtils.isEmpty(addressData.telephone)?"":addressData.telephone);
           String req = jsonObj.toString();
           String url = mallAddress + "/" +"update"+"/v" + version;
           String res = this.callService(url, req, 30000, true);
           if (StringUtils.isNull(res)) {
               nsdf.setStatus("1");
           } else {
               JSONObject json = ResJSONUtils.getJsonObjectBystr(res);
               if (json == null) {
                   nsdf.setStatus("1");
               } else {
                   if (json.isNull("errorcode")) {
                       nsdf.setStatus("1");
                   } else {
                       nsdf.setStatus(json.getString("errorcode"));
                       nsdf.setMessage(json.has("errormsg") ? json.getString("errormsg") : "");
                   }
               }
           }
       } catch (JSONException e) {
       }
       return nsdf;
   }

    public NetInterfaceStatusDataStruct mall_address_delete(String id){
        JSONObject jsonObj = new JSONObject();
        NetInterfaceStatusDataStruct nsdf = new NetInterfaceStatusDataStruct();
        try {
            jsonObj.put("version", version);
            jsonObj.put("id", getRandomNumber());
            jsonObj.put("type", "shippingaddress_"+"delete");
            jsonObj.put("action", "request");
            jsonObj.put("address_id",id);
            String req = jsonObj.toString();
            String url = mallAddress + "/" +"delete"+"/v" + version;
            String res = this.callService(url, req, 30000, true);
            if (StringUtils.isNull(res)) {
                nsdf.setStatus("1");
            } else {
                JSONObject json = ResJSONUtils.getJsonObjectBystr(res);
                if (json == null) {
                    nsdf.setStatus("1");
                } else {
                    if (json.isNull("errorcode")) {
                        nsdf.setStatus("1");
                    } else {
                        nsdf.setStatus(json.getString("errorcode"));
                        nsdf.setMessage(json.has("errormsg") ? json.getString("errormsg") : "");
                    }
                }
            }
        } catch (JSONException e) {
        }
        return nsdf;
    }

    public NetInterfaceStatusDataStruct mall_address_add(AddressData addressData){
        JSONObject jsonObj = new JSONObject();
        NetInterfaceStatusDataStruct nsdf = new NetInterfaceStatusDataStruct();

        try {
            jsonObj.put("version", version);
            jsonObj.put("id", getRandomNumber());
            jsonObj.put("type", "shippingaddress_"+"add");
            jsonObj.put("action", "request");
            jsonObj.put("member", AccountData.getInstance().getBindphonenumber());
            jsonObj.put("address",addressData.address);
            jsonObj.put("district",addressData.district);
            jsonObj.put("name",addressData.name);
            jsonObj.put("postcode",addressData.postcode);
            jsonObj.put("mobile",addressData.mobile);
            jsonObj.put("telephone",TextUtils.isEmpty(addressData.telephone)? "" : addressData.telephone);
            String req = jsonObj.toString();
            String url = mallAddress + "/" +"add"+"/v" + version;
            String res = this.callService(url, req, 30000, true);
            if (StringUtils.isNull(res)) {
                nsdf.setStatus("1");
            } else {
                JSONObject json = ResJSONUtils.getJsonObjectBystr(res);
                if (json == null) {
                    nsdf.setStatus("1");
                } else {
                    if (json.isNull("errorcode")) {
                        nsdf.setStatus("1");
                    } else {
                        nsdf.setStatus(json.getString("errorcode"));
                        nsdf.setMessage(json.has("errormsg") ? json.getString("errormsg") : "");
                    }
                }
            }
        } catch (JSONException e) {
        }
        return nsdf;
    }

    public NetInterfaceStatusDataStruct mall_address_get(){
        JSONObject jsonObj = new JSONObject();
        NetInterfaceStatusDataStruct nsdf = new NetInterfaceStatusDataStruct();

        try {
            jsonObj.put("version", version);
            jsonObj.put("id", getRandomNumber());
            jsonObj.put("type", "shippingaddress_"+"get");
            jsonObj.put("action", "request");
            jsonObj.put("mobile", AccountData.getInstance().getBindphonenumber());
            String req = jsonObj.toString();
            String url = mallAddress + "/" +"get"+"/v" + version;
            String res = this.callService(url, req, 30000, true);
            if (StringUtils.isNull(res)) {
                nsdf.setStatus("1");
            } else {
                JSONObject json = ResJSONUtils.getJsonObjectBystr(res);
                if (json == null) {
                    nsdf.setStatus("1");
                } else {
                    if (json.isNull("errorcode")) {
                        nsdf.setStatus("1");
                    } else {
                        nsdf.setStatus(json.getString("errorcode"));
                        nsdf.setMessage(json.has("errormsg") ? json.getString("errormsg") : "");

                        String addressList = json.has("addresslist")?json.getString("addresslist"):"";
                        if (!TextUtils.isEmpty(addressList)) {
                            JSONArray list = ResJSONUtils.getJsonArray(addressList);
                            if (list != null && list.length() > 0) {
                                ArrayList<AddressData> addressDatas = new ArrayList<AddressData>();
                                for (int i = 0; i < list.length(); i++) {
                                    AddressData addressData = new AddressData();
                                    JSONObject obj_of_list = list.getJSONObject(i);

                                    addressData.id = obj_of_list.getString("id");
                                    addressData.member = obj_of_list.getString("member");
                                    addressData.address = obj_of_list.getString("address");
                                    addressData.district = obj_of_list.getString("district");
                                    addressData.district_zh_cn = obj_of_list.getString("district_zh_cn");
                                    addressData.district_en = obj_of_list.getString("district_en");
                                    addressData.name = obj_of_list.getString("name");
                                    addressData.postcode = obj_of_list.getString("postcode");
                                    addressData.mobile = obj_of_list.getString("mobile");
                                    addressData.telephone = obj_of_list.getString("telephone");
                                    addressDatas.add(addressData);
                                }

                                nsdf.setObj(addressDatas);
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
        }
        return nsdf;
    }

    public NetInterfaceStatusDataStruct userinfo_set(String sex,String district){
        JSONObject jsonObj = new JSONObject();
        NetInterfaceStatusDataStruct nsdf = new NetInterfaceStatusDataStruct();
        try {
            jsonObj.put("version", version);
            jsonObj.put("id", getRandomNumber());
            jsonObj.put("type", "userinfo_"+ "set");
            jsonObj.put("action", "request");
            jsonObj.put("mobile", AccountData.getInstance().getBindphonenumber());
            if (!TextUtils.isEmpty(sex)) {
                jsonObj.put("sex",sex);
            }
            if (!TextUtils.isEmpty(district)) {
                jsonObj.put("district",district);
            }

            String req = jsonObj.toString();
            String url = userinfoAddress + "/" +"set"+"/v" + version;
            String res = this.callService(url, req, 30000, true);
            if (StringUtils.isNull(res)) {
                nsdf.setStatus("1");
            } else {
                JSONObject json = ResJSONUtils.getJsonObjectBystr(res);
                if (json == null) {
                    nsdf.setStatus("1");
                } else {
                    if (json.isNull("errorcode")) {
                        nsdf.setStatus("1");
                    } else {
                        nsdf.setStatus(json.getString("errorcode"));
                        nsdf.setMessage(json.has("errormsg") ? json.getString("errormsg") : "");
                    }
                }
            }
        } catch (JSONException e) {
        }
        return nsdf;
    }

    public NetInterfaceStatusDataStruct userinfo_get(String... mobile){
        JSONObject jsonObj = new JSONObject();
        NetInterfaceStatusDataStruct nsdf = new NetInterfaceStatusDataStruct();
        String bundNumber;
        if (mobile != null&& mobile.length>0) {
            bundNumber = mobile[0];
        }else {
            bundNumber = AccountData.getInstance().getBindphonenumber();
        }
        try {
            jsonObj.put("version", version);
            jsonObj.put("id", getRandomNumber());
            jsonObj.put("type", "userinfo_"+"get");
            jsonObj.put("action", "request");
            jsonObj.put("mobile",bundNumber);
            String req = jsonObj.toString();
            String url = userinfoAddress + "/" +"get"+"/v" + version;
            String res = this.callService(url, req, 30000, true);
            if (StringUtils.isNull(res)) {
                nsdf.setStatus("1");
            } else {
                JSONObject json = ResJSONUtils.getJsonObjectBystr(res);
                if (json == null) {
                    nsdf.setStatus("1");
                } else {
                    if (json.isNull("errorcode")) {
                        nsdf.setStatus("1");
                    } else {
                        nsdf.setStatus(json.getString("errorcode"));
                        nsdf.setMessage(json.has("errormsg") ? json.getString("errormsg") : "");
                        UserInfoData userInfoData = new UserInfoData();
                        userInfoData.sex = json.has("sex")? json.getString("sex"):"";
                        userInfoData.district = json.has("district")? json.getString("district"):"";
                        userInfoData.district_zh_cn = json.has("district_zh_cn")? json.getString("district_zh_cn"):"";
                        userInfoData.district_en = json.has("district_en")? json.getString("district_en"):"";
                        nsdf.setObj(userInfoData);
                    }
                }
            }

        } catch (JSONException e) {
        }

        return nsdf;
    }

    /**
     * 获取广告位接口
     */
    public  NetInterfaceStatusDataStruct get_adList(String enterCode,String code){
        JSONObject jsonObj = new JSONObject();
        NetInterfaceStatusDataStruct nsdf = new NetInterfaceStatusDataStruct();
        try {
            jsonObj.put("version", version);
            jsonObj.put("id", getRandomNumber());
            jsonObj.put("type", "get_advertisement_img");
            jsonObj.put("action", "request");
            jsonObj.put("appid", mContext.getPackageName());
            jsonObj.put("entercode", enterCode);
            jsonObj.put("code", code);

            String req = jsonObj.toString();
            String url = address_get_company_list+"get_advertisement_img"+"/v"+version;
            String res = this.callService(url, req, 30000, true);
            if (StringUtils.isNull(res)) {
                nsdf.setStatus("1");
            }else{
                JSONObject json=ResJSONUtils.getJsonObjectBystr(res);
                if(json == null){
                    nsdf.setStatus("1");
                }else{
                    if(json.isNull("status")){
                        nsdf.setStatus("1");
                    }else{
                        nsdf.setStatus(json.getString("status"));
                        nsdf.setMessage(json.has("desc")?json.getString("desc"):"");
                        JSONArray arr= json.getJSONArray("imglist");

                        ArrayList<AppAdData> list = new ArrayList<AppAdData>();

                        if(arr.length()>0){
                            String upd_time = DateUtil.getFullDateTimeString("-",":");
                            for(int i=0;i<arr.length();i++) {
                                AppAdData data = new AppAdData();
                                JSONObject jjson = arr.getJSONObject(i);
                                data.appad_id = jjson.getString("id");
                                data.url = jjson.getString("url");
                                data.messageurl = jjson.getString("messageurl");
                                data.upd_time = upd_time;
                                list.add(data);
                            }
                            nsdf.setObj(list);
                        }
                    }
                }
            }
        }catch (JSONException e){

        }
        return nsdf;
    }

    public NetInterfaceStatusDataStruct getCompanyList(){
        JSONObject jsonObj = new JSONObject();
        NetInterfaceStatusDataStruct nsdf = new NetInterfaceStatusDataStruct();
        try {
            jsonObj.put("version", version);
            jsonObj.put("id", getRandomNumber());
            jsonObj.put("type", "get_company_list");
            jsonObj.put("action", "request");
            jsonObj.put("mobile", AccountData.getInstance().getBindphonenumber());

            String req = jsonObj.toString();
            String url = address_get_company_list+"get_company_list"+"/v"+version;
            String res = this.callService(url, req, 30000,true);
            if (StringUtils.isNull(res)) {
                nsdf.setStatus("1");
            }else{
                JSONObject json=ResJSONUtils.getJsonObjectBystr(res);
                if(json == null) {
                    nsdf.setStatus("1");
                }else{
                    if(json.isNull("status")){
                        nsdf.setStatus("1");
                    }else{
                        nsdf.setStatus(json.getString("status"));
                        nsdf.setMessage(json.has("desc")?json.getString("desc"):"");
                        String companyListResult = json.has("list")?json.getString("list"):"";

                        if(!TextUtils.isEmpty(companyListResult)){
                            JSONArray list = ResJSONUtils.getJsonArray(companyListResult);
                            if(list != null && list.length()>0){
                                ArrayList<CompanyData> companyList = new ArrayList<CompanyData>();
                                for(int i=0;i<list.length();i++){
                                    CompanyData companyData = new CompanyData();
                                    JSONObject obj_of_list = list.getJSONObject(i);

                                    companyData.setEnterCode(obj_of_list.getString("enter_code"));
                                    companyData.setEnterName(obj_of_list.getString("enter_name"));
                                    companyData.setEnterEnname(obj_of_list.getString("enter_engname"));
                                    companyData.setEnterAlias(obj_of_list.getString("enter_alias"));
                                    companyData.setAuditStatus(obj_of_list.getString("audit_status"));
                                    companyData.setRole(obj_of_list.getString("role"));
                                    companyData.setIsprimary(obj_of_list.getString("isprimary"));
                                    companyList.add(companyData);
                                }

                                nsdf.setObj(companyList);
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {

        }
        return nsdf;
    }

    public NetInterfaceStatusDataStruct get_roomname_bydep(String entercode,String depid){
        JSONObject jsonObj = new JSONObject();
        NetInterfaceStatusDataStruct nsdf = new NetInterfaceStatusDataStruct();
        try {
            jsonObj.put("version", version);
            jsonObj.put("id", getRandomNumber());
            jsonObj.put("type", "get_roomname_bydep");
            jsonObj.put("action", "request");
            jsonObj.put("entercode", entercode);
            jsonObj.put("depcode", depid);
            jsonObj.put("mobile", AccountData.getInstance().getBindphonenumber());

            String req = jsonObj.toString();
            String url = address_get_company_list+"get_roomname_bydep"+"/v"+version;
            String res = this.callService(url, req, 30000,true);
            if (StringUtils.isNull(res)) {
                nsdf.setStatus("1");
            }else{
                JSONObject json=ResJSONUtils.getJsonObjectBystr(res);
                if(json == null) {
                    nsdf.setStatus("1");
                }else{
                    if(json.isNull("status")){
                        nsdf.setStatus("1");
                    }else{
                        nsdf.setStatus(json.getString("status"));
                        nsdf.setMessage(json.has("desc")?json.getString("desc"):"");
                        nsdf.setObj(json.has("roomname")?json.getString("roomname"):"");
                    }
                }
            }
        } catch (JSONException e) {

        }
        return nsdf;
    }

    public NetInterfaceStatusDataStruct set_blacklist(String blacklist,String op_type){
        JSONObject jsonObj = new JSONObject();
        NetInterfaceStatusDataStruct nsdf = new NetInterfaceStatusDataStruct();
        try {
            jsonObj.put("version", version);
            jsonObj.put("id", getRandomNumber());
            jsonObj.put("type", "set_blacklist");
            jsonObj.put("action", "request");

            jsonObj.put("username", AccountData.getInstance().getBindphonenumber());
            jsonObj.put("blacklist", blacklist);
            jsonObj.put("op_type", op_type);

            String req = jsonObj.toString();
            String url = address_new3+"/"+"set_blacklist"+"/v"+version;
            String res = this.callService(url, req, 30000,true);
            if (StringUtils.isNull(res)) {
                nsdf.setStatus("1");
            }else{
                JSONObject json=ResJSONUtils.getJsonObjectBystr(res);
                if(json == null) {
                    nsdf.setStatus("1");
                }else{
                    if(json.isNull("status")){
                        nsdf.setStatus("1");
                    }else{
                        nsdf.setStatus(json.getString("status"));
                        nsdf.setMessage(json.has("desc")?json.getString("desc"):"");
                    }
                }
            }
        } catch (JSONException e) {

        }
        return nsdf;
    }

    /*************************************IM相关接口*********************************************/
    public NetInterfaceStatusDataStruct download_lately_msg(){
        JSONObject jsonObj = new JSONObject();
        NetInterfaceStatusDataStruct nsdf = new NetInterfaceStatusDataStruct();

        try {
            jsonObj.put("version", version);
            jsonObj.put("id", getRandomNumber());
            jsonObj.put("type", "download_lately_msg");
            jsonObj.put("action", "request");

            jsonObj.put("username", AccountData.getInstance().getBindphonenumber());
            jsonObj.put("resource", OnconIMCore.getInstance().getResource());
            jsonObj.put("sessionId", AccountData.getInstance().getSessionId());

            String req = jsonObj.toString();
            String url = address_download_msg_2 + "download_lately_msg" + "/v" + version;
            String res = this.callService(url, req, 30000,true);
            if(StringUtils.isNull(res)){
                nsdf.setStatus("1");
            }else{
                JSONObject json=ResJSONUtils.getJsonObjectBystr(res);
                if(json == null){
                    nsdf.setStatus("1");
                }else{
                    if(json.isNull("status")){
                        nsdf.setStatus("1");
                    }else{
                        nsdf.setStatus(json.getString("status"));
                        nsdf.setMessage(json.has("desc")?json.getString("desc"):"");
                        String data = json.has("data")?json.getString("data"):"";

                        if(!TextUtils.isEmpty(data)) {
                            JSONArray arr = ResJSONUtils.getJsonArray(data);
                            if (arr != null && arr.length() > 0) {
                                JSONObject obj_of_arr;
                                ArrayList<MessageForTxtFile> list = new ArrayList<MessageForTxtFile>();
                                for(int i=0;i<arr.length();i++) {
                                    MessageForTxtFile msg = new MessageForTxtFile();
                                    obj_of_arr = arr.getJSONObject(i);
                                    msg.setTime(obj_of_arr.getString("sendTime"));
                                    msg.setMessageId(obj_of_arr.getString("msgId"));
                                    msg.setFrom(obj_of_arr.getString("sender"));
                                    msg.setTo(obj_of_arr.getString("receiver"));
                                    msg.setBody(obj_of_arr.getString("body"));
                                    list.add(msg);
                                }
                                nsdf.setObj(list);
                            }

                        }
                    }
                }
            }

        } catch (JSONException e) {
        }
        return nsdf;
    }

    public NetInterfaceStatusDataStruct getIMPWDforMyyule(){
        NetInterfaceStatusDataStruct nsdf = new NetInterfaceStatusDataStruct();
        JSONObject json = new JSONObject();
        try {
            json.put("version", version);
            json.put("id", getRandomNumber());
            json.put("type", "get_accountimpwd");
            json.put("action", "request");
            json.put("accounttype", "1");
            json.put("account", AccountData.getInstance().getBindphonenumber());
            String req = json.toString();
            String url = "https://im.messaging.example:9102/apis/get_accountimpwd/v1.0";
            String res = this.callService(url, req, 30000,true);
            JSONObject josn_res = ResJSONUtils.getJsonObjectBystr(res);
            if (StringUtils.isNull(res)) {
                nsdf.setStatus("1");
            } else if (josn_res == null || josn_res.isNull("status")) {
                nsdf.setStatus("1");
            } else {
                nsdf.setStatus(josn_res.getString("status"));
                nsdf.setMessage(josn_res.has("desc") ? josn_res
                        .getString("desc") : "");
                nsdf.setObj(josn_res.has("pwd") ? josn_res.getString("pwd") : "");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return nsdf;
    }
}
