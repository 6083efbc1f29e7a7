package unnamed;

import java.io.Serializable;

/**
 * One picture of a post, a profile or an advert: its server addresses in three sizes and, for
 * pictures being sent, the local file.
 */
public class PhotoItem implements Serializable {

    private static final long serialVersionUID = 1L;

    public String small;
    public String mid;
    public String src;
    public String url;
    public String thumbnailUrl;
    public String path;
    public String localPath;
    public String thumbPath;
    public String fileName;
}
