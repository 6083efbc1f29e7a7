package backend;

import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stands in for the friend-circle server beside AppsApi (which keeps the posts, AppsApi.blogs):
 * likes and comments on a post (like_user_blog, cancel_user_like, add_user_comment,
 * del_user_comment), deleting a post (del_user_blog), follows between users (circle_add_follow,
 * circle_cancel_follow, circle_get_follow_count, and the feed server's getRelation.json form
 * post), a space's cover (circle_find_cover, circle_upsert_cover), the pictures of a space
 * (circle_space_pic), the feed server's picture upload (user/upload.json) and the authentication
 * states of a friend's detail page (get_userdetail_info, operator data on the user). Likes and
 * comments are kept on the stored post (feedLikeUserList, commentList), so get_user_blog returns
 * them; follows are kept per user pair and covers per user. Every answer comes from that data.
 */
public class CircleApi {

    /** Follows: the mobile of the follower -> the mobiles followed. */
    public final Map<String, Set<String>> follows = new ConcurrentHashMap<String, Set<String>>();
    /** Covers by mobile: id, url, phone, createTime. */
    public final Map<String, JSONObject> covers = new ConcurrentHashMap<String, JSONObject>();

    private final Backend backend;

    public CircleApi(Backend backend) {
        this.backend = backend;
    }

    /** The answer to type, or null when it is none of these interfaces. */
    public synchronized JSONObject answer(String type, JSONObject req) throws Exception {
        switch (type) {
            case "like_user_blog":
            case "cancel_user_like":
                return like("like_user_blog".equals(type), req);
            case "add_user_comment":
                return comment(req);
            case "del_user_comment":
                return deleteComment(req);
            case "del_user_blog": {
                JSONObject blog = blog(req.optString("feedId"));
                if (blog == null || !blog.optString("mobile").equals(req.optString("phone"))) {
                    return Backend.fail("1", "no such post of this user");
                }
                backend.appsApi.blogs.remove(blog);
                return Backend.ok();
            }
            case "circle_add_follow":
            case "circle_cancel_follow":
                return follow("circle_add_follow".equals(type), req);
            case "circle_get_follow_count": {
                String phone = req.optString("phone");
                int followers = 0;
                for (Set<String> followed : follows.values()) {
                    followers += followed.contains(phone) ? 1 : 0;
                }
                Set<String> mine = follows.get(phone);
                return response("0", new JSONObject().put("followingCount", String.valueOf(mine == null ? 0 : mine.size()))
                        .put("followerCount", String.valueOf(followers)));
            }
            case "circle_find_cover": {
                JSONObject cover = covers.get(req.optString("phone"));
                return cover == null ? response("0", "") : response("0", cover);
            }
            case "circle_upsert_cover": {
                if (!backend.users.containsKey(req.optString("phone")) || req.optString("url").length() == 0) {
                    return response("1", "");
                }
                JSONObject old = covers.get(req.optString("phone"));
                covers.put(req.optString("phone"), new JSONObject().put("id", old == null ? UUID.randomUUID().toString() : old.optString("id"))
                        .put("url", req.optString("url")).put("phone", req.optString("phone"))
                        .put("createTime", String.valueOf(System.currentTimeMillis())));
                return response("0", "");
            }
            case "circle_space_pic": {
                // the pictures of the space's posts, newest first
                JSONArray pics = new JSONArray();
                for (int i = backend.appsApi.blogs.size() - 1; i >= 0; i--) {
                    JSONObject blog = backend.appsApi.blogs.get(i);
                    JSONArray photos = blog.optJSONArray("photoList");
                    for (int j = 0; blog.optString("mobile").equals(req.optString("phone")) && photos != null && j < photos.length(); j++) {
                        pics.put(photos.getJSONObject(j).optString("small"));
                    }
                }
                return response("0", pics);
            }
            case "get_userdetail_info": {
                // the authentication states are what the operator recorded on the user (userAuthState, enterAuthState)
                JSONObject user = backend.users.get(req.optString("mobile"));
                if (user == null) {
                    return Backend.fail("1", "no such user");
                }
                JSONObject res = Backend.ok().put("mobile", user.optString("mobile"));
                for (String key : new String[]{"userAuthState", "enterAuthState"}) {
                    if (user.has(key)) {
                        res.put(key, user.optString(key));
                    }
                }
                return res;
            }
            default:
                return null;
        }
    }

    /** A like of phone on the post feedId, or its taking back; the post's likeNum follows. */
    private JSONObject like(boolean add, JSONObject req) throws Exception {
        JSONObject blog = blog(req.optString("feedId"));
        JSONObject user = backend.users.get(req.optString("phone"));
        if (blog == null || user == null) {
            return Backend.fail("1", "no such post or user");
        }
        JSONArray likes = blog.has("feedLikeUserList") ? blog.getJSONArray("feedLikeUserList") : new JSONArray();
        JSONArray kept = new JSONArray();
        for (int i = 0; i < likes.length(); i++) {
            if (!user.optString("mobile").equals(likes.getJSONObject(i).optString("phone"))) {
                kept.put(likes.getJSONObject(i));
            }
        }
        if (add) {
            kept.put(new JSONObject().put("id", UUID.randomUUID().toString()).put("userId", user.optString("mobile"))
                    .put("feedId", blog.optString("id")).put("nickname", user.optString("nickname"))
                    .put("createTime", String.valueOf(System.currentTimeMillis())).put("phone", user.optString("mobile")));
        } else if (kept.length() == likes.length()) {
            return Backend.fail("1", "this post was not liked by this user");
        }
        blog.put("feedLikeUserList", kept).put("likeNum", String.valueOf(kept.length()));
        return Backend.ok();
    }

