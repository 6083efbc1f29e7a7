package com.ralreno.oncon.app.home.model;

import java.io.Serializable;

/**
 * An enterprise news topic: title, kind, how often it was read, cover picture and its page.
 */
public class EpTopicM implements Serializable {
    public String topicId;
    public String topicTitle;
    public String typeName;
    public int browseCount;
    public String coverUrl;
    public String topicUrl;
}
