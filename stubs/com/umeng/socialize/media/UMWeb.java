// Stand-in for the Umeng shared web link.
package com.umeng.socialize.media;

public class UMWeb extends BaseMediaObject {

    public final String url;

    public UMWeb(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return "UMWeb " + url + " " + title;
    }
}
