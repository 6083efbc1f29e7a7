/*
 * Keeps an in-memory index of chat threads, keyed by conversation id, each usually holding just
 * its latest message, in step with the local history store and with live events from the messaging
 * connection. The private constructor builds its controllers, loads groups and threads from
 * history on a background thread, and registers four listeners (receive, send status, group
 * management, intercom) on ImCore; clear() removes them and drops the singleton. Incoming messages
 * mostly flow through addMessageData, which refreshes the thread's kept message and moves its id
 * within mIndexs, the ordered id list where pinned threads come first. Changes end by notifying
 * OnDataChangeListener instances, and message deletions also notify OnMsgDelListener instances.
 */
package com.ralreno.oncon.app.im.data;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Base64;

import com.myyule.android.R;
import com.ralreno.core.util.json.ResJSONUtils;
import unnamed.BaseStringUtils;
import com.ralreno.oncon.activity.friendcircle.Source_Comment;
import com.ralreno.oncon.activity.friendcircle.Source_Dynamic;
import com.ralreno.oncon.activity.friendcircle.Source_Photo;
import com.ralreno.oncon.activity.friendcircle.Source_Up;
import com.ralreno.oncon.api.SIXmppGroupInfo;
import com.ralreno.oncon.api.SIXmppGroupManagerListener;
import com.ralreno.oncon.api.SIXmppHistoryManager;
import com.ralreno.oncon.api.SIXmppIntercomManageListener;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.api.SIXmppP2PInfo;
import com.ralreno.oncon.api.SIXmppReceiveMessageListener;
import com.ralreno.oncon.api.SIXmppSendMessageListener;
import com.ralreno.oncon.api.SIXmppThreadInfo;
import com.ralreno.oncon.api.core.im.data.IMDataDB;
import com.ralreno.oncon.app.im.ui.IMIntercomActivity;
import com.ralreno.oncon.app.im.ui.IMMessageFormat;
import com.ralreno.oncon.app.im.util.IMUtil;
import com.ralreno.oncon.app.sip.ui.SIPController;
import com.ralreno.oncon.app.sip.util.RhtxManager;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.barcode.core.StringUtils;
import com.ralreno.oncon.controller.AppController;
import com.ralreno.oncon.controller.ContactController;
import unnamed.PublicAccountManager;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.PublicAccountData;
import com.ralreno.oncon.listener.SynPublicAccountListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.linphone.core.CallDirection;

public class ImData {

	/**
	 * Singleton built lazily by getInstance and set back to null by clear(), so the next
	 * getInstance call constructs a new object, registers new listeners and reloads history.
	 */
	private static ImData instance = null;
	/**
	 * Conversation id to thread data, wrapped by Collections.synchronizedMap so single
	 * get/put/remove calls are atomic; iterating it still needs a synchronized block on the map,
	 * as deleteAllThreadsMessageByTime does.
	 */
	private Map<String, IMThreadData> mDatas = null;
	/**
	 * Database-backed history store opened with the bound phone number and password read once at
	 * construction; every persistent query and delete in this class goes through it.
	 */
	private SIXmppHistoryManager mHistoryManager = null;
	/**
	 * Group details keyed by group id, filled from the store by initFromHistory and on demand by
	 * getGroupInfoByGroupId when a lookup misses.
	 */
	private Map<String, MySIXmppGroupInfo> mGroupInfos = null;
	//
	private SIXmppReceiveMessageListener mSIXmppReceiveMessageListener = null;
	/**
	 * The listener instances are kept in fields so clear() can unregister exactly the objects that
	 * the constructor registered.
	 */
	private SIXmppSendMessageListener mSIXmppSendMessageListener = null;
	private SIXmppGroupManagerListener mSIXmppGroupManagerListener = null;
	private SIXmppIntercomManageListener mSIXmppIntercomManageListener=null;
	//
	private ArrayList<String> mIndexs = new ArrayList<String>();
	//
	private ContactController mContactController;
	private PublicAccountManager mPublicAccountController;
	private SIPController mSIPController;
	private AppController mAppController;
	//
	private List<OnDataChangeListener> onDataChangeListeners;
	/**
	 * Both listener lists are created lazily by the add, remove and get methods, which is why
	 * every notify loop checks for null before iterating.
	 */
	private List<OnMsgDelListener> onMsgDelListeners;

	/**
	 * Called after a deletion has reached both the store and memory: delMsg for one packet in a
	 * thread, delMsgs when all messages of a thread are cleared.
	 */
	public interface OnMsgDelListener {
		void delMsg(String onconid, String packetId);

		void delMsgs(String onconid);
	}

	/**
	 * The argument is the affected conversation id, or an empty string when the change spans
	 * several threads (bulk load, re-sort, bulk delete, viewed batch).
	 */
	public interface OnDataChangeListener {
		void onDataChanged(String onconid);
	}

