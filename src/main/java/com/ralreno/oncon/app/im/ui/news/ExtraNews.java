package com.ralreno.oncon.app.im.ui.news;

/**
 * One entry of a multi-news message: its brief, picture address and page address.
 */
public class ExtraNews {

    public String extraBrief;
    public String extraImageUrl;
    public String extraUrl;

    public String getExtraBrief() {
        return extraBrief;
    }

    public String getExtraImageUrl() {
        return extraImageUrl;
    }

    public String getExtraUrl() {
        return extraUrl;
    }
}
