/*
 * Handles a tap on a chat message's resend control by showing a confirmation dialog. With mobile
 * or Wi-Fi data the dialog offers cancel and resend. For text messages in one-to-one threads it
 * also offers sending the text as SMS. Without a connection it only shows a network warning. On
 * resend, the stored copy of the message is sent again through the group, batch or one-to-one chat
 * manager, chosen by the thread type given at construction.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.ralreno.oncon.R;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.api.SIXmppThreadInfo;

import java.util.List;

public class ResendMessageClickListener implements View.OnClickListener {
	public Context context;
	public List<SIXmppMessage> messages;
	public String targetId;
	public SIXmppThreadInfo.Type threadType;
	public NetworkHelper networkHelper ;

	public ResendMessageClickListener(Context context, List<SIXmppMessage> messages, String targetId, SIXmppThreadInfo.Type threadType) {
		this.context = context;
		this.messages = messages;
		this.targetId = targetId;
		this.threadType = threadType;
		networkHelper = new NetworkHelper(this.context);
	}

	@Override
	public void onClick(View view) {
		// The tapped view must carry an Integer tag under R.id.tag_position, or unboxing throws.
		// That tag indexes the messages list, so it must match the list the adapter shows.
		final int position = (Integer)view.getTag(R.id.tag_position);
		final SIXmppMessage msg = this.messages.get(position);

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.app_name);
		// Only mobile and Wi-Fi connections count as online here.
		boolean b = this.networkHelper.isMobileConnected() || this.networkHelper.isWifiConnected(); 
		if (b) {
			builder.setMessage(R.string.msg_resend_content);
			builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int arg1) {
					dialog.dismiss();
				}
			});
			// The SMS fallback appears only for plain text in a P2P thread; group, batch and
			// non-text messages get just cancel and resend.
			if ((msg.contentType == SIXmppMessage.ContentType.TYPE_TEXT) && (SIXmppThreadInfo.Type.P2P == this.threadType))
				builder.setNeutralButton(R.string.dialog_to_sendmessage, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int arg1) {
						dialog.dismiss();
						// Sends the message's text content to the message's recipient.
						CommonUtils.sendSms(context, msg.to, msg.textContent);
					}
				});
			builder.setPositiveButton(R.string.msg_sendstatus_resend, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int arg1) {
					dialog.dismiss();
					// Looks the message up again by recipient and id, so the resend uses the
					// stored copy rather than the list element.
					SIXmppMessage m = ChatManager.getInstance().getMessageById(msg.to, msg.id);
					// GROUP uses a group chat for targetId with the flag true, and BATCH uses
					// sendBatchMsg. Every other type, including null, falls through to a
					// one-to-one chat with targetId.
					if (SIXmppThreadInfo.Type.GROUP == ResendMessageClickListener.this.threadType)
						ServiceManager.getInstance().getGroupChatManager().createChat(ResendMessageClickListener.this.targetId).sendMessage(m, true);
					else if (SIXmppThreadInfo.Type.BATCH == ResendMessageClickListener.this.threadType)
						ServiceManager.getInstance().groupChatManager.sendBatchMsg(m);
					else
						ServiceManager.getInstance().getP2PChatManager().createChat(ResendMessageClickListener.this.targetId).sendMessage(m);
				}
			});
		} else {
			// Offline, the dialog offers only a confirm button and no way to resend.
			builder.setMessage(R.string.im_warning_network_check2);
			builder.setNegativeButton(R.string.confirm, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int arg1) {
					dialog.dismiss();
				}
			});
		}
		builder.show();
	}
}
