/*
 * Builds JSON requests for company, department and member administration, sends each one signed to
 * the credential URL template, and turns the reply into a JSONObject or ApiResult.
 * removeDepartment, getHideNodes and addMembers start from buildAndroidRequest with API_VERSION
 * and pass the same action name again as the type for sendSignedJson. createCompany uses version
 * 2.0 instead, and listCompany writes its JSON text by hand. Where a method catches errors, it
 * prints, logs or drops them and returns null or a partly built result.
 */
package unnamed;

import android.content.Context;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.data.EnterpriseEmployee;
import com.ralreno.oncon.data.enterprisecontact.HideNodes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CompanyApi extends ApiClient5 {

    public CompanyApi(Context ctx) {
        super(ctx);
    }

    /**
     * This is the version sent by removeDepartment, getHideNodes and addMembers. listCompany
     * passes it to the signer, but its hand-built JSON always says 1.0, so changing this field
     * makes the two differ for that call.
     */
    public String API_VERSION = "1.0";

    public JSONObject createCompany(String enter_name, String area_code, String enter_cert, String enter_cert_filetype, String enter_passwd, String industry_level1, String creator, String contact_email, String industry_level2) {
        JSONObject request = this.buildAndroidRequest("2.0", "create_company");
        try {
            request.put("enter_name", enter_name);
            request.put("area_code", area_code);
            request.put("enter_cert", enter_cert);
            request.put("enter_cert_filetype", enter_cert_filetype);
            request.put("enter_passwd", enter_passwd);
            request.put("industry_level1", industry_level1);
            request.put("industry_level2", industry_level2);
            request.put("contact_email", contact_email);
            request.put("creator", creator);
            // industry_code and contact_source are fixed values sent with every company creation;
            // callers cannot set them.
            request.put("industry_code", "999999999999");
            request.put("contact_source", "YOUR_CONTACT_SOURCE_ID");
        } catch (JSONException e) {
            // A JSON error is only printed here. The request is still sent with whatever fields
            // were added before the failure.
            e.printStackTrace();
        }

        String resp = this.sendSignedJson(OnconApiClient.credentialUrlTemplate, "create_company", "2.0", request);

        return BaseStringUtils.toJsonObject(resp);
    }



    /**
     * Sends remove_deptment with flag as operate_type. Returns null when building the request
     * fails, otherwise whatever BaseStringUtils.toJsonObject makes of the reply.
     */
    public JSONObject removeDepartment(String deptId, String enterprise_code, String operator, String flag) {
        JSONObject request = this.buildAndroidRequest(API_VERSION, "remove_deptment");
        JSONObject result = null;
        try {
            request.put("dept_id", deptId);
            request.put("enter_code", enterprise_code);
            request.put("operator", operator);
            request.put("operate_type", flag);
            String resp = this.sendSignedJson(OnconApiClient.credentialUrlTemplate, "remove_deptment", API_VERSION, request);

            result= BaseStringUtils.toJsonObject(resp);
        } catch (JSONException e) {
            // A JSON error while filling the request skips the send, so null is returned.
            String tag = AppConstants.defaultError;
            e.getMessage();
        }
        return result;
    }

    public JSONObject listCompany(String mobile) {
        StringBuilder buffer = new StringBuilder();
        // The body is assembled as text: an id from generateRequestId, version 1.0, action request
        // and type list_company. JSONObject.quote escapes the mobile value. String.valueOf turns a
        // null mobile into the text null, so the field is then the quoted string "null" rather
        // than JSON null.
        buffer.append("{\"id\":\"").append(ApiClient5.generateRequestId()).append("\"")
                .append(",\"version\":\"").append("1.0").append("\",\"action\":\"")
                .append("request").append("\",\"type\":\"").append("list_company")
                .append("\",\"mobile\":").append(JSONObject.quote(String.valueOf(mobile))).append("}");

        String json = buffer.toString();

        // The text variant of the sender is used because the body is already a string, not a
        // JSONObject.
        String resp = this.sendSignedJsonText(OnconApiClient.credentialUrlTemplate,"list_company", API_VERSION, json);


        return BaseStringUtils.toJsonObject(resp);

    }



    /**
     *  获取通讯录 隐藏节点
     */
    public ApiResult getHideNodes(String enterCode) {
        // On success, result carries a map from enterprise id to that enterprise's hidden nodes.
        // If anything throws, the exception is logged and the map is never attached. result is
        // then the parsed reply, or still this empty ApiResult if the failure came before parsing.
        ApiResult result = new ApiResult();
        Map<String, List<HideNodes>> mHideNodesList = new HashMap<String, List<HideNodes>>();
        List<HideNodes> list = null;
        HideNodes hideNodesItem = null;
        JSONObject jsonObjData=null;
        try {
            JSONObject request = this.buildAndroidRequest(API_VERSION, "get_hide_nodes");
            request.put("mobile", enterCode);
            String resp = this.sendSignedJson(OnconApiClient.credentialUrlTemplate, "get_hide_nodes", API_VERSION, request);


            result = this.parseResponse(resp);
            // Nodes are read only when code is "0" and data is present. Otherwise an empty map is
            // still attached below.
            if ("0".equals(result.code) && result.getData() != null) {
                jsonObjData = (JSONObject) result.getData();
                if (jsonObjData != null && jsonObjData.has("data")
                        && !jsonObjData.isNull("data")) {
                    // The expected shape is a data array of objects, each with an enterId string
                    // and a list array of node entries.
                    JSONArray jsonArray = jsonObjData.getJSONArray("data");

                    if (jsonArray != null && jsonArray.length() > 0) {
                        int len = jsonArray.length();
                        for (int i = 0; i < len; i++) {
                            // A fresh list is built for each entry. An entry with no parsed nodes
                            // is left out of the map, and a later entry with the same enterId
                            // replaces an earlier one.
                            list = new ArrayList<HideNodes>();
                            JSONObject jsonHideItem = new JSONObject(jsonArray.getString(i));

                            String enter_id = jsonHideItem.getString("enterId");

                            JSONArray jsonHideArray = jsonHideItem.getJSONArray("list");
                            if (jsonHideArray != null && jsonHideArray.length() > 0) {
                                int hideLen = jsonHideArray.length();
                                for (int j = 0; j < hideLen; j++) {
                                    // Nodes for which HideNodes.parseFromJson returns null are
                                    // skipped.
                                    hideNodesItem = HideNodes.parseFromJson(jsonHideArray.getString(j));

                                    if (hideNodesItem != null) {
                                        list.add(hideNodesItem);
                                    }
                                }
                            }
                            if (list.size() > 0) {
                                mHideNodesList.put(enter_id, list);
                            }
                        }
                    }
                }
            }
            result.setMap(mHideNodesList);
        } catch (Exception e) {
            Log.e(AppConstants.defaultError, e.getMessage(), e);
        }
        return result;
    }

    /**
     * Adds several employees to one department in a single request. Each member becomes one object
     * in the data array, in iteration order, and an empty members list sends an empty array.
     */
    public JSONObject addMembers(List<EnterpriseEmployee> members, String deptId, String enterprise_code, String operator) {
        JSONObject request = this.buildAndroidRequest(API_VERSION, "add_member");
        JSONObject result = null;
        JSONArray array = new JSONArray();

        try {

            request.put("data", array);

            request.put("dept_id", deptId);
            request.put("enter_code", enterprise_code);
            request.put("operator", operator);
            int i = 0;
            for (EnterpriseEmployee employee : members) {
                JSONObject jo = new JSONObject();
                jo.put("emp_name", employee.name);
                jo.put("emp_mobile", employee.mobile);
                jo.put("emp_sex", employee.sex);
                jo.put("emp_position", employee.postion);
                jo.put("emp_email", employee.email);
                jo.put("enter_id", employee.enterid);
                jo.put("sort_no", employee.sort_no);
                // i counts up from 0 with each member, so each object takes the next free index.
                array.put(i++, jo);
            }


            String resp = this.sendSignedJson(OnconApiClient.credentialUrlTemplate, "add_member", API_VERSION, request);

            result= BaseStringUtils.toJsonObject(resp);
        } catch (JSONException e) {
            // A JSON error while building any member object skips the send and leaves result null.
            String tag = AppConstants.defaultError;
            e.getMessage();
        }
        return result;
    }


}
