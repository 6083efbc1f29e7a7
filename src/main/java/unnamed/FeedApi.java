/*
 * Sends the app's social-feed requests (following, relations, feed pages, space pictures, follow
 * counts, likes, circle covers and comments) and turns the server's JSON replies into ApiResult
 * objects or raw JSONObjects. Requests take one of two paths: form parameters posted through
 * postRequest and ContactListenerHost to paths under AppConstants.serverUrl, or a JSON body posted
 * as plain text through postPlainText and ApiClient5 to a URL built by ApiClient5.buildSignature
 * from a request type. Each request first fills a parameter map and signs it with
 * PushHelper.signMd5 before any sign entry is added. Failures are printed and swallowed, so
 * callers get an empty, partial or null result instead of an exception.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 说说相关的API
 */
public class FeedApi {
    /**
     * Read for the friendcircle.appid meta-data, for the package name sent as appId, and for
     * formatting group labels in getFeedList, so it must be non-null before any of those calls.
     */
    public Context context;
    public SecureHttpPoster cache;
    /**
     * Carries every form-parameter request that postRequest makes; it is built around the callback
     * handed to the constructor.
     */
    public ContactListenerHost httpRequester;
    public ContactListenerHost.ApiCallback callback;
    /**
     * Sends every JSON-body request through postPlainText, and also logs the non-empty replies
     * that postRequest receives, so both request paths depend on it.
     */
    public ApiClient5 requestHelper;

    /**
     * Every collaborator is created here from context and callback, so an instance can make
     * requests as soon as it is constructed.
     */
    public FeedApi(Context context, ContactListenerHost.ApiCallback callback) {
        this.context = context;
        this.callback = callback;
        this.httpRequester = new ContactListenerHost(callback);
        this.cache = new SecureHttpPoster();
        new NetworkHelper(this.context);
        this.requestHelper = new ApiClient5(context);
    }

    /**
     * Posts form parameters to url and returns the raw reply text. A blank url, or one equal to
     * the fixed sentinel string tested here, is never sent: the localized net_address_is_empty
     * message is returned instead, and callers then read that text as if it were a reply. timeout
     * and method pass to ContactListenerHost.send unchanged; every caller in this class uses 30000
     * and post.
     */
    public final String postRequest(String url, Map<String, String> params, int timeout, String method) {
        if (TextUtils.isEmpty(url) || url.equals("B0q9Mon934TYmffcw9b1FFEJv3E7D3JS")) {
            return MyApplication.instance.getResources().getString(R.string.net_address_is_empty);
        }

        // Each target URL is logged before the request goes out, including requests that then
        // fail.
        Log.print(url);

        String responseString = "";

        // Any exception from send is logged and leaves the empty string. That string is turned
        // into null below, so callers cannot tell a failed call from an empty reply.
        try {
            responseString = this.httpRequester.send(url, params, timeout, method);
        } catch (Exception e) {
            e.printStackTrace();
            Log.printTagged(AppConstants.defaultError, e.toString());
        }

        // This single emptiness test decides both the null return and whether requestHelper logs
        // the reply, so a blank reply is never logged.
        if (BaseStringUtils.isEmpty(responseString)) {
            responseString = null;
        } else {
            this.requestHelper.logResponse(responseString);
        }

        return responseString;
    }

    /**
     * Follows toPhone on behalf of fromPhone through /feed/follow.json. Only toPhone goes through
     * normalizePhone; fromPhone is sent as given. This two-argument overload is separate from
     * follow(type, phone, toPhone) further down, which uses the JSON-body path, so the argument
     * count decides which server call runs.
     */
    public JSONObject follow(String fromPhone, String toPhone) {
        toPhone = BaseStringUtils.normalizePhone(toPhone);
        Map params = new HashMap<String, String>();
        params.put("source", "android");
        params.put("version", "1.0");
        params.put("publicKey", "YOUR_PUBLIC_KEY");
        params.put("fromPhone", fromPhone);
        params.put("toPhone", toPhone);
        params.put("isSign", "true");
        // The signature is computed before sign is put into the map, so it covers source, version,
        // publicKey, both phones and isSign; a parameter added after this call would be sent
        // without being covered by it.
        String sign = PushHelper.signMd5(params, "YOUR_SIGN_SECRET");
        params.put("sign", sign);
        // appendTwo joins serverUrl and the path; the other form-parameter requests in this class
        // build the same kind of URL by plain string concatenation.
        String url = StringBuildUtils.appendTwo(new StringBuilder(), AppConstants.serverUrl, "/feed/follow.json");
        String responseString = postRequest(url, params, 30000, "post");
        // The reply can be null when the request failed or came back empty; what the caller
        // receives then is whatever parseJsonObject gives for null.
        return BaseStringUtils.parseJsonObject(responseString);
    }

    /**
     * Mirrors follow(fromPhone, toPhone) against /feed/cancelFollow.json, with the same
     * parameters, the same normalization of toPhone only, and the same signing order.
     */
    public JSONObject cancelFollow(String fromPhone, String toPhone) {
        toPhone = BaseStringUtils.normalizePhone(toPhone);
        Map params = new HashMap<String, String>();
        params.put("source", "android");
        params.put("version", "1.0");
        params.put("publicKey", "YOUR_PUBLIC_KEY");
        params.put("fromPhone", fromPhone);
        params.put("toPhone", toPhone);
        params.put("isSign", "true");
        String sign = PushHelper.signMd5(params, "YOUR_SIGN_SECRET");
        params.put("sign", sign);
        String url = StringBuildUtils.appendTwo(new StringBuilder(), AppConstants.serverUrl, "/feed/cancelFollow.json");
        String responseString = postRequest(url, params, 30000, "post");
        return BaseStringUtils.parseJsonObject(responseString);
    }

