/*
 * Shows one group conversation and keeps it current: it loads the group's messages into a list
 * view, sends whatever the user picks or shares into the group, and folds in messages and status
 * changes reported by IM callbacks. Callbacks do not touch the list directly; they put messages in
 * pendingMessages and raise refreshPending, and then either a posted Runnable or the once-a-second
 * refreshTask calls mergeMessages, after which uiHandler redraws the list. Other view updates are
 * also sent as message codes to uiHandler. Listeners and the time-zone receiver registered in
 * onCreate are removed in onDestroy, while onResume and onPause mark the chat as entered or left,
 * settle unread counts and restore or save the input draft.
 */
package com.ralreno.oncon.app.im.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.activity.ImageFilterActivity;
import com.ralreno.oncon.activity.SpeakImageActivity;
import com.ralreno.oncon.activity.WebViewActivity;
import com.ralreno.oncon.api.SIXmppGroupChat;
import com.ralreno.oncon.api.SIXmppGroupInfo;
import com.ralreno.oncon.api.SIXmppGroupManagerListener;
import com.ralreno.oncon.api.SIXmppIntercomManageListener;
import com.ralreno.oncon.api.SIXmppLuckyPacketListener;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.api.SIXmppReceiveMessageListener;
import com.ralreno.oncon.api.SIXmppSendMessageListener;
import com.ralreno.oncon.api.SIXmppThreadInfo;
import com.ralreno.oncon.api.core.im.data.IMDataDB;
import com.ralreno.oncon.api.core.im.data.ThumbnailUtils;
import com.ralreno.oncon.api.core.im.dealer.LuckyPacketMsgDealer;
import com.ralreno.oncon.api.core.im.manager.ListenerManager;
import com.ralreno.oncon.api.core.im.message.LuckyPackeDisburseMessage;
import com.ralreno.oncon.api.core.im.message.LuckyPackeEnterAccountMessage;
import com.ralreno.oncon.api.core.im.message.LuckyPackeOvertimeMessage;
import com.ralreno.oncon.api.core.im.message.LuckyPackeSendMessage;
import com.ralreno.oncon.app.im.contact.ContactMsgCenterActivity;
import com.ralreno.oncon.app.im.ui.audio.MiniIlbcPlayerView;
import com.ralreno.oncon.app.im.ui.common.IMMessageInputBar;
import com.ralreno.oncon.app.im.ui.common.IMMessageIntercomStatusBar;
import com.ralreno.oncon.app.im.ui.common.IMMessageListView;
import com.ralreno.oncon.app.im.ui.common.IMMessageMsgPop;
import com.ralreno.oncon.app.im.ui.common.IMMessageVideoConfStatusBar;
import com.ralreno.oncon.app.luckypacket.PacketPoolPopView;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.AtData;
import com.ralreno.oncon.data.GroupSubjectData;
import com.ralreno.oncon.data.HeadBitmapData;
import com.ralreno.oncon.data.ImageTextViewData;
import com.ralreno.oncon.widget.TitleView;

import java.io.File;
import java.io.PrintStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.AccountLiveManager;
import unnamed.ApiResult;
import unnamed.AppConstants;
import unnamed.AppEventListener;
import unnamed.AudioPlayerManager;
import unnamed.Base64Decoder;
import unnamed.Base64Util;
import unnamed.BlockChecker;
import unnamed.CameraLauncher;
import unnamed.ChatCacheManager;
import unnamed.ChatManager;
import unnamed.ChatTypes;
import unnamed.ConfirmCallback;
import unnamed.ContactNameManager;
import unnamed.ContactSelectionHolder;
import unnamed.CouponManager;
import unnamed.FaceGroupPanel;
import unnamed.IMGroupInfo;
import unnamed.ImageCache;
import unnamed.ImageItem;
import unnamed.ImageUtils;
import unnamed.InputBarTouchListener;
import unnamed.LuckyPacketPopTask;
import unnamed.Md5Util;
import unnamed.MessageActionHandler;
import unnamed.MessageComparator;
import unnamed.MessageListAdapter;
import unnamed.MessageManager;
import unnamed.MessageUtils;
import unnamed.MoreShareSendThread;
import unnamed.MusicServiceHolder;
import unnamed.MessageSyncRefreshListener;
import unnamed.SelectedImages;
import unnamed.ServiceManager;
import unnamed.ShareSendThread;
import unnamed.StringSetHolder;
import unnamed.StringBuildUtils;
import unnamed.BaseStringUtils;

/**
 * 自由会话消息列表
 */
