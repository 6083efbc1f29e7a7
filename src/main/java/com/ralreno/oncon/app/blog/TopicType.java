package com.ralreno.oncon.app.blog;

import java.io.Serializable;

/**
 * A kind of topic a post can be filed under.
 */
public class TopicType implements Serializable {
    public String typeId;
    public String typeName;
}