    /**
     * Asks the server for the relation between phone and toPhone. The code is copied from
     * response.result whatever its value; data is set only when result is "0" and object is
     * non-empty text, and then it is a one-element Object[] holding that text. Neither number is
     * normalized here, unlike in follow.
     */
    public ApiResult getRelation(String phone, String toPhone) {
        ApiResult result = new ApiResult();

        try {
            Map params = new HashMap<String, String>();
            params.put("source", "android");
            params.put("version", "1.0");
            params.put("phone", phone);
            params.put("toPhone", toPhone);
            params.put("isSign", "true");
            params.put("publicKey", "YOUR_PUBLIC_KEY");
            String sign = PushHelper.signMd5(params, "YOUR_SIGN_SECRET");
            params.put("sign", sign);
            // Same base URL as the other form requests; the path decides which server operation
            // runs.
            String url = AppConstants.serverUrl + "/feed/getRelation.json";
            String responseString = postRequest(url, params, 30000, "post");

            // An empty or null reply skips parsing, and the result comes back exactly as
            // ApiResult's constructor made it.
            if (!TextUtils.isEmpty(responseString)) {
                JSONObject object = BaseStringUtils.parseJsonObject(responseString);

                // Any exception while reading the reply, such as a missing key or a response that
                // is not an object, ends in the catch below, and the result returns with whatever
                // fields were already set.
                if (!object.isNull("response")) {
                    JSONObject response = BaseStringUtils.getJsonObject(object, "response");

                    if (!response.isNull("result")) {
                        result.setCode(response.getString("result"));

                        if ("0".equals(response.getString("result")) && !response.isNull("object")) {
                            if (!TextUtils.isEmpty(response.getString("object"))) {
                                result.setData(new Object[]{response.getString("object")});
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Fetches one page of blog-type feeds (rtype blog) for phone and maps it to a flat
     * BlogListResult in server order. pageNo and readTime are sent as given; pageSize is sent as
     * its decimal text. The data is the BlogListResult itself, not wrapped in an array as in
     * getFeedList, so callers of the two unpack it differently.
     */
    public ApiResult getBlogList(String phone, String pageNo, String readTime, int pageSize) {
        ApiResult result = new ApiResult();

        try {
            Map params = new HashMap<String, String>();
            params.put("source", "android");
            params.put("version", "1.0");
            params.put("publicKey", "YOUR_PUBLIC_KEY");
            params.put("rtype", "blog");
            params.put("phone", phone);
            params.put("pageNo", pageNo);
            params.put("pageSize", String.valueOf(pageSize));
            params.put("readTime", readTime);
            params.put("isSign", "true");
            // appId comes from the manifest meta-data friendcircle.appid and is in the map before
            // signing, so it is covered by the signature.
            params.put("appId", GeneralUtils.getMetaDataString(this.context, "friendcircle.appid"));
            String sign = PushHelper.signMd5(params, "YOUR_SIGN_SECRET");
            params.put("sign", sign);
            // getFeedList posts to this same endpoint; the two differ in the rtype or type
            // parameter they add and in how the reply is shaped.
            String url = AppConstants.serverUrl + "/feed/list4followerByPhone.json";
            String responseString = postRequest(url, params, 30000, "post");

            if (!BaseStringUtils.isEmpty(responseString)) {
                JSONObject object = BaseStringUtils.parseJsonObject(responseString);

                // Besides a JSON null, a text value reading null in any letter case also counts as
                // absent; the same double test guards result, object and each nested list below.
                if (!object.isNull("response") && !"null".equalsIgnoreCase(object.getString("response"))) {
                    JSONObject response = BaseStringUtils.getJsonObject(object, "response");

                    if (!response.isNull("result") && !"null".equalsIgnoreCase(response.getString("result"))) {
                        // The code becomes "0" before the payload is read, so a failure later in
                        // parsing still returns "0", only with no data; any other result is copied
                        // as the code in the else branch.
                        if ("0".equals(response.getString("result"))) {
                            result.code = "0";

                            // getString throws when object is missing altogether, which ends
                            // parsing in the catch with the code already "0".
                            if (!response.getString("object").equalsIgnoreCase("null")) {
                                JSONObject object2 = BaseStringUtils.getJsonObject(response, "object");

                                if (!object2.getString("result").equalsIgnoreCase("null")) {
                                    JSONArray blogArray = BaseStringUtils.getJsonArray(object2, "result");

                                    // An empty or missing result array sets no data at all, rather
                                    // than an empty BlogListResult.
                                    if (blogArray != null && blogArray.length() > 0) {
                                        BlogListResult blogListResult = new BlogListResult();
                                        ArrayList<BlogItem> blogItems = new ArrayList();

                                        for (int i = 0; i < blogArray.length(); i++) {
                                            BlogItem blog = new BlogItem();
                                            JSONObject blogObject = blogArray.getJSONObject(i);

                                            // Each field copied to BlogItem falls back to an empty
                                            // string when the key is absent or null, so none of
                                            // these strings is null; a non-string value is stored
                                            // as its JSON text.
                                            blog.id = blogObject.isNull("id") ? "" : blogObject.getString("id");
                                            blog.resId = blogObject.isNull("resId") ? "" : blogObject.getString("resId");
                                            blog.resType = blogObject.isNull("resType") ? "" : blogObject.getString("resType");
                                            blog.title = blogObject.isNull("title") ? "" : blogObject.getString("title");
                                            blog.userId = blogObject.isNull("userId") ? "" : blogObject.getString("userId");
                                            blog.nickname = blogObject.isNull("nickName") ? "" : blogObject.getString("nickName");
                                            blog.source = blogObject.isNull("source") ? "" : blogObject.getString("source");
                                            blog.mobile = blogObject.isNull("mobile") ? "" : blogObject.getString("mobile");
                                            blog.createTime = blogObject.isNull("createTime") ? "" : blogObject.getString("createTime");
                                            blog.detail = blogObject.isNull("detail") ? "" : blogObject.getString("detail");
                                            blog.likeNum = blogObject.isNull("likeNum") ? "" : blogObject.getString("likeNum");

                                            if (!blogObject.isNull("singer")) {
                                                blogObject.getString("singer");
                                            }

                                            if (!blogObject.isNull("commentNum")) {
                                                blogObject.getString("commentNum");
                                            }

                                            if (!blogObject.isNull("location")) {
                                                blogObject.getString("location");
                                            }

                                            blog.link = blogObject.isNull("link") ? "" : blogObject.getString("link");
                                            blog.icon = blogObject.isNull("icon") ? "" : blogObject.getString("icon");
                                            blog.shareContent = blogObject.isNull("shareContent") ? "" : blogObject.getString("shareContent");

                                            if (!blogObject.isNull("shareType")) {
                                                blogObject.getString("shareType");
                                            }

                                            blog.postType = blogObject.isNull("postType") ? "" : blogObject.getString("postType");
                                            blog.type = blogObject.isNull("type") ? "" : blogObject.getString("type");

                                            // photoList, commentList and feedLikeUserList are all
                                            // optional; when one is missing, null or empty the
                                            // matching BlogItem list is not assigned and keeps
                                            // whatever BlogItem gives it by default.
                                            if (!blogObject.isNull("photoList") && !"null".equalsIgnoreCase(blogObject.getString("photoList"))) {
                                                JSONArray photosArray = BaseStringUtils.getJsonArray(blogObject, "photoList");

                                                if (photosArray != null && photosArray.length() > 0) {
                                                    ArrayList<PhotoItem> photos = new ArrayList();

                                                    for (int j = 0; j < photosArray.length(); j++) {
                                                        JSONObject photoObject = photosArray.getJSONObject(j);
                                                        PhotoItem photo = new PhotoItem();

                                                        // Each photo carries three sizes of one image;
                                                        // missing sizes become empty strings, and every
                                                        // array element yields a PhotoItem even when all
                                                        // three are empty.
                                                        photo.small = photoObject.isNull("small") ? "" : photoObject.getString("small");
                                                        photo.mid = photoObject.isNull("mid") ? "" : photoObject.getString("mid");
                                                        photo.src = photoObject.isNull("src") ? "" : photoObject.getString("src");
                                                        photos.add(photo);
                                                    }

                                                    blog.photos = photos;
                                                }
                                            }

                                            // Comments are copied in server order; no sorting is
                                            // applied to them or to the photos and like users.
                                            if (!blogObject.isNull("commentList") && !"null".equalsIgnoreCase(blogObject.getString("commentList"))) {
                                                JSONArray commentsArray = BaseStringUtils.getJsonArray(blogObject, "commentList");

                                                if (commentsArray != null && commentsArray.length() > 0) {
                                                    ArrayList<CommentItem> comments = new ArrayList();

                                                    for (int j = 0; j < commentsArray.length(); j++) {
                                                        JSONObject commentObject = commentsArray.getJSONObject(j);
                                                        CommentItem comment = new CommentItem();

                                                        // CommentItem receives id, type, content, mobile,
                                                        // createTime and toMobile, each defaulting to an
                                                        // empty string when its key is absent or null.
                                                        comment.id = commentObject.isNull("id") ? "" : commentObject.getString("id");
                                                        comment.type = commentObject.isNull("type") ? "" : commentObject.getString("type");
                                                        comment.content = commentObject.isNull("content") ? "" : commentObject.getString("content");

                                                        if (!commentObject.isNull("source")) {
                                                            commentObject.getString("source");
                                                        }

                                                        if (!commentObject.isNull("userId")) {
                                                            commentObject.getString("userId");
                                                        }

                                                        comment.mobile = commentObject.isNull("mobile") ? "" : commentObject.getString("mobile");

                                                        if (!commentObject.isNull("commentTopicEntity")) {
                                                            commentObject.getString("commentTopicEntity");
                                                        }

                                                        comment.createTime = commentObject.isNull("createTime") ? "" : commentObject.getString("createTime");

                                                        if (!commentObject.isNull("resId")) {
                                                            commentObject.getString("resId");
                                                        }

                                                        if (!commentObject.isNull("resUserId")) {
                                                            commentObject.getString("resUserId");
                                                        }

                                                        if (!commentObject.isNull("topicId")) {
                                                            commentObject.getString("topicId");
                                                        }

                                                        if (!commentObject.isNull("toUserId")) {
                                                            commentObject.getString("toUserId");
                                                        }

                                                        if (!commentObject.isNull("resType")) {
                                                            commentObject.getString("resType");
                                                        }

                                                        if (!commentObject.isNull("parentId")) {
                                                            commentObject.getString("parentId");
                                                        }

                                                        if (!commentObject.isNull("dynamicType")) {
                                                            commentObject.getString("dynamicType");
                                                        }

                                                        if (!commentObject.isNull("feedId")) {
                                                            commentObject.getString("feedId");
                                                        }

                                                        comment.toMobile = commentObject.isNull("toMobile") ? "" : commentObject.getString("toMobile");
                                                        comments.add(comment);
                                                    }

                                                    blog.comments = comments;
                                                }
                                            }

                                            // The like-user list is read with the same null and
                                            // text-null tests as the photo and comment lists
                                            // above.
                                            if (!blogObject.isNull("feedLikeUserList") && !"null".equalsIgnoreCase(blogObject.getString("feedLikeUserList"))) {
                                                JSONArray likeUsersArray = BaseStringUtils.getJsonArray(blogObject, "feedLikeUserList");

                                                if (likeUsersArray != null && likeUsersArray.length() > 0) {
                                                    ArrayList<LikeUserItem> likeUsers = new ArrayList();

                                                    for (int j = 0; j < likeUsersArray.length(); j++) {
                                                        JSONObject likeUserObject = likeUsersArray.getJSONObject(j);
                                                        LikeUserItem likeUser = new LikeUserItem();

                                                        // Like-user entries are read with the key nickname
                                                        // in lower case, while the blog itself is read with
                                                        // nickName; the keys must match the server's
                                                        // exactly.
                                                        likeUser.id = likeUserObject.isNull("id") ? "" : likeUserObject.getString("id");
                                                        likeUser.userId = likeUserObject.isNull("userId") ? "" : likeUserObject.getString("userId");
                                                        likeUser.feedId = likeUserObject.isNull("feedId") ? "" : likeUserObject.getString("feedId");
                                                        likeUser.nickname = likeUserObject.isNull("nickname") ? "" : likeUserObject.getString("nickname");
                                                        likeUser.createTime = likeUserObject.isNull("createTime") ? "" : likeUserObject.getString("createTime");
                                                        likeUser.phone = likeUserObject.isNull("phone") ? "" : likeUserObject.getString("phone");
                                                        likeUsers.add(likeUser);
                                                    }

                                                    blog.likeUsers = likeUsers;
                                                }
                                            }

                                            // Every parsed blog is appended in the order the
                                            // server sent it; this method does no grouping or
                                            // sorting.
                                            blogItems.add(blog);
                                        }

                                        blogListResult.result = blogItems;
                                        result.setData(blogListResult);
                                    }
                                }
                            }
                        } else {
                            // A result other than "0" is returned only as the code, with no data.
                            result.code = response.getString("result");
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Parsing errors are printed and logged under the default error tag; the caller still
            // gets the result, possibly with code "0" and no data.
            e.printStackTrace();
            Log.printTagged(AppConstants.defaultError, e.toString());
        }

        return result;
    }

    /**
     * 获取所关注的人的动态列表，按日期分组，返回结果为BlogListResult
     */
    public ApiResult getFeedList(String phone, String pageNo, String readTime, int pageSize) {
        ApiResult result = new ApiResult();

        try {
            Map params = new HashMap<String, String>();
            params.put("phone", phone);
            params.put("source", "android");
            params.put("version", "1.0");
            params.put("pageNo", pageNo);
            params.put("pageSize", String.valueOf(pageSize));
            params.put("readTime", readTime);
            // type my is what sets this request apart from getBlogList, which posts to the same
            // endpoint with rtype blog instead.
            params.put("type", "my");
            params.put("isSign", "true");
            params.put("publicKey", "YOUR_PUBLIC_KEY");
            params.put("appId", GeneralUtils.getMetaDataString(context, "friendcircle.appid"));
            String sign = PushHelper.signMd5(params, "YOUR_SIGN_SECRET");
            params.put("sign", sign);
            String url = AppConstants.serverUrl + "/feed/list4followerByPhone.json";
            String responseString = postRequest(url, params, 30000, "post");

            if (!BaseStringUtils.isEmpty(responseString)) {
                JSONObject object = BaseStringUtils.parseJsonObject(responseString);

                // The checks down to the result array repeat those in getBlogList, with the same
                // outcomes for a missing response, a non-"0" result and a missing object.
                if (!object.isNull("response") && !"null".equalsIgnoreCase(object.getString("response"))) {
                    JSONObject response = BaseStringUtils.getJsonObject(object, "response");

                    if (!response.isNull("result") && !"null".equalsIgnoreCase(response.getString("result"))) {
                        if ("0".equals(response.getString("result"))) {
                            result.code = "0";

                            if (!response.getString("object").equalsIgnoreCase("null")) {
                                JSONObject object2 = BaseStringUtils.getJsonObject(response, "object");

                                if (!object2.getString("result").equalsIgnoreCase("null")) {
                                    JSONArray blogArray = BaseStringUtils.getJsonArray(object2, "result");

                                    if (blogArray != null && blogArray.length() > 0) {
                                        BlogListResult blogListResult = new BlogListResult();
                                        // Maps each relative-date label to the blogs carrying it;
                                        // LinkedHashMap keeps labels in first-seen order, though
                                        // the groups are sorted again by showTime at the end.
                                        LinkedHashMap<String, ArrayList<BlogItem>> originBlogMap = new LinkedHashMap();
                                        ArrayList<BlogDateGroup> blogDateGroups = new ArrayList<>();

                                        for (int i = 0; i < blogArray.length(); i++) {
                                            BlogItem blog = new BlogItem();
                                            JSONObject blogObject = blogArray.getJSONObject(i);

                                            // Field mapping repeats getBlogList's entry for entry,
                                            // so a change to how BlogItem is filled has to be made
                                            // in both methods.
                                            blog.id = blogObject.isNull("id") ? "" : blogObject.getString("id");
                                            blog.resId = blogObject.isNull("resId") ? "" : blogObject.getString("resId");
                                            blog.resType = blogObject.isNull("resType") ? "" : blogObject.getString("resType");
                                            blog.title = blogObject.isNull("title") ? "" : blogObject.getString("title");
                                            blog.userId = blogObject.isNull("userId") ? "" : blogObject.getString("userId");
                                            blog.nickname = blogObject.isNull("nickName") ? "" : blogObject.getString("nickName");
                                            blog.source = blogObject.isNull("source") ? "" : blogObject.getString("source");
                                            blog.mobile = blogObject.isNull("mobile") ? "" : blogObject.getString("mobile");
                                            blog.createTime = blogObject.isNull("createTime") ? "" : blogObject.getString("createTime");
                                            blog.detail = blogObject.isNull("detail") ? "" : blogObject.getString("detail");
                                            blog.likeNum = blogObject.isNull("likeNum") ? "" : blogObject.getString("likeNum");

                                            if (!blogObject.isNull("singer")) {
                                                blogObject.getString("singer");
                                            }

                                            if (!blogObject.isNull("commentNum")) {
                                                blogObject.getString("commentNum");
                                            }

                                            if (!blogObject.isNull("location")) {
                                                blogObject.getString("location");
                                            }

                                            blog.link = blogObject.isNull("link") ? "" : blogObject.getString("link");
                                            blog.icon = blogObject.isNull("icon") ? "" : blogObject.getString("icon");
                                            blog.shareContent = blogObject.isNull("shareContent") ? "" : blogObject.getString("shareContent");

                                            if (!blogObject.isNull("shareType")) {
                                                blogObject.getString("shareType");
                                            }

                                            blog.postType = blogObject.isNull("postType") ? "" : blogObject.getString("postType");
                                            blog.type = blogObject.isNull("type") ? "" : blogObject.getString("type");

                                            // Photo, comment and like-user lists follow the same
                                            // rules as in getBlogList: an absent, null or empty
                                            // list leaves the BlogItem field unassigned.
                                            if (!blogObject.isNull("photoList") && !"null".equalsIgnoreCase(blogObject.getString("photoList"))) {
                                                JSONArray photoArray = BaseStringUtils.getJsonArray(blogObject, "photoList");

                                                if (photoArray != null && photoArray.length() > 0) {
                                                    ArrayList<PhotoItem> photos = new ArrayList();

                                                    for (int j = 0; j < photoArray.length(); j++) {
                                                        JSONObject photoObject = photoArray.getJSONObject(j);
                                                        PhotoItem photo = new PhotoItem();

                                                        photo.small = photoObject.isNull("small") ? "" : photoObject.getString("small");
                                                        photo.mid = photoObject.isNull("mid") ? "" : photoObject.getString("mid");
                                                        photo.src = photoObject.isNull("src") ? "" : photoObject.getString("src");
                                                        photos.add(photo);
                                                    }

                                                    blog.photos = photos;
                                                }
                                            }

                                            if (!blogObject.isNull("commentList") && !"null".equalsIgnoreCase(blogObject.getString("commentList"))) {
                                                JSONArray commentArray = BaseStringUtils.getJsonArray(blogObject, "commentList");

                                                if (commentArray != null && commentArray.length() > 0) {
                                                    ArrayList<CommentItem> comments = new ArrayList();

                                                    for (int j = 0; j < commentArray.length(); j++) {
                                                        JSONObject commentObject = commentArray.getJSONObject(j);
                                                        CommentItem comment = new CommentItem();

                                                        comment.id = commentObject.isNull("id") ? "" : commentObject.getString("id");
                                                        comment.type = commentObject.isNull("type") ? "" : commentObject.getString("type");
                                                        comment.content = commentObject.isNull("content") ? "" : commentObject.getString("content");

                                                        if (!commentObject.isNull("source")) {
                                                            commentObject.getString("source");
                                                        }

                                                        if (!commentObject.isNull("userId")) {
                                                            commentObject.getString("userId");
                                                        }

                                                        comment.mobile = commentObject.isNull("mobile") ? "" : commentObject.getString("mobile");

                                                        if (!commentObject.isNull("commentTopicEntity")) {
                                                            commentObject.getString("commentTopicEntity");
                                                        }

                                                        comment.createTime = commentObject.isNull("createTime") ? "" : commentObject.getString("createTime");

                                                        if (!commentObject.isNull("resId")) {
                                                            commentObject.getString("resId");
                                                        }

                                                        if (!commentObject.isNull("resUserId")) {
                                                            commentObject.getString("resUserId");
                                                        }

                                                        if (!commentObject.isNull("topicId")) {
                                                            commentObject.getString("topicId");
                                                        }

                                                        if (!commentObject.isNull("toUserId")) {
                                                            commentObject.getString("toUserId");
                                                        }

                                                        if (!commentObject.isNull("resType")) {
                                                            commentObject.getString("resType");
                                                        }

                                                        if (!commentObject.isNull("parentId")) {
                                                            commentObject.getString("parentId");
                                                        }

                                                        if (!commentObject.isNull("dynamicType")) {
                                                            commentObject.getString("dynamicType");
                                                        }

                                                        if (!commentObject.isNull("feedId")) {
                                                            commentObject.getString("feedId");
                                                        }

                                                        comment.toMobile = commentObject.isNull("toMobile") ? "" : commentObject.getString("toMobile");
                                                        comments.add(comment);
                                                    }

                                                    blog.comments = comments;
                                                }
                                            }

                                            if (!blogObject.isNull("feedLikeUserList") && !"null".equalsIgnoreCase(blogObject.getString("feedLikeUserList"))) {
                                                JSONArray likeUserArray = BaseStringUtils.getJsonArray(blogObject, "feedLikeUserList");

                                                if (likeUserArray != null && likeUserArray.length() > 0) {
                                                    ArrayList<LikeUserItem> likeUsers = new ArrayList();

                                                    for (int j = 0; j < likeUserArray.length(); j++) {
                                                        JSONObject likeUserObject = likeUserArray.getJSONObject(j);
                                                        LikeUserItem likeUser = new LikeUserItem();

                                                        likeUser.id = likeUserObject.isNull("id") ? "" : likeUserObject.getString("id");
                                                        likeUser.userId = likeUserObject.isNull("userId") ? "" : likeUserObject.getString("userId");
                                                        likeUser.feedId = likeUserObject.isNull("feedId") ? "" : likeUserObject.getString("feedId");
                                                        likeUser.nickname = likeUserObject.isNull("nickname") ? "" : likeUserObject.getString("nickname");
                                                        likeUser.createTime = likeUserObject.isNull("createTime") ? "" : likeUserObject.getString("createTime");
                                                        likeUser.phone = likeUserObject.isNull("phone") ? "" : likeUserObject.getString("phone");
                                                        likeUsers.add(likeUser);
                                                    }

                                                    blog.likeUsers = likeUsers;
                                                }
                                            }

                                            // 按发布日期分组
                                            String createTimeStr = PushHelper.formatRelativeDate(this.context, Long.parseLong(blog.createTime));

                                            // createTime was parsed as a long just above to build
                                            // the label, so an empty or non-numeric createTime
                                            // throws NumberFormatException; the catch then drops
                                            // the whole page, and the result keeps code "0" with
                                            // no data.
                                            if (originBlogMap.containsKey(createTimeStr)) {
                                                originBlogMap.get(createTimeStr).add(blog);
                                            } else {
                                                // Blogs that share a label join one list. For
                                                // example, with createTime 1700000300000 and
                                                // 1700000100000 both formatted to label L and
                                                // 1699900000000 to label M, the map ends up holding
                                                // L with two blogs and M with one.
                                                ArrayList<BlogItem> itemList = new ArrayList();

                                                itemList.add(blog);
                                                originBlogMap.put(createTimeStr, itemList);
                                            }
                                        }

                                        // Every list in the map holds at least one blog, because a
                                        // key is only added together with its first blog.
                                        if (originBlogMap.size() > 0) {
                                            Set keys = originBlogMap.keySet();
                                            Iterator it = keys.iterator();

                                            while (it.hasNext()) {
                                                String k = it.next().toString();
                                                ArrayList list = originBlogMap.get(k);

                                                // Each group is ordered newest first by comparing
                                                // createTime strings; CreateTimeComparator explains
                                                // where text order and numeric order differ.
                                                Collections.sort(list, new CreateTimeComparator());

                                                if (list != null && list.size() > 0) {
                                                    BlogDateGroup blogDateGroup = new BlogDateGroup();

                                                    // After sorting, the first blog is the newest, so
                                                    // showTime is the latest createTime in the group
                                                    // while date keeps the label. In the example, L gets
                                                    // showTime 1700000300000 and M gets 1699900000000.
                                                    blogDateGroup.showTime = ((BlogItem) list.get(0)).createTime;
                                                    blogDateGroup.date = k;
                                                    blogDateGroup.result = list;
                                                    blogDateGroups.add(blogDateGroup);
                                                }
                                            }
                                        }

                                        // Groups are ordered by showTime, newest first, so L comes
                                        // before M in the example whatever order the map held them
                                        // in.
                                        Collections.sort(blogDateGroups, new ShowTimeComparator());
                                        blogListResult.list = blogDateGroups;
                                        // Data is a one-element Object[] wrapping the
                                        // BlogListResult, with its list field set; getBlogList
                                        // instead sets the result field and stores the
                                        // BlogListResult directly.
                                        result.setData(new Object[]{blogListResult});
                                    }
                                }
                            }
                        } else {
                            result.code = response.getString("result");
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.printTagged(AppConstants.defaultError, e.toString());
        }

        return result;
    }

    /**
     * Fetches the picture URLs of phone's space through the JSON-body path with request type
     * circle_space_pic, version 3.0. The viewer's own bound number is sent as myphone. The code is
     * copied from response.result whatever its value; data is an ArrayList of PhotoItem with only
     * small set, one per non-empty URL.
     */
    public ApiResult getSpacePics(String phone) {
        ApiResult result = new ApiResult();

        try {
            Map params = new HashMap<String, String>();
            params.put("phone", phone);
            params.put("myphone", AccountData.getInstance().getBindphonenumber());
            params.put("source", "android");
            params.put("version", "3.0");
            params.put("isSign", "true");
            params.put("publicKey", "YOUR_PUBLIC_KEY");
            String sign = PushHelper.signMd5(params, "YOUR_SIGN_SECRET");
            params.put("sign", sign);
            // appId is added after the first signature, so that signature does not cover it; the
            // body below still sends appId.
            params.put("appId", this.context.getPackageName());

            // The params map serves only for signing; the request sends this JSON body instead, so
            // each key that should be sent has to be put here as well.
            JSONObject voiceObject = new JSONObject();
            voiceObject.put("phone", phone);
            voiceObject.put("myphone", AccountData.getInstance().getBindphonenumber());
            voiceObject.put("source", "android");
            voiceObject.put("version", "3.0");
            voiceObject.put("isSign", "true");
            voiceObject.put("publicKey", "YOUR_PUBLIC_KEY");
            // signMd5 runs again here on params as it now stands, which already holds the sign
            // entry and appId, so the sign sent in the body is computed over more keys than the
            // one stored in params.
            voiceObject.put("sign", PushHelper.signMd5(params, "YOUR_SIGN_SECRET"));
            voiceObject.put("appId", this.context.getPackageName());

            String body = voiceObject.toString();
            // The URL is built from OnconApiClient.credentialUrlTemplate, the request type, a
            // version and the body text, and that same body string is then posted.
            String url = ApiClient5.buildSignature(OnconApiClient.credentialUrlTemplate, "circle_space_pic", "3.0", body);
            String internalResponse = this.postPlainText(url, body);

            // An empty or null reply skips parsing and leaves the result as ApiResult's
            // constructor made it.
            if (!TextUtils.isEmpty(internalResponse)) {
                JSONObject object = BaseStringUtils.parseJsonObject(internalResponse);

                if (object != null && !object.isNull("response")) {
                    JSONObject response = BaseStringUtils.getJsonObject(object, "response");

                    if (!response.isNull("result")) {
                        result.code = response.getString("result");

                        if ("0".equals(response.getString("result"))) {
                            // object is first read as text to test for emptiness, then read again
                            // as an array; an object that is not an array throws and ends in the
                            // catch with the code already set.
                            String img_64 = response.isNull("object") ? "" : response.getString("object");

                            if (!BaseStringUtils.isEmpty(img_64)) {
                                JSONArray array = BaseStringUtils.getJsonArray(response, "object");

                                if (array != null && array.length() > 0) {
                                    ArrayList<PhotoItem> photos = new ArrayList();

                                    for (int i = 0; i < array.length(); i++) {
                                        PhotoItem photo = new PhotoItem();
                                        String photoUrl = array.getString(i);

                                        // Blank entries are skipped, so the list can be shorter
                                        // than the array; if every entry is blank the data is an
                                        // empty list rather than no data.
                                        if (!BaseStringUtils.isEmpty(photoUrl)) {
                                            photo.small = photoUrl;
                                            photos.add(photo);
                                        }
                                    }

                                    result.setData(photos);
                                }
                            }
                        }

                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Reads how many accounts phone follows and how many follow it, through
     * circle_get_follow_count, version 2.0. Outcomes: code "0" with a FollowCount as data; the
     * server's other result as code with no data; "1" when response is missing or a text null;
     * untouched when the reply is empty.
     */
    public ApiResult getFollowCount(String phone) {
        ApiResult result = new ApiResult();
        String responseString = "";

        try {
            Map params = new HashMap<String, String>();
            params.put("phone", phone);
            params.put("source", "android");
            params.put("version", "2.0");
            params.put("isSign", "true");
            params.put("publicKey", "YOUR_PUBLIC_KEY");
            String sign = PushHelper.signMd5(params, "YOUR_SIGN_SECRET");
            params.put("sign", sign);

            JSONObject voiceObject = new JSONObject();
            voiceObject.put("phone", phone);
            voiceObject.put("source", "android");
            voiceObject.put("version", "2.0");
            voiceObject.put("isSign", "true");
            voiceObject.put("publicKey", "YOUR_PUBLIC_KEY");
            // As in getSpacePics, this second signMd5 call sees params with the sign entry already
            // in it.
            voiceObject.put("sign", PushHelper.signMd5(params, "YOUR_SIGN_SECRET"));

            String body = voiceObject.toString();
            String url = ApiClient5.buildSignature(OnconApiClient.credentialUrlTemplate, "circle_get_follow_count", "2.0", body);
            responseString = postPlainText(url, body);

            if (!BaseStringUtils.isEmpty(responseString)) {
                JSONObject object = BaseStringUtils.parseJsonObject(responseString);

                if (!object.isNull("response") && !"null".equalsIgnoreCase(object.getString("response"))) {
                    JSONObject response = BaseStringUtils.getJsonObject(object, "response");

                    if (!response.isNull("result") && !"null".equalsIgnoreCase(response.getString("result"))) {
                        if ("0".equals(response.getString("result"))) {
                            // The FollowCount is set as data even when object is null, in which
                            // case its counts keep their defaults.
                            FollowCount followCount = new FollowCount();
                            result.setCode("0");

                            if (!response.isNull("object")) {
                                JSONObject mayObject = BaseStringUtils.getJsonObject(response, "object");

                                if (!mayObject.isNull("followingCount")) {
                                    // The following count fills both followingCount and
                                    // attentionCount, and the follower count below fills both
                                    // followerCount and followCount, so readers of either name see
                                    // the same text.
                                    followCount.followingCount = followCount.attentionCount = mayObject.getString("followingCount");
                                }

                                if (!mayObject.isNull("followerCount")) {
                                    followCount.followerCount = followCount.followCount = mayObject.getString("followerCount");
                                }
                            }

                            result.setData(followCount);
                        } else {
                            result.setCode(response.getString("result"));
                        }
                    }
                } else {
                    // Only a missing or null response yields "1"; a response present but without a
                    // result leaves the code untouched.
                    result.setCode("1");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /** Follows toPhone's space (circle_add_follow); the reply, or null when there was none. */
    public JSONObject addAttention(String phone, String toPhone) {
        return follow("circle_add_follow", phone, toPhone);
    }

    /** Stops following toPhone's space (circle_cancel_follow); the reply, or null when there was none. */
    public JSONObject cancelAttention(String phone, String toPhone) {
        return follow("circle_cancel_follow", phone, toPhone);
    }

    /**
     * Shared by addAttention and cancelAttention, with type being the request type passed to
     * buildSignature. The body is built from params and sign goes only into the body, so the
     * signature covers exactly the six params. Returns null on an empty reply or any exception,
     * otherwise whatever parseJsonObject makes of the reply.
     */
    public JSONObject follow(String type, String phone, String toPhone) {
        try {
            Map params = new HashMap<String, String>();
            params.put("phone", phone);
            params.put("toPhone", toPhone);
            params.put("source", "android");
            params.put("version", "2.0");
            params.put("isSign", "true");
            params.put("publicKey", "YOUR_PUBLIC_KEY");
            // new JSONObject(Map) copies the current entries into the body, so putting sign into
            // body leaves params, and thus the signature input, as it was.
            JSONObject body = new JSONObject(params);
            body.put("sign", PushHelper.signMd5(params, "YOUR_SIGN_SECRET"));
            String url = ApiClient5.buildSignature(OnconApiClient.credentialUrlTemplate, type, "2.0", body.toString());
            String responseString = postPlainText(url, body.toString());
            return BaseStringUtils.isEmpty(responseString) ? null : BaseStringUtils.parseJsonObject(responseString);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 生成不小于100000且小于1000000的随机数
     */
    public int randomId() {
        // nextInt(899999) yields 0 through 899998, so the result runs from 100000 to 999998 and
        // always has six digits. A new Random is created per call, and ids are not checked for
        // repeats.
        return new Random().nextInt(899999) + 100000;
    }

    /**
     * Likes feedId as myPhone. ApiVersion.feedLikeVersion picks the protocol: "1.0" posts form
     * parameters to /like/feedLike.json and reads response.result; "2.0" sends request type
     * like_user_blog; any other value sends circle_like_user_blog with version 3.0 in the body.
     * Both JSON variants take the code from the top-level status and fall back to "1".
     */
    public ApiResult likeFeed(String myPhone, String feedId) {
        if (ApiVersion.feedLikeVersion.equals("1.0")) {
            ApiResult result = new ApiResult();

            try {
                Map params = new HashMap<String, String>();
                params.put("source", "android");
                params.put("version", "1.0");
                params.put("publicKey", "YOUR_PUBLIC_KEY");
                params.put("phone", myPhone);
                params.put("feedId", feedId);
                params.put("isSign", "true");
                String sign = PushHelper.signMd5(params, "YOUR_SIGN_SECRET");
                params.put("sign", sign);
                String url = AppConstants.serverUrl + "/like/feedLike.json";
                String responseString = postRequest(url, params, 30000, "post");

                // In this branch an empty reply, or a reply without response or result, leaves the
                // code as ApiResult's constructor set it.
                if (!TextUtils.isEmpty(responseString)) {
                    JSONObject object = BaseStringUtils.parseJsonObject(responseString);

                    if (!object.isNull("response")) {
                        JSONObject response = BaseStringUtils.getJsonObject(object, "response");

                        if (!response.isNull("result")) {
                            result.code = response.getString("result");
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return result;
        } else if (ApiVersion.feedLikeVersion.equals("2.0")) {
            ApiResult result = new ApiResult();
            String responseString = "";

            try {
                // The same random id goes into params as text and into the body as a number; the
                // signature is computed over the text form.
                int id = randomId();
                Map params = new HashMap<String, String>();
                params.put("id", id + "");
                params.put("action", "request");
                params.put("type", "like_user_blog");
                params.put("source", "android");
                params.put("version", "2.0");
                params.put("publicKey", "YOUR_PUBLIC_KEY");
                params.put("phone", myPhone);
                params.put("feedId", feedId);
                params.put("isSign", "true");
                String sign = PushHelper.signMd5(params, "YOUR_SIGN_SECRET");
                params.put("sign", sign);

                JSONObject voiceObject = new JSONObject();
                voiceObject.put("id", id);
                voiceObject.put("action", "request");
                voiceObject.put("type", "like_user_blog");
                voiceObject.put("source", "android");
                voiceObject.put("version", "2.0");
                voiceObject.put("publicKey", "YOUR_PUBLIC_KEY");
                voiceObject.put("phone", myPhone);
                voiceObject.put("feedId", feedId);
                voiceObject.put("isSign", "true");
                voiceObject.put("sign", PushHelper.signMd5(params, "YOUR_SIGN_SECRET"));

                String body = voiceObject.toString();
                String url = ApiClient5.buildSignature(OnconApiClient.credentialUrlTemplate, "like_user_blog", "2.0", body);
                responseString = postPlainText(url, body);

                if (!BaseStringUtils.isEmpty(responseString)) {
                    JSONObject object = BaseStringUtils.parseJsonObject(responseString);

                    // Code "1" covers both an unreadable reply and one without status; an empty
                    // reply also gives "1" in the else below.
                    if (object != null && !object.isNull("status")) {
                        result.code = object.getString("status");
                    } else {
                        result.code = "1";
                    }
                } else {
                    result.code = "1";
                }
            } catch (Exception e) {
                // An exception here leaves whatever code was set before it, possibly ApiResult's
                // default.
                e.printStackTrace();
            }

            return result;
        } else {
            ApiResult result = new ApiResult();
            String responseString = "";

            try {
                int id = randomId();
                Map params = new HashMap<String, String>();
                params.put("id", id + "");
                params.put("action", "request");
                params.put("type", "circle_like_user_blog");
                params.put("source", "android");
                params.put("version", "3.0");
                params.put("publicKey", "YOUR_PUBLIC_KEY");
                params.put("phone", myPhone);
                params.put("feedId", feedId);
                params.put("isSign", "true");
                String sign = PushHelper.signMd5(params, "YOUR_SIGN_SECRET");
                params.put("sign", sign);

                JSONObject voiceObject = new JSONObject();
                voiceObject.put("id", id);
                voiceObject.put("action", "request");
                voiceObject.put("type", "circle_like_user_blog");
                voiceObject.put("source", "android");
                voiceObject.put("version", "3.0");
                voiceObject.put("publicKey", "YOUR_PUBLIC_KEY");
                voiceObject.put("phone", myPhone);
                voiceObject.put("feedId", feedId);
                voiceObject.put("isSign", "true");
                voiceObject.put("sign", PushHelper.signMd5(params, "YOUR_SIGN_SECRET"));

                String body = voiceObject.toString();
                // The URL is built with version "2.0" while the body and signed params carry
                // "3.0"; the two values are set separately, so changing one leaves the other as it
                // is.
                String url = ApiClient5.buildSignature(OnconApiClient.credentialUrlTemplate, "circle_like_user_blog", "2.0", body);
                responseString = postPlainText(url, body);

                if (!BaseStringUtils.isEmpty(responseString)) {
                    JSONObject object = BaseStringUtils.parseJsonObject(responseString);

                    if (object != null && !object.isNull("status")) {
                        result.code = object.getString("status");
                    } else {
                        result.code = "1";
                    }
                } else {
                    result.code = "1";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return result;
        }
    }

    /**
     * Removes myphone's like from feedId. The three branches mirror likeFeed and are picked by
     * ApiVersion.cancelFeedLikeVersion: form parameters to /like/cancelFeedLike.json for "1.0",
     * request type cancel_user_like for "2.0", and circle_cancel_user_like otherwise, with the
     * same code rules.
     */
    public ApiResult cancelFeedLike(String myphone, String feedId) {
        if (ApiVersion.cancelFeedLikeVersion.equals("1.0")) {
            ApiResult result = new ApiResult();

            try {
                Map params = new HashMap<String, String>();
                params.put("source", "android");
                params.put("version", "1.0");
                params.put("publicKey", "YOUR_PUBLIC_KEY");
                params.put("phone", myphone);
                params.put("feedId", feedId);
                params.put("isSign", "true");
                String sign = PushHelper.signMd5(params, "YOUR_SIGN_SECRET");
                params.put("sign", sign);
                String url = AppConstants.serverUrl + "/like/cancelFeedLike.json";
                String responseString = postRequest(url, params, 30000, "post");

                if (!TextUtils.isEmpty(responseString)) {
                    JSONObject object = BaseStringUtils.parseJsonObject(responseString);

                    if (!object.isNull("response")) {
                        JSONObject response = BaseStringUtils.getJsonObject(object, "response");

                        if (!response.isNull("result")) {
                            result.code = response.getString("result");
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return result;
        } else if (ApiVersion.cancelFeedLikeVersion.equals("2.0")) {
            ApiResult result = new ApiResult();
            String responseString = "";

            try {
                int id = randomId();
                Map params = new HashMap<String, String>();
                params.put("id", id + "");
                params.put("action", "request");
                params.put("type", "cancel_user_like");
                params.put("source", "android");
                params.put("version", "2.0");
                params.put("publicKey", "YOUR_PUBLIC_KEY");
                params.put("phone", myphone);
                params.put("feedId", feedId);
                params.put("isSign", "true");
                String sign = PushHelper.signMd5(params, "YOUR_SIGN_SECRET");
                params.put("sign", sign);

                JSONObject voiceObject = new JSONObject();
                voiceObject.put("id", id);
                voiceObject.put("action", "request");
                voiceObject.put("type", "cancel_user_like");
                voiceObject.put("source", "android");
                voiceObject.put("version", "2.0");
                voiceObject.put("publicKey", "YOUR_PUBLIC_KEY");
                voiceObject.put("phone", myphone);
                voiceObject.put("feedId", feedId);
                voiceObject.put("isSign", "true");
                voiceObject.put("sign", PushHelper.signMd5(params, "YOUR_SIGN_SECRET"));

                String body = voiceObject.toString();
                String url = ApiClient5.buildSignature(OnconApiClient.credentialUrlTemplate, "cancel_user_like", "2.0", body);
                responseString = postPlainText(url, body);

                if (!BaseStringUtils.isEmpty(responseString)) {
                    JSONObject object = BaseStringUtils.parseJsonObject(responseString);

                    if (object != null && !object.isNull("status")) {
                        result.code = object.getString("status");
                    } else {
                        result.code = "1";
                    }
                } else {
                    result.code = "1";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return result;
        } else {
            ApiResult result = new ApiResult();
            String responseString = "";

            try {
                int id = randomId();
                Map params = new HashMap<String, String>();
                params.put("id", id + "");
                params.put("action", "request");
                params.put("type", "circle_cancel_user_like");
                params.put("source", "android");
                params.put("version", "3.0");
                params.put("publicKey", "YOUR_PUBLIC_KEY");
                params.put("phone", myphone);
                params.put("feedId", feedId);
                params.put("isSign", "true");
                String sign = PushHelper.signMd5(params, "YOUR_SIGN_SECRET");
                params.put("sign", sign);

                JSONObject voiceObject = new JSONObject();
                voiceObject.put("id", id);
                voiceObject.put("action", "request");
                voiceObject.put("type", "circle_cancel_user_like");
                voiceObject.put("source", "android");
                voiceObject.put("version", "3.0");
                voiceObject.put("publicKey", "YOUR_PUBLIC_KEY");
                voiceObject.put("phone", myphone);
                voiceObject.put("feedId", feedId);
                voiceObject.put("isSign", "true");
                voiceObject.put("sign", PushHelper.signMd5(params, "YOUR_SIGN_SECRET"));

                String body = voiceObject.toString();
                // As in likeFeed, the URL carries version "2.0" while the body and signed params
                // carry "3.0".
                String url = ApiClient5.buildSignature(OnconApiClient.credentialUrlTemplate, "circle_cancel_user_like", "2.0", body);
                responseString = postPlainText(url, body);

                if (!BaseStringUtils.isEmpty(responseString)) {
                    JSONObject object = BaseStringUtils.parseJsonObject(responseString);
                    // Same outcome as the single combined test in the other branches: a missing
                    // object or a missing status gives "1".
                    if((object == null)) {
                        result.code = "1";
                    } else if(object.isNull("status")) {
                        result.code = "1";
                    } else {
                        result.code = object.getString("status");
                    }
                } else {
                    result.code = "1";
                }
            }
            catch(Exception e2) {
                e2.printStackTrace();
            }

            return result;
        }
    }

    /**
     * 获取圈子封面路径
     */
    public ApiResult getCircleCover(String phone) {
        ApiResult result = new ApiResult();

        try {
            Map params = new HashMap<String, String>();
            params.put("source", "android");
            params.put("version", "2.0");
            params.put("publicKey", "YOUR_PUBLIC_KEY");
            params.put("phone", phone);
            params.put("isSign", "true");
            String sign = PushHelper.signMd5(params, "YOUR_SIGN_SECRET");
            params.put("sign", sign);

            JSONObject voiceObject = new JSONObject();
            voiceObject.put("source", "android");
            voiceObject.put("version", "2.0");
            voiceObject.put("publicKey", "YOUR_PUBLIC_KEY");
            voiceObject.put("phone", phone);
            voiceObject.put("isSign", "true");
            voiceObject.put("sign", PushHelper.signMd5(params, "YOUR_SIGN_SECRET"));

            String body = voiceObject.toString();
            // Request type circle_find_cover, version 2.0; the body repeats the signed params'
            // keys plus the sign.
            String url = ApiClient5.buildSignature(OnconApiClient.credentialUrlTemplate, "circle_find_cover", "2.0", body);
            String internalResponse = this.postPlainText(url, body);

            if (!TextUtils.isEmpty(internalResponse)) {
                JSONObject object = BaseStringUtils.parseJsonObject(internalResponse);

                // There is no null check on object here, unlike in getSpacePics; if
                // parseJsonObject yields null, isNull throws and the catch returns the result as
                // it stands.
                if (!object.isNull("response")) {
                    JSONObject response = BaseStringUtils.getJsonObject(object, "response");

                    if (!response.isNull("result")) {
                        result.code = response.getString("result");

                        // Data is set only for result "0" with a non-empty object. Only url is
                        // copied into CoverInfo, as its url and as the file name on the file server.
                        if ("0".equals(response.getString("result"))) {
                            String img_64 = response.isNull("object") ? "" : response.getString("object");

                            if (!BaseStringUtils.isEmpty(img_64)) {
                                JSONObject info = BaseStringUtils.getJsonObject(response, "object");

                                if (info != null) {
                                    CoverInfo coverInfo = new CoverInfo();

                                    if (!info.isNull("id")) {
                                        info.getString("id");
                                    }

                                    if (!info.isNull("url")) {
                                        coverInfo.fileName = coverInfo.url = info.getString("url");
                                    }

                                    if (!info.isNull("phone")) {
                                        info.getString("phone");
                                    }

                                    if (!info.isNull("createTime")) {
                                        info.getString("createTime");
                                    }

                                    result.setData(coverInfo);
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 修改或者插入圈子封面信息
     */
    public ApiResult upsertCircleCover(String phone, String url) {
        // Stores url as phone's circle cover through circle_upsert_cover, version 2.0. Only the
        // code is returned, copied from response.result; there is never any data, and an empty
        // reply leaves the code as ApiResult's constructor set it.
        ApiResult result = new ApiResult();

        try {
            Map params = new HashMap<String, String>();
            params.put("source", "android");
            params.put("version", "2.0");
            params.put("publicKey", "YOUR_PUBLIC_KEY");
            params.put("phone", phone);
            params.put("url", url);
            params.put("isSign", "true");
            String sign = PushHelper.signMd5(params, "YOUR_SIGN_SECRET");
            params.put("sign", sign);

            JSONObject voiceObject = new JSONObject();
            voiceObject.put("source", "android");
            voiceObject.put("version", "2.0");
            voiceObject.put("publicKey", "YOUR_PUBLIC_KEY");
            voiceObject.put("phone", phone);
            voiceObject.put("url", url);
            voiceObject.put("isSign", "true");
            voiceObject.put("sign", PushHelper.signMd5(params, "YOUR_SIGN_SECRET"));

            String body = voiceObject.toString();
            // callbackUrl is the request URL itself, built the same way as in the other JSON-body
            // calls.
            String callbackUrl = ApiClient5.buildSignature(OnconApiClient.credentialUrlTemplate, "circle_upsert_cover", "2.0", body);
            String responseString = postPlainText(callbackUrl, body);

            if (!TextUtils.isEmpty(responseString)) {
                JSONObject object = BaseStringUtils.parseJsonObject(responseString);

                if (!object.isNull("response")) {
                    JSONObject response = BaseStringUtils.getJsonObject(object, "response");

                    if (!response.isNull("result")) {
                        result.code = response.getString("result");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 添加评论，成功时返回新建的评论
     */
    public ApiResult addComment(String phone, String rid, String rtype, String pid, String feedId, String comment) {
        // Posts comment on resource rid of type rtype, with pid and feedId, through
        // add_user_comment version 2.0 and a fresh random id; feedType is always friendsCircle.
        // The code comes from the top-level status, or "1" for an empty or unreadable reply or a
        // missing status.
        ApiResult result = new ApiResult();
        String responseString = "";

        try {
            int id = randomId();
            Map params = new HashMap<String, String>();
            params.put("id", id + "");
            params.put("action", "request");
            params.put("type", "add_user_comment");
            params.put("source", "android");
            params.put("version", "2.0");
            params.put("comment", comment);
            params.put("rtype", rtype);
            params.put("rid", rid);
            params.put("pid", pid);
            params.put("phone", phone);
            params.put("feedId", feedId);
            params.put("feedType", "friendsCircle");
            params.put("isSign", "true");
            params.put("publicKey", "YOUR_PUBLIC_KEY");
            String sign = PushHelper.signMd5(params, "YOUR_SIGN_SECRET");
            params.put("sign", sign);

            JSONObject voiceObject = new JSONObject();
            voiceObject.put("id", id);
            voiceObject.put("action", "request");
            voiceObject.put("type", "add_user_comment");
            voiceObject.put("source", "android");
            voiceObject.put("version", "2.0");
            voiceObject.put("comment", comment);
            voiceObject.put("rtype", rtype);
            voiceObject.put("rid", rid);
            voiceObject.put("pid", pid);
            voiceObject.put("phone", phone);
            voiceObject.put("feedId", feedId);
            voiceObject.put("feedType", "friendsCircle");
            voiceObject.put("isSign", "true");
            voiceObject.put("publicKey", "YOUR_PUBLIC_KEY");
            voiceObject.put("sign", PushHelper.signMd5(params, "YOUR_SIGN_SECRET"));

            String body = voiceObject.toString();
            String url = ApiClient5.buildSignature(OnconApiClient.credentialUrlTemplate, "add_user_comment", "2.0", body);
            responseString = postPlainText(url, body);

            if (!BaseStringUtils.isEmpty(responseString)) {
                JSONObject object = BaseStringUtils.parseJsonObject(responseString);

                if (object == null || object.isNull("status")) {
                    result.code = "1";
                } else {
                    result.code = object.getString("status");

                    // The text test runs before isNull, so a reply with status but no object key
                    // throws in getString; the catch then returns the status code with no data.
                    if (!"null".equalsIgnoreCase(object.getString("object")) && !object.isNull("object")) {
                        JSONObject commentObject = BaseStringUtils.getJsonObject(object, "object");
                        // The new comment is returned as a DeviceInfoData with id, type, content,
                        // createTime, mobile and toMobile copied, each defaulting to an empty
                        // string.
                        DeviceInfoData commentItem = new DeviceInfoData();

                        commentItem.id = commentObject.isNull("id") ? "" : commentObject.getString("id");

                        if (!commentObject.isNull("topicId")) {
                            commentObject.getString("topicId");
                        }

                        commentItem.type = commentObject.isNull("type") ? "" : commentObject.getString("type");
                        commentItem.content = commentObject.isNull("content") ? "" : commentObject.getString("content");

                        if (!commentObject.isNull("source")) {
                            commentObject.getString("source");
                        }

                        if (!commentObject.isNull("module")) {
                            commentObject.getString("module");
                        }

                        if (!commentObject.isNull("belongId")) {
                            commentObject.getString("belongId");
                        }

                        if (!commentObject.isNull("userId")) {
                            commentObject.getString("userId");
                        }

                        if (!commentObject.isNull("nickName")) {
                            commentObject.getString("nickName");
                        }

                        if (!commentObject.isNull("commentAvatar")) {
                            commentObject.getString("commentAvatar");
                        }

                        if (!commentObject.isNull("resId")) {
                            commentObject.getString("resId");
                        }

                        if (!commentObject.isNull("resType")) {
                            commentObject.getString("resType");
                        }

                        if (!commentObject.isNull("resUserId")) {
                            commentObject.getString("resUserId");
                        }

                        commentItem.createTime = commentObject.isNull("createTime") ? "" : commentObject.getString("createTime");

                        if (!commentObject.isNull("toUserId")) {
                            commentObject.getString("toUserId");
                        }

                        if (!commentObject.isNull("toNickName")) {
                            commentObject.getString("toNickName");
                        }

                        if (!commentObject.isNull("parentId")) {
                            commentObject.getString("parentId");
                        }

                        if (!commentObject.isNull("dynamicType")) {
                            commentObject.getString("dynamicType");
                        }

                        if (!commentObject.isNull("feedId")) {
                            commentObject.getString("feedId");
                        }

                        commentItem.mobile = commentObject.isNull("mobile") ? "" : commentObject.getString("mobile");
                        commentItem.toMobile = commentObject.isNull("toMobile") ? "" : commentObject.getString("toMobile");
                        result.setData(commentItem);
                    }
                }
            } else {
                result.code = "1";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Every JSON-body call goes through here, so all of them share a 30-second timeout and a
     * text/plain UTF-8 content type; the reply, or its absence, is whatever ApiClient5.post
     * returns.
     */
    public String postPlainText(String url, String body) {
        return this.requestHelper.post(url, body, 30000, "text/plain;charset=UTF-8");
    }

    /**
     * Orders date groups by showTime, newest first, by comparing the strings in reverse. Text
     * order matches numeric order only for digit strings of equal length: "999" sorts ahead of
     * "1000" here, because '9' is greater than '1'. A null showTime throws.
     */
    public class ShowTimeComparator implements Comparator {

        @Override
        public int compare(Object first, Object second) {
            return ((BlogDateGroup) second).showTime.compareTo(((BlogDateGroup) first).showTime);
        }
    }

    /**
     * Orders blogs by createTime the same way, newest first as text; an empty createTime, which a
     * missing key produces, compares lowest and goes last.
     */
    public class CreateTimeComparator implements Comparator {

        @Override
        public int compare(Object first, Object second) {
            return ((BlogItem) second).createTime.compareTo(((BlogItem) first).createTime);
        }
    }

}
