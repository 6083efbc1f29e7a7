package unnamed;

import org.json.JSONObject;

/**
 * One hit of the enterprise full-text search (siteSearchByType): a post, notice or comment with
 * its author and time, and how it opens (openType "1" the htmlUrl page, "2" the weexUrl page).
 */
public class AppEntry {
    public String id;
    public String title;
    public String content;
    public String author;
    public String time;
    public String openType;
    public String htmlUrl;
    public String weexUrl;

    public void parse(JSONObject json) {
        id = json.optString("id");
        title = json.optString("title");
        content = json.optString("content");
        author = json.optString("author");
        time = json.optString("createTime");
        openType = json.optString("openType");
        htmlUrl = json.optString("htmlUrl");
        weexUrl = json.optString("weexUrl");
    }
}
