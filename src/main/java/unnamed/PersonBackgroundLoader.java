/*
 * Loads a contact's job and education background on a worker thread. run sets the activity's
 * loadingBackground flag, which this class never clears, then calls loadPersonBackground to send
 * an rm_person_background request with the mobile number. The reply is parsed into an ApiResult
 * with status, description and a ConnectionsBgInfo of job and education entries. run then sends
 * that ApiResult to the activity's handler as what 3 on status "0" or what 4 otherwise.
 */
package unnamed;

import android.os.Message;
import android.text.TextUtils;

import com.ralreno.oncon.activity.connections.ConnectionsDetailActivity;
import com.ralreno.oncon.data.ConnectionsBgInfo;
import com.ralreno.oncon.data.EducationInfo;
import com.ralreno.oncon.data.JobInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonBackgroundLoader implements Runnable {

	public final ConnectionsDetailActivity activity;
    public final String mobile;
    
    public PersonBackgroundLoader(ConnectionsDetailActivity activity,String mobile) {
    	this.activity = activity;
    	this.mobile = mobile;
    }

    public void run() {
        activity.loadingBackground = true;

        // Every path of loadPersonBackground returns the ApiResult created there, never null, so
        // status can be read without a null check.
        ApiResult apiResult = loadPersonBackground(mobile);
        
        // status "0" means success
        if ("0".equals(apiResult.status)) {
        	Message message = Message.obtain();
        	message.obj = apiResult;
        	message.what = 3;
        	activity.handler.sendMessage(message);
        } else {
        	Message message = Message.obtain();
        	message.obj = apiResult;
        	message.what = 4;
        	activity.handler.sendMessage(message);
        }
    }
    
    /**
     * An empty reply, text that parses to no object, or a missing or null status all give status
     * "1". A JSONException returns whatever was filled in before it, so background info is
     * attached only when both lists are parsed without error.
     */
    protected ApiResult loadPersonBackground(String mobile) {
        OnconApiClient loader = new OnconApiClient(activity);
        JSONObject param = new JSONObject();
        ApiResult apiResult = new ApiResult();
        try {
            // Request body fields: API version, a fresh request id, the type and action, and the
            // mobile to look up.
            param.put("version", loader.apiVersion);
            param.put("id", loader.generateRequestId());
            param.put("type", "rm_person_background");
            param.put("action", "request");
            param.put("mobile", mobile);
            String resultStr = loader.dispatchRequest(OnconApiClient.baseUrl, "rm_person_background", loader.apiVersion, param);
            if (BaseStringUtils.isEmpty(resultStr)) {
                apiResult.status = "1";
                return apiResult;
            }

            JSONObject result = BaseStringUtils.parseObject(resultStr);
            if (result == null) {
                apiResult.status = "1";
                return apiResult;
            }

            // isNull covers both a missing key and an explicit JSON null.
            if (result.isNull("status")) {
            	apiResult.status = "1";
                return apiResult;
            }

            apiResult.status = result.getString("status");
            // Optional text fields, here and in each entry below, default to "" when absent.
            apiResult.desc = result.has("desc") ? result.getString("desc") : "";
            ConnectionsBgInfo bgInfo = new ConnectionsBgInfo();
            // The job list is read as text and parsed on its own; empty text or a null parse
            // result leaves the job list empty.
            String joblistStr = result.has("joblist") ? result.getString("joblist") : "";
    		if (!TextUtils.isEmpty(joblistStr)) {
    			JSONArray jobArray = BaseStringUtils.parseArray(joblistStr);
    			if (jobArray != null && jobArray.length() > 0) {
    				for (int ii = 0; ii < jobArray.length(); ii++) {
    					// An element that is not an object throws JSONException, which ends
    					// parsing and skips setBackgroundInfo.
    					JSONObject jobBg = jobArray.getJSONObject(ii);
    					JobInfo jobInfo = new JobInfo();
    					jobInfo.company = jobBg.has("company") ? jobBg.getString("company") : "";
    					jobInfo.time = jobBg.has("time") ? jobBg.getString("time") : "";
    					jobInfo.jobtitle = jobBg.has("jobtitle") ? jobBg.getString("jobtitle") : "";
    					jobInfo.jobdesc = jobBg.has("jobdesc") ? jobBg.getString("jobdesc") : "";
    					bgInfo.jobBgInfoList.add(jobInfo);
    				}
    			}
    		}
    		// The education list follows the same rules as the job list.
    		String edulistStr = result.has("edulist") ? result.getString("edulist") : "";
    		if (!TextUtils.isEmpty(edulistStr)) {
    			JSONArray eduArray = BaseStringUtils.parseArray(edulistStr);
    			if (eduArray != null && eduArray.length() > 0) {
    				for (int ii = 0; ii < eduArray.length(); ii++) {
    					JSONObject eduBg = eduArray.getJSONObject(ii);
    					EducationInfo eduInfo = new EducationInfo();
    					eduInfo.school = eduBg.has("school") ? eduBg.getString("school") : "";
    					eduInfo.major = eduBg.has("major") ? eduBg.getString("major") : "";
    					eduInfo.degree = eduBg.has("degree") ? eduBg.getString("degree") : "";
    					eduInfo.edudesc = eduBg.has("edudesc") ? eduBg.getString("edudesc") : "";
    					eduInfo.edutime = eduBg.has("edutime") ? eduBg.getString("edutime") : "";
    					bgInfo.eduBgInfoList.add(eduInfo);
    				}
    			}
    		}
    		// Attached only after both lists have been read.
    		apiResult.setBackgroundInfo(bgInfo);
            return apiResult;
        } catch (JSONException e) {
        }
        return apiResult;
    }
}