public class IMGroupMessageListActivity extends BaseActivity implements
        SIXmppSendMessageListener, SIXmppReceiveMessageListener,
        SIXmppIntercomManageListener, HeadBitmapData.LoadHeadBitmapCallback,
        MessageSyncRefreshListener, SIXmppGroupManagerListener, AppEventListener,
        AccountLiveManager.LiveListener, MessageActionHandler.ActionHost, SIXmppLuckyPacketListener {

    /**
     * Built in initMessageList over the same messages list the activity mutates; its
     * checkedMessages map is the selection that forward and delete act on, and the delete path
     * passes each key to deleteMessage as a String message id.
     */
    public MessageListAdapter messageAdapter;
    
    public IMMessageInputBar inputBar;
    /**
     * Set to GROUP in onCreate before anything reads it, so the list adapter, input bar and
     * conversation are all created as group chats.
     */
    public ChatTypes.ChatType chatType;
    public ContactNameManager contactController;
    public BlockChecker sipController;
	/**
	 * Used only in luckyPacketMessageSend to decide whether the bound phone number is a recipient
	 * of a packet.
	 */
	public CouponManager luckyPacketHelper;
    
    public IMMessageListView messageListView;
    public IMMessageMsgPop newMsgPop;
    public IMMessageIntercomStatusBar intercomStatusBar;
    public IMMessageVideoConfStatusBar videoConfStatusBar;
    public PacketPoolPopView packetPoolPopView;
    public View contentLayout;
    
    public TitleView titleView;
    
    //分享转发
    public int launchMode = 0;
    /**
     * Read only in launch mode 23, where its "image/" or "video/" prefix chooses between sending
     * sharePics, sending a video, or falling back to filePath.
     */
    public String mimeType = "";
    public ArrayList<String> sharePics;
    /**
     * Created in onCreate for groupId; nearly every send in this screen goes through it, and the
     * location send in onActivityResult is the exception.
     */
    public SIXmppGroupChat groupChat;

    /**
     * Taken from the "data" extra; callbacks compare incoming group ids and message targets
     * against it so traffic for other chats is ignored.
     */
    public String groupId = "";
    /**
     * Holds the "parseMsg" extra: message content to forward in launch mode 10, or a local image
     * path in launch mode 20.
     */
    public String parsedMessage = "";
    // 列表消息
    public List<SIXmppMessage> messages = Collections
            .synchronizedList(new ArrayList<SIXmppMessage>(
                    new HashSet<SIXmppMessage>()));
    
    // 待处理消息队列
    public List<SIXmppMessage> pendingMessages = Collections
            .synchronizedList(new ArrayList<SIXmppMessage>());
    
    public IMGroupInfo groupInfo;
    public String groupName = "";
    public GroupSubjectData groupSubject;
	public TextView groupSubjectView;
	public ChatTypes conversation;
	/**
	 * When true, onResume puts the saved draft back into the input bar; an @-member result sets it
	 * false so the inserted mention is not overwritten, and only the left title button sets it
	 * true again.
	 */
	public boolean autoRestoreDraft = true;
	//@人列表
	public ArrayList<AtData> atDataList = new ArrayList<AtData>();

	@Override
	public void leaveGroup(String group, String room_id) {
		// Closes the screen only when the group that was left is the one shown; a null group id is
		// ignored.
		if (group != null && groupId.equals(group)) {
			finish();
		}
	}

    @Override
    public void queryMember(String member) {

    }

    @Override
    public void joinMember(String group, ArrayList<String> joinMems) {
    }

    @Override
    public void removeMember(String group, String removeMem) {
    }

    @Override
    public void updGroupName(String newName, String groupName) {
        // The first argument is the one compared with groupId; the displayed title is then read
        // again from groupInfo in handleMessage rather than taken from either argument.
        if (newName != null) {
            if (this.groupId.equals(newName)) {
                uiHandler.sendEmptyMessage(UPDATE_GROUPNAME);
            }
        }
    }

    @Override
    public void updRoleType(String group, String user, SIXmppGroupInfo.RoleType roleType) {
    }

    @Override
    public void statusChanged(SIXmppMessage message) {
        // a message still waiting in the pending list is known already (its sent status follows)
        boolean pending = false;
        try {
            // 设置待发送队列的消息状态
            for (SIXmppMessage m : pendingMessages) {
                // Ids are compared case-insensitively; the pending copy gets the reported time,
                // send status and content type so the right values appear once it is merged into
                // the list.
                if (message.id.equalsIgnoreCase(m.id)) {
                    pending = true;
                    m.time = message.time;
                    MessageUtils.updateSendStatus(m, message.status);
                    if (m.contentType != message.contentType) {
                        m.contentType = message.contentType;
                    }
                    // 紧急状态
					if (m.urgestatus.ordinal() < message.urgestatus.ordinal()) {
						m.urgestatus = message.urgestatus;
					}

                    break;
                }
            }
        } catch (Throwable e) {
        }
        try {
            boolean find = false;
            // Iterating a Collections.synchronizedList needs its lock held by hand; without it a
            // concurrent merge could change the list mid-loop.
            synchronized (messages) {
            for (SIXmppMessage m : messages) {
                if (message.id.equalsIgnoreCase(m.id)) {
                    find = true;
                    m.time = message.time; // 更新下时间

                    // Its boolean result, together with a content-type change, decides whether the
                    // list is redrawn, so an unchanged status costs no refresh.
                    boolean statusChanged = MessageUtils.updateSendStatus(m,
                            message.status);
                    if (m.contentType != message.contentType) {
                        m.contentType = message.contentType;
                        statusChanged = true;
                    }
                    if (statusChanged) {
                        uiHandler.sendEmptyMessage(REFRESH_TOP);
                    }
                    break;
                }
            }
            }

            // Only a message in neither list, addressed to this group and marked for storage, is
            // added: it is stored through ChatManager and queued, and the posted Runnable merges
            // it on the main thread before the list scrolls for a sent message.
            if (!find && !pending && message.to.equals(groupId) && message.needDB) {
                ChatManager.getInstance().addMessage(groupId, message);
                pendingMessages.add(message);
                setRefreshPending();
                // the list takes the message in before it follows it to the end
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mergePendingMessages(IMGroupMessageListActivity.this);
                        messageListView.onMessageSent();
                    }
                });
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void statusChanged(ArrayList<SIXmppMessage> messages) {
        try {
            for (SIXmppMessage message : this.messages) {
                for (SIXmppMessage msg : messages) {
                    if (msg.id.equalsIgnoreCase(message.id)) {
                        message.time = msg.time;
                        MessageUtils.updateSendStatus(message, msg.status);
                    }
                }
            }
            uiHandler.sendEmptyMessage(REFRESH_TOP);
        } catch (Exception e) {
        }
    }

    
    public void initMessageList() {
        // The adapter and the list view share this.messages, so later merges show up on the next
        // refreshList without the adapter being rebuilt.
        if (groupId != null) {
            messageListView.initMessages(groupId, this.messages);
            messageAdapter = new MessageListAdapter(this,
                    sipController, groupId, groupName, messages, chatType);
            messageListView.setAdapter(messageAdapter);
            messageListView
                    .setOnTouchListener(new InputBarTouchListener(inputBar,
                            titleView));
            // 新消息定时刷新
			handler.postDelayed(refreshTask, 1000);

        }
    }

    /**
     * Codes handled by MessageHandler: the REFRESH values redraw or reload the list, the INTERCOM
     * values drive the intercom status bar, and the others update the title or group subject.
     */
    private final static int REFRESH_TOP = 300;
    private final static int REFRESH_ALL = 299;
    private final static int UPDATE_INTERCOM = 306;
    private final static int DESTROY_INTERCOM = 307;
    private final static int INIT_INTERCOM = 308;
    private final static int UPDATE_GROUPNAME = 204;
    private final static int REFRESH_QUEUE_MSG = 301;

    private final static int REFRESH_GROUP_SUBJECT = 207;
    private final static int REFRESH_LUCKYPACKET_DEAL = 208;
    private final static int REFRESH_LUCKYPACKET_OVER = 209;
    // 刷新间隔
    private final static long INTERVAL = 1000;

    /**
     * Created while the activity object is built, so it is bound to the main thread's looper and
     * every case below runs on the UI thread.
     */
    public MessageHandler uiHandler = new MessageHandler();

    public class MessageHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case REFRESH_TOP:
                // After a share launch (modes 10, 13, 16 or 18), the first status-driven redraw
                // shows the share-success dialog; launchMode is reset to 0 first so later redraws
                // do not show it again.
                if (launchMode == 10
					|| launchMode == 13
					|| launchMode == 16
					|| launchMode == 18) {
                    launchMode = 0;
                    showShareSuccessDialog();
                }
                messageListView.refreshList();
                break;

            case REFRESH_ALL:
            	// Empties the shown list and has the list view fill it again for groupId, used
            	// after a message sync through refresh().
            	messages.clear();
            	messageListView.initMessages(groupId, messages);
            	messageListView.refreshList();
                break;

            case REFRESH_QUEUE_MSG:
                // Sent by refreshTask when messages have queued up; merges them and then redraws.
                mergePendingMessages(IMGroupMessageListActivity.this);
                messageListView.refreshList();

                break;
            
            case UPDATE_GROUPNAME:
                // Title, input bar and intercom bar all take the current display name from
                // groupInfo, so the three stay in step.
                titleView.setTitle(groupInfo.getDisplayName());
                inputBar.setName(groupInfo.getDisplayName());
                intercomStatusBar.setName(groupInfo.getDisplayName());
                break;
            case UPDATE_INTERCOM:
                intercomStatusBar.updateStatus();
                break;
            case DESTROY_INTERCOM:
                intercomStatusBar.dismiss();
                break;
            case INIT_INTERCOM:
                // msg.obj carries the thread list that initIntercom wrapped into the message.
                intercomStatusBar.bindThreads((List<SIXmppThreadInfo>) msg.obj, groupId);
                break;
		
			case REFRESH_LUCKYPACKET_DEAL:
			case REFRESH_LUCKYPACKET_OVER:
				break;
            case REFRESH_GROUP_SUBJECT:
                try {
                    ApiResult result = (ApiResult) msg.obj;
                    // Status "0" shows the subject, or the empty-subject text when the subject is
                    // null or blank; status "1" shows a failure toast plus the empty-subject text;
                    // any other status leaves the view as it was.
                    if ("0".equals(result.status)) {
                        groupSubject = (GroupSubjectData) result.getData();
                        if (groupSubject != null) {
                            String subject = TextUtils.isEmpty(groupSubject.room_subject) ? getString(R.string.group_subject_null) : groupSubject.room_subject;
                            groupSubjectView.setText(subject);
                        } else {
                            groupSubjectView.setText(getString(R.string.group_subject_null));
                        }
                    } else if ("1".equals(result.status)) {
                        toastToMessage(R.string.fail);
                        groupSubjectView.setText(getString(R.string.group_subject_null));
                    }
                } catch (Exception e) {
                }
                break;

            default:
                break;
            }
        }
    }

    /**
     * Synchronized on the activity, so two merges never run at once. It snapshots the queue, takes
     * the union of shown and queued messages in a HashSet (a message that is both shown and queued
     * counts once under SIXmppMessage's equals and hashCode), refills the shown list, sorts it and
     * then removes only the snapshot from the queue.
     */
    public final synchronized void mergeMessages() {
        PrintStream out = System.out;
        List<SIXmppMessage> temp = new ArrayList<SIXmppMessage>();
        // The snapshot fixes which queued messages are merged; one queued while the merge runs is
        // not in temp, stays in pendingMessages and waits for the next merge.
        temp.addAll(pendingMessages);

        Set<SIXmppMessage> set = new HashSet<SIXmppMessage>();

        set.addAll(messages);
        set.addAll(temp);

        // Clear, refill and sort happen under the list's own lock, so readers iterating under that
        // lock never see the list half-filled.
        synchronized (messages) {
        messages.clear();
        messages.addAll(set);
        // the set keeps no order: oldest first, as the list shows them
        Collections.sort(messages, Collections.reverseOrder(new MessageComparator()));
        }

        // 待处理消息队列删除已合并的消息
        pendingMessages.removeAll(temp);

        PrintStream out1 = System.out;
    }

    /**
     * overridePendingTransition is called before finish so the slide animation applies to this
     * exit.
     */
    public void exitWithSlide() {
        overridePendingTransition(R.anim.slide_in_left,
                R.anim.slide_out_right);
        finish();
    }
    
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
        case R.id.common_title_TV_left:
            // Leaving through the title button restores the draft again on the next visit.
            autoRestoreDraft = true;
            exitWithSlide();
            break;
        case R.id.common_title_TV_right:
            // Opens the group settings screen for this group under the "onconid" extra.
            Intent intent0 = new Intent(this,
                    IMGroupSettingActivity.class);
            intent0.putExtra("onconid", groupId);
            startActivity(intent0);
            break;
        case R.id.common_title_TV_right2:
            // Reads the group's space URLs fresh from ChatManager; only mspace_url decides what
            // happens below.
            SIXmppGroupInfo groupInfo = ChatManager.getInstance().getGroup(
                    groupId);
            String wspace_url = groupInfo.wspace_url; //群聊天空间
            String mspace_url = groupInfo.mspace_url; //群动态空间
            
            // That fixed URL is opened as it is, with no credentials appended.
            if ("http://www.space.example/pages/noroomspace.jsp".equals(mspace_url)) {
                Intent intent1 = new Intent(this, WebViewActivity.class);
                intent1.putExtra("title", getString(R.string.cicle_space));
                intent1.putExtra("url", mspace_url);
                startActivity(intent1);
            } else if (!TextUtils.isEmpty(mspace_url)) {
                
                // The hash input starts with the login token, or an empty string when no token is
                // set.
                final String token = AppConstants.loginToken;
                String spaceIntroduction = token==null?"":token;
                String userName = AccountData.getInstance().getBindphonenumber();
                String pwd = AccountData.getInstance().getPassword();
                // A password already carrying an md5 prefix (any letter case) is hashed together
                // with token, bound phone number and space key; any other password is first given
                // a "{MD5}" prefix after a Base64 encode and decode, and is then hashed the same
                // way.
                if (pwd.toLowerCase().startsWith("{md5}")) {
                    pwd = Md5Util.md5(BaseStringUtils.join(spaceIntroduction, userName, pwd,
                            AppConstants.spaceKey));  // 传递密码之前进行md5加密
                } else {
                	pwd = StringBuildUtils.newBuilder("{MD5}").append(Base64Decoder.decode(Base64Util.encode(pwd.getBytes()))).toString();
                    pwd = Md5Util.md5(BaseStringUtils.join(spaceIntroduction, userName, pwd,
                            AppConstants.spaceKey));  // 传递密码之前进行md5加密
                }
                // The hash is appended straight onto the space URL, so mspace_url must end where
                // the hash belongs.
                Intent intent1 = new Intent(this, WebViewActivity.class);
                intent1.putExtra("title", getString(R.string.cicle_space));
                intent1.putExtra("url",
                        mspace_url + pwd);

                startActivity(intent1);
            } else {

                Toast.makeText(this, R.string.cicle_space_open_fail, Toast.LENGTH_LONG)
                        .show();
            }

            break;
        case R.id.txt_forward:     
        	// Forwarding needs at least one checked message; otherwise a toast asks the user to
        	// select one.
        	if (messageAdapter.checkedMessages.size() > 0) {
				// When some checked content cannot be selected, the user confirms first; both
				// branches send the same forward request.
				if (messageAdapter.hasNonSelectableContent()) {
					BaseStringUtils.showConfirmDialog(this, R.string.special_msg_tip,
							R.string.dialog_bak, R.string.ok, false, new ConfirmCallback() {
								@Override
								public void onCancel() {

								}

								@Override
								public void onConfirm() {
									Intent intentForward = new Intent(
											IMGroupMessageListActivity.this,
											ContactMsgCenterActivity.class);
									intentForward.putExtra("launch", 25);
									intentForward.putExtra("SelectDataMap",
											(Serializable) messageAdapter.checkedMessages);
									intentForward.putExtra("fromWhere", "group");
									// Request code 112233 brings control back to onActivityResult,
									// which leaves selection mode after the forward.
									startActivityForResult(intentForward, 112233);
								}
					});
				} else {
					Intent intentForward = new Intent(
							IMGroupMessageListActivity.this,
							ContactMsgCenterActivity.class);
					intentForward.putExtra("launch", 25);
					intentForward.putExtra("SelectDataMap",
							(Serializable) messageAdapter.checkedMessages);
					intentForward.putExtra("fromWhere", "group");
					startActivityForResult(intentForward, 112233);
				}
        	} else {
				Toast.makeText(this, getString(R.string.select_one_above),
						Toast.LENGTH_SHORT).show();
			}

        	break;
        case R.id.tex_del:
			// After confirmation, each checked message leaves the shown list at once, while the
			// stored copy is deleted on its own background thread, one thread for each entry.
			BaseStringUtils.showConfirmDialog(this,
					R.string.del_more_tip, R.string.dialog_bak, R.string.ok, false, new ConfirmCallback() {
						
						@Override
						public void onCancel() {
												
						}
						
						@Override
						public void onConfirm() {
					       for (final Map.Entry entry : messageAdapter.checkedMessages.entrySet()) {
							   messages.remove(entry.getValue());
							   new Thread(){
								   @Override
								  public void run() {
									try {
										// 删除消息
										ChatManager.getInstance().deleteMessage(groupId, (String) entry.getKey());
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
								   
							   }.start();	
					       }
					       
					       // Leaves selection mode: the input bar returns, the action bar hides,
					       // and the adapter's checks and map are cleared.
					       inputBar.setVisibility(View.VISIBLE);			   
					       copyMoreLayout.setVisibility(View.GONE);
					       inSelectionMode = false;	
					       messageAdapter.setItemChecked(inSelectionMode, -1);
					       messageAdapter.checkedMessages.clear();
					}
		});
        	
        	break;

        }

    }

    @Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Most request codes are handled only on RESULT_OK; the 1001/2001, 10086/10087 and
		// 10000/10001 pairs after this block test their own result codes.
		if (resultCode == RESULT_OK) {
			String path = null;
			if (requestCode == 2 || requestCode == 1002) {
                if (data != null) {
                	int sdkInt = Build.VERSION.SDK_INT;
                	// Codes 2 and 1002 bring back a content Uri that is turned into a file path;
                	// with no data, path stays null and the follow-up steps below skip or receive
                	// null.
                	path = ImageUtils
	                        .getPathFromUri(this, data.getData());
                }             
            } else if (requestCode == 1 || requestCode == 1001) {
               
                // Codes 1 and 1001 read the photo path that CameraLauncher stored before the
                // camera opened.
                path = CameraLauncher.photoPath;
                
                // 转换质量
				File file = new File(path);
				if (file.exists()) {
					// The photo is rewritten in place, using the same path as source and target;
					// the file is then checked again and a missing photo ends the method with a
					// camera-failure toast.
					ThumbnailUtils.createImageThumbnail(path, path, 1, false);
				}

                // check image
                file = new File(path);
                if (!file.exists()) {
                    toastToMessage(getString(R.string.camera) + getString(R.string.fail));
                    return;
                }
                
            } else if (requestCode == 3) {
				if (resultCode == RESULT_OK) {
					// Code 3 is the return from ImageFilterActivity, started below for codes 1 and
					// 2, and sends the filtered image.
					groupChat.sendImageMessage(data.getStringExtra("imagepath"), false);
				}
			} else if (requestCode == 10000){
				if(data != null) {
					Bundle bundle = data.getExtras();
					String imagepath = bundle.getString("imagepath");
					String audiopath = bundle.getString("audiopath");
					// Code 10000 is the return from SpeakImageActivity, started below for codes
					// 1001 and 1002, and sends the image together with its recorded audio.
					groupChat.sendTalkPicMessage(imagepath, audiopath);
				}
			}else if (requestCode == 100100){//消息发送阅后即焚图片
				if(data != null) {
					Bundle bundle = data.getExtras();
					String imagepath = bundle.getString("imagepath");
					int snapTime = bundle.getInt("snapTime");
					if (imagepath != null) {
						// Sent only when an image path came back; snapTime travels with it.
						groupChat.sendSnapPicMessage(imagepath, snapTime);
					}
				}
			} else if (requestCode == 101000){  //阅后即焚图片预览结束 已读回执
				if (data != null) {
					Bundle bundle = data.getExtras();
					int secondTime = bundle.getInt("secondtime");
					int position = bundle.getInt("position");
					// The list position comes back from the preview screen; only a received
					// message gets the new snap time written to the database and redrawn.
					SIXmppMessage message = (SIXmppMessage) messageAdapter.getItem(position);
					if (message.sourceType.ordinal() == SIXmppMessage.SourceType.RECEIVE_MESSAGE.ordinal()) {
						
						message.snapTime = secondTime;
						IMDataDB.getInstance().updateMessage(groupId, message);
				        uiHandler.sendEmptyMessage(REFRESH_TOP);
					}
				}
			} else if (requestCode == 100200) {
				if (data != null) {
					Bundle bundle = data.getExtras();
                    String filePath = bundle.getString("path");
                    groupChat.sendFileMessage(filePath);
            	}
            } else if (requestCode == 100900) {
            	if (data != null) {
            		Bundle dataBundle = data.getExtras();
            		String songId = dataBundle.getString("songId");
            		String name = dataBundle.getString("songName");
            		String author = dataBundle.getString("singer");
            		String filePath = dataBundle.getString("songPath");
            		String bigImage = dataBundle.getString("bigImgPath");
            		String smallImage = dataBundle.getString("smallImgPath");
            		// A song with no id sends nothing and returns.
            		if (BaseStringUtils.isEmpty(songId)) {
            			return;
            		}
            		groupChat.sendMusicMessage(songId, name, author,
            				 filePath,  bigImage,  smallImage);
            	}
            	
            } else if (requestCode == 200102) {
				// Only the first collected path is used; the shared holder is nulled so the same
				// selection is not sent twice.
				ArrayList<ImageTextViewData> imageList = new ArrayList<ImageTextViewData>();
				ImageTextViewData imageData;
				// 图片
				if (StringSetHolder.values != null
						&& StringSetHolder.values.size() > 0) {
					for (String imageUrl : StringSetHolder.values) {
						imageData = new ImageTextViewData();
						imageData.image_localpath = imageUrl;
						imageData.type = 1;
						imageList.add(imageData);
					}
					StringSetHolder.values = null;
				}
				String videoPath="",imagePath="";
				if(imageList.size()>0){
					imagePath=imageList.get(0).image_localpath;
				// A path with "Thumbnail" and ".jpg" is read as a video still: for example
				// ".../Thumbnail/a.jpg" gives ".../Video/a.mp4". String.replace changes every
				// occurrence, not just the first.
				if (!BaseStringUtils.isEmpty(imagePath)&& imagePath.indexOf("Thumbnail")!=-1 && imagePath.indexOf(".jpg")!=-1) {
					videoPath = imagePath.replace("Thumbnail", "Video");
					videoPath = videoPath.replace(".jpg", ".mp4");
				}
				}
				if (!TextUtils.isEmpty(imagePath)){
					if(TextUtils.isEmpty(videoPath)){//普通图片
	                	// No video path means a plain image, sent with the original-image flag set
	                	// to true.
	                	groupChat.sendImageMessage(imagePath, true);
	                }else{//视频消息
	                	groupChat.sendVideoMessage(imagePath, videoPath);
					}
				}
            } else if (requestCode == 112233) {
            	// After a forward, selection mode is left only if it is still showing.
            	if(inputBar.getVisibility() ==View.GONE &&copyMoreLayout.getVisibility() == View.VISIBLE){
					inputBar.setVisibility(View.VISIBLE);
					copyMoreLayout.setVisibility(View.GONE);
           			inSelectionMode = false;			    	 			
	                messageAdapter.setItemChecked(inSelectionMode, -1);
	                messageAdapter.checkedMessages.clear();
                }
			}
            
            if (200100 == requestCode) {
				// Each picked item with a file path is sent as a video, with imageItem.name as its
				// still; a missing still is first extracted from the video. Any other item is sent
				// as an image with its own original-size flag.
				List<ImageItem> selectImg = SelectedImages.selectedItems;
				if (null != selectImg && selectImg.size() > 0) {
					for (int i = 0; i < selectImg.size(); i++) {
						ImageItem imageItem = selectImg.get(i);
						if (null != imageItem) {
							if(imageItem.hasFilePath()){
								
								File file = new File(imageItem.name);
					            if(!file.exists()){
					            	ImageUtils.extractVideoFrame(imageItem.filePath, imageItem.name);
					            }
								groupChat.sendVideoMessage(imageItem.name,imageItem.filePath);
							}else {
								groupChat.sendImageMessage(imageItem.imagePath,
										 imageItem.originalSelected);
							}
						}
					}
					// The shared image cache and selection are emptied after sending so the next
					// picker opens clean.
					ImageCache.cache.clear();
					SelectedImages.selectedItems.clear();
				}
			}

            // Second step of the photo chains: codes 1 and 2 send the path through
            // ImageFilterActivity and come back as code 3, while codes 1001 and 1002 go through
            // SpeakImageActivity and come back as code 10000.
            if (requestCode == 1 || requestCode == 2) {
                if (path != null) {
                    // The filter step is skipped when there is no group id.
                    if (!(groupId == null || groupId.equals(""))) {
                        Intent localIntent = new Intent(this,
                                ImageFilterActivity.class);
                        localIntent.putExtra("image_path", path);
                        localIntent.putExtra("data", groupId);
                        startActivityForResult(localIntent, 3);
                    }
                }
            } else if (requestCode == 1001 || requestCode == 1002) {
                // 拍照后的路径
                Intent intent = new Intent(this, SpeakImageActivity.class);
                intent.putExtra("filePath", path);
                intent.putExtra("oncon_id", groupId);
                intent.putExtra("type", "0");
                startActivityForResult(intent, 10000);
            }
        }

        // The returned message updates the matching shown message's status and unread count by id,
        // then the list redraws; this path reads data without a null check.
        if (requestCode == 1001 && resultCode == 2001) {
            SIXmppMessage message = (SIXmppMessage) data
                    .getSerializableExtra("msg");
            for (SIXmppMessage m : messages) {
                if (m.id.equals(message.id)) {
                    m.status = message.status;
                    m.noread_count = message.noread_count;
                    break;
                }
            }
            uiHandler.sendEmptyMessage(REFRESH_TOP);

        }
        
        if(requestCode == 10086&&resultCode ==10087){
        	  String longitude = data.getStringExtra("longitude");
              String latitude = data.getStringExtra("latitude");
              String poiAddr =data.getStringExtra("addr");
              // Location is sent through a fresh chat object for the group, with the coordinate
              // type "bd09ll" passed along.
              SIXmppGroupChat groupChat0 = ServiceManager.getInstance().getConnection().createChat(groupId);
              groupChat0.sendLocMessage("bd09ll", longitude, latitude, poiAddr);
        }
        
        if(requestCode == 10000 && resultCode == 10001){
        	// The draft is not restored on the coming onResume, which keeps the @-mention inserted
        	// by addAtData in the input.
        	autoRestoreDraft = false;
        	if (data != null) {
         		AtData atData = (AtData) data
                     .getSerializableExtra("atData");
         		if (atData != null) {
	         		addAtData(atData);
         		}
         	}
        }
    }

    /**
     * Registered once in onCreate and unregistered in onDestroy; a time-zone change only redraws
     * the list, since displayed times depend on the zone.
     */
    public void registerTimeZoneReceiver() {
        IntentFilter intentFilter = new IntentFilter(
                Intent.ACTION_TIMEZONE_CHANGED);
        registerReceiver(timeZoneReceiver, intentFilter);
    }

    public BroadcastReceiver timeZoneReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (Intent.ACTION_TIMEZONE_CHANGED.equals(action)) {
                uiHandler.sendEmptyMessage(REFRESH_TOP);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Setup runs in this order: read the extras, resolve or create the conversation, check the
        // group, build the views and the message list, register listeners, then act on the launch
        // mode.
        super.onCreate(savedInstanceState);
        MusicServiceHolder.getInstance().bind();
        chatType = ChatTypes.ChatType.GROUP;
        contactController = ChatManager.getInstance().getContactDao();
        sipController = new BlockChecker(this);
		luckyPacketHelper = new CouponManager(this);
		new LuckyPacketMsgDealer();

        //启动参数
		groupId = getIntent().getStringExtra("data");
		// The launch mode picks the share action at the end of onCreate, and modes 10, 13, 16 and
		// 18 also trigger the share-success dialog on the next status redraw.
		launchMode = getIntent().getIntExtra("mLaunchMode", 0);
		parsedMessage = getIntent().getStringExtra("parseMsg");
		getIntent().getStringExtra("shareContent");
		filePath = getIntent().getStringExtra("filePath");
		videoPath = getIntent().getStringExtra("videoPath");
		videoAlbum = getIntent().getStringExtra("videoAlbum");
		sharePics = (ArrayList<String>) getIntent().getSerializableExtra("sharePic");
		mimeType =	getIntent().getStringExtra("mimeType");
        
        // The conversation is looked up before the group check because it can still be null here;
        // it is created below when missing.
        conversation = ChatManager.getInstance().threads.get(groupId);
        
        groupInfo = ChatManager.getInstance().getGroup(groupId);
		// An unknown group closes the screen before any view, listener or receiver is set up.
		if(groupInfo == null) {
            toastToMessage(getString(R.string.im_group_notexists,groupId));
        	finish();
        	return;
        }
        groupName = groupInfo.getDisplayName();
        if(groupName == null) {
        	groupName = "";
        }
        
        // A missing conversation is created with an empty message list and registered with
        // ChatManager, so unread handling in onResume and onDestroy has one to work on.
        if(conversation==null) {
            conversation = new ChatTypes(groupId, groupName, new ArrayList<>(), chatType); 
            ChatManager.getInstance().addThread(groupId, conversation); 	
		}
        
        setContentView(R.layout.app_im_message);
    	contentLayout = findViewById(R.id.contentLayout);
		inputBar = (IMMessageInputBar) findViewById(R.id.im_message__input_layout);
		copyMoreLayout = (LinearLayout)this.findViewById(R.id.copymorelayout);
		forwardButton = (TextView) this.findViewById(R.id.txt_forward);
		deleteButton = (TextView) this.findViewById(R.id.tex_del);
        inputBar.setContentView(contentLayout);
        
        inputBar.setSIPController(sipController);
        inputBar.setGroupBizCode(groupInfo.roomtype);
        
        
        // The input bar is given the same messages list that the screen shows.
        inputBar.bind(chatType, groupId, groupName, messages, false);
        inputBar.setFaceGroupLister(new FaceGroupPanel.FaceGroupLister() {
			@Override
			public void onFaceGroupChanged() {
			    uiHandler.sendEmptyMessage(REFRESH_TOP);
			}
        });
        
        titleView = (TitleView) this.findViewById(R.id.title);
        titleView.setTitle(groupName);
        titleView.setRight2Img(R.drawable.app_im_group_subject);
        titleView.setRightImg(R.drawable.ic_more_setting);
        
        messageListView = (IMMessageListView) this.findViewById(R.id.im_message__list);
        inputBar.setListView(messageListView);
        newMsgPop = (IMMessageMsgPop) this.findViewById(R.id.im_message_new_msg_pop);
        messageListView.setNewMsgPop(newMsgPop);
        // The unread count from the launching intent goes to the list view, defaulting to 0.
        messageListView.setUnreadMsgCount(getIntent().getIntExtra("unreadMsgCount", 0));   

        // The list must exist before setListeners and before the IM listeners below can deliver
        // messages into it.
        initMessageList();

        setListeners();

	    // Every listener added from here on is removed again in onDestroy.
	    groupChat = ServiceManager.getInstance().getConnection().createChat(groupId);
	    ServiceManager.getInstance().connection.addReceivedMessageListener(this);
	    ServiceManager.getInstance().connection.addSendMessageListener(this);
	    ServiceManager.getInstance().getConnection().addGroupManagerListener(this);
		ListenerManager.getInstance().addLuckyPacketListener(this);
	    if (ChatTypes.ChatType.P2P.ordinal() == chatType.ordinal()) {
	        // 加载对方的头像
	        HeadBitmapData.getInstance().loadHeadBitmap(groupId, true, this);
	    }

	    intercomStatusBar = (IMMessageIntercomStatusBar) findViewById(R.id.im_message_intercomstatus_layout);
	    // The intercom bar is bound to the conversation and group name only after this listener is
	    // registered.
	    ServiceManager.getInstance().connection.addIntercomManageListener(this);
	    intercomStatusBar.setContactController(contactController);
	    intercomStatusBar.bind(conversation,groupName);
        
        videoConfStatusBar = (IMMessageVideoConfStatusBar)findViewById(R.id.im_message_videoconf_layout);
        videoConfStatusBar.setContactController(contactController);
        videoConfStatusBar.setInfo(groupInfo);
        
        registerTimeZoneReceiver();
    	
		//分享逻辑
		if (10 == launchMode) {
		        // Mode 10 forwards parsedMessage; the "contentType" extra is used as an index into
		        // ContentType.values(), defaulting to 0. Both outcomes clear the contact
		        // selection.
		        if (BaseStringUtils.isEmpty(parsedMessage)) {
		        	toastToMessage(R.string.message_transmit_fail);
		        } else {
		        	int contentType = getIntent().getIntExtra("contentType", 0);
		        	groupChat.forwardMessage(parsedMessage,
		        			groupId, SIXmppMessage.ContentType.values()[contentType]);
		        }
		    ContactSelectionHolder.getInstance().clear();

        } else if (13 == launchMode) {
	        // Modes 13 and 18 show a sending dialog and hand the work to a sending thread that is
	        // given this activity.
	        showProgressDialog(R.string.sending, false);
	        ShareSendThread sendThread = new ShareSendThread(this);
	        sendThread.start();
        } else if (23 == launchMode) {
            // Mode 23 shares incoming content: every image in sharePics, or one video with its
            // album still, or a single file; anything missing ends in a toast.
            if (!TextUtils.isEmpty(mimeType) &&
            		mimeType.startsWith("image/")) {
                if (sharePics == null || sharePics.size() <= 0) {
                    // 如果图片为空，显示错误信息
                	toastToMessage(R.string.sharecontent_not_empty);
                }
                else {
                    for (String imagePath : sharePics) {
                    	groupChat.sendImageMessage(imagePath, 
                    			getIntent().getBooleanExtra("original_isSelected", false));
                    }
                }
            }
            else if (!TextUtils.isEmpty(mimeType)&&
            		mimeType.startsWith("video/")) {
                if (TextUtils.isEmpty(videoPath)||TextUtils.isEmpty(videoAlbum)) {
                	toastToMessage(R.string.sharecontent_not_empty);
                }
                else {
                	groupChat.sendVideoMessage(videoAlbum, videoPath);
                }
            }
            else if(!BaseStringUtils.isEmpty(filePath)){
            	groupChat.sendFileMessage(filePath);
            }
            
            else{
            	 toastToMessage(R.string.sharecontent_not_empty);
            }
        } else if (18 == launchMode) {
            showProgressDialog(R.string.sending, false);
            MoreShareSendThread sendThread = new MoreShareSendThread(
                    this);
            sendThread.start();
        } else if (20 == launchMode) {
	        // Mode 20 sends parsedMessage as an image only when that file exists, and then clears
	        // the contact selection.
	        if (BaseStringUtils.isEmpty(parsedMessage)) {
	        	toastToMessage(R.string.message_transmit_fail);
	        } else {
	        	File file = new File(parsedMessage);
	      	    if (file.exists()) {
	      	    	groupChat.sendImageMessage(parsedMessage, false);
	      	    }
	        }
		    // 清除标记
	        ContactSelectionHolder.getInstance().clear();
        }
		
		// Looked up last, so it is assigned only when onCreate ran to the end; onResume uses it.
		packetPoolPopView = (PacketPoolPopView) findViewById(R.id.im_message_packetpool_pop);
    }

    
    @Override
    public void onDestroy() {
        // Stops the refresh loop, clears this chat's unread count if there is one, and removes
        // each listener and receiver added in onCreate; any exception along the way is logged and
        // the remaining steps are skipped.
        super.onDestroy();
        handler.removeCallbacks(refreshTask);
        try {
        	if (conversation.unreadCount.get() > 0) {
				MessageManager.getInstance().clearUnread(conversation);
			}
            ServiceManager.getInstance().connection.removeReceivedMessageListener(this);
            ServiceManager.getInstance().connection.removeSendMessageListener(this);
            ServiceManager.getInstance().getConnection().removeGroupManagerListener(this);
            ServiceManager.getInstance().connection.removeIntercomManageListener(this);
            ServiceManager.getInstance().connection.removeVideoConfListener(videoConfStatusBar);
			ListenerManager.getInstance().removeLuckyPacketListener(this);
            
            if (messageListView != null) {
                messageListView.release();
            }

            if(AudioPlayerManager.getInstance().playingViews!=null && AudioPlayerManager.getInstance().playingViews.size()>0){
            	AudioPlayerManager.getInstance().stopAll(this);
            }
            
            if(timeZoneReceiver!=null)
                unregisterReceiver(timeZoneReceiver);
    		MyApplication.instance.removeListener("LISTENER_UPDATE_LISTVIEW_AFTER_SYNC_MSG",
    				this);
    		MyApplication.instance.removeListener("LISTENER_IM_LIVE_OP",
    				this);
            MusicServiceHolder.getInstance().unbind();
            
            if (packetPoolPopView != null) {
				packetPoolPopView.removeListener();
			}
        	
        } catch (Exception e) {
            Log.error(AppConstants.defaultError, e.getMessage(), e);
        }
    }
    
    public String videoPath,videoAlbum;
	public String filePath;
	public TextView forwardButton;
	public TextView deleteButton;
	public LinearLayout copyMoreLayout;
	/**
	 * True while the list shows checkboxes and the forward/delete bar replaces the input bar.
	 */
	public boolean inSelectionMode = false;
	
	
    @Override  
    public boolean onKeyDown(int keyCode, KeyEvent event) {  
		// Back first leaves selection mode, then closes an open input panel, and only then exits;
		// it is always consumed here.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (inputBar.getVisibility() == View.GONE
					&& copyMoreLayout.getVisibility() == View.VISIBLE) {
				inputBar.setVisibility(View.VISIBLE);
				copyMoreLayout.setVisibility(View.GONE);
				inSelectionMode = false;
				messageAdapter.setItemChecked(inSelectionMode, -1);
				messageAdapter.checkedMessages.clear();
			} else if (!inputBar.hidePanels()) {
        		exitWithSlide();
			}
            return true;
        }  
        return super.onKeyDown(keyCode, event);  
    } 

    @Override
    public void onPause() {
    	// Leaving the chat stores the current input as this group's draft and stops any voice clip
    	// the adapter is playing.
    	inputBar.removeTextWatcher();
    	MessageManager.getInstance().leaveChat(groupId);
    	ChatCacheManager.getInstance().drafts.put(groupId, inputBar.getText());
    	MiniIlbcPlayerView mView = messageAdapter.audioPlayerView;
    	if(mView!=null){
    		try {
    			mView.stopPlayback();
			} catch (Exception e) {
			}
    	}
        super.onPause();
    }

    @Override
    public void onResume() {
		// Marks this group as the open chat before the unread count is read and cleared.
		MessageManager.getInstance().enterChat(groupId);
		int unreadCount = conversation.unreadCount.get();
		// the members' messages not seen before are read now: their senders hear it
		for (int i = Math.max(0, messages.size() - unreadCount); i < messages.size(); i++) {
			if (messages.get(i).sourceType == SIXmppMessage.SourceType.RECEIVE_MESSAGE) {
				groupChat.sendReadMessage(messages.get(i).id);
			}
		}
		// The unread total is read before this chat is cleared, so the unread display is updated
		// when either this chat or the read total had unread messages.
		int pendingUnreadCount = MessageManager.getInstance().getUnreadTotal();
		if (unreadCount > 0) {
			MessageManager.getInstance().clearUnread(conversation);
		}
		if (unreadCount > 0 || pendingUnreadCount > 0) {
			MessageManager.getInstance().updateUnread(conversation);
		}
		if(autoRestoreDraft){
			String cacheContent = ChatCacheManager.getInstance().getDraft(groupId);
			if(!TextUtils.isEmpty(cacheContent)){
				inputBar.setText(cacheContent);
				inputBar.showSendIcon();
			}
		}
		// The cursor is put at the end of the text before the text watcher is reattached, so
		// restoring the draft does not trigger it.
		inputBar.setTextSelection(inputBar.getText().length());
		inputBar.addTextWatcher();
		// The packet pool reloads on every resume for this group.
		packetPoolPopView.loadPackets(ChatTypes.ChatType.GROUP,groupId);
		super.onResume();
    }
    
    /**
     * The whole list is passed to the input bar each time, and the member name is inserted at the
     * current cursor position.
     */
    public void addAtData(AtData atData){
    	atDataList.add(atData);
    	inputBar.setAtDataList(atDataList);
    	
    	int curPosition = inputBar.getTextSelection();
    	inputBar.insertAtText(curPosition, atData.memberName);
    }

    @Override
    public void receiveMessage(String fromUser, SIXmppMessage message) {
        // A null message, a null sender or a sender other than this group is ignored.
        if (message == null) {
            return;
        }
        if (fromUser != null) {
            if (fromUser.equals(groupId)) {
            	
            	// A recall only rewrites the matching shown message's time and content type in
            	// place and schedules a redraw; it is never queued as a new message.
            	if (message.contentType == SIXmppMessage.ContentType.TYPE_REPEAL) {
					synchronized (messages) {
					for (SIXmppMessage msg : messages) {
						if (message.id.equalsIgnoreCase(msg.id)) {
							msg.time = message.time;
							if (msg.contentType != message.contentType) {
								msg.contentType = message.contentType;
							}
							break;
						}
					}
					}
					setRefreshPending();
					return;
				}
				// The user is looking at this chat, so its unread count is cleared at once, and a
				// received message gets a read receipt.
				MessageManager.getInstance().clearUnread(conversation);
                if (message.sourceType == SIXmppMessage.SourceType.RECEIVE_MESSAGE) {
                    groupChat.sendReadMessage(message.id);
                }
                
                pendingMessages.add(message);
                setRefreshPending();
                // heard on the IM's thread: the list view is the main thread's; it takes the
                // message in before it follows it
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mergePendingMessages(IMGroupMessageListActivity.this);
                        messageListView.onMessageReceived();
                    }
                });
            }
        }

    }

    @Override
    public void headBitmapLoaded(String usernumber, final Bitmap bitmap) {
    	// A loaded head image only triggers a redraw; a null bitmap changes nothing.
    	if (bitmap != null) {
			uiHandler.sendEmptyMessage(REFRESH_TOP);
		}

    }

    /**
     * Registers for the sync-done and live events that onDestroy removes again, and makes the
     * selection bar's buttons call onClick.
     */
    public void setListeners() {
		MyApplication.instance.addListener("LISTENER_UPDATE_LISTVIEW_AFTER_SYNC_MSG",
				this);
		MyApplication.instance.addListener("LISTENER_IM_LIVE_OP",
				this);
	    forwardButton.setOnClickListener(this);
	    deleteButton.setOnClickListener(this);
    }

	@Override
	public void viewMessage(String onconID,
			ArrayList<SIXmppMessage> messageArr) {
	}

	/**
	 * Cancelling closes the screen; confirming keeps it open and asks for a refresh.
	 */
	public final void showShareSuccessDialog() {
		BaseStringUtils.showConfirmDialog(this, R.string.share_success, R.string.dialog_bak,
				R.string.dialog_stay, true, new ConfirmCallback() {
					@Override
					public void onCancel() {
						finish();
					}

					@Override
					public void onConfirm() {
						  requestRefresh(IMGroupMessageListActivity.this);
					}
				});
	}

	/**
	 * Raised by any code that queues messages, and cleared only by refreshTask when it hands the
	 * queue to uiHandler.
	 */
	public AtomicBoolean refreshPending = new AtomicBoolean(false);
	/**
	 * Time of the last tick of refreshTask, or of the last refresh it requested; it is used to
	 * hold refreshes at least INTERVAL apart.
	 */
	public long lastRefreshTime = System.currentTimeMillis();
	public Handler handler = new Handler();
	/**
	 * Runs on the main-thread handler about every second, rescheduling itself first so that an
	 * exception later in the run does not stop the loop.
	 */
	public Runnable refreshTask = new Runnable() {
		public void run() {
			try {
				handler.postDelayed(this, INTERVAL);
				if (refreshPending.get()) {
					long waiting = System.currentTimeMillis() - lastRefreshTime;
					// Every tick without pending work moves lastRefreshTime forward, so waiting is
					// normally about one interval. For example, last tick at 5000 ms, message
					// queued at 5300 and next tick at 6000 gives waiting 1000, which is not under
					// 1000, so it refreshes; a tick at 5999 gives 999 and waits one more tick.
					if (waiting < INTERVAL) {
						// 未到刷新间隔
						return;
					}
					lastRefreshTime = System.currentTimeMillis();
					refreshPending.set(false);
					uiHandler.sendEmptyMessage(REFRESH_QUEUE_MSG);
				} else {
					// 无新消息不刷新
					lastRefreshTime = System.currentTimeMillis();
				}
			} catch (Exception e) {
				Log.error(AppConstants.defaultError, e.getMessage(), e);
			}
		}
	};

	/**
	 * Only raises the flag; the actual merge happens on the next eligible tick of refreshTask or
	 * in a Runnable that a callback posts.
	 */
	public final void setRefreshPending() {
		refreshPending.set(true);
	}

    @Override
	public void initIntercom(List<SIXmppThreadInfo> intercomInfos) {
		// The thread list travels in msg.obj so the intercom bar is bound inside handleMessage.
		Message msg = new Message();
		msg.what = INIT_INTERCOM;
		msg.obj = intercomInfos;
		uiHandler.sendMessage(msg);
    }

    @Override
    public void updIntercomMems(SIXmppThreadInfo intercomInfo) {
        // Changes to another group's intercom are ignored.
        if (intercomInfo.username.equals(groupId)) {
            uiHandler.sendEmptyMessage(UPDATE_INTERCOM);
        }
    }

    @Override
    public void newIntercom(SIXmppThreadInfo intercomInfo, SIXmppMessage message) {
        if (intercomInfo.username.equals(groupId)) {
            uiHandler.sendEmptyMessage(UPDATE_INTERCOM);
            // The message that starts the intercom is queued like a received one and appears on
            // the next refresh.
            pendingMessages.add(message);
            setRefreshPending();
        }
    }

    @Override
    public void destoryIntercom(SIXmppThreadInfo intercomInfo) {
        if (intercomInfo.username.equals(groupId)) {
            uiHandler.sendEmptyMessage(DESTROY_INTERCOM);
        }
    }

    @Override
    public void refresh() {
        // A finished message sync reloads the whole list rather than merging the queue.
        uiHandler.sendEmptyMessage(REFRESH_ALL);
    }
    
    /**
     * Static entry points that other code holding this activity can call to request a refresh or a
     * merge.
     */
    public static void requestRefresh(IMGroupMessageListActivity instance) {
        instance.setRefreshPending();
    }

    public static void mergePendingMessages(IMGroupMessageListActivity instance) {
        instance.mergeMessages();
    }

	@Override
	public void enterSelectionMode(int position) {
		// Long-pressing a message swaps the input bar for the forward/delete bar and checks the
		// item at that position.
		inputBar.setVisibility(View.GONE);
		copyMoreLayout.setVisibility(View.VISIBLE);
		inSelectionMode = true;
		messageAdapter.setItemChecked(inSelectionMode, position);
		
	}

	@Override
	public void luckyPacketMessageSend(LuckyPackeSendMessage message) {
        // Only coupon type "2" is handled, and only for a recipient; the pop-up is run on the UI
        // thread because this callback may come from elsewhere.
        if ("2".equals(message.coupon_type)) {
			if (luckyPacketHelper.isRecipient(message, 
					AccountData.getInstance().getBindphonenumber())) {
				runOnUiThread(new LuckyPacketPopTask(this, message));
			}
		}
	}

	@Override
	public void luckyPacketMessageDisburse(LuckyPackeDisburseMessage message) {
	}

	@Override
	public void luckyPacketMessageOvertime(LuckyPackeOvertimeMessage message) {
	}

	@Override
	public void luckyPacketMessageEnterAccount(
			LuckyPackeEnterAccountMessage message) {
	}

    @Override
	public void joinNewGroup(SIXmppGroupInfo group) {
	}
	
}
