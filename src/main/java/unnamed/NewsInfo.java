package unnamed;

import java.util.ArrayList;

/**
 * One news message of a public account: the top item and, for a multi-item message, the extra
 * items. count is the number of extra items as text ("0" for a single item).
 */
public class NewsInfo {

	public String msgId;
	public String pubAccount;
	public String author;
	public long time;
	public String count = "0";
	public String title;
	public String brief;
	public String newsUrl;
	public String imageUrl;
	public ArrayList<ExtraNews> extraNews = new ArrayList<ExtraNews>();
}
