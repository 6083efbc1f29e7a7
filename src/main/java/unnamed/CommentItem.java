package unnamed;

import java.io.Serializable;

/**
 * A comment on a friend-circle post; toMobile is the number replied to, if any.
 */
public class CommentItem implements Serializable {

    private static final long serialVersionUID = 1L;

    public String id;
    public String type;
    public String content;
    public String mobile;
    public String toMobile;
    public String createTime;
}
