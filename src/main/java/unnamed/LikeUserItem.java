package unnamed;

import java.io.Serializable;

/**
 * A user who liked a friend-circle post. The parsers fill phone and createTime; mobile and time
 * are the names some screens use.
 */
public class LikeUserItem implements Serializable {

    private static final long serialVersionUID = 1L;

    public String id;
    public String feedId;
    public String userId;
    public String nickname;
    public String phone;
    public String mobile;
    public String createTime;
    public String time;
}
