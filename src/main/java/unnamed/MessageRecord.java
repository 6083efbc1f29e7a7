/*
 * Plain mutable record with a title, content, raw data bytes, an int type and a long timestamp.
 */
package unnamed;

/**
 * 消息记录
 */
public class MessageRecord {

	public String title;
	public String content;
	public byte[] data;
	public int type;
	public long timestamp;

	public MessageRecord() {
	}
}