	/**
	 * Builds the collaborators against the application context, starts the history load on its own
	 * thread so construction does not wait for the database, and attaches listeners right away;
	 * events can therefore be handled before initFromHistory has filled mDatas, in which case
	 * addMessageData simply creates the missing thread.
	 */
	private ImData() {
		mContactController = new ContactController(MyApplication.getInstance());
		mPublicAccountController = new PublicAccountManager(MyApplication.getInstance());
		mSIPController = new SIPController(MyApplication.getInstance());
		mAppController = new AppController(MyApplication.getInstance());
		mDatas = Collections.synchronizedMap(new HashMap<String, IMThreadData>());
		mHistoryManager = new SIXmppHistoryManager(MyApplication.getInstance().getApplicationContext(), AccountData.getInstance().getBindphonenumber(), AccountData.getInstance().getPassword());
		mGroupInfos = Collections.synchronizedMap(new HashMap<String, MySIXmppGroupInfo>());

		// initFromHistory is synchronized on this instance, so synchronized methods such as
		// addMessageData called from listeners wait until the load's main part has finished.
		new Thread(new Runnable() {
			@Override
			public void run() {
				initFromHistory();
			}
		}).start();

		// viewMessage refreshes the thread's unread badge from the unread counter in IMDataDB,
		// then tells listeners with an empty id and sends the new-message broadcast so that
		// screens reload.
		mSIXmppReceiveMessageListener = new SIXmppReceiveMessageListener() {
			@Override
			public void viewMessage(final String onconid, ArrayList<SIXmppMessage> data) {
				IMNotification.getInstance().updNewMsgCount(onconid, IMDataDB.getInstance().qryNewMsgCount(onconid));
				try {
					if (onDataChangeListeners != null && onDataChangeListeners.size() > 0) {
						Iterator<OnDataChangeListener> it = onDataChangeListeners.iterator();
						while (it.hasNext()) {
							OnDataChangeListener onDataChangeListener = it.next();
							onDataChangeListener.onDataChanged("");
						}
					}
				} catch (Exception e) {
				}
				//
				Intent intent = new Intent("ONCON_IM_RECVNEWMSG");
				// This action is the app-wide new-message signal; the same broadcast is sent by
				// receiveMessage and by the unread-count pass in initFromHistory.
				MyApplication.getInstance().sendBroadcast(intent);
			}

			// receiveMessage sorts each message by content type and text prefix into store-only,
			// store-and-notify, notification-only, broadcast or parse-and-cache paths. Check order
			// matters: the own-sender test comes before the friend-circle test, so a friend-circle
			// notice whose sender is the bound number is stored as a chat message instead of being
			// parsed.
			@Override
			public void receiveMessage(final String onconid, final SIXmppMessage data) {
				if (SIXmppMessage.ContentType.TYPE_SYSTEM == data.getContentType()) {
					// A chatroom management message that kicks the current user becomes a system
					// notification only and never creates or updates a thread.
					if (data.getTextContent().startsWith("m1_chatroom_msg@@@ralreno-oncon@@@v1.0")) {
						if (IMUtil.isKickMe(data)) {
							IMNotification.getInstance().addSystemNotification(IMUtil.parseChatroomMngMsg(data, mContactController));
						} else if (data.getTextContent().indexOf("opt=kick") > -1 && !mGroupInfos.containsKey(onconid)) {

						} else {
							// Reached for chatroom messages that are neither a kick of this user
							// nor a kick in a group absent from mGroupInfos (that case is dropped
							// by the empty branch above); stored without notification or
							// broadcast.
							addMessageData(onconid, data);
						}
					} else if (data.getTextContent().startsWith("m1_extend_msg@@@sitech-oncon@@@v1.0|||type=15|||subtype=1")) {
						// For the type=15 extend message, subtypes 1 and 3 are stored silently
						// while subtype 2 only produces a system notification and creates no
						// thread entry.
						addMessageData(onconid, data);
					} else if (data.getTextContent().startsWith("m1_extend_msg@@@sitech-oncon@@@v1.0|||type=15|||subtype=2")) {
						IMNotification.getInstance().addSystemNotification(IMUtil.parseExtendMsg(data, mContactController));
					} else if (data.getTextContent().startsWith("m1_extend_msg@@@sitech-oncon@@@v1.0|||type=15|||subtype=3")) {
						addMessageData(onconid, data);
					} else {
						// Any other system text is stored, shown as a new-message notification and
						// broadcast, the same as the default branch at the end.
						addMessageData(onconid, data);
						IMNotification.getInstance().addNewMessageNotifaction(onconid, data, isGroupid(onconid));
						//
						Intent intent = new Intent("ONCON_IM_RECVNEWMSG");
						MyApplication.getInstance().sendBroadcast(intent);
					}
				} else if (SIXmppMessage.ContentType.TYPE_PUBLICACCOUNT_SYS_NOTI == data.getContentType()) {
					//订阅公众号消息
					handlePublicAccountSysNoti(data);
				} else if (SIXmppMessage.ContentType.TYPE_APP_NOTI == data.getContentType()) {
					// App notices never enter mDatas; handleAppNoti caches them, posts a
					// notification and broadcasts them.
					handleAppNoti(onconid, data);
				} else if (SIXmppMessage.ContentType.TYPE_APP_MSG == data.getContentType()) {
					// App messages are both stored in their thread and forwarded to the app's own
					// receiver by broadcast.
					addMessageData(onconid, data);
					Intent intent = new Intent("com.myyule.android.action.ONCON_APP_MSG");
		intent.setPackage(MyApplication.getInstance().getPackageName());
					// the app's own receiver (OnLocReceiver) takes it: a receiver of the manifest
					// gets no broadcast that names no package
					intent.setPackage(MyApplication.getInstance().getPackageName());
					intent.putExtra("packagename", MyApplication.getInstance().getPackageName());
					//
					String json = data.getTextContent().replaceAll("m1_extend_msg@@@sitech-oncon@@@v1.0\\|\\|\\|type=7\\|\\|\\|", "");
					intent.putExtra("msg", json);
					MyApplication.getInstance().sendBroadcast(intent);
				} else if (MyApplication.getInstance().getString(R.string.sip_msg_info).equals(data.getTextContent())) {
					addMessageData(onconid, data);
				} else if (data.getFrom().equals(AccountData.getInstance().getBindphonenumber())) {
					//把我发出去的消息，显示在聊天页
					addMessageData(onconid, data);
				} else if (SIXmppMessage.ContentType.TYPE_FRIENDCIRCLE_NOTI == data.getContentType()) {
					// Empty friend-circle notices are ignored; non-empty ones are parsed and
					// cached by paserFcNoti and never become chat threads, only a change
					// notification with an empty id.
					if (!StringUtils.isNull(data.getTextContent())) {
						paserFcNoti(data);
						try {
							if (onDataChangeListeners != null && onDataChangeListeners.size() > 0) {
								Iterator<OnDataChangeListener> it = onDataChangeListeners.iterator();
								while (it.hasNext()) {
									OnDataChangeListener onDataChangeListener = it.next();
									onDataChangeListener.onDataChanged("");
								}
							}
						} catch (Exception e) {
							System.out.println(e.toString());
						}
					}
				} else {
					// Default path: stored, notified and broadcast. isGroupid reads the type of
					// the thread that addMessageData has just created or updated, so a known group
					// already reports GROUP here.
					addMessageData(onconid, data);
					IMNotification.getInstance().addNewMessageNotifaction(onconid, data, isGroupid(onconid));
					//
					Intent intent = new Intent("ONCON_IM_RECVNEWMSG");
					MyApplication.getInstance().sendBroadcast(intent);
				}
			}
		};
		// Registration ties the listener's lifetime to this singleton; clear() is the only place
		// where it is removed again.
		ImCore.getInstance().getConnection().addReceivedMessageListener(mSIXmppReceiveMessageListener);

		mSIXmppSendMessageListener = new SIXmppSendMessageListener() {
			@Override
			public void statusChanged(SIXmppMessage data) {
				// The send-status callback finds the thread by the message recipient and swaps in
				// the updated message with the same packet id, so the kept copy shows the new
				// status; messages for threads not in mDatas are ignored.
				String onconid = data.getTo();
				if (mDatas.containsKey(onconid)) {
					ArrayList<SIXmppMessage> msgs = mDatas.get(onconid).getMsgs();
					for (int index = 0; index < msgs.size(); index++) {
						SIXmppMessage msg = msgs.get(index);
						if (msg != null) {
							if (msg.getId() != null && msg.getId().equals(data.getId())) {
								msgs.set(index, data);
								break;
							}
						}
					}
				}
			}

			@Override
			public void statusChanged(ArrayList<SIXmppMessage> msgs) {
			}
		};
		ImCore.getInstance().getConnection().addSendMessageListener(mSIXmppSendMessageListener);

		//
		mSIXmppGroupManagerListener = new SIXmppGroupManagerListener() {
			// Group events only edit cached MySIXmppGroupInfo objects; each handler looks the
			// group up with getGroupInfoByGroupId, which may load it from the store, and does
			// nothing when no group is found.
			@Override
			public void updGroupName(String groupid, String groupname) {
				MySIXmppGroupInfo group = getGroupInfoByGroupId(groupid);
				if (group != null) {
					group.setName(groupname);
				}
			}

			@Override
			public void updRoleType(String groupId, String jid, SIXmppGroupInfo.RoleType roleType) {
				MySIXmppGroupInfo group = getGroupInfoByGroupId(groupId);
				if (group != null) {
					// Roles compared by ordinal: promotion adds the jid to owners once and removes
					// it from members, demotion does the reverse, so a jid ends up in only one of
					// the two lists; any other role type is ignored.
					if (SIXmppGroupInfo.RoleType.TYPE_OWNER.ordinal() == roleType.ordinal()) {
						if (!group.getOwner().contains(jid))
							group.getOwner().add(jid);
						group.getMembers().remove(jid);
					} else if (SIXmppGroupInfo.RoleType.TYPE_MEMBER.ordinal() == roleType.ordinal()) {
						if (!group.getMembers().contains(jid))
							group.getMembers().add(jid);
						group.getOwner().remove(jid);
					}
				}
			}

			@Override
			public void leaveGroup(String groupid, String groupname) {
				//接收通知后递归删除会话
				SIXmppGroupInfo gi = getGroupInfoByGroupId(groupid);
				if (gi != null) {
					// An empty group name from the event falls back to the cached name; the exit
					// notice is shown only if the bound number is listed among the group's owners.
					if (TextUtils.isEmpty(groupname)) groupname = gi.getName();
					if (gi.getOwner().contains(AccountData.getInstance().getBindphonenumber())) {
						IMNotification.getInstance().addSystemNotification("您退出了圈子 " + groupname);
					}
				}
				// Cache entry, thread with its stored messages and pending notification are each
				// removed if present, even when no group info was found above.
				removeGroupInfo(groupid);
				deleteThreadData(groupid);
				IMNotification.getInstance().removeNewMessageNotication(groupid);
			}

			@Override
			public void removeMember(String groupid, String member) {
				MySIXmppGroupInfo group = getGroupInfoByGroupId(groupid);
				if (group != null) {
					group.removeMember(member);
				}
			}

			@Override
			public void queryMember(String groupId) {
				// Reloads membership from the store and replaces both lists inside a block
				// synchronized on the group object, so other code that locks the same group sees
				// either the old or the new lists, never a half-filled one.
				SIXmppGroupInfo data = mHistoryManager.getGroupById(groupId);
				if (data != null) {
					MySIXmppGroupInfo group = getGroupInfoByGroupId(groupId);
					if (group != null) {
						synchronized (group) {
							group.getOwner().clear();
							group.getOwner().addAll(data.getOwner());
							group.getMembers().clear();
							group.getMembers().addAll(data.getMembers());
						}
					}
				}
			}

			@Override
			public void joinNewGroup(SIXmppGroupInfo data) {
				// The group is cached first so later lookups find it, then an existing thread with
				// this id is switched from P2P to GROUP; a thread of any other type keeps its
				// type.
				MySIXmppGroupInfo group = new MySIXmppGroupInfo(data);
				addGroupInfo(group);
				//
				updateThreadDataType(data.getGroupid(), IMThreadData.Type.P2P, IMThreadData.Type.GROUP);
			}

			@Override
			public void joinMember(String groupid, ArrayList<String> memberlist) {
				// A null or empty member list changes nothing; each member is added through the
				// group's own addMember.
				MySIXmppGroupInfo group = getGroupInfoByGroupId(groupid);
				if (group != null) {
					if (memberlist != null && memberlist.size() > 0) {
						for (String member : memberlist) {
							group.addMember(member);
						}
					}
				}
			}
		};
		ImCore.getInstance().getGroupChatManager().addGroupManagerListener(mSIXmppGroupManagerListener);

		//
		mSIXmppIntercomManageListener=new SIXmppIntercomManageListener() {
			// Creates the thread if needed, refreshes its display name (contact name for P2P,
			// cached group name for groups, else empty) and copies the intercom count and members;
			// when the current call belongs to this intercom, startNotification is re-posted with
			// the same 1002 value that destoryIntercom passes to stopNotification.
			@Override
			public void updIntercomMems(SIXmppThreadInfo data) {
				IMThreadData dTemp = mDatas.get(data.getUsername());
				if (dTemp == null) {
					// Thread type comes only from the info: P2P stays P2P and every other type,
					// BATCH included, becomes GROUP.
					dTemp = new IMThreadData(data.getUsername(), data.getNickname(), new ArrayList<SIXmppMessage>(), SIXmppThreadInfo.Type.P2P == data.getType() ? IMThreadData.Type.P2P : IMThreadData.Type.GROUP);
					// 会话在集合中不存在
					addThreadData(data.getUsername(), dTemp);
				}

				String nickname = "";
				if (IMThreadData.Type.P2P == dTemp.getType()) {
					nickname = mContactController.findNameByMobile(data.getUsername());
					dTemp.setNickName(nickname);
				} else {
					if (ImData.this.getGroupInfoByGroupId(dTemp.getId()) != null) {
						nickname = ImData.this.getGroupInfoByGroupId(dTemp.getId()).getName();
					}
					dTemp.setNickName(nickname);
				}
				dTemp.setIntercomCount(data.getIntercomCount());
				dTemp.getIntercomMembers().clear();
				dTemp.getIntercomMembers().addAll(data.getIntercomMembers());
				// With no current call nothing more happens; the thread data has already been
				// updated above.
				if (RhtxManager.getLc().getCurrentCall() == null)return;
				String targetnumber;
				// The peer number is the caller for an incoming call and the callee otherwise; the
				// directions are compared through their toString values.
				if(CallDirection.Incoming.toString().equals(RhtxManager.getLc().getCurrentCall().getCallLog().getDirection().toString()))
					targetnumber=RhtxManager.getLc().getCurrentCall().getCallLog().getFrom().getUserName();
				else
					targetnumber=RhtxManager.getLc().getCurrentCall().getCallLog().getTo().getUserName();
				// Only a call number starting with 1# can belong to an intercom in this code; any
				// other call stops here.
				if (!targetnumber.startsWith("1#")) {
					// 点对点
					return;
				}
				// Plain substring match: if the call number contains this thread's id, the in-call
				// notification is re-posted with IMIntercomActivity as target and the new member
				// count in its text.
				if (targetnumber.indexOf(data.getUsername())>=0) {
					//如果实在通话之中（对讲已经建立完毕）
					Intent intent = new Intent(MyApplication.getInstance(), IMIntercomActivity.class);
					intent.putExtra("number", dTemp.getId());
					intent.putExtra("name", dTemp.getNickName());
					intent.putExtra("type", "INTERCOM");
					intent.putExtra("numType", dTemp.getType().toString());
					mSIPController.startNotification(dTemp.getNickName(), MyApplication.getInstance().getString(R.string.im_intercom_incall, dTemp.getIntercomCount()), 1002, intent);
				}
			}
			@Override
			public void newIntercom(SIXmppThreadInfo data,SIXmppMessage intercommsg) {
				// Storing the message first creates the thread when absent, so the mDatas lookup
				// on the next line finds an entry.
				addMessageData(data.getUsername(), intercommsg);
				IMThreadData dTemp = mDatas.get(data.getUsername());
				String nickname = "";
				if (IMThreadData.Type.P2P == dTemp.getType()) {
					nickname = mContactController.findNameByMobile(data.getUsername());
					dTemp.setNickName(nickname);
				} else {
					if (ImData.this.getGroupInfoByGroupId(dTemp.getId()) != null) {
						nickname = ImData.this.getGroupInfoByGroupId(dTemp.getId()).getName();
					}
					dTemp.setNickName(nickname);
				}
				dTemp.setIntercomCount(data.getIntercomCount());
				dTemp.getIntercomMembers().clear();
				dTemp.getIntercomMembers().addAll(data.getIntercomMembers());
				// With no active call the intercom message raises an ordinary new-message
				// notification and the call checks are skipped.
				if (RhtxManager.getLc().getCurrentCall() == null) {
					IMNotification.getInstance().addNewMessageNotifaction(dTemp.getId(), intercommsg, isGroupid(dTemp.getId()));
					return;
				}
				String targetnumber;
				if(CallDirection.Incoming.toString().equals(RhtxManager.getLc().getCurrentCall().getCallLog().getDirection().toString()))
					targetnumber=RhtxManager.getLc().getCurrentCall().getCallLog().getFrom().getUserName();
				else
					targetnumber=RhtxManager.getLc().getCurrentCall().getCallLog().getTo().getUserName();
				// During a call the in-call notification is refreshed only when the call number
				// has the 1# prefix and contains this thread's id; any other call gets the
				// ordinary message notification.
				if (targetnumber.startsWith("1#")) {
					if (targetnumber.indexOf(data.getUsername())>=0) {
						//如果实在通话之中（对讲已经建立完毕）
						Intent intent = new Intent(MyApplication.getInstance(), IMIntercomActivity.class);
						intent.putExtra("number", dTemp.getId());
						intent.putExtra("name", dTemp.getNickName());
						intent.putExtra("type", "INTERCOM");
						intent.putExtra("numType", dTemp.getType().toString());
						mSIPController.startNotification(dTemp.getNickName(), MyApplication.getInstance().getString(R.string.im_intercom_incall, dTemp.getIntercomCount()), 1002, intent);
					} else {
						IMNotification.getInstance().addNewMessageNotifaction(dTemp.getId(), intercommsg, isGroupid(dTemp.getId()));
					}
				} else {
					IMNotification.getInstance().addNewMessageNotifaction(dTemp.getId(), intercommsg, isGroupid(dTemp.getId()));
				}
			}
			@Override
			public void initIntercom(List<SIXmppThreadInfo> datas) {
				// Same per-thread update as updIntercomMems, applied to each entry of the list,
				// without checking calls or posting notifications.
				for (SIXmppThreadInfo data : datas) {
					IMThreadData dTemp = mDatas.get(data.getUsername());
					if (dTemp == null) {
						dTemp = new IMThreadData(data.getUsername(), data.getNickname(), new ArrayList<SIXmppMessage>(), SIXmppThreadInfo.Type.P2P == data.getType() ? IMThreadData.Type.P2P : IMThreadData.Type.GROUP);
						// 会话在集合中不存在
						addThreadData(data.getUsername(), dTemp);
					}
					String nickname = "";
					if (IMThreadData.Type.P2P == dTemp.getType()) {
						nickname = mContactController.findNameByMobile(data.getUsername());
						dTemp.setNickName(nickname);
					} else {
						if (ImData.this.getGroupInfoByGroupId(dTemp.getId()) != null) {
							nickname = ImData.this.getGroupInfoByGroupId(dTemp.getId()).getName();
						}
						dTemp.setNickName(nickname);
					}
					dTemp.setIntercomCount(data.getIntercomCount());
					dTemp.getIntercomMembers().clear();
					dTemp.getIntercomMembers().addAll(data.getIntercomMembers());
				}
			}
			@Override
			public void destoryIntercom(SIXmppThreadInfo data) {
				try {
					// Works on a copy of the map's keys; ids match ignoring case, and only the
					// first match has its intercom count and members reset and the 1002
					// notification stopped. If no thread matches, nothing is stopped.
					List<String> usersTemps = new ArrayList<>();
					usersTemps.addAll(mDatas.keySet());
					for (int i = 0; i < usersTemps.size(); i++) {
						String temp = usersTemps.get(i);
						if (temp.equalsIgnoreCase(data.getUsername())) {
							//
							IMThreadData dTemp = mDatas.get(temp);
							dTemp.setIntercomCount(0);
							dTemp.getIntercomMembers().clear();
							//
							mSIPController.stopNotification(1002);
							break;
						}
					}
				} catch (Exception e) {
				}
			}
		};
		ImCore.getInstance().getConnection().addIntercomManageListener(mSIXmppIntercomManageListener);
	}