    /** A comment of phone on the post feedId, answering pid (a mobile) when given; the comment comes back. */
    private JSONObject comment(JSONObject req) throws Exception {
        JSONObject blog = blog(req.optString("feedId"));
        JSONObject user = backend.users.get(req.optString("phone"));
        if (blog == null || user == null || req.optString("comment").trim().length() == 0) {
            return Backend.fail("1", "no such post or user, or an empty comment");
        }
        JSONObject comment = new JSONObject().put("id", UUID.randomUUID().toString()).put("type", "comment")
                .put("content", req.optString("comment")).put("source", req.optString("source")).put("userId", user.optString("mobile"))
                .put("nickName", user.optString("nickname")).put("mobile", user.optString("mobile"))
                .put("resId", req.optString("rid")).put("resType", req.optString("rtype")).put("resUserId", blog.optString("mobile"))
                .put("feedId", blog.optString("id")).put("toMobile", req.optString("pid")).put("toUserId", req.optString("pid"))
                .put("createTime", String.valueOf(System.currentTimeMillis()));
        JSONArray comments = blog.has("commentList") ? blog.getJSONArray("commentList") : new JSONArray();
        blog.put("commentList", comments.put(comment)).put("commentNum", String.valueOf(comments.length()));
        return Backend.ok().put("object", comment);
    }

    /** Deletes commentId when phone wrote it or owns the post it is on. */
    private JSONObject deleteComment(JSONObject req) throws Exception {
        for (JSONObject blog : backend.appsApi.blogs) {
            JSONArray comments = blog.optJSONArray("commentList");
            for (int i = 0; comments != null && i < comments.length(); i++) {
                JSONObject c = comments.getJSONObject(i);
                if (c.optString("id").equals(req.optString("commentId"))) {
                    if (!req.optString("phone").equals(c.optString("mobile")) && !req.optString("phone").equals(blog.optString("mobile"))) {
                        return Backend.fail("1", "not this user's comment");
                    }
                    comments.remove(i);
                    blog.put("commentNum", String.valueOf(comments.length()));
                    return Backend.ok();
                }
            }
        }
        return Backend.fail("1", "no such comment");
    }

    /** phone follows toPhone, or stops; 14001 when already followed. */
    private JSONObject follow(boolean add, JSONObject req) throws Exception {
        String phone = req.optString("phone");
        String toPhone = req.optString("toPhone");
        if (!backend.users.containsKey(phone) || !backend.users.containsKey(toPhone) || phone.equals(toPhone)) {
            return response("1", "");
        }
        Set<String> followed = follows.get(phone);
        if (followed == null) {
            followed = ConcurrentHashMap.newKeySet();
            follows.put(phone, followed);
        }
        if (add) {
            return response(followed.add(toPhone) ? "0" : "14001", "");
        }
        return response(followed.remove(toPhone) ? "0" : "14001", "");
    }

    /** The feed server's relation of phone to toPhone (form post getRelation.json): object "0" follows, "1" not. */
    public synchronized String relation(String phone, String toPhone) throws Exception {
        if (!backend.users.containsKey(phone) || !backend.users.containsKey(toPhone)) {
            return response("1", "").toString();
        }
        Set<String> followed = follows.get(phone);
        return response("0", followed != null && followed.contains(toPhone) ? "0" : "1").toString();
    }

    /**
     * The feed server's picture upload (user/upload.json, one multipart part: the file after its
     * headers, up to the closing boundary), kept in the file store; the reply names its token.
     */
    public String upload(byte[] body) throws Exception {
        String text = new String(body, "ISO-8859-1");
        int start = text.indexOf("\r\n\r\n");
        int end = text.lastIndexOf("\r\n--");
        java.util.regex.Matcher name = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(text);
        if (start < 0 || end < start || !name.find()) {
            return response("1", "").toString();
        }
        return backend.fileProxy("upload", name.group(1), java.util.Arrays.copyOfRange(body, start + 4, end));
    }

    private JSONObject blog(String id) {
        for (JSONObject blog : backend.appsApi.blogs) {
            if (blog.optString("id").equals(id)) {
                return blog;
            }
        }
        return null;
    }

    /** The friend circle's envelope: {"response": {"result": ..., "object": ...}}. */
    private static JSONObject response(String result, Object object) throws Exception {
        return new JSONObject().put("response", new JSONObject().put("result", result).put("object", object));
    }
}
