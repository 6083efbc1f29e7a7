/*
 * Keeps the client's in-memory list of chat threads, groups and per-peer settings, and feeds the
 * connection's receive, send, group, intercom and lucky-packet callbacks into it. One shared
 * instance is built lazily. Its constructor loads groups, peer info and threads from IMDataDB,
 * starts a background thread that attaches each thread's latest stored message, and then registers
 * its listeners. Incoming messages are sorted by content type: most are added to a thread and
 * announced through MessageManager and a local ONCON_IM_RECVNEWMSG broadcast, while some go to
 * dedicated handlers through the static dispatch methods. Thread changes reach
 * ThreadChangeListeners through notifyListeners (empty id) or notifyChange (one id), and onDestroy
 * unregisters everything and clears the shared instance.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.activity.friendcircle.Source_Dynamic;
import com.ralreno.oncon.api.SIXmppGroupInfo;
import com.ralreno.oncon.api.SIXmppGroupManagerListener;
import com.ralreno.oncon.api.SIXmppHistoryManager;
import com.ralreno.oncon.api.SIXmppIntercomManageListener;
import com.ralreno.oncon.api.SIXmppLuckyPacketListener;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.api.SIXmppP2PInfo;
import com.ralreno.oncon.api.SIXmppReceiveMessageListener;
import com.ralreno.oncon.api.SIXmppSendMessageListener;
import com.ralreno.oncon.api.SIXmppThreadInfo;
import com.ralreno.oncon.api.SIXmppVideoConfInfo;
import com.ralreno.oncon.api.core.im.core.OnconIMMessage;
import com.ralreno.oncon.api.core.im.data.IMDataDB;
import com.ralreno.oncon.api.core.im.manager.ListenerManager;
import com.ralreno.oncon.api.core.im.manager.VideoConfManager;
import com.ralreno.oncon.api.core.im.message.LuckyPackeDisburseMessage;
import com.ralreno.oncon.api.core.im.message.LuckyPackeEnterAccountMessage;
import com.ralreno.oncon.api.core.im.message.LuckyPackeOvertimeMessage;
import com.ralreno.oncon.api.core.im.message.LuckyPackeSendMessage;
import com.ralreno.oncon.api.util.TimeUtils;
import com.ralreno.oncon.app.im.data.ImData;
import com.ralreno.oncon.app.im.ui.IMIntercomActivity;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.PersonAppData;
import com.ralreno.oncon.data.PublicAccountData;
import com.ralreno.oncon.data.QueryLoginStateData;
import com.ralreno.oncon.data.ResponseMessage;
import com.ralreno.oncon.data.TlvBean;
import com.ralreno.onloc.busi.BusiDealService;
import com.ralreno.onloc.busi.LogDealService;
import com.ralreno.onloc.common.util.StringUtil;
import com.ralreno.onloc.net.http.NetInterfaceStatusDataStruct;
import com.ralreno.onloc.preferences.PreferencesMan;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.linphone.core.Call;

public class ChatManager {

	/**
	 * Thread state keyed by thread id, which is the peer's or the group's username. The map is
	 * concurrent because the background loader, the connection callbacks and UI calls all reach
	 * it.
	 */
	public ConcurrentHashMap<String, ChatTypes> threads = null;

	public SIXmppHistoryManager historyManager = null;

	/**
	 * Group details keyed by group id, filled from the database by loadAll and lazily by getGroup.
	 * getGroup hands out these same objects, so edits made by the group listener are seen by every
	 * holder.
	 */
	public ConcurrentHashMap<String, IMGroupInfo> groups = null;

	/**
	 * Per-peer settings keyed by id. getP2PInfo caches an empty SIXmppP2PInfo for an id with
	 * nothing stored, so later lookups for that id skip the database.
	 */
	public ConcurrentHashMap<String, SIXmppP2PInfo> p2pInfos = null;

	/**
	 * Created lazily by getChangeListeners; while it is still null, notifyListeners and
	 * notifyChange return without doing anything.
	 */
	public List<ThreadChangeListener> threadChangeListeners;

	public SIXmppReceiveMessageListener receiveListener = null;

	public SIXmppSendMessageListener sendListener = null;

	public SIXmppLuckyPacketListener luckyPacketListener = null;

	public SIXmppGroupManagerListener groupManagerListener = null;

	public SIXmppIntercomManageListener intercomListener = null;

	public ContactsSyncListener contactsSyncListener = null;

	/**
	 * Replaced by a new instance after each contact sync and released in onDestroy, so read it
	 * through this field or getContactDao at the time of use rather than keeping an old reference.
	 */
	public ContactNameManager contactDao = ContactNameManager.getInstance(MyApplication.instance);

	public PublicAccountManager publicAccountManager = new PublicAccountManager(MyApplication.instance);
	public BlockChecker notifier = new BlockChecker(MyApplication.instance);
	public MoreAppManager appManager = new MoreAppManager(MyApplication.instance);
	public CouponManager luckyPacketStore = new CouponManager(MyApplication.instance);

	/**
	 * Created on the first repealMessage call, so it is bound to the looper of whichever thread
	 * repeals first; a thread without a looper makes the Handler constructor throw.
	 */
	public Handler handler;

	/**
	 * Told about thread and message removals so it can drop entries that no longer exist; released
	 * in onDestroy.
	 */
	public HistoryCache historyCache;

	/**
	 * Set by handleTlvCommands from the value of a 2222 tag that is neither 7001 nor 7002, and
	 * read afterwards to choose the reminder picture; it keeps its value from one command batch to
	 * the next.
	 */
	public String currentAppId;

	/**
	 * volatile so that the double-checked locking in getInstance publishes a fully built manager;
	 * onDestroy sets it back to null so the next getInstance builds a new one.
	 */
	public static volatile ChatManager instance = null;

	/**
	 * Guards both the lazy creation of the instance and the lazy re-creation of contactDao in
	 * getContactDao.
	 */
	public static final Object instanceLock = new Object();

	/**
	 * Serialises thread creation in addMessage, so two messages for a new id arriving at once
	 * create only one ChatTypes.
	 */
	public static final Object sessionLock = new Object();

	public static boolean isInitialized() {
		return instance != null;
	}

	/**
	 * The first call builds the manager, which loads from the database and registers listeners on
	 * the calling thread; later calls return the cached instance without locking.
	 */
	public static ChatManager getInstance() {
		if (instance == null) {
			synchronized (instanceLock) {
				if (instance == null) {
					instance = new ChatManager();
				}
			}
		}
		return instance;
	}

	/**
	 * Reached for TYPE_LOGOUT messages; passes the parsed map to handleLoginNotice, which may send
	 * the user back to the login screen.
	 */
	public static void dispatchLoginConflict(ChatManager manager, HashMap map) {
		manager.handleLoginNotice(map);
	}

	/**
	 * Reached for live start/end and live-op messages with the map parsed from the message text.
	 */
	public static void dispatchLiveOp(ChatManager manager, HashMap map) {
		manager.handleLiveOp(map);
	}

	/**
	 * Reached for public-account system notices, which add or remove a public account.
	 */
	public static void dispatchPublicAccount(ChatManager manager, SIXmppMessage msg) {
		manager.handlePublicAccountMsg(msg);
	}

	/**
	 * Reached for friend-circle notices; the parsed item is returned to the caller.
	 */
	public static BlogItem dispatchFriendCircle(ChatManager manager, SIXmppMessage msg) {
		return manager.parseFriendCircleNoti(msg);
	}

	public static void dispatchConfLive(ChatManager manager, SIXmppMessage msg, HashMap map) {
		manager.handleConfLive(map);
	}

	/**
	 * Reached for TYPE_LOGIN messages; passes the map to showLoginConflict, which may show the
	 * device-conflict dialog.
	 */
	public static void dispatchLoginNotice(ChatManager manager, HashMap map) {
		manager.showLoginConflict(map);
	}

	/**
	 * Reached from the send listener when a repeal the user sent is confirmed.
	 */
	public static void dispatchRepeal(ChatManager manager, SIXmppMessage msg) {
		manager.markRepealed(msg);
	}

	/**
	 * Reached for TYPE_APP_NOTI messages, whose text carries the command broadcast.
	 */
	public static void dispatchBroadcast(ChatManager manager, String threadID, SIXmppMessage msg) {
		manager.handleBroadcast(msg);
	}

	/**
	 * Reached for TYPE_TEAM messages together with the parsed map.
	 */
	public static void dispatchAppNotice(ChatManager manager, SIXmppMessage msg, HashMap map) {
		manager.handleTeamMessage(msg, map);
	}

	/**
	 * The maps must exist before loadAll fills them, and the history manager is bound to the IM
	 * username read here, so a manager built for one account keeps reading that account's history
	 * until onDestroy.
	 */
	public ChatManager() {
		threads = new ConcurrentHashMap<String, ChatTypes>();
		historyManager = new SIXmppHistoryManager(
				MyApplication.instance.getApplicationContext(),
				AccountData.getInstance().getIMUsername());
		groups = new ConcurrentHashMap<String, IMGroupInfo>();
		p2pInfos = new ConcurrentHashMap<String, SIXmppP2PInfo>();

		loadAll();
		historyCache = new HistoryCache();
		// viewMessage refreshes the thread, then tells the thread listeners and the local
		// broadcast receivers.
		receiveListener = new SIXmppReceiveMessageListener() {

			@Override
			public void viewMessage(String userName,
					ArrayList<SIXmppMessage> list) {
				MessageManager.getInstance().refreshThread(userName);
				notifyListeners();
				Intent intent = new Intent("ONCON_IM_RECVNEWMSG");
				AppHelper.sendLocalBroadcast(MyApplication.instance, intent);

			}

			@Override
			public void receiveMessage(String threadID, SIXmppMessage msg) {
				// Holds the key/value pairs parsed from the text. It stays null when the text is
				// empty, and the branches that pass it on (live op, team, conference live, login)
				// then receive null.
				HashMap<String, String> map = null;
				if (!TextUtils.isEmpty(msg.textContent)) {
					map = OnconIMMessage.parseExtMsg(msg.textContent);
				}
				if (SIXmppMessage.ContentType.TYPE_SYSTEM == msg.contentType) {
					// Chatroom messages are recognised by this prefix: room notices become system
					// notices, kick messages for a room that is not in groups are dropped, and the
					// rest are stored in the thread without a notification.
					if (msg.textContent.startsWith("m1_chatroom_msg@@@ralreno-oncon@@@v1.0")) {
						if (MessageUtils.isChatroomNotice(msg)) {
							MessageManager.getInstance().showSystemNotice(
									MessageUtils.buildChatroomNotice(msg, contactDao));
						} else if (msg.textContent.indexOf("opt=kick") > -1
								&& !groups.containsKey(threadID)) {
						} else {
							addMessage(threadID, msg);
						}
					} else if (//
					(map != null)//
							&& ("15".equals(map.get("type")))
							&& ("1".equals(map.get("subtype")))//
					) {
						// Type 15, subtype 1: stored in the thread without a notification or
						// broadcast.
						addMessage(threadID, msg);
					} else if (//
					(map != null)//
							&& ("15".equals(map.get("type")))
							&& ("2".equals(map.get("subtype")))//
					) {
						// Subtype 2 becomes a group system notice and is not stored in any thread.
						MessageManager.getInstance().showSystemNotice(
								MessageUtils.buildGroupNotice(msg, contactDao));
					} else if ((map != null)
							&& ("15".equals(map.get("type")))
							&& ("3".equals(map.get("subtype")))) {
						addMessage(threadID, msg);
					} else {
						// Any other system message is stored, notified and broadcast like an
						// ordinary chat message.
						addMessage(threadID, msg);
						MessageManager.getInstance().notifyNewMessage(threadID, msg,
								isGroupThread(threadID));
						Intent intent = new Intent("ONCON_IM_RECVNEWMSG");
						AppHelper.sendLocalBroadcast(MyApplication.instance, intent);
					}
				} else if (SIXmppMessage.ContentType.TYPE_PUBLICACCOUNT_SYS_NOTI == msg.contentType) {
					// Public-account, app-notice and app-message types are handled before the text
					// check below, so their text is never compared with sip_msg_info.
					dispatchPublicAccount(ChatManager.this, msg);
				} else if (SIXmppMessage.ContentType.TYPE_APP_NOTI == msg.contentType) {
					dispatchBroadcast(ChatManager.this, threadID, msg);
				} else if (SIXmppMessage.ContentType.TYPE_APP_MSG == msg.contentType) {
					return;
				} else if (MyApplication.instance.getString(R.string.sip_msg_info)
						.equals(msg.textContent)) {
					// A message whose text equals the sip_msg_info string is stored whatever its
					// type, but this test runs only after the type tests above.
					addMessage(threadID, msg);
				} else if (SIXmppMessage.ContentType.TYPE_SIP_CALL == msg.contentType) {
					addMessage(threadID, msg);
				} else if (SIXmppMessage.ContentType.TYPE_LIVE_START_AND_END == msg.contentType) {
					// Live start/end is passed on and also stored, notified and broadcast; a plain
					// live op below is only passed on.
					dispatchLiveOp(ChatManager.this, map);
					addMessage(threadID, msg);
					MessageManager.getInstance().notifyNewMessage(threadID, msg,
							isGroupThread(threadID));
					Intent intent = new Intent("ONCON_IM_RECVNEWMSG");
					AppHelper.sendLocalBroadcast(MyApplication.instance, intent);
				} else if (SIXmppMessage.ContentType.TYPE_LIVE_OP == msg.contentType) {
					dispatchLiveOp(ChatManager.this, map);
				} else if (StringBuildUtils.isSystemAccount(msg.from)) {
					// Messages from a system account are stored without a notification. This test
					// comes before the remaining type checks, so such a sender's friend-circle,
					// team or repeal messages are stored rather than reaching those branches.
					addMessage(threadID, msg);
				} else if (SIXmppMessage.ContentType.TYPE_FRIENDCIRCLE_NOTI == msg.contentType) {
					// An empty friend-circle notice is dropped; otherwise it is parsed and saved
					// as a notice and the thread list is refreshed, but nothing is added to a
					// thread.
					if (PushHelper.isEmptyString(msg.textContent)) {
						return;
					}
					dispatchFriendCircle(ChatManager.this, msg);
					notifyListeners();
				} else if (SIXmppMessage.ContentType.TYPE_TEAM == msg.contentType) {
					dispatchAppNotice(ChatManager.this, msg, map);
				} else if (SIXmppMessage.ContentType.TYPE_ORDER_APP == msg.contentType) {
					// These content types only start a refresh of other data; no thread entry is
					// made.
					ProgressDialogUtil.sync();
				} else if (SIXmppMessage.ContentType.TYPE_CHANGE_ENTER_CONTACT == msg.contentType) {
					ProgressDialogUtil.refresh();
				} else if (SIXmppMessage.ContentType.TYPE_CHANGE_SKIN == msg.contentType) {
					SkinUpdater.startUpdateThread(true);
				} else if (SIXmppMessage.ContentType.TYPE_CHANGE_WEBAPP == msg.contentType) {
					WebAppSync.refreshWebApps(true);
				} else if (SIXmppMessage.ContentType.TYPE_CHANGE_IMMOREFUNC == msg.contentType) {
					AppListSyncer.syncCurrentUserWithForce(true);
				} else if (SIXmppMessage.ContentType.TYPE_CONFERENCE == msg.contentType
						|| SIXmppMessage.ContentType.TYPE_CONFMNG == msg.contentType)
					return;
				else if (SIXmppMessage.ContentType.TYPE_REPEAL == msg.contentType) {
					// A repeal marks the cached last message as repealed only when its id matches;
					// older messages are reloaded by refreshThread. The thread is expected to be
					// in the map with a last message.
					final String id = msg.id;
					ChatTypes type = threads.get(threadID);
					if (type.getLastMessage().id.equals(id)) {
						type.getLastMessage().contentType = SIXmppMessage.ContentType.TYPE_REPEAL;
					}
					notifyListeners();
					MessageManager.getInstance().refreshThread(threadID);
					Intent intent = new Intent("ONCON_IM_RECVNEWMSG");
					AppHelper.sendLocalBroadcast(MyApplication.instance, intent);
				} else if (SIXmppMessage.ContentType.TYPE_CONF_LIVE == msg.contentType) {
					// Conference live messages go to handleConfLive with the parsed map only.
					dispatchConfLive(ChatManager.this, msg, map);
				} else if (SIXmppMessage.ContentType.TYPE_LOGIN == msg.contentType) {
					dispatchLoginNotice(ChatManager.this, map);
				} else if (SIXmppMessage.ContentType.TYPE_LOGOUT == msg.contentType) {
					dispatchLoginConflict(ChatManager.this, map);
				} else {
					if (SIXmppMessage.ContentType.TYPE_POPUP == msg.contentType) {
						// Popup messages show their card dialog first and are then stored and
						// announced like ordinary messages.
						ExtMessageCard idCard = (ExtMessageCard) PushHelper.parseMessageCard(msg);
						idCard.showDialog();
					}
					addMessage(threadID, msg);
					MessageManager.getInstance().notifyNewMessage(threadID, msg,
							isGroupThread(threadID));
					Intent intent = new Intent("ONCON_IM_RECVNEWMSG");
					AppHelper.sendLocalBroadcast(MyApplication.instance, intent);
				}
			}
		};
		// Removed again in onDestroy, together with the other listeners registered below.
		ServiceManager.getInstance().connection.addReceivedMessageListener(receiveListener);

		sendListener = new SIXmppSendMessageListener() {

			@Override
			public void statusChanged(ArrayList<SIXmppMessage> messages) {
				// Only the last message of the batch is looked at, and only when it is also the
				// last cached message of the thread named by its to field.
				if (messages != null && messages.size() > 0) {
					SIXmppMessage temp = messages.get(messages.size() - 1);
					String to = temp.to;
					if (threads.containsKey(to)) {
						ChatTypes chatT = threads.get(to);

						List<SIXmppMessage> exist = chatT.messages;
						if (exist != null && exist.size() > 0) {
							SIXmppMessage temp2 = exist.get(exist.size() - 1);

							if (temp.id.equals(temp2.id)) {

								// The cached copy changes only from draft or error to a different
								// status, so a callback that arrives after the message is already
								// sent leaves it alone.
								if ((temp2.status.ordinal() == SIXmppMessage.SendStatus.STATUS_DRAFT
										.ordinal() || temp2.status.ordinal() == SIXmppMessage.SendStatus.STATUS_ERROR
										.ordinal())
										&& temp.status.ordinal() != temp2.status
												.ordinal()) {

									temp2.status = temp.status;
									notifyListeners();
								}
							}
						}
					}
				}
			}

			@Override
			public void statusChanged(SIXmppMessage message) {
				String to = message.to;
				// A confirmed repeal goes to markRepealed; otherwise the cached message with the
				// same id is replaced by the new object. Listeners are not told of the
				// replacement.
				if(SIXmppMessage.ContentType.TYPE_REPEAL == message.contentType){
					dispatchRepeal(ChatManager.this,message);
				}else if (threads.containsKey(to)) {
					ChatTypes chatT = threads.get(to);
					List<SIXmppMessage> exist = chatT.messages;

					for (int i = 0; i < exist.size(); i++) {
						SIXmppMessage item = exist.get(i);
						if (item != null) {
							if (item.id != null && item.id.equals(message.id)) {
								exist.set(i, message);
								return;
							}
						}
					}
				}
			}
		};
		ServiceManager.getInstance().connection.addSendMessageListener(sendListener);

		groupManagerListener = new SIXmppGroupManagerListener() {

			@Override
			public void updRoleType(String group_id, String username,
					SIXmppGroupInfo.RoleType type) {
				// Moving someone to owner takes them out of the plain member list, and moving them
				// to member takes them out of the owners; other role types change nothing.
				IMGroupInfo group = getGroup(group_id);
				if (group == null) {
					return;
				}
				if (SIXmppGroupInfo.RoleType.TYPE_OWNER.ordinal()
						== type.ordinal()) {

					if (!group.isOwner(username)) {
						group.addOwner(username);
					}

					group.removeMemberOnly(username);
				} else if (SIXmppGroupInfo.RoleType.TYPE_MEMBER.ordinal()
						== type.ordinal()) {

					if (!group.members.contains(username)) {
						group.addMemberOnly(username);
					}

					group.removeOwner(username);
				}
			}

			@Override
			public void updGroupName(String group_id, String name) {
				SIXmppGroupInfo group = getGroup(group_id);
				if (group != null)
					group.name = name;
			}

			@Override
			public void removeMember(String group_id, String username) {
				SIXmppGroupInfo group = getGroup(group_id);
				if (group != null)
					group.removeMember(username);
			}

			@Override
			public void queryMember(String group_id) {
				// Copies the stored group into the cached object field by field under the group's
				// lock, so holders of that object keep a valid reference. save, push, tone and top
				// keep their cached values, as they are not copied here.
				SIXmppGroupInfo systemGroup = historyManager.getGroupById(group_id);
				if (systemGroup != null) {
					IMGroupInfo group = getGroup(group_id);
					if (group != null) {
						synchronized (group) {
							group.owners.clear();
							group.owners.addAll(systemGroup.owners);
							group.ownersO.clear();
							group.ownersO.addAll(systemGroup.ownersO);
							group.members.clear();
							group.members.addAll(systemGroup.members);
							group.membersO.clear();
							group.membersO.addAll(systemGroup.membersO);
							group.thdappid = systemGroup.thdappid;
							group.thdroomid = systemGroup.thdroomid;
							group.dep_id = systemGroup.dep_id;
							group.wspace_url = systemGroup.wspace_url;
							group.mspace_url = systemGroup.mspace_url;
							group.name = systemGroup.name;
							group.roomtype = systemGroup.roomtype;
							group.biztype = systemGroup.biztype;
							group.bizcode = systemGroup.bizcode;
							group.enterCode = systemGroup.enterCode;
						}
					}
				}
			}

			@Override
			public void leaveGroup(String group_id, String name) {
				SIXmppGroupInfo group = getGroup(group_id);
				if (group != null) {
					if (TextUtils.isEmpty(name)) {
						name = group.name;
					}
				}
				// Drops the group from the cache, deletes the thread and its stored messages, and
				// cancels its notification.
				groups.remove(group_id);
				removeThread(group_id);
				MessageManager.getInstance().cancelThreadNotice(group_id);
			}

			@Override
			public void joinNewGroup(SIXmppGroupInfo groupInfo) {
				// A thread first created as one-to-one for this id is switched to group type; a
				// thread of any other type is left as it is.
				addGroup(new IMGroupInfo(groupInfo));
				changeThreadType(groupInfo.groupid,
						ChatTypes.ChatType.P2P,
						ChatTypes.ChatType.GROUP);
			}

			@Override
			public void joinMember(String group_id, ArrayList<String> usernames) {
				// Members are added one by one; a null or empty list changes nothing.
				SIXmppGroupInfo group = getGroup(group_id);
				if (group != null) {
					if (usernames != null && usernames.size() > 0) {
						for (String u : usernames) {
							group.addMember(u);
						}
					}
				}
			}
		};
		ServiceManager.getInstance().getGroupManager().addGroupManagerListener(groupManagerListener);

		intercomListener = new SIXmppIntercomManageListener() {

			@Override
			public void newIntercom(SIXmppThreadInfo tinfo, SIXmppMessage message) {
				// addMessage creates the thread when it is missing and both the id and message are
				// non-null, so the lookup below finds it.
				addMessage(tinfo.username, message);
				ChatTypes type = threads.get(tinfo.username);
				if (ChatTypes.ChatType.P2P == type.chatType) {
					type.name = contactDao.getDisplayName(tinfo.username);
				} else {
					type.name = (getGroup(type.username) != null ? getGroup(type.username).getDisplayName() : "");
				}
				type.intercomCount = tinfo.intercomCount;
				type.intercomMembers.clear();
				type.intercomMembers.addAll(tinfo.intercomMembers);
				String number = "";
				// With a call in progress, the remote number comes from the call log: the caller
				// for an incoming call, the callee otherwise. A number starting with 1* that
				// contains this thread's id, such as "1*abc" for thread "abc", makes notification
				// 1002 open IMIntercomActivity instead of the ordinary new-message notice.
				if(SipCallManager.getCore().getCurrentCall()!=null){
					if(Call.Dir.Incoming.toString().equals(SipCallManager.getCore().getCurrentCall().getCallLog().getDir().toString())){
						number = SipCallManager.getCore().getCurrentCall().getCallLog().getFromAddress().getUsername();
					}else{
						number = SipCallManager.getCore().getCurrentCall().getCallLog().getToAddress().getUsername();
					}
					if(number.startsWith("1*")){
						if(number.indexOf(tinfo.username)>=0){
							Intent intent = new Intent(MyApplication.instance, IMIntercomActivity.class);
							intent.putExtra("number", type.username);
							intent.putExtra("name", type.name);
							intent.putExtra("type", "INTERCOM");
							intent.putExtra("numType",type.chatType.toString());
							notifier.showNotification(type.name,MyApplication.instance.getString(R.string.im_intercom_incall, type.intercomCount+""),1002,intent);
						}else{
							MessageManager.getInstance().notifyNewMessage(type.username, message,
									isGroupThread(type.username));
						}
					}else{
						MessageManager.getInstance().notifyNewMessage(type.username, message,
								isGroupThread(type.username));
					}
				}else{
					MessageManager.getInstance().notifyNewMessage(type.username, message,
							isGroupThread(type.username));
				}
			}

			@Override
			public void updIntercomMems(SIXmppThreadInfo tinfo) {
				// Unlike newIntercom, creates the thread itself when it is missing, and only shows
				// the in-call notification; no new-message notice is posted.
				ChatTypes type = threads.get(tinfo.username);
				if (type == null) {
					type = new ChatTypes(tinfo.username,
							tinfo.nickname, new ArrayList<SIXmppMessage>(),
							tinfo.type == SIXmppThreadInfo.Type.P2P ? ChatTypes.ChatType.P2P
									: ChatTypes.ChatType.GROUP);

					addThread(tinfo.username, type);
				}
				if (ChatTypes.ChatType.P2P == type.chatType) {
					type.name = contactDao.getDisplayName(tinfo.username);
				} else {
					type.name = (getGroup(type.username) != null ? getGroup(type.username).getDisplayName() : "");
				}
				type.intercomCount = tinfo.intercomCount;
				type.intercomMembers.clear();
				type.intercomMembers.addAll(tinfo.intercomMembers);
				String number = "";
				if(SipCallManager.getCore().getCurrentCall()!=null){
					if(Call.Dir.Incoming.toString().equals(SipCallManager.getCore().getCurrentCall().getCallLog().getDir().toString())){
						number = SipCallManager.getCore().getCurrentCall().getCallLog().getFromAddress().getUsername();
					}else{
						number = SipCallManager.getCore().getCurrentCall().getCallLog().getToAddress().getUsername();
					}
					if(number.startsWith("1*") && number.indexOf(tinfo.username)>=0){
						Intent intent = new Intent(MyApplication.instance, IMIntercomActivity.class);
						intent.putExtra("number", type.username);
						intent.putExtra("name", type.name);
						intent.putExtra("type", "INTERCOM");
						intent.putExtra("numType",type.chatType.toString());
						notifier.showNotification(type.name,MyApplication.instance.getString(R.string.im_intercom_incall, type.intercomCount+""),1002,intent);
					}
				}
			}

			@Override
			public void initIntercom(List<SIXmppThreadInfo> intercomList) {
				// Sets up name and intercom state for each listed thread, creating missing ones,
				// without any notification.
				for(SIXmppThreadInfo info : intercomList){
					ChatTypes type = threads.get(info.username);
					if (type == null) {
						type = new ChatTypes(info.username,
								info.nickname, new ArrayList<SIXmppMessage>(),
								info.type == SIXmppThreadInfo.Type.P2P ? ChatTypes.ChatType.P2P
										: ChatTypes.ChatType.GROUP);

						addThread(info.username, type);
					}
					if (ChatTypes.ChatType.P2P == type.chatType) {
						type.name = contactDao.getDisplayName(info.username);
					} else {
						type.name = (getGroup(type.username) != null ? getGroup(type.username).getDisplayName() : "");
					}
					type.intercomCount = info.intercomCount;
					type.intercomMembers.clear();
					type.intercomMembers.addAll(info.intercomMembers);
				}
			}

			@Override
			public void destoryIntercom(SIXmppThreadInfo tinfo) {
				// The thread id is matched ignoring case; the first match loses its intercom state
				// and notification 1002 is cancelled. Any exception is swallowed.
				try {
					List<String> threadList = new ArrayList<String>();
					threadList.addAll(threads.keySet());
					for(int i = 0; i< threadList.size(); i++){
						String key = threadList.get(i);
						if(key.equalsIgnoreCase(tinfo.username)){
							ChatTypes type = threads.get(key);
							type.intercomCount = 0;
							type.intercomMembers.clear();
					       	notifier.notificationManager.cancel(1002);
							break;
						}
					}
				} catch (Exception e) {
				}

			}
		};
		ServiceManager.getInstance().connection.addIntercomManageListener(intercomListener);

		luckyPacketListener = new SIXmppLuckyPacketListener() {

			@Override
			public void luckyPacketMessageSend(LuckyPackeSendMessage mess) {
			}

			@Override
			public void luckyPacketMessageOvertime(
					LuckyPackeOvertimeMessage mess) {
				// The packet is recorded as expired only when its expire time has already passed
				// by this device's clock.
				if (System.currentTimeMillis() > TimeUtils.getTimeMillis(mess.expire_time)) {
					CouponData coupon = new CouponData();
					coupon.couponId = mess.couponid;
					coupon.sender = mess.coupon_sender;
					coupon.couponType = mess.coupon_type;

					luckyPacketStore.getExpiredHelper().add(coupon);
				}
			}

			@Override
			public void luckyPacketMessageEnterAccount(
					LuckyPackeEnterAccountMessage mess) {
			}

			@Override
			public void luckyPacketMessageDisburse(
					LuckyPackeDisburseMessage mess) {
				// Recorded only when the payee equals the bound phone number; a null number
				// becomes empty text so the comparison runs without a null check.
				String mobile = AccountData.getInstance().getBindphonenumber();
				if (mobile == null) {
					mobile = "";
				}
				if (mobile.equals(mess.coupon_payto)) {
					CouponData coupon = new CouponData();
					coupon.couponId = mess.couponid;
					coupon.sender = mess.coupon_sender;
					coupon.couponType = mess.coupon_type;

					luckyPacketStore.getLuckyPacketHelper().add(coupon);
				}

			}
		};
		ListenerManager.getInstance().addLuckyPacketListener(luckyPacketListener);

		contactsSyncListener = new ContactsSyncListener() {
			@Override
			public void onSynced(boolean success) {
				// Cached contact names are released after every sync, whatever the result, so they
				// are read again: by a new manager, which the chats are handed from then on.
				contactDao.release();
				contactDao = ContactNameManager.getInstance(MyApplication.instance);
			}
		};
		MyApplication.instance.addListener(
				"LISTENER_SYNC_ENTER_CONTACTS",
				contactsSyncListener);
	}

	/**
	 * Synchronized so the constructor and ensureInit cannot fill the maps at once. Groups and peer
	 * infos replace cached entries by id; an existing thread only has its name, unread count and
	 * at-flag refreshed, so its cached messages survive a reload.
	 */
	public final synchronized void loadAll() {
		IMDataDB cd = IMDataDB.getInstance();
		
		ArrayList<SIXmppGroupInfo> groupList = cd.group_queryAll();
		if (groupList != null) {
			for (SIXmppGroupInfo g : groupList) {
				IMGroupInfo group = new IMGroupInfo(g);
				groups.put(group.groupid, group);
			}
		}
		ArrayList<SIXmppP2PInfo> p2pList = cd.p2p_query_all();
		if (p2pList != null) {
			for (SIXmppP2PInfo p2p : p2pList) {
				p2pInfos.put(p2p.onconid, p2p);
			}
		}
		ArrayList<SIXmppThreadInfo> list = cd.queryAllThreads();
		if (list == null) {
			// With no stored threads the background load of last messages is skipped entirely.
			return;
		}
		for (SIXmppThreadInfo tinfo : list) {
			ChatTypes tt = null;
			ChatTypes.ChatType chatType;
			// Any thread type other than P2P and BATCH is treated as GROUP.
			if (SIXmppThreadInfo.Type.P2P == tinfo.type) {
				chatType = ChatTypes.ChatType.P2P;
			} else if (SIXmppThreadInfo.Type.BATCH == tinfo.type) {
				chatType = ChatTypes.ChatType.BATCH;
			} else {
				chatType = ChatTypes.ChatType.GROUP;
			}
			tt = threads.get(tinfo.username);
			if (tt == null) {
				tt = new ChatTypes(tinfo.username,
						tinfo.nickname, new ArrayList<SIXmppMessage>(), chatType);
				threads.put(tinfo.username, tt);
			} else {
				tt.name = tinfo.nickname;
			}
			tt.newMsgCount.set(tinfo.newmsgcount);

			// Only an at-status of 1 sets the flag; every other value clears it.
			if (tinfo.atStatus == 1) {
				tt.atFlag.set(true);
			} else {
				tt.atFlag.set(false);
			}
		}
		// load each thread's latest message in the background
		new Thread() {
			@Override
			public void run() {
				// Works on a snapshot copy so threads added or removed meanwhile don't disturb the
				// loop. A latest message still in draft state is turned into an error both in
				// memory and in the database.
				Map<String, ChatTypes> map = new HashMap<String, ChatTypes>();
				map.putAll(threads);
				for (Map.Entry<String, ChatTypes> entry : map.entrySet()) {
					ChatTypes tt = entry.getValue();
					if (tt != null) {
						String threadID = tt.username;
						SIXmppMessage last = historyManager.getLatestMsgById(threadID);
						if(last==null){
							continue;
						}
						if (last.status == SIXmppMessage.SendStatus.STATUS_DRAFT) {
							last.status = SIXmppMessage.SendStatus.STATUS_ERROR;
							IMDataDB.getInstance().updateMessageStatusError(threadID, last.id);
						}
						tt.addMessage(last);
					}
				}
				// Listeners and broadcast receivers are told once, after every thread has been
				// given its last message.
				notifyListeners();
				Intent intent = new Intent("ONCON_IM_RECVNEWMSG");
				AppHelper.sendLocalBroadcast(MyApplication.instance, intent);
			}
		}.start();
	}

	/**
	 * False for unknown ids and for BATCH threads.
	 */
	public boolean isGroupThread(String number) {
		ChatTypes type = threads.get(number);
		if (type != null && type.chatType == ChatTypes.ChatType.GROUP)
			return true;
		return false;
	}

	/**
	 * Empties the in-memory map and asks the history manager to drop the stored threads.
	 */
	public synchronized void clearAllThreads() {
		threads.clear();
		historyManager.deleteAllThreadsExceptMsgs();
		notifyListeners();
		notifyListeners();
	}

	/**
	 * Shows a progress dialog on the current activity, which is cast to BaseActivity, sends the
	 * repeal and schedules a hide after 150000 ms (150 s); markRepealed hides it earlier when the
	 * confirmation arrives.
	 */
	public void repealMessage(String to, String msgId, boolean isGroup) {
		((BaseActivity) MyApplication.instance.appController.getCurrentActivity())
				.showProgressDialog(R.string.repeal_msg_ing, true);
		ServiceManager.getInstance().connection.repealMessage(to, msgId, isGroup);
		if(handler == null){
			handler = new Handler();
		}
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				Activity cur = MyApplication.instance.appController.getCurrentActivity();
				if (cur instanceof BaseActivity) {
					((BaseActivity) cur).runOnUiThread(new Runnable() {
						@Override
						public void run() {
							((BaseActivity) MyApplication.instance.appController.getCurrentActivity()).hideProgressDialog();
						}
					});
				}
			}
		}, 150000);
	}

	/**
	 * Hides the progress dialog on the UI thread, then marks the cached last message repealed if
	 * its id matches. The message's to field names the thread, which is expected to be cached with
	 * a last message.
	 */
	public final void markRepealed(SIXmppMessage msg) {
		Activity cur = MyApplication.instance.appController.getCurrentActivity();
		if (cur instanceof BaseActivity) {
			((BaseActivity) cur).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					((BaseActivity) MyApplication.instance.appController.getCurrentActivity()).hideProgressDialog();
				}
			});
		}
		final String userName = msg.to;
		final String id = msg.id;
		ChatTypes type = threads.get(userName);
		if (type.getLastMessage().id.equals(id)) {
			type.getLastMessage().contentType = SIXmppMessage.ContentType.TYPE_REPEAL;
		}
		notifyListeners();
	}

	/**
	 * Set by handleBroadcast before it starts a ResponseTask, and read by handleTlvCommands for
	 * the app notification text and the added app notification.
	 */
	public String broadcastContent;
	public String notifyText ;

	/**
	 * Walks the TLV list in order. Each recognised tag runs its service call and may replace
	 * remindInfo, so the shown reminder comes from the last tag that set it. For example tags 1001
	 * then 1007 end with have_new_task_info; a later 1003 clears it. One app notice follows the
	 * loop, and the reminder text is returned.
	 */
	public String handleTlvCommands(ResponseMessage tlvCommands) throws Exception {
		String remindInfo = "";
		String remindPic = "";
		List<TlvBean> tlvList=tlvCommands.list;
		BusiDealService service = new BusiDealService(MyApplication.instance);
		for (TlvBean tlv : tlvList) {
			// Tag 2222 is checked on its own: value 7001 fetches the log record, 7002 uploads logs
			// through ErrorReporter, and any other value is stored as currentAppId and gets an app
			// notification.
			if ("2222".equals(tlv.tag)) {
				if("7001".equals(tlv.value)){
					LogDealService logService = new LogDealService(MyApplication.instance);
					logService.getLogFetchRecord();
				}else if("7002".equals(tlv.value)){
					Log.info(AppConstants.defaultError, "上传易位状态日志提醒接收");
					MyApplication app = MyApplication.instance;
					ReportType reportType = ReportType.ONLOC;
					UploadCallback call = new UploadCallback() {
						@Override
						public void afterUpload(int state, List<String> failFiles) {
							Log.info(AppConstants.defaultError, "易信日志框架上传日志，返回状态：" + state
									+ ";上传日志列表：" + failFiles);
						}
					};
					// ErrorReporter is initialised on demand; if it is still null afterwards, the
					// upload is skipped.
					if (ErrorReporter.instance == null) {
						ErrorReporter.init();
					}
					if(ErrorReporter.instance != null){
						AnalyticsUploadTask task = new AnalyticsUploadTask(app, reportType, call);
						ErrorReporter.instance.upload(task);
					}
				}else{
					if(appManager != null){
						appManager.addAppNotification(currentAppId = tlv.value, broadcastContent);
					}
				}
			}
			if ("1001".equals(tlv.tag)) {
				NetInterfaceStatusDataStruct ret = service.dealLocRule();//获取定位规则
				// A reply with status "1" counts as success; a null reply or any other status
				// selects the failure text.
				if (null != ret && "1".equalsIgnoreCase(ret.getStatus())) {
					remindInfo = MyApplication.instance.getString(R.string.rec_new_loc_rule);
				} else {
					remindInfo = MyApplication.instance.getString(R.string.loc_rule_rec_fail);
				}
			} else if ("1002".equals(tlv.tag)) {
				remindInfo = MyApplication.instance.getString(R.string.cancel_loc_by_admin);
				service.dealLocCancel();//取消全部定位
			} else if ("1003".equals(tlv.tag)) {
				service.dealLocImmediate();//立即定位
				// an immediate-location command discards the reminder collected so far
				remindInfo = "";
			} else if ("1004".equals(tlv.tag)) {
				boolean ret = service.dealCustTemplate();//获取自定义模板
				if (ret) {
					remindInfo = MyApplication.instance.getString(R.string.rec_new_customer_template);
				} else {
					remindInfo = MyApplication.instance.getString(R.string.customer_template_rec_fail);
				}
			}else if ("1025".equals(tlv.tag)) {
				NetInterfaceStatusDataStruct ret = service.dealInfoCollTemplate();//获取信息采集模板
				if (null != ret && "1".equalsIgnoreCase(ret.getStatus())) {
					remindInfo = MyApplication.instance.getString(R.string.rec_new_info_coll_template);
				} else {
					remindInfo = MyApplication.instance.getString(R.string.info_coll_template_rec_fail);
				}
				// The info-collection reminder count goes up whether the fetch succeeded or not.
				PreferencesMan.getInstance(MyApplication.instance).addInfoCollectRemindNum();
			} else if ("1005".equals(tlv.tag)) {
				NetInterfaceStatusDataStruct ret = service.dealCustomerInfoValidate();//获取客户需要审核的信息
				if (null != ret && "1".equalsIgnoreCase(ret.getStatus())) {
					remindInfo = MyApplication.instance.getString(R.string.rec_customer_verified_info);
				} else {
					remindInfo = MyApplication.instance.getString(R.string.customer_verify_info_rec_fail);
				}
				// Both 1005 and 1010 fetch the customer information to review and raise the same
				// reminder count; only their texts differ.
				PreferencesMan.getInstance(MyApplication.instance).addCustRemindNum();
			}else if ("1010".equals(tlv.tag)) {
				NetInterfaceStatusDataStruct ret = service.dealCustomerInfoValidate();//获取客户需要审核的信息
				if (null != ret && "1".equalsIgnoreCase(ret.getStatus())) {
					remindInfo = MyApplication.instance.getString(R.string.rec_new_customer_info_changed);
				} else {
					remindInfo = MyApplication.instance.getString(R.string.customer_info_change_rec_fail);
				}
				PreferencesMan.getInstance(MyApplication.instance).addCustRemindNum();
			}
			else if ("1007".equals(tlv.tag)) {
				remindInfo = MyApplication.instance.getString(R.string.have_new_task_info);
				PreferencesMan.getInstance(MyApplication.instance).addTaskRemindNum();
			} 
			else if ("1008".equals(tlv.tag)) {
				remindInfo = MyApplication.instance.getString(R.string.task_completed);
			}
			else if ("1012".equals(tlv.tag)) {
				PreferencesMan.getInstance(MyApplication.instance).addActiveRemindNum();
				remindInfo = MyApplication.instance.getString(R.string.rec_new_customer_visite_verity_info);
			}
			else if ("1009".equals(tlv.tag)) {
				remindInfo = MyApplication.instance.getString(R.string.have_new_announce_info);
				PreferencesMan.getInstance(MyApplication.instance).addNoticeRemindNum();
				service.dealNoticeGet();
			}
			else if ("1011".equals(tlv.tag)) {
				service.dealMobileLogPost();//请求手机日志信息采集
			}
			else if ("1013".equals(tlv.tag)){
				remindInfo = MyApplication.instance.getString(R.string.rec_feedback_info_changed);
			}
			else if ("1024".equals(tlv.tag)) {
				boolean ret = service.dealNewAttendance();//考勤规则更新
				if (ret) {
					remindInfo = MyApplication.instance.getString(R.string.rec_new_attendance_rule);
				} else {
					remindInfo = MyApplication.instance.getString(R.string.attendance_rule_rec_fail);
				}
				PreferencesMan.getInstance(MyApplication.instance).addAttendanceRemindNum();
			} 
			else if ("1023".equals(tlv.tag)) {
				service.uploadMobileStatus();
			} 
			else if ("1000".equals(tlv.tag)) {
				String status=tlv.value;
			}else if("1026".equals(tlv.tag)){
				boolean ret=service.dealproductGroupGet();//产品目录下载请求
				if(ret){
					remindInfo=MyApplication.instance.getString(R.string.rec_new_products_catalog);
				}else{
					remindInfo=MyApplication.instance.getString(R.string.product_catalog_rec_fail);
				}
			}
			else if("1027".equals(tlv.tag)){
				boolean ret=service.dealProductDirectorTemplate();//获取产品指引模板
				if(ret){
					remindInfo=MyApplication.instance.getString(R.string.rec_new_products_template);
				}else{
					remindInfo=MyApplication.instance.getString(R.string.products_template);
				}
			}
			else if("1028".equals(tlv.tag)){
				remindInfo = MyApplication.instance.getString(R.string.rec_new_attendance_rule);
			}
		}
		// The reminder picture is the load url of the app named by currentAppId, or empty when
		// there is no id or no such app.
		if (TextUtils.isEmpty(currentAppId)) {
			remindPic = "";
		} else {
			PersonAppData app = appManager.getMyAppHelper().findApp(currentAppId);
			if(app==null){
				remindPic = "";
			}else{
				remindPic = app.app_load_url;
			}
		}
		// No notice is shown when no tag produced a reminder.
		if(!TextUtils.isEmpty(remindInfo)){
			MessageManager.getInstance().showAppNotice(remindInfo,
					notifyText, remindPic, currentAppId, null);
		}
		return remindInfo;
	}

	/**
	 * Deletes the stored messages as well; listeners are told only when the id was present.
	 */
	public void removeThread(String userName) {
		if (userName != null) {
			synchronized (this) {
				if (threads.containsKey(userName)) {
					threads.remove(userName);
					historyManager.deleteAllMessageByUsername(userName);
					if (historyCache != null) {
						historyCache.onThreadRemoved();
					}
					notifyListeners();
				}
			}
		}
	}

	public void removeThreadsByTime(String time) {
		// The history manager deletes by time and returns the affected thread ids, which are then
		// dropped from the map.
		ArrayList<String> ids = historyManager.deleteAllThreadsMessageByTime(time);
		for (int i = 0; i < ids.size(); i++) {
			String userName = ids.get(i);
			threads.remove(userName);
		}
		if (historyCache != null) {
			historyCache.onThreadsRemoved();
		}
		notifyListeners();
	}

	/**
	 * Keeps the thread but empties its cached and stored messages. Removal listeners are called in
	 * order, and an exception from one stops the ones after it.
	 */
	public void clearThreadMessages(String userName) {
		if (userName != null) {
			synchronized (this) {
				if (threads.containsKey(userName)) {
					historyManager.deleteAllMessageByUsername(userName);
					ChatTypes type = threads.get(userName);
					type.messages.clear();
					if (historyCache != null) {
						historyCache.onMessagesCleared();
					}
					notifyChange(userName);
					if (messageRemovalListeners != null
							&& messageRemovalListeners.size() > 0) {
						try {
							for (MessageRemovalListener lis : messageRemovalListeners) {
								lis.onMessagesCleared(userName);
							}
						} catch (Exception e) {
						}
					}
					notifyListeners();
				}
			}
		}
	}

	/**
	 * Drops every thread and every stored message, then tells the cache and the listeners.
	 */
	public synchronized void clearAllMessages() {
		threads.clear();
		historyManager.deleteAllMessage();
		if (historyCache != null) {
			historyCache.onAllMessagesCleared();
		}
		notifyListeners();
		notifyListeners();
	}

	/**
	 * Linear search by conference number; returns null for an empty number, an empty list or no
	 * match.
	 */
	public SIXmppVideoConfInfo findVideoConf(String confno) {
		SIXmppVideoConfInfo ret = null;
		if (TextUtils.isEmpty(confno)) {
			return ret;
		}
		ArrayList<SIXmppVideoConfInfo> list = ServiceManager.getInstance().connection.getVideoConfs();
		if (list != null) {
			if (list.size() > 0) {
				for (SIXmppVideoConfInfo conf : list) {
					if (conf != null) {
						if (confno.equals(conf.confno)) {
							ret = conf;
							break;
						}
					}
				}
			}
		}
		return ret;
	}

	/**
	 * Returns the live list rather than a copy; listeners register by adding to it.
	 */
	public List<ThreadChangeListener> getChangeListeners() {
		if (threadChangeListeners == null) {
			threadChangeListeners = new ArrayList<ChatManager.ThreadChangeListener>();
		}
		return threadChangeListeners;
	}

	/**
	 * Copies the list first, so a listener may unregister during its callback. The empty id tells
	 * listeners that anything may have changed, and each listener's exception is swallowed so the
	 * rest still run.
	 */
	public final void notifyListeners() {
		ArrayList<ThreadChangeListener> toNotify = new ArrayList<ChatManager.ThreadChangeListener>();
		if (threadChangeListeners != null && threadChangeListeners.size() > 0) {
			toNotify.addAll(threadChangeListeners);
			for (ThreadChangeListener lis : toNotify) {
				if (lis != null) {
					try {
						lis.onThreadChanged("");
					} catch (Exception e) {
					}
				}
			}
		}
	}

	/**
	 * Like notifyListeners, but passes the id of the one thread that changed.
	 */
	public final void notifyChange(String username) {
		ArrayList<ThreadChangeListener> toNotify = new ArrayList<ChatManager.ThreadChangeListener>();
		if (threadChangeListeners != null && threadChangeListeners.size() > 0) {
			toNotify.addAll(threadChangeListeners);
			for (ThreadChangeListener lis : toNotify) {
				if (lis != null) {
					try {
						lis.onThreadChanged(username);
					} catch (Exception e) {
					}
				}
			}
		}
	}

	public interface ThreadChangeListener {
		void onThreadChanged(String threadID);

	}

	/**
	 * Never created here; it stays null until other code assigns a list, and the removal methods
	 * skip it while null.
	 */
	public List<MessageRemovalListener> messageRemovalListeners;

	/**
	 * The type text is passed straight to the history query.
	 */
	public ArrayList<SIXmppMessage> getMessagesByLimit(String username,int start,int limit, String type) {
		return historyManager.getMsgByLimit(username,start,limit,type);
		}

	/**
	 * The messages of a thread from position start to the newest, in the given order ("asc" or
	 * "desc"). Every kind of thread keeps its history under its id, so the type does not change
	 * the query.
	 */
	public ArrayList<SIXmppMessage> queryMessages(String username, int start, ChatTypes.ChatType type, String order) {
		return historyManager.getMsgByLimit(username, start, Integer.MAX_VALUE, order);
	}

	/**
	 * Loads the stored groups and threads when none are cached yet (the manager was built before
	 * the history had any), so what is sent next lands in known threads.
	 */
	public void ensureInit() {
		// An account with no stored threads reloads the database on every call.
		if (threads.isEmpty()) {
			loadAll();
		}
	}
	public void onStart() {
	}

	public void onStop() {
	}

	public interface MessageRemovalListener {
		public void onMessageRemoved(String number, String string);

		public void onMessagesCleared(String userName);
	}

	/**
	 * A thread is pinned when its group's or peer's top flag is "1", ignoring case. BATCH threads
	 * never are, and a group absent from the cache counts as unpinned because groups is read
	 * directly rather than through getGroup.
	 */
	public boolean isTop(ChatTypes tt) {
		if (ChatTypes.ChatType.GROUP.ordinal() == tt.chatType.ordinal()) {
			IMGroupInfo group = groups.get(tt.username);
			if (group != null) {
				if ("1".equalsIgnoreCase(group.top)) {
					return true;
				}
			}
		} else if (ChatTypes.ChatType.P2P.ordinal() == tt.chatType.ordinal()) {
			SIXmppP2PInfo p2p = p2pInfos.get(tt.username);
			if (p2p != null) {
				if ("1".equalsIgnoreCase(p2p.top)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * A group arriving without a name keeps the cached group's name, so a nameless update does not
	 * blank the title.
	 */
	public void addGroup(IMGroupInfo group) {
		if (TextUtils.isEmpty(group.name)) {
			if (groups.containsKey(group.groupid)) {
				IMGroupInfo temp = groups.get(group.groupid);
				if (temp != null) {
					group.name = temp.name;
				}
			}
		}
		groups.put(group.groupid, group);
	}

	/**
	 * On a cache miss the stored group is copied in and cached. Its member and owner lists are
	 * assigned, not copied, so the cached group shares them with the object returned by
	 * getGroupById.
	 */
	public IMGroupInfo getGroup(String groupid) {
		IMGroupInfo group = groups.get(groupid);
		if (group == null) {
			SIXmppGroupInfo sg = historyManager.getGroupById(groupid);
			if (sg == null || TextUtils.isEmpty(sg.groupid)) {
				return null;
			}
			group = new IMGroupInfo();
			group.groupid = sg.groupid;
			group.members = sg.members;
			group.membersO = sg.membersO;
			group.name = sg.name;
			group.owners = sg.owners;
			group.ownersO = sg.ownersO;
			group.save = sg.save;
			group.push = sg.push;
			group.tone = sg.tone;
			group.top = sg.top;
			group.thdappid = sg.thdappid;
			group.thdroomid = sg.thdroomid;
			group.roomtype = sg.roomtype;
			group.enterCode = sg.enterCode;
			groups.put(groupid, group);
		}
		return group;
	}

	/**
	 * Asks the history store directly and ignores the cache.
	 */
	public boolean isGroupExist(String groupid) {
		SIXmppGroupInfo sg = historyManager.getGroupById(groupid);
		return sg != null && !TextUtils.isEmpty(sg.groupid);
	}

	/**
	 * Changes only the cached top flag and notifies; the stored attributes are written through
	 * setP2PAttributes or setGroupAttributes.
	 */
	public synchronized void setTop(String toupdate, String t, boolean isGroup) {
		if (isGroup) {
			IMGroupInfo group = getGroup(toupdate);
			if (group != null) {
				group.top = t;
				notifyChange(toupdate);
			}
		} else {
			SIXmppP2PInfo info = getP2PInfo(toupdate);
			if (info != null) {
				info.top = t;
				notifyChange(toupdate);
			}
		}
	}

	/**
	 * Never returns null: an id with nothing stored gets a new empty info object, which is cached
	 * under that id.
	 */
	public SIXmppP2PInfo getP2PInfo(String onconid) {
		SIXmppP2PInfo info = p2pInfos.get(onconid);
		if (info == null) {
			info = IMDataDB.getInstance().p2p_query(onconid);
			if (info == null || TextUtils.isEmpty(info.onconid)) {
				info = new SIXmppP2PInfo();
			}
			p2pInfos.put(onconid, info);
		}
		return info;
	}

	public boolean setP2PAttributes(String onconid, String key, String value) {
		return IMDataDB.getInstance().p2p_setAttributes(onconid, key, value);
	}

	public boolean setGroupAttributes(String groupid, String key, String value) {
		return IMDataDB.getInstance().groupSetMoreAttributes(groupid, key, value);
	}

	public SIXmppMessage getMessageById(String userName, String msgId) {
		return historyManager.getMessageById(userName, msgId);
	}

	public void updateMessageContent(String userName, SIXmppMessage m) {
		IMDataDB.getInstance().updateMessageContent(userName, m.id, m.textContent);
	}

	/**
	 * Ignores null or empty ids and never replaces an existing thread; only a newly added thread
	 * triggers notifyChange.
	 */
	public void addThread(String userName, ChatTypes tt) {
		if (userName != null && !userName.equals("") && tt != null) {
			if (threads.containsKey(userName)) {
				return;
			}
			threads.put(userName, tt);
			notifyChange(userName);
		}
	}

	/**
	 * Changes the type only when the thread's current type equals from, so a call with a stale
	 * from does nothing.
	 */
	public synchronized void changeThreadType(String userName, ChatTypes.ChatType from, ChatTypes.ChatType to) {
		if (threads != null && !TextUtils.isEmpty(userName)) {
			ChatTypes tt = threads.get(userName);
			if (tt != null && from == tt.chatType) {
				tt.chatType = to;
				notifyChange(userName);
			}
		}
	}

	/**
	 * Negative statuses are ignored; this writes the stored status and notifies, leaving the
	 * cached atFlag unchanged.
	 */
	public synchronized void updateAtStatus(String userName, int status) {
		if (userName != null && status >= 0) {
			historyManager.updateAtStatus(userName, status);
			notifyChange(userName);
		}
	}

	/** The same as removeMessage (the name the chat screens use). */
	public void deleteMessage(String userName, String msgId) {
		removeMessage(userName, msgId);
	}

	/**
	 * After the delete, the cached list is rebuilt to hold only the latest stored message, or
	 * nothing, which is what loadAll keeps for each thread.
	 */
	public synchronized void removeMessage(String userName, String msgId) {
		if (userName != null && threads.containsKey(userName)) {
			historyManager.deleteMessageById(userName, msgId);
			threads.get(userName).messages.clear();
			SIXmppMessage last = historyManager.getLatestMsgById(userName);
			if (last != null) {
				threads.get(userName).messages.add(last);
			}
			if (historyCache != null) {
				historyCache.onMessagesCleared();
			}
			notifyChange(userName);
			try {
				if (messageRemovalListeners != null
						&& messageRemovalListeners.size() > 0) {
					for (MessageRemovalListener lis : messageRemovalListeners) {
						lis.onMessageRemoved(userName, msgId);
					}
				}
			} catch (Exception e) {
			}
			notifyListeners();
		}
	}

	public ContactNameManager getContactDao() {
		if (contactDao == null) {
			synchronized (instanceLock) {
				if (contactDao == null) {
					contactDao = ContactNameManager.getInstance(MyApplication.instance);
				}
			}
		}
		return contactDao;
	}

	/**
	 * Checks twice, the second time under sessionLock, so messages racing for a new id create one
	 * thread. A new thread is P2P with the sender's nickname unless the message is a group message
	 * or the id is a cached group; then it is GROUP with an empty name. notifyChange fires even
	 * for an existing thread.
	 */
	public void addMessage(final String name, SIXmppMessage m) {
		if (name != null && m != null) {
			if (!threads.containsKey(name)) {
				synchronized (sessionLock) {
					if (!threads.containsKey(name)) {
						String nickname = m.nickname;
						ChatTypes tt = new ChatTypes(name, nickname == null ? "" : nickname,
								new ArrayList<SIXmppMessage>(), ChatTypes.ChatType.P2P);
						if (m.chatType.ordinal() == SIXmppThreadInfo.Type.GROUP.ordinal()
								|| groups.containsKey(name)) {
							tt.chatType = ChatTypes.ChatType.GROUP;
							tt.name = "";
						}
						addThread(name, tt);
					}
				}
			}
			if (threads.containsKey(name)) {
				threads.get(name).addMessage(m);
			}
			notifyChange(name);
		}
	}

	/**
	 * An empty key or a null message ends the whole loop at once, and notifyListeners is then
	 * skipped. Group detection uses getGroup, which can load the group from the history store,
	 * whereas addMessage checks only the cache.
	 */
	public synchronized void addLatestMessages(HashMap<String, SIXmppMessage> latest) {
		for (String name : latest.keySet()) {
			if (TextUtils.isEmpty(name)) {
				return;
			}
			SIXmppMessage m = latest.get(name);
			if (m == null) {
				return;
			}
			ChatTypes tt = threads.get(name);
			if (tt == null) {
				String nickname = m.nickname;
				tt = new ChatTypes(name, nickname == null ? "" : nickname,
						new ArrayList<SIXmppMessage>(), ChatTypes.ChatType.P2P);
				if (getGroup(name) != null) {
					tt.chatType = ChatTypes.ChatType.GROUP;
					tt.name = "";
				}
				addThread(name, tt);
			}
			tt.addMessage(m);
		}
		notifyListeners();
	}

	public int getMessageCount(String name) {
		return historyManager.getMsgCount(name);
	}

	public ArrayList<SIXmppGroupInfo> getContactGroups() {
		return historyManager.getContactGroup();
	}

	/**
	 * Case-insensitive substring match on cached group names; unnamed groups never match, and an
	 * empty query matches every named group.
	 */
	public ArrayList<IMGroupInfo> searchGroups(String name) {
		ArrayList<IMGroupInfo> result = new ArrayList<IMGroupInfo>();
		Collection<IMGroupInfo> all = groups.values();
		for (IMGroupInfo g : all) {
			if (!TextUtils.isEmpty(g.name)) {
				if (g.name.toLowerCase().indexOf(name.toLowerCase()) >= 0) {
					result.add(g);
				}
			}
		}
		return result;
	}

	/**
	 * Ignores a notice whose loginTime does not parse, one older than this device's last login (a
	 * last-login time that fails to parse skips that test), or one from this device's own
	 * resource. It logs out only when the notice names this app package and this device as the
	 * accepting side.
	 */
	public final void handleLoginNotice(HashMap<String, String> map) {
		Date loginTime = GeneralUtils.parseDateWithSeparators(
				map.get("loginTime"), "-", ":");
		if(loginTime==null){
			return;
		}
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS",
				Locale.ENGLISH);
		try {
			Date lastLogin = sdf.parse(AccountData.getInstance().getLastLoginTime());
			if (loginTime.before(lastLogin)) {
				return;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		String dtypeNow = MessageUtils.getDeviceResource();
		if (dtypeNow.equals(map
				.get("res"))) {
			return;
		}
		if (MyApplication.instance.getPackageName().equals(
				map.get("acceptAppId"))
				&& MessageUtils.getDeviceResource().equals(map.get("acceptRes"))) {
			Activity cur = MyApplication.instance.appController.getCurrentActivity();
			QueryLoginStateData lsd = new QueryLoginStateData();
			lsd.loginTime = map.get("loginTime");
			lsd.ip = map.get("ip");
			lsd.dtype = map.get("dtype");
			AppHelper.logoutToLogin(cur, lsd);
			return;
		}

	}

	/**
	 * Parses the message fields and sets broadcastContent and notifyText, with text overriding the
	 * default. A text shorter than 48 characters throws in substring, and that is logged by the
	 * catch.
	 */
	public final void handleBroadcast(SIXmppMessage msg) {
		try {
			HashMap<String, String> m = MessageParser.parse(msg.textContent);
			// the command payload follows a fixed-length prefix
			broadcastContent = msg.textContent
					.substring(48);
			String filterCode = "";
			Log.info(AppConstants.defaultError, "收到易位发送的广播信息--" + broadcastContent);
			notifyText = "您有一条新的通知消息";
			if (StringUtil.isNull(broadcastContent)) {
				return;
			}
			if (m.containsKey("text")) {
				notifyText = m.get("text");
			}
			if (m.containsKey("codeid")) {
				filterCode = m.get("codeid");
			}
			// The command id comes from the codeid field; only command 0003 starts a ResponseTask
			// thread, while 9001 and 9002 do nothing.
			ResponseMessage tlvCommands = new ResponseMessage(filterCode);
			if ("9001".equals(tlvCommands.commandId)) {
			} else if ("9002".equals(tlvCommands.commandId)) {
			} else if ("0003".equals(tlvCommands.commandId)) {
				new Thread(new ResponseTask(this,tlvCommands)).start();
			}
		} catch (Exception e) {
			Log.error(AppConstants.defaultError, e.getMessage(), e);
		}
	}

	/**
	 * Clears the caches, unregisters every listener the constructor added (the connection ones
	 * only while ServiceManager is initialised), releases the contact cache and drops the shared
	 * instance, so getInstance then builds a new manager.
	 */
	public synchronized void onDestroy() {
		if (threads != null) {
			threads.clear();
		}
		if (groups != null) {
			groups.clear();
		}
		if (p2pInfos != null) {
			p2pInfos.clear();
		}
		if (historyCache != null) {
			historyCache.release();
		}
		if (ServiceManager.isInitialized()) {
			ServiceManager.getInstance().connection.removeReceivedMessageListener(receiveListener);
			ServiceManager.getInstance().connection.removeSendMessageListener(sendListener);
			ServiceManager.getInstance().connection.removeIntercomManageListener(intercomListener);
			ServiceManager.getInstance().getGroupManager().removeGroupManagerListener(groupManagerListener);
			ListenerManager.getInstance().removeLuckyPacketListener(luckyPacketListener);
		}
		MyApplication.instance.removeListener("LISTENER_SYNC_ENTER_CONTACTS", contactsSyncListener);
		contactDao.release();
		instance = null;
	}

	/**
	 * Subtype 1 stores and fetches the account, then tells the LISTENER_PUBLIC_ACCOUNT_SYN
	 * listeners it was added; subtype 2 deletes it, clears its notifications and thread, and tells
	 * them it was removed. Listeners are copied first, and each one's exception is swallowed.
	 */
	public final void handlePublicAccountMsg(SIXmppMessage msg) {
		HashMap<String, String> infoMap = MessageParser.parse(msg.textContent);
		PublicAccountData publicAccount = new PublicAccountData();
		publicAccount.id = infoMap.get("pubaccount");
		publicAccount.name = infoMap.get("pubaccountName");
		if ("1".equals(infoMap.get("subtype"))) {
			publicAccountManager.updateAccount(publicAccount, 0);
			publicAccountManager.fetchAccount(publicAccount, false, false);
			List listeners = MyApplication.instance.getListeners("LISTENER_PUBLIC_ACCOUNT_SYN");
			if (listeners != null && listeners.size() > 0) {
				List toNotify = new ArrayList();
				toNotify.addAll(listeners);
				for (int i = 0; i < toNotify.size(); i++) {
					try {
						((PublicAccountSyncListener) toNotify.get(i)).onAccountAdded(publicAccount);
					} catch (Exception e) {
					}
				}
			}
		} else if ("2".equals(infoMap.get("subtype"))) {
			publicAccountManager.deleteAccount(publicAccount);
			MessageManager.getInstance().cancelThreadNotice(publicAccount.id);
			MessageManager.getInstance().clearThreadNotice(publicAccount.id);
			removeThread(publicAccount.id);
			List listeners = MyApplication.instance.getListeners("LISTENER_PUBLIC_ACCOUNT_SYN");
			if (listeners != null && listeners.size() > 0) {
				List toNotify = new ArrayList();
				toNotify.addAll(listeners);
				for (int i = 0; i < toNotify.size(); i++) {
					try {
						((PublicAccountSyncListener) toNotify.get(i)).onAccountRemoved(publicAccount.id);
					} catch (Exception e) {
					}
				}
			}
		}
	}

	/**
	 * opt 2 passes the map to every conference-live listener, logging each failure; opt 0 sends a
	 * conference update that carries only the conference number.
	 */
	public final void handleConfLive(HashMap map) {
		String opt = (String) map.get("opt");
		if ("2".equals(opt)) {
			try {
				List listeners = new ArrayList();
				listeners.addAll(MyApplication.instance.getListeners("LISTENER_IM_CONF_LIVE"));
				for (ConfLiveListener lis : (List<ConfLiveListener>) listeners) {
					if (lis != null) {
						try {
							lis.onConfLive(map);
						} catch (Exception e) {
							Log.logException(e);
						}
					}
				}
			} catch (Exception e) {
				Log.logException(e);
			}
		} else if ("0".equals(opt)) {
			SIXmppVideoConfInfo info = new SIXmppVideoConfInfo();
			info.confno = (String) map.get("confno");
			VideoConfManager.notifyUpdConf(info);
		}
	}

	/**
	 * Only type 32 maps are handled. Subtype 1 shows a notice and resyncs account and app data;
	 * subtype 2 resyncs, clears web data and deletes files; subtype 3 runs the listed actions.
	 */
	public final void handleTeamMessage(SIXmppMessage msg, HashMap<String, String> map) {
		if (map != null && "32".equals(map.get("type"))) {
			if ("1".equals(map.get("subtype"))) {
				if (!BaseStringUtils.isEmpty(msg.textContent)) {
					String content = MessageParser.parse(msg.textContent).get("content");
					// The content field is Base64-decoded and wrapped so an object can be read;
					// decoded text {"title":"A"} becomes {"response":{"title":"A"}}, and a missing
					// field reads as empty text.
					JSONObject j0 = BaseStringUtils.parseJson("{\"response\":"
							+ new String(Base64.decode(content, Base64.NO_WRAP)) + "}");
					try {
						if (!j0.isNull("response") && !"null".equalsIgnoreCase(j0.getString("response"))) {
							JSONObject j = BaseStringUtils.getJsonObject(j0, "response");
							String imgUrl = j.isNull("img_url") ? "" : j.getString("img_url");
							String title = j.isNull("title") ? "" : j.getString("title");
							String text = j.isNull("content") ? "" : j.getString("content");
							String detailTitle = j.isNull("detail_button_title") ? ""
									: j.getString("detail_button_title");
							String detailUrl = j.isNull("detail_button_url") ? ""
									: j.getString("detail_button_url");
							String closeTitle = !j.isNull("close_button_title") ? j.getString("close_button_title")
									: "";
							// The notice dialog is built on the UI thread of the current activity.
							Activity cur = MyApplication.instance.appController.getCurrentActivity();
							cur.runOnUiThread(new TeamNoticeTask(this, cur, imgUrl, title, text,
									detailTitle, detailUrl, closeTitle));
						}
					} catch (Exception e) {
						Log.error("com.ralreno.rhtx", e.getMessage(), e);
					}
				}
				AppHelper.syncAccountData(true, false);
				AppListSyncer.syncCurrentUserWithForce(true);
				ProgressDialogUtil.sync();
			} else if ("2".equals(map.get("subtype"))) {
				AppHelper.syncAccountData(true, false);
				AppListSyncer.syncCurrentUserWithForce(true);
				ProgressDialogUtil.sync();
				BaseStringUtils.clearWebCache();
				try {
					List listeners = new ArrayList();
					listeners.addAll(MyApplication.instance.getListeners("LISTENER_WEBVIEW"));
					for (Listener lis : (List<Listener>) listeners) {
						if (lis != null) {
							try {
								lis.onShow();
							} catch (Exception e) {
								Log.logException(e);
							}
						}
					}
					try {
						// Blocks the calling thread for 8 seconds between onShow and onDismiss of
						// the webview listeners.
						Thread.sleep(8000L);
					} catch (Exception e) {
						Log.logException(e);
					}
					for (Listener lis : (List<Listener>) listeners) {
						if (lis != null) {
							try {
								lis.onDismiss();
							} catch (Exception e) {
								Log.logException(e);
							}
						}
					}
				} catch (Exception e) {
					Log.logException(e);
				}
				MyApplication app = MyApplication.instance;
				// The current time is the cutoff passed for the files, cache and external cache
				// directories.
				BaseStringUtils.deleteFilesBefore(app.getFilesDir(), System.currentTimeMillis());
				BaseStringUtils.deleteFilesBefore(app.getCacheDir(), System.currentTimeMillis());
				// getExternalCacheDir exists only from API level 8, hence the version check.
				if (Build.VERSION.SDK_INT >= 8) {
					BaseStringUtils.deleteFilesBefore(app.getExternalCacheDir(), System.currentTimeMillis());
				}
			} else if ("3".equals(map.get("subtype")) && !TextUtils.isEmpty(map.get("action"))) {
				// action is a comma-separated list run in order: "1" resyncs app and account data,
				// "2" clears web data and shows then dismisses the webview listeners, other values
				// are ignored; "1,2" runs both.
				String[] actions = map.get("action").split(",");
				if (actions != null && actions.length > 0) {
					for (String action : actions) {
						if ("1".equals(action)) {
							AppListSyncer.syncCurrentUserWithForce(true);
							ProgressDialogUtil.sync();
							AppHelper.syncAccountData(true, false);
						} else if ("2".equals(action)) {
							BaseStringUtils.clearWebCache();
							try {
								List listeners = new ArrayList();
								listeners.addAll(MyApplication.instance.getListeners("LISTENER_WEBVIEW"));
								for (Listener lis : (List<Listener>) listeners) {
									if (lis != null) {
										try {
											lis.onShow();
										} catch (Exception e) {
											Log.logException(e);
										}
									}
								}
								try {
									Thread.sleep(8000L);
								} catch (Exception e) {
									Log.logException(e);
								}
								for (Listener lis : (List<Listener>) listeners) {
									if (lis != null) {
										try {
											lis.onDismiss();
										} catch (Exception e) {
											Log.logException(e);
										}
									}
								}
							} catch (Exception e) {
								Log.logException(e);
							}
						}
					}
				}
			}
		}
	}

	public final void handleLiveOp(HashMap<String, String> map) {
	}

	/**
	 * Shows the conflict dialog only when notices are enabled, the username is the bound phone
	 * number, devUUID differs from this device's, devGID is not "2", and optime parses and is not
	 * before now.
	 */
	public final void showLoginConflict(HashMap<String, String> map) {
		if (StringBuildUtils.isLoginNoticeDisabled()) {
			return;
		}
		if (!AccountData.getInstance().getBindphonenumber().equals(map.get("username"))) {
			return;
		}
		String uuid = BaseStringUtils.getDeviceUuid(MyApplication.instance);
		if (!TextUtils.isEmpty(uuid) && uuid.equals(map.get("devUUID"))) {
			return;
		}
		if ("2".equals(map.get("devGID"))) {
			return;
		}
		Date optime = GeneralUtils.parseDateWithSeparators(map.get("optime"), "-", ":");
		if (optime == null) {
			return;
		}
		if (optime.before(Calendar.getInstance().getTime())) {
			return;
		}
		try {
			final Activity a = MyApplication.instance.appController.getCurrentActivity();
			a.runOnUiThread(new ConfirmDialogTask(this, a));
		} catch (Exception e) {
			Log.logException(e);
		}
	}

	/**
	 * Splits the text on |||, skips the first piece and reads key=value pairs; a piece that does
	 * not split into exactly two parts around = is skipped. For "x|||subtype=2|||post_id=9" this
	 * gives type "2" and postId "9".
	 */
	public final BlogItem parseFriendCircleNoti(SIXmppMessage msg) {
		String content = msg.textContent;
		String postType = null;
		String type = null;
		String postId = "";
		String postContent = "";
		String optime = "";
		String operator = "";
		BlogItem blog = new BlogItem();
		String[] contents = content.split("\\|\\|\\|");
		if (contents != null && contents.length > 1) {
			for (int j = 1; j < contents.length; j++) {
				String[] kv = contents[j].split("=");
				if (kv != null && kv.length == 2) {
					if (kv[0].equals("type")) {
					} else if (kv[0].equals("subtype")) {
						type = kv[1];
					} else if (kv[0].equals("post_id")) {
						postId = kv[1];
					} else if (kv[0].equals("post_content")) {
						postContent = kv[1];
					} else if (kv[0].equals("operator")) {
						operator = kv[1];
					} else if (kv[0].equals("optime")) {
						optime = kv[1];
					} else if (kv[0].equals("postType")) {
						postType = kv[1];
					}
				}
			}
		}

		// With post content, the content is decoded and wrapped as {"response": ...}, the blog is
		// filled from it, and the notice is saved under the blog id. Without it, only the header
		// fields are set before the notice is stored.
		if (!BaseStringUtils.isEmpty(postContent)) {
			postContent = "{\"response\":" + new String(Base64.decode(postContent, Base64.NO_WRAP)) + "}";
			try {
				if (!BaseStringUtils.isEmpty(postContent)) {
					JSONObject j0 = BaseStringUtils.parseJson(postContent);
					if (j0.isNull("response") || "null".equalsIgnoreCase(j0.getString("response"))) {

					} else {
						extracted(blog, j0);
					}

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			blog.subtype = type;
			blog.postId = postId;
			blog.operator = operator;
			blog.optime = optime;
			appManager.getMyAppHelper().addOrUpdateFcNoti(blog.id, toDynamic(postContent, blog));
			blog.noticeKey = blog.id;
			BaseStringUtils.saveFcNotice(blog, blog.noticeKey,MyApplication.instance);
		} else {
			blog.subtype = type;
			blog.postId = postId;
			blog.operator = operator;
			blog.optime = optime;
			appManager.getMyAppHelper().addOrUpdateFcNoti(blog.id, toDynamic(postContent, blog));
		}

		return blog;
	}

	/**
	 * The notice as the readers of the notices' table (AppController, the friend circle's message
	 * list) and its other writer (ImData) take it: a Source_Dynamic read from the same JSON.
	 */
	private static Source_Dynamic toDynamic(String json, BlogItem blog) {
		// ImData.paserJson fills the post fields, then the header fields parsed from the notice
		// text overwrite theirs.
		Source_Dynamic sd = new Source_Dynamic();
		ImData.paserJson(json, sd);
		sd.sub_type = blog.subtype;
		sd.post_id = blog.postId;
		sd.operator = blog.operator;
		sd.optime = blog.optime;
		return sd;
	}

	/**
	 * Copies the response object's fields into the blog, with JSON null or missing keys becoming
	 * empty text. Photo, comment and like lists are set only when present, not the text "null",
	 * and not empty.
	 */
	private void extracted(BlogItem blog, JSONObject j0) throws JSONException {
		JSONObject j = BaseStringUtils.getJsonObject(j0, "response");
		String res = null;
		String res1 = null;
		String res2 = null;
		String res3 = null;
		if (!j.isNull("id")) {
			res = j.getString("id");
		} else {
			res = "";
		}
		blog.id = res;
		if (!j.isNull("resId")) {
			res1 = j.getString("resId");
		} else {
			res1 = "";
		}
		blog.resId = res1;
		if (!j.isNull("resType")) {
			res2 = j.getString("resType");
		} else {
			res2 = "";
		}
		blog.resType = res2;
		if (!j.isNull("title")) {
			res3 = j.getString("title");
		} else {
			res3 = "";
		}
		blog.title = res3;
		String res4 = null;
		if (!j.isNull("userId")) {
			res4 = j.getString("userId");
		} else {
			res4 = "";
		}
		blog.userId = res4;
		if (!j.isNull("nickName")) {
			res = j.getString("nickName");
		} else {
			res = "";
		}
		blog.nickName = res;
		if (!j.isNull("source")) {
			res1 = j.getString("source");
		} else {
			res1 = "";
		}
		blog.source = res1;
		if (!j.isNull("mobile")) {
			res2 = j.getString("mobile");
		} else {
			res2 = "";
		}
		blog.mobile = res2;
		if (!j.isNull("createTime")) {
			res3 = j.getString("createTime");
		} else {
			res3 = "";
		}
		blog.createTime = res3;
		res4 = null;
		if (!j.isNull("detail")) {
			res4 = j.getString("detail");
		} else {
			res4 = "";
		}
		blog.detail = res4;
		if (!j.isNull("likeNum")) {
			res = j.getString("likeNum");
		} else {
			res = "";
		}
		blog.likeNum = res;
		if (!j.isNull("singer")) {
			res1 = j.getString("singer");
		} else {
			res1 = "";
		}
		if (!j.isNull("commentNum")) {
			res2 = j.getString("commentNum");
		} else {
			res2 = "";
		}
		if (!j.isNull("location")) {
			res3 = j.getString("location");
		} else {
			res3 = "";
		}
		if (!j.isNull("link")) {
			res4 = j.getString("link");
		} else {
			res4 = "";
		}
		blog.link = res4;
		if (!j.isNull("icon")) {
			res = j.getString("icon");
		} else {
			res = "";
		}
		blog.icon = res;
		if (!j.isNull("shareContent")) {
			res1 = j.getString("shareContent");
		} else {
			res1 = "";
		}
		blog.shareContent = res1;
		if (!j.isNull("shareType")) {
			res2 = j.getString("shareType");
		} else {
			res2 = "";
		}
		if (!j.isNull("postType")) {
			res3 = j.getString("postType");
		} else {
			res3 = "";
		}
		blog.postType = res3;
		// A photoList whose text is "null" is left unset, like a missing one.
		if (!j.isNull("photoList")) {
			final String s = j.getString("photoList");
			if ("null".equalsIgnoreCase(s)) {
			} else {
				JSONArray ps = BaseStringUtils.getJsonArray(j,"photoList");
				if (ps != null && ps.length() > 0) {
					ArrayList<PhotoItem> psL = new ArrayList<PhotoItem>();
					for (int m = 0; m < ps.length(); m++) {
						JSONObject j1 = ps.getJSONObject(m);
						PhotoItem p = new PhotoItem();
						String res5 = null;
						String res6 = null;
						String res7 = null;
						if (j1.isNull("small")) {
							res5 = "";
						} else {
							res5 = j1.getString("small");
						}
						p.small = res5;
						if (j1.isNull("mid")) {
							res6 = "";
						} else {
							res6 = j1.getString("mid");
						}
						p.mid = res6;
						if (j1.isNull("src")) {
							res7 = "";
						} else {
							res7 = j1.getString("src");
						}
						p.src = res7;
						psL.add(p);
					}
					blog.photos = psL;
				}
			}
		}
		if (!j.isNull("commentList")) {
			final String s = j.getString("commentList");
			if ("null".equalsIgnoreCase(s)) {
			} else {
				JSONArray js = BaseStringUtils.getJsonArray(j, "commentList");
				if (js != null && js.length() > 0) {
					ArrayList<CommentItem> list = new ArrayList<CommentItem>();
					for (int n = 0; n < js.length(); n++) {
						JSONObject j1 = js.getJSONObject(n);
						String res5 = null;
						CommentItem c = new CommentItem();
						if (j1.isNull("id")) {
							res5 = "";
						} else {
							res5 = j1.getString("id");
						}
						c.id = res5;
						String res6 = null;
						if (j1.isNull("type")) {
							res6 = "";
						} else {
							res6 = j1.getString("type");
						}
						c.type = res6;
						String res7 = null;
						if (j1.isNull("content")) {
							res7 = "";
						} else {
							res7 = j1.getString("content");
						}
						c.content = res7;
						if (!j1.isNull("source")) {
							j1.getString("source");
						}
						if (!j1.isNull("userId")) {
							j1.getString("userId");
						}
						if (j1.isNull("mobile")) {
							res5 = "";
						} else {
							res5 = j1.getString("mobile");
						}
						c.mobile = res5;
						if (!j1.isNull("commentTopicEntity")) {
							j1.getString("commentTopicEntity");
						}
						if (j1.isNull("createTime")) {
							res6 = "";
						} else {
							res6 = j1.getString("createTime");
						}
						c.createTime = res6;
						if (!j1.isNull("resId")) {
							j1.getString("resId");
						}
						if (!j1.isNull("resUserId")) {
							j1.getString("resUserId");
						}
						if (!j1.isNull("topicId")) {
							j1.getString("topicId");
						}
						if (!j1.isNull("toUserId")) {
							j1.getString("toUserId");
						}
						if (!j1.isNull("resType")) {
							j1.getString("resType");
						}
						if (!j1.isNull("parentId")) {
							j1.getString("parentId");
						}
						if (!j1.isNull("dynamicType")) {
							j1.getString("dynamicType");
						}
						if (!j1.isNull("feedId")) {
							j1.getString("feedId");
						}
						if (j1.isNull("toMobile")) {
							res7 = "";
						} else {
							res7 = j1.getString("toMobile");
						}
						c.toMobile = res7;
						list.add(c);
					}
					blog.comments = list;
				}
			}
		}
		if (!j.isNull("feedLikeUserList")) {
			final String s = j.getString("feedLikeUserList");
			if ("null".equalsIgnoreCase(s)) {
			} else {
				JSONArray js = BaseStringUtils.getJsonArray(j, "feedLikeUserList");
				if (js != null && js.length() > 0) {
					ArrayList<LikeUserItem> list = new ArrayList<LikeUserItem>();
					for (int n = 0; n < js.length(); n++) {
						JSONObject j1 = js.getJSONObject(n);
						LikeUserItem l = new LikeUserItem();
						String res5 = null;
						String res6 = null;
						String res7 = null;
						String res8 = null;
						String res9 = null;
						if (j1.isNull("id")) {
							res5 = "";
						} else {
							res5 = j1.getString("id");
						}
						l.id = res5;
						if (j1.isNull("userId")) {
							res6 = "";
						} else {
							res6 = j1.getString("userId");
						}
						l.userId = res6;
						if (j1.isNull("feedId")) {
							res7 = "";
						} else {
							res7 = j1.getString("feedId");
						}
						l.feedId = res7;
						if (j1.isNull("nickname")) {
							res8 = "";
						} else {
							res8 = j1.getString("nickname");
						}
						l.nickname = res8;
						if (j1.isNull("createTime")) {
							res9 = "";
						} else {
							res9 = j1.getString("createTime");
						}
						l.createTime = res9;
						String res10 = null;
						if (j1.isNull("phone")) {
							res10 = "";
						} else {
							res10 = j1.getString("phone");
						}
						l.phone = res10;
						list.add(l);
					}
					blog.likeUsers = list;
				}
			}
		}
	}
}
