/*
 * A plain Serializable holder of nine public string fields, with no behaviour of its own.
 */
package unnamed;

import java.io.Serializable;

public class DeviceInfoData implements Serializable{
	public String id;
	public String mobile;
	public String toMobile;
	public String type;
	public String content;
	public String createTime;
	public String replyId;
	public String replyMobile;
	public String time;
}
