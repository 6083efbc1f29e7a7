package unnamed;

import com.ralreno.oncon.data.UI_ActivityLocationInfo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One friend-circle post (feed item) with its pictures, comments, likes, shared link and place.
 * The list readers fill detail (the post's text) and createTime (ms), which the feed's rows show;
 * the send screen's own item keeps its text and time as content and time.
 */
public class BlogItem implements Serializable {

    private static final long serialVersionUID = 1L;

    public String id;
    public String feedId;
    public String resId;
    public String resType;
    public String sourceId;
    public String sourceType;
    public String type;
    public String subtype;
    public String postType;
    public String feedType;
    public String category;
    public String title;
    public String userId;
    public String nickname;
    public String nickName;
    public String name;
    public String headUrl;
    public String source;
    public String mobile;
    public String phone;
    public String createTime;
    public String time;
    public String detail;
    public String content;
    public String likeNum;
    public String link;
    public String icon;
    public String shareTitle;
    public String shareIcon;
    public String shareContent;
    public String shareUrl;
    public String shareExtra;
    public String extra;
    public String videos;
    public String videoUrl;
    public String mediaUrl;
    public String imagesJson;
    public String postId;
    public String operator;
    public String optime;
    public String noticeKey;
    public String blogId;
    public String phoneNumber;
    public String timestamp;
    public String thumbJson;
    public Object subject;
    /** Whether the long text is shown in full in the list. */
    public boolean expanded;

    public ArrayList<PhotoItem> photos;
    public ArrayList<PhotoItem> images;
    /** CommentItem (feed v1) or DeviceInfoData (circle API) entries. */
    @SuppressWarnings("rawtypes")
    public ArrayList comments;
    public ArrayList<LikeUserItem> likeUsers;
    public ArrayList<LikeUserItem> likes;

    public UI_ActivityLocationInfo location;
    public UI_ActivityLocationInfo locationInfo;
    public UI_ActivityLocationInfo locationDetail;
}
