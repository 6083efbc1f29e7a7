package com.ralreno.oncon.app.im.ui.news;

import java.util.ArrayList;

/**
 * A multi-news message of a public account: its id, time, the account (onconId, nickname) and the
 * news entries.
 */
public class NewsBean {

    public String msgId;
    public long time;
    public String onconId;
    public String nickname;
    public ArrayList<ExtraNews> extraList = new ArrayList<ExtraNews>();

    public String getMsgId() {
        return msgId;
    }

    public ArrayList<ExtraNews> getExtraList() {
        return extraList;
    }
}
