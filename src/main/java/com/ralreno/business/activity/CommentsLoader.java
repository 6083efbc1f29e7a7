/*
 * Fetches one page of a merchant's comments from the server on a background thread and hands the
 * result to MerchantCommentActivity through its handler. It builds a get_company_discuss request
 * from the activity's enterCode, the account's bound phone number and the page settings passed in.
 * It turns a status "0" reply into a CommentsData holding a CommentData for each array element. It
 * then posts MSG_COMMENT_REFLASH with that object, or MSG_COMMENT_REFLASH_FAIL with no data when
 * there is no usable status or the JSON cannot be read.
 */
package com.ralreno.business.activity;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.CommentData;
import com.ralreno.oncon.data.CommentsData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppConstants;
import unnamed.OnconApiClient;
import unnamed.BaseStringUtils;

public class CommentsLoader implements Runnable {

    /**
     * Read for enterCode when the request is built and for handler when the outcome is posted, so
     * it is kept for the life of the thread.
     */
    private final MerchantCommentActivity activity;
    /**
     * Sent unchanged as "pagesize", while pageNo is turned into a string before it is sent as
     * "pageno".
     */
    private final String pageSize;
    private final int pageNo;

    public CommentsLoader(final MerchantCommentActivity activity,
                          final String pageSize, final int pageNo) {
        super();
        this.activity = activity;
        this.pageSize = pageSize;
        this.pageNo = pageNo;
    }

    @Override
    public void run() {
        // Starts as a failure code, so an empty response, an unparseable body or a missing or null
        // status all end in the failure branch below.
        String result = "1";
        CommentsData commentsDatas = null;

        OnconApiClient client = new OnconApiClient(MyApplication.instance);
        JSONObject json = new JSONObject();
        try {
            json.put("version", client.apiVersion);
            json.put("id", client.generateRequestId());
            json.put("type", "get_company_discuss");
            json.put("action", "request");
            json.put("enter_code", activity.enterCode);
            json.put("mobile", AccountData.getInstance().getBindphonenumber());
            json.put("pagesize", pageSize);
            json.put("pageno", String.valueOf(pageNo));
            String response = client.dispatchRequest(OnconApiClient.credentialUrlTemplate, 
            		"get_company_discuss", client.apiVersion, json);
            if (!BaseStringUtils.isEmpty(response)) {
                JSONObject responseJSON = BaseStringUtils.parseJson(response);
                // isNull is true both for an absent key and for a JSON null, so either case keeps
                // result at "1".
                if (responseJSON != null && !responseJSON.isNull("status")) {
                    result = responseJSON.getString("status");
                    if(responseJSON.has("desc")) {
                        responseJSON.getString("desc");
                    }
                    // Only status "0" builds data. Any other status leaves commentsDatas null and
                    // takes the failure branch.
                    if ("0".equals(result)) {
	                	// Each top-level field falls back to an empty string when its key is
	                	// absent, so the activity never receives a missing value from this step.
	                	String enter_code = "";
	                	if(responseJSON.has("enter_code")) {
	                		enter_code = responseJSON.getString("enter_code");
		                }
	                	
		                String is_discussed = "";
		                if(responseJSON.has("is_discussed")) {
		                	is_discussed = responseJSON.getString("is_discussed");
		                }
		                
		                String discuss_score = "";
		                if(responseJSON.has("discuss_score")) {
		                	discuss_score = responseJSON.getString("discuss_score");
		                }
	                	
	                	CommentsData cmtsData = new CommentsData();
	                	cmtsData.enter_code = enter_code;
	                	cmtsData.is_discussed = is_discussed;
	                	cmtsData.discuss_score = discuss_score;
	                	

	                    JSONArray commentDataArray = null;
	                    // getJSONArray throws JSONException if company_discuss holds something
	                    // other than an array, and the whole page then counts as failed.
	                    if(responseJSON.has("company_discuss")) {
	                    	commentDataArray = responseJSON.getJSONArray("company_discuss");
	                    }
	                    // With an absent or empty array, commentDatas is not assigned here but the
	                    // object is still posted as a success. The activity's showComments then
	                    // decides whether there is anything to show.
	                    if(commentDataArray != null && commentDataArray.length() > 0) {
	                        ArrayList<CommentData> datas = new ArrayList<CommentData>();
    	                    for (int i = 0; i < commentDataArray.length(); i++) {
    	                    	// An element that is not a JSON object throws here. The exception
    	                    	// aborts the loop, so one malformed comment discards the whole
    	                    	// page.
    	                    	JSONObject dataJSON = commentDataArray.getJSONObject(i);
                                CommentData data = new CommentData();
                                
                                String id = "";
                                if(dataJSON.has("id")) {
                                    id = dataJSON.getString("id");
                                }
                                data.id = id;
                                
                                String mobile = "";
                                if(dataJSON.has("mobile")) {
                                    mobile = dataJSON.getString("mobile");
                                }
                                data.mobile = mobile;
                                
                                String user_name = "";
                                if(dataJSON.has("user_name")) {
                                    user_name = dataJSON.getString("user_name");
                                }
                                data.user_name = user_name;
                                
                                String title = "";
                                if(dataJSON.has("title")) {
                                    title = dataJSON.getString("title");
                                }
                                data.title = title;
                                
                                String content = "";
                                if(dataJSON.has("content")) {
                                    content = dataJSON.getString("content");
                                }
                                data.content = content;
                                
                                String score = "";
                                if(dataJSON.has("score")) {
                                    score = dataJSON.getString("score");
                                }
                                data.score = score;
                                
                                String create_date = "";
                                if(dataJSON.has("create_date")) {
                                    create_date = dataJSON.getString("create_date");
                                }
                                data.create_date = create_date;
                                
                                String states = "";
                                if(dataJSON.has("states")) {
                                    states = dataJSON.getString("states");
                                }
                                data.states = states;
                                
                                // Unlike the other fields, isanonymous defaults to "0" rather than
                                // an empty string when the key is missing.
                                String isanonymous = "0";
                                if(dataJSON.has("isanonymous")) {
                                	isanonymous = dataJSON.getString("isanonymous");
                                }
                                data.isanonymous = isanonymous;
                                // Items are appended in array order, so the list keeps the
                                // server's ordering.
                                datas.add(data);
	                           }
	                    	cmtsData.commentDatas = datas;
	                    }
	                    commentsDatas = cmtsData;
                    }
                }
            }
        } catch (JSONException e) {
            // Reset so that a parse which failed partway never posts a half-built CommentsData.
            result = "1";
            commentsDatas = null;
        }

        // On success the message carries the CommentsData as obj, and its arg1 and arg2 are both
        // 0.
        if ("0".equals(result)) {
    		try {
                activity.handler.obtainMessage(MerchantCommentActivity.MSG_COMMENT_REFLASH, 0, 0, commentsDatas).sendToTarget();
            } catch (Exception e) {
            	// If obtaining or sending the success message throws, the exception is only logged
            	// and no failure message follows.
            	Log.logException(AppConstants.defaultError, e.getMessage(), e);
            }
        } else {
            // The failure message carries no data; the activity dismisses its progress dialog,
            // ends the list's load and steps its page number back.
            activity.handler.obtainMessage(MerchantCommentActivity.MSG_COMMENT_REFLASH_FAIL).sendToTarget();
        }
    }
}
