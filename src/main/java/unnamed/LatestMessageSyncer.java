/*
 * Downloads the user's recent one-to-one messages from the server, hands each one to the local IM
 * core or to the extension-message dealer, and reports the batch back to the server as received.
 * run waits 3 seconds and then makes up to three attempts, 3 seconds apart, stopping at the first
 * one whose response status is "0". Every message passed to the IM core goes through
 * cacheLatestMessage, which keeps only the newest message per chat in msgMap. After each connected
 * attempt, run gives that map to ChatManager and to a listener. msgMap is never cleared, so it
 * builds up across attempts.
 */
package unnamed;

import android.os.SystemClock;
import android.text.TextUtils;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.api.SIXmppThreadInfo;
import com.ralreno.oncon.api.core.im.core.OnconIMCore;
import com.ralreno.oncon.api.core.im.core.OnconIMMessageFromTxt;
import com.ralreno.oncon.api.core.im.data.MessageForTxtFile;
import com.ralreno.oncon.api.core.im.dealer.ExtMsgDealer;
import com.ralreno.oncon.api.core.im.manager.MsgSender;
import com.ralreno.oncon.app.im.ui.IMListFragment$LatestMsgListener;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.delay.packet.DelayInformation;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LatestMessageSyncer implements Runnable {
    public Listener listener;

    /**
     * Keyed by the chat peer's number, as worked out in cacheLatestMessage; each value is the
     * newest message seen for that chat.
     */
    public HashMap<String,SIXmppMessage> msgMap = new HashMap<>();
    /**
     * Scratch value overwritten by every cacheLatestMessage call; after a call it holds the peer
     * of the last message cached.
     */
    public String chatId = "";
    public ExtMsgDealer extMsgDealer;

    public LatestMessageSyncer(LatestMessageSyncer.Listener listener1) {
        listener = listener1;
        // One dealer serves all extension messages handled in run.
        extMsgDealer = new ExtMsgDealer();
    }

    // Cache the latest message from either the sender or the receiver
    // depending on who you are.
    public void cacheLatestMessage(SIXmppMessage msg) {
        // Any exception, for example from a null msg or a stored message with a null id, is logged
        // and the message is not cached.
        try {
            // Without the bound phone number the code cannot tell which side is the peer, so
            // nothing is cached.
            if (AccountData.getInstance() == null || AccountData.getInstance().getBindphonenumber() == null) {
                return;
            }

            // Looks like you are the one who receives the message: msg.to points at you,
            // so the chat id should be the one who sent the message at msg.from.
            if (AccountData.getInstance().getBindphonenumber().equals(msg.to)) {
                this.chatId = msg.from;
            } else {
                // Looks like you are the one who sends the message: msg.from points at you.
                this.chatId = msg.to;
            }

            if(msgMap == null){
                return;
            }

            // Suppose the stored time is 100. An incoming message with time 200 replaces it. One
            // with time 100, the same id and type TYPE_REPEAL also replaces it, so a recall
            // overwrites the message it recalls. Any other message with time 100 or less is
            // ignored.
            if(msgMap.containsKey(chatId)){
                SIXmppMessage msg2 = msgMap.get(chatId);
                if(msg2.time < msg.time){
                    msgMap.put(chatId, msg);
                } else if(msg2.id.equalsIgnoreCase(msg.id) && SIXmppMessage.ContentType.TYPE_REPEAL == msg.contentType){
                    msgMap.put(chatId, msg);
                }
            } else {
                // The first message for a chat is always stored.
                msgMap.put(chatId, msg);
            }
        } catch (Exception e) {
            Log.exception(e);
        }
    }

    @Override
    public void run() {
        // The first attempt only starts after this 3000 ms pause.
        SystemClock.sleep(3000);

        int i = 0;
        // At most three attempts; the return below ends the loop early once an attempt succeeds.
        for (; i < 3; i++) {
            // Set only when the download response status is "0".
            boolean isSuccess = false;

            NetworkHelper networkHelper = new NetworkHelper(MyApplication.instance);
            OnconApiClient apiClient = new OnconApiClient(MyApplication.instance);

            // With no network, the attempt does nothing and does not notify the listener; it falls
            // through to the 3-second wait.
            if (networkHelper.isAnyConnected()) {
                if (this.listener != null) {
                    ((IMListFragment$LatestMsgListener) this.listener).onSyncStart();
                }

                // Stays null if building or sending the request throws, so that attempt counts as
                // failed. It is set to "1" when the response is empty or has no status.
                String status = null;
                ArrayList<MessageForTxtFile> data2 = null;

                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("version", "2.0");
                    jsonObject.put("id", apiClient.generateRequestId());
                    jsonObject.put("type", "download_lately_msg");
                    jsonObject.put("action", "request");
                    jsonObject.put("username", AccountData.getInstance().getBindphonenumber());
                    jsonObject.put("resource", MessageUtils.getAppVersionTag());

                    //当前用户的sessionId
                    jsonObject.put("sessionId", AccountData.getInstance().getSessionId());

                    String response = apiClient.dispatchRequest(OnconApiClient.baseUrl, "download_lately_msg", "2.0", jsonObject);

                    if (!BaseStringUtils.isEmpty(response)) {
                        JSONObject jsonObject2 = BaseStringUtils.toJsonObject(response);
                        if (
                            jsonObject2 != null
                            && !jsonObject2.isNull("status")
                        ) {
                            status = jsonObject2.getString("status");

                            if (jsonObject2.has("desc")) {
                                jsonObject2.getString("desc");
                            }
                            String data = "";
                            if (jsonObject2.has("data")) {
                                data = jsonObject2.getString("data");
                            }

                            // data holds a JSON array as a string. If it is missing or empty,
                            // data2 stays null, yet a status of "0" still counts as success.
                            if (!TextUtils.isEmpty(data)) {
                                JSONArray jsonArray = new JSONArray(data);
                                if (jsonArray.length() > 0) {
                                    ArrayList<MessageForTxtFile> messages = new ArrayList<>();
                                    for (int j = 0; j < jsonArray.length(); j++) {
                                        // Each entry is parsed on its own. An entry missing any of
                                        // the five keys is logged together with its raw text and
                                        // skipped, and the rest are still parsed.
                                        try {
                                            MessageForTxtFile file = new MessageForTxtFile();
                                            JSONObject jsonObject_i = jsonArray.getJSONObject(j);
                                            file.setTime(jsonObject_i.getString("sendTime"));
                                            file.messageId = jsonObject_i.getString("msgId");
                                            file.from = jsonObject_i.getString("sender");
                                            file.to = jsonObject_i.getString("receiver");
                                            file.body = jsonObject_i.getString("body");
                                            messages.add(file);
                                        } catch (Throwable e) {
                                            Log.exception(e);
                                            try {
                                                Log.debug("download_lately_msg:" + jsonArray.getString(j));
                                            } catch (Throwable e2) {
                                                Log.exception(e2);
                                            }
                                        }
                                    }
                                    // Entries are ordered by MessageForTxtFile's own compareTo
                                    // before processing, so they reach the IM core and the cache
                                    // in that order.
                                    Collections.sort(messages);
                                    data2 = messages;
                                }
                            }
                        } else {
                            status = "1";
                        }
                    } else {
                        status = "1";
                    }
                } catch (JSONException e) {
                    Log.exception(e);
                } catch (Throwable e) {
                    Log.exception(e);
                }

                if ("0".equals(status)) {
                    if (data2 != null) {
                        Iterator<MessageForTxtFile> it = data2.iterator();
                        while (it.hasNext()) {
                            MessageForTxtFile data3 = it.next();
                            // Routing: entries from a sender other than "900" go to the IM core as
                            // P2P messages unless their body starts with one of the two excluded
                            // prefixes. Entries from "900" are routed by body prefix below.
                            // Entries that match no branch are dropped.
                            if (!"900".equals(data3.from)) {
                                if (
                                    !data3.body.trim().startsWith("m1_extend_msg@@@sitech-oncon@@@v1.0|||type=37")
                                    && !data3.body.trim().startsWith("m1_extend_msg@@@sitech-oncon@@@v1.0|||type=43")
                                ) {
                                    SIXmppMessage sixmpp = OnconIMMessageFromTxt.createSIXmppFromTxt(data3);
                                    if (sixmpp != null) {
                                        // For a recall, the peer is the receiver of a sent message
                                        // or the sender of a received one. For any other source
                                        // type it is the empty string. The message returned by
                                        // handleRepeal4SynMsg is what gets cached.
                                        if (SIXmppMessage.ContentType.TYPE_REPEAL == sixmpp.contentType) {
                                            String from = "";
                                            SIXmppMessage.SourceType sourceType = sixmpp.sourceType;
                                            if (sourceType == SIXmppMessage.SourceType.SEND_MESSAGE) {
                                                from = sixmpp.to;
                                            } else if (sourceType == SIXmppMessage.SourceType.RECEIVE_MESSAGE) {
                                                from = sixmpp.from;
                                            }
                                            SIXmppMessage handledMsg = MsgSender.getInstance().handleRepeal4SynMsg(from, sixmpp);
                                            cacheLatestMessage(handledMsg);
                                        } else {
                                            OnconIMCore.getInstance().syncMsg(sixmpp, SIXmppThreadInfo.Type.P2P, false);
                                            cacheLatestMessage(sixmpp);
                                        }
                                    }
                                }
                            } else if (data3.body.trim().startsWith("m1_extend_msg@@@sitech-oncon@@@v1.0|||type=1001")) {
                                SIXmppMessage sixmpp = OnconIMMessageFromTxt.createSIXmppFromTxt(data3);
                                if (sixmpp != null) {
                                    OnconIMCore instance = OnconIMCore.getInstance();
                                    SIXmppThreadInfo.Type type = sixmpp.chatType;
                                    // The last argument is true only for group chats; comparing
                                    // ordinals here is the same as comparing the enum values.
                                    instance.syncMsg(sixmpp, type, type.ordinal() == SIXmppThreadInfo.Type.GROUP.ordinal());
                                    cacheLatestMessage(sixmpp);
                                }
                            } else if (data3.body.trim().startsWith("m1_extend_msg@@@sitech-oncon@@@v1.0|||")) {
                                // Any other extension body from "900" becomes a Smack Message
                                // carrying the original ids and body. It is passed to extMsgDealer
                                // with no reply sent and is never cached in msgMap.
                                Message msg = new Message();
                                msg.setFrom(data3.from);
                                msg.setTo(data3.to);
                                msg.setBody(data3.body);
                                msg.setStanzaId(data3.messageId);
                                // Attaches the stored send time as a delay stamp, so the rebuilt
                                // message keeps its original time instead of the time it was
                                // processed.
                                msg.addExtension(new DelayInformation(new Date(data3.getTime())));
                                this.extMsgDealer.handleMsgNoFeedback(msg);
                            }
                        }

                        // Reports the whole downloaded list, including entries skipped above, as a
                        // report_p2p_msg_mark request. This request uses apiClient.apiVersion
                        // rather than the "2.0" sent in the download request.
                        JSONObject jsonObject3 = new JSONObject();
                        try {
                            jsonObject3.put("version", apiClient.apiVersion);
                            jsonObject3.put("id", apiClient.generateRequestId());
                            jsonObject3.put("type", "report_p2p_msg_mark");
                            jsonObject3.put("action", "request");
                            jsonObject3.put("username", AccountData.getInstance().getBindphonenumber());
                            jsonObject3.put("resource", MessageUtils.getAppVersionTag());

                            jsonObject3.put("receivelist", MessageForTxtFile.getReportMsgs(data2));

                            // The status and desc of the report response are read but change
                            // nothing. A JSONException here is swallowed, so the attempt still
                            // succeeds.
                            String response2 = apiClient.dispatchRequest(OnconApiClient.baseUrl, "report_p2p_msg_mark", apiClient.apiVersion, jsonObject3);
                            if (!BaseStringUtils.isEmpty(response2)) {
                                JSONObject jsonObject2 = BaseStringUtils.toJsonObject(response2);
                                if (
                                    jsonObject2 != null
                                    && !jsonObject2.isNull("status")
                                ) {
                                    jsonObject2.getString("status");
                                    if (jsonObject2.has("desc")) {
                                        jsonObject2.getString("desc");
                                    }
                                }
                            }
                        } catch (JSONException e) {
                        }
                    }
                    // Success depends only on the download status, not on whether the report went
                    // through.
                    isSuccess = true;
                }

                // Runs on every connected attempt, including failed ones, so the listener can
                // receive the cumulative map up to three times.
                if (!this.msgMap.isEmpty()) {
                    ChatManager.getInstance().addLatestMessages(this.msgMap);
                }
                // The listener passed in takes priority; otherwise ServiceManager's shared
                // listener is used. Either one is cast to IMListFragment$LatestMsgListener, so it
                // must implement that type or the cast throws.
                if (this.listener != null) {
                    ((IMListFragment$LatestMsgListener) this.listener).onLatestMessages(this.msgMap);
                } else if (ServiceManager.getInstance().latestMsgListener != null) {
                    ((IMListFragment$LatestMsgListener) ServiceManager.getInstance().latestMsgListener).onLatestMessages(this.msgMap);
                }
            }

            if (isSuccess) {
                return;
            }

            // Also sleeps after the third failed attempt before run returns.
            SystemClock.sleep(3000);
        }
    }

    /**
     * Marker type with no methods. run casts every instance to IMListFragment$LatestMsgListener to
     * call onSyncStart and onLatestMessages.
     */
    public interface Listener {
    }
}
