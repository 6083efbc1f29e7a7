/*
 * Push command message with command id 4103 that carries global id, app id and app key fields.
 * toString prints the message, task and global ids, the package and the app id, and leaves out
 * appKey.
 */
package unnamed;

/**
 * 推送命令
 */

public class PushCommand extends ImMessage {

	public String globalID;
	public String appID;
	public String appKey;
	
	@Override
	public int getCommandId(){
		return 4103;
	}
	
	@Override
	public String toString(){
		StringBuilder sb = new StringBuilder();
		sb.append("messageID").append(":").append(messageId).append(",");
		sb.append("taskID").append(":").append(taskId).append(",");
		sb.append("globalID").append(":").append(globalID).append(",");
		sb.append("appPackage").append(":").append(appPackage).append(",");
		sb.append("appID").append(":").append(appID);
		return sb.toString();
	}
	
}