	/**
	 * Reports whether the singleton exists without creating it.
	 */
	public static boolean isInstanciated() {
		return (instance != null);
	}

	/**
	 * Synchronized on the class so that concurrent first calls build only one instance.
	 */
	public static synchronized ImData getInstance() {
		if (instance == null) {
			instance = new ImData();
		}
		return instance;
	}

	// ////////////////////////////////////////////////////////////////////////
	// HistoryManager
	// ////////////////////////////////////////////////////////////////////////

	/**
	 * 查询聊天记录
	 */
	public ArrayList<SIXmppMessage> getMsgByLimit(String username, int start, int count, String order) {
		// Pages through a thread's stored messages; start, count and order go to the history
		// manager unchanged and mDatas is not consulted.
		return mHistoryManager.getMsgByLimit(username, start, count, order);
	}

	public SIXmppMessage getLatestMsgById(String username) {
		return mHistoryManager.getLatestMsgById(username);
	}

	public int getMsgCount(String userId) {
		return mHistoryManager.getMsgCount(userId);
	}

	/**
	 * 查询所有会话的消息总数
	 */
	public int queryAllThreadsMessageCount() {
		return mHistoryManager.queryAllThreadsMessageCount();
	}

	/**
	 * Drops from memory each thread whose kept message is older than the cutoff and clears its
	 * notification, then deletes old messages in the store, rebuilds the order and notifies.
	 * megTime must parse as a long once any non-empty thread is reached, or Long.valueOf throws
	 * NumberFormatException.
	 */
	public void deleteAllThreadsMessageByTime(String megTime) {
		// Iteration over a synchronized map needs a manual lock on the map, and iter.remove()
		// removes entries without a ConcurrentModificationException during the loop.
		synchronized (mDatas) {
		Iterator iter = mDatas.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry element = (Map.Entry) iter.next();
			Object imkey = element.getKey();
			Object IMObj = element.getValue();
			IMThreadData datas =(IMThreadData) IMObj;
			// Threads that hold no message stay in memory regardless of age.
			if (datas == null || datas.getMsgs().isEmpty()) {
				continue;
			}
			// Index 0 is the thread's single kept message; with a cutoff of "1000", a thread whose
			// message has time 999 is removed while one at 1000 stays.
			long lastMegTime=datas.getMsgs().get(0).getTime();
			if (datas != null && lastMegTime<Long.valueOf(megTime)) {
				iter.remove();
				IMNotification.getInstance().removeNewMessageNotication((String) imkey);
			}
		}
		}

