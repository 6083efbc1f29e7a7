package com.ralreno.oncon.music;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.net.NetInterfaceStatusDataStruct;

import java.util.HashMap;

import org.json.JSONObject;

import unnamed.ContactListenerHost;

/**
 * Music users' spaces on the feed server at address_test: covers, follows, comments and posts.
 * Each call is a form post carrying source, version, publicKey and the sign of those, as the other
 * feed calls; the reply is {"response":{"result":"0" ok,"object":...}}.
 */
public class NetInterface {

    /** Base of the feed server, set from the server settings. */
    public static String address_test = "";

    private final HttpPostNew.ExceptionInterface exceptionInterface;

    public NetInterface(android.content.Context context, HttpPostNew.ExceptionInterface exceptionInterface) {
        this.exceptionInterface = exceptionInterface;
    }

    /**
     * A page of the posts in mobile's space; status is the reply's result. obj stays null: the
     * page is read into Source_DynamicList by its screens' loader.
     */
    public NetInterfaceStatusDataStruct getMyDomainInfo(String mobile, String pageNo, String readTime, int pageSize) {
        NetInterfaceStatusDataStruct nsdf = call("/feed/list4Domain.json", "phone", mobile, "pageNo", pageNo,
                "readTime", readTime, "pageSize", String.valueOf(pageSize));
        nsdf.setObj(null);
        return nsdf;
    }

    /** obj is the cover's URL. */
    public NetInterfaceStatusDataStruct getCover(String mobile) {
        NetInterfaceStatusDataStruct nsdf = call("/user/getCover.json", "phone", mobile);
        if (nsdf.getObj() instanceof JSONObject) {
            nsdf.setObj(((JSONObject) nsdf.getObj()).optString("url"));
        }
        return nsdf;
    }

    public NetInterfaceStatusDataStruct updateCover(String mobile, String url) {
        return call("/user/updateCover.json", "phone", mobile, "url", url);
    }

    public JSONObject addAttention(String fromPhone, String toPhone) {
        return post("/feed/follow.json", "fromPhone", fromPhone, "toPhone", toPhone);
    }

    public JSONObject cancleAttention(String fromPhone, String toPhone) {
        return post("/feed/cancelFollow.json", "fromPhone", fromPhone, "toPhone", toPhone);
    }

    public NetInterfaceStatusDataStruct addComment(String phone, String rid, String rtype, String pid, String feedId, String comment) {
        return call("/comment/add22.json", "phone", phone, "rid", rid, "rtype", rtype, "pid", pid, "feedId", feedId,
                "comment", comment);
    }

    public NetInterfaceStatusDataStruct addBlog(String phone, String content, String imgPaths, String type, String clubId) {
        return call("/feed/add.json", "phone", phone, "content", content, "streams", imgPaths, "resType", type,
                "clubId", clubId);
    }

    public NetInterfaceStatusDataStruct delCommentList(String commentId, String phone) {
        return call("/comment/delete2.json", "commentId", commentId, "phone", phone);
    }

    public NetInterfaceStatusDataStruct delDynamic(String feedId, String phone) {
        return call("/feed/delete.json", "feedId", feedId, "phone", phone);
    }

    /** status "1" when there is no reply or no result in it. */
    private NetInterfaceStatusDataStruct call(String path, String... params) {
        NetInterfaceStatusDataStruct nsdf = new NetInterfaceStatusDataStruct();
        JSONObject reply = post(path, params);
        JSONObject response = reply == null ? null : reply.optJSONObject("response");
        nsdf.setStatus(response == null ? "1" : response.optString("result", "1"));
        nsdf.setMessage(response == null ? "" : response.optString("desc"));
        nsdf.setObj(response == null ? null : response.opt("object"));
        return nsdf;
    }

    /** The whole reply, null when the post failed. */
    private JSONObject post(String path, String... params) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("source", "android");
        map.put("version", "1.0");
        map.put("publicKey", "YOUR_PUBLIC_KEY");
        HashMap<String, String> form = new HashMap<String, String>(map);
        form.put("sign", AccessCore.buildMysign(map, "YOUR_APP_SECRET"));
        for (int i = 0; i + 1 < params.length; i += 2) {
            form.put(params[i], params[i + 1] == null ? "" : params[i + 1]);
        }
        JSONObject reply = null;
        try {
            String text = new ContactListenerHost(null).send(address_test + path, form, 30 * 1000, "post");
            reply = text.length() == 0 ? null : new JSONObject(text);
        } catch (Exception e) {
            Log.e("com.myyule.android", e.getMessage(), e);
        }
        if (reply == null && exceptionInterface != null) {
            exceptionInterface.handleException();
        }
        return reply;
    }
}
