package com.ralreno.myyule.data;

import org.json.JSONObject;

/**
 * An advertisement of the music home: its type (album, list, user, url, feedback) and what it
 * points at.
 */
public class AdTypeData implements java.io.Serializable {

    /** What the advertisement shows and opens: cover, title, target id and address. */
    public static class AdData implements java.io.Serializable {
        private String logo;
        private String title;
        private String rid;
        private String url;

        public String getLogo() { return logo; }
        public String getTitle() { return title; }
        public String getRid() { return rid; }
        public String getUrl() { return url; }
    }

    private String type;
    private AdData adData = new AdData();

    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public AdData getAdData() { return adData; }

    /** Takes the advertisement's data from its JSON text. */
    public void setAdData(String json) {
        JSONObject o;
        try {
            o = new JSONObject(json);
        } catch (org.json.JSONException e) {
            return;
        }
        adData.logo = o.optString("logo");
        adData.title = o.optString("title");
        adData.rid = o.optString("rid");
        adData.url = o.optString("url");
    }
}