		// The store is purged after the memory pass, and initIndexs then rebuilds mIndexs from the
		// remaining keys so that removed ids vanish from the order.
		mHistoryManager.deleteAllThreadsMessageByTime(megTime);
		initIndexs();
		try {
			if (onDataChangeListeners != null && onDataChangeListeners.size() > 0) {
				Iterator<OnDataChangeListener> it = onDataChangeListeners.iterator();
				while (it.hasNext()) {
					OnDataChangeListener onDataChangeListener = it.next();
					onDataChangeListener.onDataChanged("");
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Deletes only from the store: the kept message in mDatas and the order in mIndexs stay as
	 * they were and no OnMsgDelListener is told, unlike deleteMessageData.
	 */
	public void deleteMessageById(String onconid, String packetId) {
		mHistoryManager.deleteMessageById(onconid, packetId);
		try {
			if (onDataChangeListeners != null && onDataChangeListeners.size() > 0) {
				Iterator<OnDataChangeListener> it = onDataChangeListeners.iterator();
				while (it.hasNext()) {
					OnDataChangeListener onDataChangeListener = it.next();
					onDataChangeListener.onDataChanged(onconid);
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 获取所有群组
	 */
	public ArrayList<SIXmppThreadInfo> getAllChats() {
		// getUsernames(0, -1) is the same call initFromHistory uses to read all threads; the
		// result is filtered to GROUP threads, and an empty list comes back when there are none or
		// the store returns null.
		ArrayList<SIXmppThreadInfo> chats = mHistoryManager.getUsernames(0, -1);
		ArrayList<SIXmppThreadInfo> groupChats = new ArrayList<SIXmppThreadInfo>();
		if (chats != null && chats.size() > 0) {
			for (SIXmppThreadInfo gc : chats)
				if (gc.getType() == SIXmppThreadInfo.Type.GROUP)
					groupChats.add(gc);
			return groupChats;
		}
		return groupChats;
	}

	// ////////////////////////////////////////////////////////////////////////
	// GroupInfo
	// ////////////////////////////////////////////////////////////////////////

	public ArrayList<SIXmppGroupInfo> getAllGroupInfos() {
		return mHistoryManager.getAllGroupInfos();
	}

	public ArrayList<SIXmppGroupInfo> getContactGroup() {
		return mHistoryManager.getContactGroup();
	}

	public boolean setGroupMoreAttributes(String groupId, String attribute, String value) {
		return mHistoryManager.groupSetMoreAttributes(groupId, attribute, value);
	}

	// ////////////////////////////////////////////////////////////////////////
	// ImCore - Message
	// ////////////////////////////////////////////////////////////////////////
	private synchronized void initFromHistory() {
		// /////////////////////////////////////////////////////////////
		// Groups
		ArrayList<SIXmppGroupInfo> mgroups = mHistoryManager.getAllGroupInfos();
		// Groups load before threads so that pinned-state lookups during the sorts below find them
		// in mGroupInfos instead of querying the store for every id.
		if (mgroups != null) {
			for (SIXmppGroupInfo group : mgroups) {
				MySIXmppGroupInfo myGroup = new MySIXmppGroupInfo(group);
				mGroupInfos.put(myGroup.getGroupid(), myGroup);
			}
		}
		// /////////////////////////////////////////////////////////////
		// P2P
		ArrayList<SIXmppThreadInfo> onconids = mHistoryManager.getUsernames(0, -1);
		if (onconids != null) {
			for (SIXmppThreadInfo data : onconids) {
				// 类型
				IMThreadData.Type type;
				// BATCH threads keep their own type here; anything that is neither P2P nor BATCH
				// counts as GROUP.
				if (data.getType() == SIXmppThreadInfo.Type.P2P) {
					type = IMThreadData.Type.P2P;
				} else if (data.getType() == SIXmppThreadInfo.Type.BATCH) {
					type = IMThreadData.Type.BATCH;
				} else {
					type = IMThreadData.Type.GROUP;
				}
				// A thread already created by a live message before this load keeps its messages
				// and only takes the stored nickname.
				IMThreadData d = mDatas.get(data.getUsername());
				if (d == null) {
					IMThreadData d1 = new IMThreadData(data.getUsername(), data.getNickname(), new ArrayList<SIXmppMessage>(), type);
					mDatas.put(data.getUsername(), d1);
				} else {
					d.setNickName(data.getNickname());
				}
			}
			// /////////////////////////////////////////////////////////////
			// INDEXES
			// /////////////////////////////////////////////////////////////
			initIndexs();
			// 首先更新会话的latestMsg，然后初始化IndexS.
			new Thread() {
				// The first initIndexs ran while loaded threads still had empty message lists;
				// this pass fills in each thread's latest stored message and sorts again so the
				// order reflects real message times.
				@Override
				public void run() {
					// A copy is iterated because addThreadData, moveCurrentIndexToTop and
					// initIndexs can rewrite mIndexs from other threads during this loop.
					ArrayList<String> idxs = new ArrayList<String>();
					idxs.addAll(mIndexs);
					for (String idx : idxs) {
						IMThreadData data = mDatas.get(idx);
						if (data == null)
							continue;
						String id = data.getId();
						SIXmppMessage msg = mHistoryManager.getLatestMsgById(id);
						if (msg == null)
							continue;
						//发送中的消息状态，为“状态未知”
						if (msg.getStatus() == SIXmppMessage.SendStatus.STATUS_DRAFT) {
							msg.setStatus(SIXmppMessage.SendStatus.STATUS_ERROR);
						}
						// Whatever the thread held is replaced by this single latest message, with
						// DRAFT already mapped to STATUS_ERROR above.
						data.getMsgs().clear();
						data.getMsgs().add(msg);
					}
					//
					initIndexs();
				}
			}.start();

			new Thread() {
				@Override
				public void run() {
					// Runs alongside the latest-message loader on the id order from the first
					// initIndexs; it sums unread counts per thread from IMDataDB, updates each
					// badge, notifies listeners only when the total is above zero, and always
					// sends the new-message broadcast.
					try {
						ArrayList<String> idxs = new ArrayList<String>();
						idxs.addAll(mIndexs);
						int count = 0;
						int ic = 0;
						for (String idx : idxs) {
							IMThreadData data = mDatas.get(idx);
							if (data != null) {
								String id = data.getId();
								ic = IMDataDB.getInstance().qryNewMsgCount(id);
								count += ic;
								IMNotification.getInstance().updNewMsgCount(id, ic);
							}
						}
						if (count > 0) {
							if (onDataChangeListeners != null && onDataChangeListeners.size() > 0) {
								Iterator<OnDataChangeListener> it = onDataChangeListeners.iterator();
								while (it.hasNext()) {
									OnDataChangeListener onDataChangeListener = it.next();
									onDataChangeListener.onDataChanged("");
								}
							}
						}
					} catch (Exception e) {
					}
					//
					Intent intent = new Intent("ONCON_IM_RECVNEWMSG");
					MyApplication.getInstance().sendBroadcast(intent);
				}
			}.start();
		}
	}

	// ////////////////////////////////////////////////////////////////////////
	// CURD
	// ////////////////////////////////////////////////////////////////////////

	public Map<String, IMThreadData> getDatas() {
		// Returns the live synchronized map, not a copy; anyone iterating it has to synchronize on
		// it.
		return mDatas;
	}

	//更新混合消息数据
	public synchronized void addMessageDataForSyncMsg(HashMap<String, SIXmppMessage> hashmap) {
		//此处需要，根据消息的时间字段的大小，由小到大依次添加数据
		List<Map.Entry<String, SIXmppMessage>> lists = new ArrayList<Map.Entry<String, SIXmppMessage>>(hashmap.entrySet());
		// Entries are applied oldest first so the newest thread is moved up last and ends on top;
		// times are compared as decimal strings, e.g. "1700" sorts before "1800".
		Collections.sort(lists, new Comparator<Map.Entry<String, SIXmppMessage>>() {
			@Override
			public int compare(Map.Entry<String, SIXmppMessage> o1, Map.Entry<String, SIXmppMessage> o2) {
				return String.valueOf(o1.getValue().getTime()).compareTo(String.valueOf(o2.getValue().getTime()));
			}
		});
		for (int i = 0; i < lists.size(); i++) {
			// 判断会话在集合中是否存在
			String onconid = lists.get(i).getKey();
			// A null key or a null message ends the whole method, so the remaining entries are
			// skipped and no listener is notified.
			if (onconid == null || null == hashmap.get(onconid))
				return;
			// A new thread starts as P2P with the message's nickname (null replaced by repNull);
			// an id with known group info switches it to GROUP.
			if (!mDatas.containsKey(onconid)) {
				IMThreadData d = new IMThreadData(onconid, com.ralreno.oncon.api.core.util.network.StringUtils.repNull(hashmap.get(onconid).getNickname()), new ArrayList<SIXmppMessage>(), IMThreadData.Type.P2P);
				if (getGroupInfoByGroupId(onconid) != null) {
					d.setType(IMThreadData.Type.GROUP);
					d.setNickName(""); //UI会处理
				}
				addThreadData(onconid, d);
			}
			// 添加会话的消息
			if (mDatas.containsKey(onconid)) {
				if (mDatas.get(onconid).getMsgs().size() > 0) {
					// Trims the thread to one message, then replaces it only when the incoming one
					// is at least as new or the kept one is null; with kept time 500, incoming 400
					// keeps the old message while incoming 500 replaces it.
					while (mDatas.get(onconid).getMsgs().size() > 1) {
						mDatas.get(onconid).getMsgs().remove(0);
					}
					if (null == mDatas.get(onconid).getMsgs().get(0) || mDatas.get(onconid).getMsgs().get(0).getTime() <= hashmap.get(onconid).getTime()) {
						mDatas.get(onconid).getMsgs().remove(0);
						mDatas.get(onconid).getMsgs().add(hashmap.get(onconid));
					}
				} else {
					mDatas.get(onconid).getMsgs().add(hashmap.get(onconid));
				}
			}
			// 把最新最消息所在的会话移动到列表的最上面
			moveCurrentIndexToTop(onconid);
		}
		try {
			if (onDataChangeListeners != null && onDataChangeListeners.size() > 0) {
				Iterator<OnDataChangeListener> it = onDataChangeListeners.iterator();
				while (it.hasNext()) {
					OnDataChangeListener onDataChangeListener = it.next();
					onDataChangeListener.onDataChanged("");
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Creates the thread if missing, then makes it hold whichever is newer of this message and the
	 * store's latest message for the id, ties going to the incoming one; e.g. stored latest at 900
	 * and incoming at 800 keeps the stored message. The thread then moves up in mIndexs and
	 * listeners receive the id. A null id or message is ignored.
	 */
	public synchronized void addMessageData(String onconid, SIXmppMessage data) {
		if (onconid == null || data == null)
			return;
		// 判断会话在集合中是否存在
		if (!mDatas.containsKey(onconid)) {
			IMThreadData d = new IMThreadData(onconid, com.ralreno.oncon.api.core.util.network.StringUtils.repNull(data.getNickname()), new ArrayList<SIXmppMessage>(), IMThreadData.Type.P2P);
			if (getGroupInfoByGroupId(onconid) != null) {
				d.setType(IMThreadData.Type.GROUP);
				d.setNickName(""); //UI会处理
			}
			addThreadData(onconid, d);
		}
		// 添加会话的消息
		if (mDatas.containsKey(onconid)) {
			mDatas.get(onconid).getMsgs().clear();
			SIXmppMessage dataTemp = getLatestMsgById(onconid);
			if (dataTemp == null) {
				mDatas.get(onconid).getMsgs().add(data);
			} else {
				if (dataTemp.getTime() <= data.getTime()) {
					mDatas.get(onconid).getMsgs().add(data);
				} else {
					mDatas.get(onconid).getMsgs().add(dataTemp);
				}
			}
		}
		// 把最新最消息所在的会话移动到列表的最上面
		moveCurrentIndexToTop(onconid);
		try {
			if (onDataChangeListeners != null && onDataChangeListeners.size() > 0) {
				Iterator<OnDataChangeListener> it = onDataChangeListeners.iterator();
				while (it.hasNext()) {
					OnDataChangeListener onDataChangeListener = it.next();
					onDataChangeListener.onDataChanged(onconid);
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Adds a thread only when its id is non-empty and not yet present; duplicates are ignored
	 * without notification. The id is appended to mIndexs and then moved to the front if pinned,
	 * or to the first unpinned position otherwise.
	 */
	public synchronized void addThreadData(String onconid, IMThreadData data) {
		if (onconid == null || onconid.equals("") || data == null) {
			return;
		}
		if (!mDatas.containsKey(onconid)) {
			mDatas.put(onconid, data);
			mIndexs.add(onconid);

			moveCurrentIndexToTop(onconid);
			try {
				if (onDataChangeListeners != null && onDataChangeListeners.size() > 0) {
					Iterator<OnDataChangeListener> it = onDataChangeListeners.iterator();
					while (it.hasNext()) {
						OnDataChangeListener onDataChangeListener = it.next();
						onDataChangeListener.onDataChanged(onconid);
					}
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Compare-and-set on the thread type: changes to newType only if the current type equals
	 * oldType and only then notifies; empty ids and unknown threads do nothing.
	 */
	public synchronized void updateThreadDataType(String username, IMThreadData.Type oldType, IMThreadData.Type newType) {
		if (mDatas == null) return;
		if (TextUtils.isEmpty(username)) return;
		IMThreadData data = mDatas.get(username);
		if (data == null) return;
		if (oldType == data.getType()) {
			data.setType(newType);
		} else {
			return;
		}
		try {
			if (onDataChangeListeners != null && onDataChangeListeners.size() > 0) {
				Iterator<OnDataChangeListener> it = onDataChangeListeners.iterator();
				while (it.hasNext()) {
					OnDataChangeListener onDataChangeListener = it.next();
					onDataChangeListener.onDataChanged(username);
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * For a known thread, replaces the kept message with the same packet id and leaves the rest
	 * untouched, with no reordering or notification; for an unknown thread it falls back to
	 * addMessageData, which creates one.
	 */
	public synchronized void updateMessageData(String onconid, SIXmppMessage msg) {
		if (onconid == null || msg == null)
			return;
		if (mDatas.containsKey(onconid)) {
			ArrayList<SIXmppMessage> msgs = mDatas.get(onconid).getMsgs();
			for (int index = 0; index < msgs.size(); index++) {
				SIXmppMessage srcmsg = msgs.get(index);
				if (srcmsg.getId() != null && srcmsg.getId().equals(msg.getId())) {
					msgs.set(index, msg);
					break;
				}
			}
		} else {
			addMessageData(onconid, msg);
		}
	}

	/**
	 * Returns the live ordering list itself, pinned threads first and then by latest message time.
	 */
	public ArrayList<String> getIndexs() {
		return mIndexs;
	}

	/**
	 * mIndexs is first filled with the map's keys because listByData reads mIndexs as its input,
	 * then replaced by the sorted result; listeners are told with an empty id.
	 */
	public synchronized void initIndexs() {
		mIndexs.clear();
		mIndexs.addAll(mDatas.keySet());
		// 根据会话包含的消息最新时间对会话进行排序
		List<String> tempIndexs = listByData();
		// 更新IndexS
		mIndexs.clear();
		mIndexs.addAll(tempIndexs);

		try {
			if (onDataChangeListeners != null && onDataChangeListeners.size() > 0) {
				Iterator<OnDataChangeListener> it = onDataChangeListeners.iterator();
				while (it.hasNext()) {
					OnDataChangeListener onDataChangeListener = it.next();
					onDataChangeListener.onDataChanged("");
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 列表排序
	 */
	private ArrayList<String> listByData() {
		// Insertion sort over mIndexs: each id goes before the first entry with the same pin state
		// and an older or equal time, or before the first unpinned entry when it is pinned.
		// Unpinned A(100), pinned B(50), unpinned C(200) gives B, C, A. hasSetTopChat runs on
		// every comparison and may query the store.
		ArrayList<String> newIndexs = new ArrayList<String>();
		for (int i = 0; i < mIndexs.size(); i++) {
			IMThreadData data = mDatas.get(mIndexs.get(i));
			long time = data.getLastMessageTime();
			boolean hasSetTopChat = hasSetTopChat(data.getId());
			int j = 0;
			for (j = 0; j < newIndexs.size(); j++) {
				IMThreadData tempData = mDatas.get(newIndexs.get(j));
				long tempTime = tempData.getLastMessageTime();
				boolean tempHasSetTopChat = hasSetTopChat(tempData.getId());
				if ((hasSetTopChat && tempHasSetTopChat) || (!hasSetTopChat && !tempHasSetTopChat)) {
					if (time >= tempTime) {
						break;
					}
				} else if (hasSetTopChat && !tempHasSetTopChat) {
					break;
				}
			}
			newIndexs.add(j, data.getId());
		}

		return newIndexs;
	}

	/**
	 * 把当前会话移动到列表的最上面
	 *
	 * @param onconid 会话在集合中的ID
	 */
	private synchronized void moveCurrentIndexToTop(String onconid) {
		if (onconid == null)
			return;
		// 判断当前会话是否在第一条消息的位置
		int currIdx = -1;
		// An id that is not in mIndexs leaves the list unchanged.
		for (int i = 0; i < mIndexs.size(); i++) {
			if (mIndexs.get(i) != null) {
				if (mIndexs.get(i).equals(onconid)) {
					currIdx = i;
					break;
				}
			}
		}

		// A pinned thread goes to index 0, ahead of other pinned threads; an unpinned one moves to
		// the first unpinned slot before it and stays put if none exists. With X unpinned, [P1,
		// U1, U2, X] becomes [P1, X, U1, U2].
		if (currIdx > -1) {
			if (hasSetTopChat(onconid)) {
				//已经置顶的会话
				mIndexs.remove(currIdx);
				mIndexs.add(0, onconid);
			} else {
				//没有置顶的会话，插入到已置顶会话之后
				for (int i = 0; i < mIndexs.size(); i++) {
					if (mIndexs.get(i) != null) {
						if (mIndexs.get(i).equals(onconid)) {
							break;
						} else {
							if (!hasSetTopChat(mIndexs.get(i))) {
								mIndexs.remove(currIdx);
								mIndexs.add(i, onconid);
								break;
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Removes the thread from memory and all its messages from the store, then rebuilds the order;
	 * listeners hear only through initIndexs, with an empty id. Ids without a thread are ignored,
	 * so nothing is deleted from the store for them.
	 */
	public synchronized void deleteThreadData(String onconid) {
		if (onconid == null || !mDatas.containsKey(onconid))
			return;
		mDatas.remove(onconid);
		mHistoryManager.deleteAllMessageByUsername(onconid);
		initIndexs();
	}

	/**
	 * Clears every thread in memory and every stored message; listeners are told twice, once by
	 * initIndexs and once here.
	 */
	public synchronized void deleteThreadDataAll() {
		mDatas.clear();
		mHistoryManager.deleteAllMessage();
		initIndexs();
		try {
			if (onDataChangeListeners != null && onDataChangeListeners.size() > 0) {
				Iterator<OnDataChangeListener> it = onDataChangeListeners.iterator();
				while (it.hasNext()) {
					OnDataChangeListener onDataChangeListener = it.next();
					onDataChangeListener.onDataChanged("");
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Clears memory like deleteThreadDataAll but calls the store's deleteAllThreadsExceptMsgs
	 * instead of deleteAllMessage.
	 */
	public synchronized void deleteAllThreadsExceptMsgs() {
		mDatas.clear();
		mHistoryManager.deleteAllThreadsExceptMsgs();
		initIndexs();
		try {
			if (onDataChangeListeners != null && onDataChangeListeners.size() > 0) {
				Iterator<OnDataChangeListener> it = onDataChangeListeners.iterator();
				while (it.hasNext()) {
					OnDataChangeListener onDataChangeListener = it.next();
					onDataChangeListener.onDataChanged("");
				}
			}
		} catch (Exception e) {
		}
	}

	//删除消息
	public synchronized void deleteMessageData(String onconid, String packetId) {
		// Deletes one message from the store, then refills the thread with whatever the store now
		// reports as its latest, leaving it empty when none remain; data listeners hear first,
		// then delete listeners, then the order is rebuilt.
		if (onconid == null || !mDatas.containsKey(onconid))
			return;
		//清除数据库记录
		mHistoryManager.deleteMessageById(onconid, packetId);
		mDatas.get(onconid).getMsgs().clear();
		SIXmppMessage lastmsg = getLatestMsgById(onconid);
		if (lastmsg != null) {
			mDatas.get(onconid).getMsgs().add(lastmsg);
		}
		try {
			if (onDataChangeListeners != null && onDataChangeListeners.size() > 0) {
				Iterator<OnDataChangeListener> it = onDataChangeListeners.iterator();
				while (it.hasNext()) {
					OnDataChangeListener onDataChangeListener = it.next();
					onDataChangeListener.onDataChanged(onconid);
				}
			}
		} catch (Exception e) {
		}
		//
		try {
			if (onMsgDelListeners != null && onMsgDelListeners.size() > 0) {
				Iterator<OnMsgDelListener> it = onMsgDelListeners.iterator();
				while (it.hasNext()) {
					OnMsgDelListener onMsgDelListener = it.next();
					onMsgDelListener.delMsg(onconid, packetId);
				}
			}
		} catch (Exception e) {
		}
		initIndexs();
	}

	// 删除消息
	public synchronized void deleteMessageData(String onconid) {
		// Clears a thread's messages in the store and memory but keeps the thread itself in
		// mDatas, unlike deleteThreadData; delete listeners receive delMsgs.
		if (onconid == null || !mDatas.containsKey(onconid))
			return;
		// /////////////////////////////////////////////////////////////
		// DB
		mHistoryManager.deleteAllMessageByUsername(onconid);
		// /////////////////////////////////////////////////////////////
		// MEM
		mDatas.get(onconid).getMsgs().clear();
		try {
			if (onDataChangeListeners != null && onDataChangeListeners.size() > 0) {
				Iterator<OnDataChangeListener> it = onDataChangeListeners.iterator();
				while (it.hasNext()) {
					OnDataChangeListener onDataChangeListener = it.next();
					onDataChangeListener.onDataChanged(onconid);
				}
			}
		} catch (Exception e) {
		}

		try {
			if (onMsgDelListeners != null && onMsgDelListeners.size() > 0) {
				Iterator<OnMsgDelListener> it = onMsgDelListeners.iterator();
				while (it.hasNext()) {
					OnMsgDelListener onMsgDelListener = it.next();
					onMsgDelListener.delMsgs(onconid);
				}
			}
		} catch (Exception e) {
		}
		initIndexs();
	}

	/**
	 * Empties the caches, detaches the four listeners when ImCore still exists, then drops the
	 * singleton so that the next getInstance builds and loads a fresh one.
	 */
	public synchronized void clear() {
		mIndexs.clear();
		mDatas.clear();
		mGroupInfos.clear();
		if (ImCore.isInstanciated()) {
			ImCore.getInstance().getConnection().removeReceivedMessageListener(mSIXmppReceiveMessageListener);
			ImCore.getInstance().getConnection().removeSendMessageListener(mSIXmppSendMessageListener);
			ImCore.getInstance().getGroupChatManager().removeGroupManagerListener(mSIXmppGroupManagerListener);
			ImCore.getInstance().getConnection().removeIntercomManageListener(mSIXmppIntercomManageListener);
		}
		//
		instance = null;
	}

	// ////////////////////////////////////////////////////////////////////////
	// 群
	// ////////////////////////////////////////////////////////////////////////

	public void addGroupInfoToDB(MySIXmppGroupInfo groupInfo) {
		if (groupInfo != null) mHistoryManager.insertGroupInfo(groupInfo);
	}

	/**
	 * If the group is already cached, the old entry's getNativeName() value is copied into the new
	 * object's name before the new object replaces it.
	 */
	public void addGroupInfo(MySIXmppGroupInfo groupInfo) {
		if (mGroupInfos.containsKey(groupInfo.getGroupid())) {
			MySIXmppGroupInfo old = mGroupInfos.get(groupInfo.getGroupid());
			if (old != null) {
				groupInfo.setName(old.getNativeName());
			}
		}
		mGroupInfos.put(groupInfo.getGroupid(), groupInfo);
	}

	/**
	 * Read-through cache: on a miss, the store's group record is copied field by field into a new
	 * MySIXmppGroupInfo and cached; a missing record or one with an empty group id returns null
	 * and caches nothing.
	 */
	public MySIXmppGroupInfo getGroupInfoByGroupId(String groupid) {
		MySIXmppGroupInfo subinfo = mGroupInfos.get(groupid);
		if (subinfo == null) {
			SIXmppGroupInfo info = mHistoryManager.getGroupById(groupid);
			if (info != null && !TextUtils.isEmpty(info.getGroupid())) {
				subinfo = new MySIXmppGroupInfo();
				subinfo.setGroupid(info.getGroupid());
				subinfo.setMembers(info.getMembers());
				subinfo.setName(info.getName());
				subinfo.setOwner(info.getOwner());
				subinfo.setSave(info.getSave());
				subinfo.setPush(info.getPush());
				subinfo.setTone(info.getTone());
				subinfo.setTop(info.getTop());
				subinfo.thdappid = info.thdappid;
				subinfo.thdroomid = info.thdroomid;
				mGroupInfos.put(groupid, subinfo);
			} else {
				subinfo = null;
			}
		}
		return subinfo;
	}

	/**
	 * Asks the store only, not mGroupInfos; true when a group record with a non-empty id exists.
	 */
	public boolean isExitGroupInfoByGroupId(String groupid) {
		// 用户自己不在群成员组里的会话不显示
		SIXmppGroupInfo info = mHistoryManager.getGroupById(groupid);
		if (info != null && !TextUtils.isEmpty(info.getGroupid())) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * True only when the group exists in the store, mobile is non-empty and equals some entry of
	 * getAllMembers(); the loop keeps scanning after a match, which does not change the result.
	 */
	public boolean isExitGroupInfoByGroupIdAndMobile(String groupid, String mobile) {
		// 用户是否在群成员组里
		SIXmppGroupInfo info = mHistoryManager.getGroupById(groupid);
		if (info != null && !TextUtils.isEmpty(info.getGroupid()) && !TextUtils.isEmpty(mobile)) {
			boolean isExit = false;
			ArrayList<String> members = info.getAllMembers();
			if (members != null) {
				for (int i = 0; i < members.size(); i++) {
					if (mobile.equals(members.get(i))) {
						isExit = true;
					}
				}
			}
			//
			return isExit;
		} else {
			return false;
		}
	}

	public void removeGroupInfo(String groupid) {
		mGroupInfos.remove(groupid);
	}

	public void removeAllGroupInfo() {
		mGroupInfos.clear();
	}

	/**
	 * Decided from the thread's type in mDatas, not from group info, so an id with no thread
	 * returns false even when group info exists.
	 */
	public boolean isGroupid(String onconid) {
		boolean ret = false;
		IMThreadData data = mDatas.get(onconid);
		if (data != null) {
			ret = data.getType() == IMThreadData.Type.GROUP;
		}
		return ret;
	}

	/**
	 * No duplicate check, so a listener added twice is called twice for each change.
	 */
	public void addOnDataChangeListener(OnDataChangeListener OnDataChangeListener) {
		if (onDataChangeListeners == null) {
			onDataChangeListeners = new ArrayList<OnDataChangeListener>();
		}
		onDataChangeListeners.add(OnDataChangeListener);
	}

	/**
	 * Creates the list if needed so that later notify loops find an empty list rather than null.
	 */
	public void removeOnDataChangeListener(OnDataChangeListener OnDataChangeListener) {
		if (onDataChangeListeners == null) {
			onDataChangeListeners = new ArrayList<OnDataChangeListener>();
		}
		onDataChangeListeners.remove(OnDataChangeListener);
	}

	/**
	 * Exposes the live list; adding or removing through it changes who is notified.
	 */
	public List<OnDataChangeListener> getOnDataChangeListener() {
		if (onDataChangeListeners == null) {
			onDataChangeListeners = new ArrayList<OnDataChangeListener>();
		}
		return onDataChangeListeners;
	}

	public void addOnMsgDelListener(OnMsgDelListener OnMsgDelListener) {
		if (onMsgDelListeners == null) {
			onMsgDelListeners = new ArrayList<OnMsgDelListener>();
		}
		onMsgDelListeners.add(OnMsgDelListener);
	}

	public void removeOnMsgDelListener(OnMsgDelListener OnMsgDelListener) {
		if (onMsgDelListeners == null) {
			onMsgDelListeners = new ArrayList<OnMsgDelListener>();
		}
		onMsgDelListeners.remove(OnMsgDelListener);
	}

	/**
	 * Updates only the store; the kept message in mDatas is not touched here.
	 */
	public synchronized void updateMessageThumbnailPath(String onconid, String packetId, String path) {
		mHistoryManager.updateMessageThumbnailPath(onconid, packetId, path);
	}

	/**
	 * 判断该会话是否设置置顶
	 *
	 * @param onconid
	 * @return true false
	 */
	public boolean hasSetTopChat(String onconid) {
		boolean hasSetTopChat = false;
		MySIXmppGroupInfo group = getGroupInfoByGroupId(onconid);
		if (group != null) {
			if ("1".equalsIgnoreCase(group.getTop())) {
				hasSetTopChat = true;
			}
		} else {
			SIXmppP2PInfo p2p = p2p_query(onconid);
			if (p2p != null) {
				if ("1".equalsIgnoreCase(p2p.getTop())) {
					hasSetTopChat = true;
				}
			}
		}

		return hasSetTopChat;
	}

	/**
	 * Sets the top flag on the cached group info (isGroup) or on the queried P2P record, then
	 * rebuilds the whole order with initIndexs so the pin takes effect and notifies with the id; a
	 * missing record changes nothing.
	 */
	public synchronized void setTopChat(String onconid, String top, boolean isGroup) {
		if (isGroup) {
			MySIXmppGroupInfo group = getGroupInfoByGroupId(onconid);
			if (group != null) {
				group.setTop(top);
				initIndexs();
				try {
					if (onDataChangeListeners != null && onDataChangeListeners.size() > 0) {
						Iterator<OnDataChangeListener> it = onDataChangeListeners.iterator();
						while (it.hasNext()) {
							OnDataChangeListener onDataChangeListener = it.next();
							onDataChangeListener.onDataChanged(onconid);
						}
					}
				} catch (Exception e) {
				}
			}
		} else {
			SIXmppP2PInfo p2p = p2p_query(onconid);
			if (p2p != null) {
				p2p.setTop(top);
				initIndexs();
				try {
					if (onDataChangeListeners != null && onDataChangeListeners.size() > 0) {
						Iterator<OnDataChangeListener> it = onDataChangeListeners.iterator();
						while (it.hasNext()) {
							OnDataChangeListener onDataChangeListener = it.next();
							onDataChangeListener.onDataChanged(onconid);
						}
					}
				} catch (Exception e) {
				}
			}
		}
	}

	// ///////////////////////////////////////////////////////////////////////
	// 单聊
	// ///////////////////////////////////////////////////////////////////////
	public SIXmppP2PInfo p2p_query(String onconid) {
		return mHistoryManager.p2p_query(onconid);
	}

	public boolean setP2PAttributes(String onconid, String attribute, String value) {
		return mHistoryManager.p2p_setAttributes(onconid, attribute, value);
	}

	public SIXmppMessage getMsgById(String onconid, String packetId) {
		return mHistoryManager.getMessageById(onconid, packetId);
	}

	/**
	 * 处理公众号账号的消息
	 *
	 * @param data
	 */
	private void handlePublicAccountSysNoti(SIXmppMessage data) {
		// Message text is parsed into key/value pairs; subtype "1" updates the account with 0,
		// fetches it and tells each sync listener, subtype "2" deletes the account and its thread,
		// clears its notifications and tells the listeners; any other subtype does nothing.
		HashMap<String, String> extMsg = IMMessageFormat.parseExtMsg(data.getTextContent());
		PublicAccountData publicAccountData = new PublicAccountData();
		publicAccountData.id = extMsg.get("pubaccount");
		publicAccountData.name = extMsg.get("pubaccountName");
		if ("1".equals(extMsg.get("subtype"))) {
			mPublicAccountController.updateAccount(publicAccountData, 0);
			mPublicAccountController.fetchAccount(publicAccountData, false, false);
			//
			List<SynPublicAccountListener> listeners = MyApplication.getInstance().getListeners("LISTENER_PUBLIC_ACCOUNT_SYN");
			if (listeners != null && listeners.size() > 0) {
				// Listeners are called on a copy of the registered list and each call's exception
				// is swallowed, so one failing listener does not stop the rest.
				List<SynPublicAccountListener> listenerTemps = new ArrayList<SynPublicAccountListener>();
				listenerTemps.addAll(listeners);
				for (int i = 0; i < listenerTemps.size(); i++) {
					try {
						listenerTemps.get(i).addPublicAccount(publicAccountData);
					} catch (Exception e) {
					}
				}
			}
		} else if ("2".equals(extMsg.get("subtype"))) {
			mPublicAccountController.deleteAccount(publicAccountData);
			//
			deleteThreadData(publicAccountData.id);
			IMNotification.getInstance().removeNewMessageNotication(publicAccountData.id);
			IMNotification.getInstance().cancelNotification();

			List<SynPublicAccountListener> listeners = MyApplication.getInstance().getListeners("LISTENER_PUBLIC_ACCOUNT_SYN");
			if (listeners != null && listeners.size() > 0) {
				List<SynPublicAccountListener> listenerTemps = new ArrayList<SynPublicAccountListener>();
				listenerTemps.addAll(listeners);
				for (int i = 0; i < listenerTemps.size(); i++) {
					try {
						listenerTemps.get(i).delPublicAccount(publicAccountData.id);
					} catch (Exception e) {
					}
				}
			}
		}
	}

	//处理应用通知
	private void handleAppNoti(String onconid, SIXmppMessage data) {
		// App notices are cached under the parsed appid and shown as a notification using the
		// parsed text and voice values, then broadcast to this package with the type=13 prefix
		// removed.
		HashMap<String, String> extMsg = IMMessageFormat.parseExtMsg(data.getTextContent());
		String app_id = extMsg.get("appid");
		int idx = "m1_extend_msg@@@sitech-oncon@@@v1.0|||type=13|||".length() - 1;
		String noti_content = data.getTextContent().substring(idx);
		mAppController.addAppNoti(app_id, noti_content);//缓存应用通知数据
		IMNotification.getInstance().addAppNotiNotivication(extMsg.get("text"), extMsg.get("voice"));//添加通知
		//
		Intent intent = new Intent("com.myyule.android.action.ONCON_APP_MSG");
		intent.setPackage(MyApplication.getInstance().getPackageName());
		intent.putExtra("packagename", MyApplication.getInstance().getPackageName());
		intent.putExtra("msg", data.getTextContent().replaceAll("m1_extend_msg@@@sitech-oncon@@@v1.0\\|\\|\\|type=13\\|\\|\\|", ""));
		MyApplication.getInstance().sendBroadcast(intent);
	}

	//朋友圈通知
	private Source_Dynamic paserFcNoti(SIXmppMessage data) {
		// Splits the text on the escaped ||| separator, skips the first field and reads key=value
		// pairs, keeping only fields that split into exactly two parts; for type only the part
		// before the first '@' is kept, e.g. post_id=42 sets post_id to "42".
		String textContent = data.getTextContent();
		String type = ""; // 表示数据类型
		String sub_type = null; // 表示数据的子类型
		String post_id = ""; // 圈子ID
		String post_content = ""; // 显示内容（base64编码）
		String operator = ""; // 操作人号码
		String optime = ""; // 操作时间（进行点赞/评论的时间）
		String[] elements = textContent.split("\\|\\|\\|");
		if (elements != null && elements.length > 1) {
			for (int i = 1; i < elements.length; i++) {
				String element = elements[i];
				String[] params = element.split("=");
				if (params != null && params.length == 2) {
					if (params[0].equals("type")) {
						type = params[1].split("@")[0];
					} else if (params[0].equals("subtype")) {
						sub_type = params[1];
					} else if (params[0].equals("post_id")) {
						post_id = params[1];
					} else if (params[0].equals("post_content")) {
						post_content = params[1];
					} else if (params[0].equals("operator")) {
						operator = params[1];
					} else if (params[0].equals("optime")) {
						optime = params[1];
					}
				}
			}
		}
		//解析json
		Source_Dynamic sd = new Source_Dynamic();
		// Only a non-empty post_content yields a cached notice: it is Base64-decoded and wrapped
		// as the value of a response key for paserJson; otherwise an empty Source_Dynamic is
		// returned with nothing cached.
		if (!com.ralreno.core.util.StringUtils.isNull(post_content)) {
			String ct = new String(Base64.decode(post_content, Base64.NO_WRAP));
			String res = "{\"response\":".concat(ct).concat("}");
			paserJson(res, sd);
			sd.sub_type = sub_type;
			sd.post_id = post_id;
			sd.operator = operator;
			sd.optime = optime;
			//添加或更新缓存
			mAppController.addOrUpdateFcNoti(sd);
			String key = post_id;
			if (null != sd) {
				sd.setCacheKey(key);
				BaseStringUtils.saveFcNotice(sd, key, MyApplication.getInstance());
			}
		}
		return sd;
	}

	/**
	 * 解析json
	 */
	public static void paserJson(String res, Source_Dynamic sd) {
		//解析json
		try {
			// Expects an object whose response field holds one post; a missing or literal "null"
			// response leaves sd untouched. Absent or null scalar fields become empty strings, and
			// the photo, comment and like lists are set only when present and non-empty, otherwise
			// sd keeps its earlier lists.
			if (!com.ralreno.core.util.StringUtils.isNull(res)) {
				JSONObject json_res = ResJSONUtils.getJsonObjectBystr(res);
				if (json_res.isNull("response") || "null".equalsIgnoreCase(json_res.getString("response"))) {
					return;
				}
				JSONObject onlyone = ResJSONUtils.getJsonObjectBykey(json_res, "response");

				JSONArray arr_likeList;
				sd.setId(onlyone.isNull("id") ? "" : onlyone.getString("id"));
				sd.setResId(onlyone.isNull("resId") ? "" : onlyone.getString("resId"));
				sd.setResType(onlyone.isNull("resType") ? "" : onlyone.getString("resType"));
				sd.setTitle(onlyone.isNull("title") ? "" : onlyone.getString("title"));
				sd.setUserId(onlyone.isNull("userId") ? "" : onlyone.getString("userId"));
				sd.setNickName(onlyone.isNull("nickName") ? "" : onlyone.getString("nickName"));
				sd.setSource(onlyone.isNull("source") ? "" : onlyone.getString("source"));
				sd.setMobile(onlyone.isNull("mobile") ? "" : onlyone.getString("mobile"));
				sd.setCreateTime(onlyone.isNull("createTime") ? "" : onlyone.getString("createTime"));
				sd.setDetail(onlyone.isNull("detail") ? "" : onlyone.getString("detail"));
				sd.setLikeNum(onlyone.isNull("likeNum") ? "" : onlyone.getString("likeNum"));
				sd.setSinger(onlyone.isNull("singer") ? "" : onlyone.getString("singer"));
				sd.setCommentNum(onlyone.isNull("commentNum") ? "" : onlyone.getString("commentNum"));
				sd.setLocation(onlyone.isNull("location") ? "" : onlyone.getString("location"));
				sd.setLink(onlyone.isNull("link") ? "" : onlyone.getString("link"));
				sd.setIcon(onlyone.isNull("icon") ? "" : onlyone.getString("icon"));
				sd.setShareContent(onlyone.isNull("shareContent") ? "" : onlyone.getString("shareContent"));
				sd.setShareType(onlyone.isNull("shareType") ? "" : onlyone.getString("shareType"));
				sd.setPostType(onlyone.isNull("postType") ? "" : onlyone.getString("postType"));
				//照片列表
				if (!onlyone.isNull("photoList") && !"null".equalsIgnoreCase(onlyone.getString("photoList"))) {
					JSONArray arr_photolist = ResJSONUtils.getJsonArrayByKey(onlyone, "photoList");
					if (arr_photolist != null && arr_photolist.length() > 0) {
						ArrayList<Source_Photo> list_photo = new ArrayList<Source_Photo>();
						for (int j = 0; j < arr_photolist.length(); j++) {
							JSONObject pho = arr_photolist.getJSONObject(j);
							Source_Photo spho = new Source_Photo();
							spho.setSmall(pho.isNull("small") ? "" : pho.getString("small"));
							spho.setMid(pho.isNull("mid") ? "" : pho.getString("mid"));
							spho.setSrc(pho.isNull("src") ? "" : pho.getString("src"));
							list_photo.add(spho);
						}
						sd.setList_photo(list_photo);
					}
				}
				//评论列表
				if (!onlyone.isNull("commentList") && !"null".equalsIgnoreCase(onlyone.getString("commentList"))) {
					JSONArray arr_commentList = ResJSONUtils.getJsonArrayByKey(onlyone, "commentList");
					if (arr_commentList != null && arr_commentList.length() > 0) {
						ArrayList<Source_Comment> list_comment = new ArrayList<Source_Comment>();
						for (int j = 0; j < arr_commentList.length(); j++) {
							JSONObject com = arr_commentList.getJSONObject(j);
							Source_Comment scom = new Source_Comment();
							scom.setId(com.isNull("id") ? "" : com.getString("id"));
							scom.setType(com.isNull("type") ? "" : com.getString("type"));
							scom.setContent(com.isNull("content") ? "" : com.getString("content"));
							scom.setSource(com.isNull("source") ? "" : com.getString("source"));
							scom.setUserId(com.isNull("userId") ? "" : com.getString("userId"));
							scom.setMobile(com.isNull("mobile") ? "" : com.getString("mobile"));
							scom.setCommentTopicEntity(com.isNull("commentTopicEntity") ? "" : com.getString("commentTopicEntity"));
							scom.setCreateTime(com.isNull("createTime") ? "" : com.getString("createTime"));
							scom.setResId(com.isNull("resId") ? "" : com.getString("resId"));
							scom.setResUserId(com.isNull("resUserId") ? "" : com.getString("resUserId"));
							scom.setTopicId(com.isNull("topicId") ? "" : com.getString("topicId"));
							scom.setToUserId(com.isNull("toUserId") ? "" : com.getString("toUserId"));
							scom.setResType(com.isNull("resType") ? "" : com.getString("resType"));
							scom.setParentId(com.isNull("parentId") ? "" : com.getString("parentId"));
							scom.setDnamicType(com.isNull("dynamicType") ? "" : com.getString("dynamicType"));
							scom.setFeedId(com.isNull("feedId") ? "" : com.getString("feedId"));
							scom.setToMobile(com.isNull("toMobile") ? "" : com.getString("toMobile"));
							list_comment.add(scom);
						}
						sd.setList_comment(list_comment);
					}
				}
				//赞列表
				if (!onlyone.isNull("feedLikeUserList") && !"null".equalsIgnoreCase(onlyone.getString("feedLikeUserList"))) {
					arr_likeList = ResJSONUtils.getJsonArrayByKey(onlyone, "feedLikeUserList");
					if (arr_likeList != null && arr_likeList.length() > 0) {
						ArrayList<Source_Up> list_up = new ArrayList<Source_Up>();
						for (int k = 0; k < arr_likeList.length(); k++) {
							JSONObject like = arr_likeList.getJSONObject(k);
							Source_Up tmp = new Source_Up();
							tmp.setId(like.isNull("id") ? "" : like.getString("id"));
							tmp.setUserId(like.isNull("userId") ? "" : like.getString("userId"));
							tmp.setFeedId(like.isNull("feedId") ? "" : like.getString("feedId"));
							tmp.setNickname(like.isNull("nickname") ? "" : like.getString("nickname"));
							tmp.setCreateTime(like.isNull("createTime") ? "" : like.getString("createTime"));
							tmp.setPhone(like.isNull("phone") ? "" : like.getString("phone"));
							list_up.add(tmp);
						}
						sd.setList_up(list_up);
					}
				}
			}
		} catch (JSONException e) {
			// A JSON error stops parsing midway, so sd keeps whatever fields were already set
			// before it.
			e.printStackTrace();
		}
	}

	/**
	 * Delegates to the store; mDatas is not consulted.
	 */
	public ArrayList<SIXmppMessage> queryAllImageMsgOfThread(String onconId) {
		return mHistoryManager.queryAllImageMsgOfThread(onconId);
	}

}
