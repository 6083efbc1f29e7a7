package unnamed;

/**
 * How many users a user follows (followingCount, shown as attentionCount) and how many follow
 * them (followerCount, shown as followCount).
 */
public class FollowCount {

    public String followingCount;
    public String attentionCount;
    public String followerCount;
    public String followCount;
}
