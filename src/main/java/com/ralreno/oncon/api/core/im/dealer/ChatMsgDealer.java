/*
 * Routes an incoming one-to-one or group XMPP message according to the ordinal of its content
 * type. Most branches call handleReceivedMessage from the base dealer, some after setNewMsgFlag.
 * Other branches only call sendFeedbackMessage, or pass the message to MsgSender's handleRepeal.
 * The peer id and display name are worked out once before the switch and reused by every branch,
 * including the download callback.
 */
package com.ralreno.oncon.api.core.im.dealer;

import android.content.Context;
import android.text.TextUtils;

import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.api.SIXmppThreadInfo;
import com.ralreno.oncon.api.core.im.core.IMConfig;
import com.ralreno.oncon.api.core.im.core.OnconIMCore;
import com.ralreno.oncon.api.core.im.core.OnconIMMessage;
import com.ralreno.oncon.api.core.im.data.IMDataDB;
import com.ralreno.oncon.api.core.im.manager.ConnectionManager;
import com.ralreno.oncon.api.core.im.manager.MsgSender;

import java.util.HashMap;

import org.jivesoftware.smack.packet.Message;

/**
 * 处理单聊、群聊消息
 * 
 *
 */
public class ChatMsgDealer extends BaseMsgDealer {

	@Override
	public void handleMessage(final Message message, SIXmppMessage sixmppMessage, final boolean isGroup,
			final boolean isNeedNotice) {
		// When IMConfig.ONLY_DEAL_PUSH_MSG is set, any content type other than TYPE_WEBPAGE goes
		// no further than sendFeedbackMessage.
		if (IMConfig.ONLY_DEAL_PUSH_MSG && sixmppMessage.contentType != SIXmppMessage.ContentType.TYPE_WEBPAGE) {
			sendFeedbackMessage(message);
			return;
		}
		String loginUserName = ConnectionManager.getInstance().getUsername();
		Context context = OnconIMCore.getInstance().getContext();
		String fromJid = message.getFrom().toString();
		String self = fromJid.split("@")[0];
		String tojid = message.getTo().toString();
		String other = tojid.split("@")[0];
		final String peerId;
		// For groups the sender's local part is the peer. In one-to-one chat, a message sent by
		// the logged-in user takes the recipient as peer instead, e.g. from u1@x to u2@x with
		// login u1 gives peer u2.
		peerId = isGroup ? self : (self.equals(loginUserName) ? other : self);
		final String peerName = TextUtils.isEmpty(sixmppMessage.nickname) ? peerId : sixmppMessage.nickname;
		final SIXmppThreadInfo.Type chatType = isGroup ? SIXmppThreadInfo.Type.GROUP : SIXmppThreadInfo.Type.P2P;
		// 按内容类型的序号分发
		switch (sixmppMessage.contentType.ordinal()) {
			case 9:
				handleReceivedMessage(peerId, peerName, sixmppMessage, message, true, chatType, isNeedNotice);
				break;
			case 1:
				// Image and thumbnail paths both point at the same temp file named by imageFileId.
				sixmppMessage.imagePath = IMDataDB.FILE_TEMP_DIC + sixmppMessage.imageFileId;
				sixmppMessage.thumbnailPath = IMDataDB.FILE_TEMP_DIC + sixmppMessage.imageFileId;
				setNewMsgFlag(sixmppMessage);
				handleReceivedMessage(peerId, peerId, sixmppMessage, message, true, chatType,
						isNeedNotice);
				break;
			case 2:
			case 6:
			case 25:
				setNewMsgFlag(sixmppMessage);
				handleReceivedMessage(peerId, peerId, sixmppMessage, message, true, chatType,
						isNeedNotice);
				break;
			case 7:
				// Handling waits until the download ends, and the callback carries on whether or
				// not isSuccess is true.
				sixmppMessage.downloadFile(context, SIXmppMessage.DownloadType.TYPE_IMAGE,
						new SIXmppMessage.OnDownloadFileFinishListener() {

							@Override
							public void onDownloadFinish(SIXmppMessage sixmppMessage, boolean isSuccess) {
								setNewMsgFlag(sixmppMessage);
								handleReceivedMessage(peerId, peerId, sixmppMessage, message, true,
										chatType, isNeedNotice);
							}
						});
				break;
			case 15:
			case 45:
			case 47:
				// These ordinals pass false as the fifth argument and skip setNewMsgFlag.
				handleReceivedMessage(peerId, peerName, sixmppMessage, message, false, chatType, isNeedNotice);
				break;
			case 48:
				HashMap<String, String> map = OnconIMMessage.parseExtMsg(message.getBody());

				String subtype = map.get("subtype");
				// Only subtype "1" or "2" in the parsed body is handled; any other or missing
				// subtype gets feedback only.
				if ("1".equals(subtype) || "2".equals(subtype)) {
					setNewMsgFlag(sixmppMessage);
					handleReceivedMessage(peerId, TextUtils.isEmpty(sixmppMessage.nickname) ? peerId : sixmppMessage.nickname, sixmppMessage, message, true,
							chatType, isNeedNotice);
				} else {
					sendFeedbackMessage(message);
				}

				break;
			case 0:
			case 3:
			case 4:
			case 5:
			case 10:
			case 14:
			case 16:
			case 17:
			case 18:
			case 19:
			case 20:
			case 22:
			case 24:
			case 27:
			case 39:
			case 40:
			case 42:
			case 43:
			case 44:
			case 46:
			case 50:
			case 54:
			case 55:
			case 56:
				setNewMsgFlag(sixmppMessage);
				handleReceivedMessage(peerId, peerName, sixmppMessage, message, true, chatType, isNeedNotice);
				break;
			case 35:
				// This message is not passed to handleReceivedMessage; handleRepeal gets the
				// resolved peer and the raw message.
				MsgSender.getInstance().handleRepeal(peerId, message);
				break;
			default:
				// Unlisted ordinals get only a feedback reply.
				sendFeedbackMessage(message);
				break;
		}
	}

}
