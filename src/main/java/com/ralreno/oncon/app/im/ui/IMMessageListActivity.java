package com.ralreno.oncon.app.im.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.activity.SpeakImageActivity;
import com.ralreno.oncon.api.SIXmppChat;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.api.SIXmppReceiveMessageListener;
import com.ralreno.oncon.api.SIXmppSendMessageListener;
import com.ralreno.oncon.api.core.im.data.ThumbnailUtils;
import com.ralreno.oncon.app.im.contact.ContactMsgCenterActivity;
import com.ralreno.oncon.app.im.ui.common.IMMessageInputBar;
import com.ralreno.oncon.app.im.ui.common.IMMessageListView;
import com.ralreno.oncon.app.luckypacket.PacketPoolPopView;
import com.ralreno.oncon.widget.TitleView;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import unnamed.AppConstants;
import unnamed.BlockChecker;
import unnamed.CameraLauncher;
import unnamed.ChatCacheManager;
import unnamed.ChatManager;
import unnamed.ChatTypes;
import unnamed.ConfirmCallback;
import unnamed.CryptoUtil;
import unnamed.ImageCache;
import unnamed.ImageItem;
import unnamed.ImageUtils;
import unnamed.InputBarTouchListener;
import unnamed.MessageActionHandler;
import unnamed.MessageListAdapter;
import unnamed.MessageManager;
import unnamed.PublicAccountManager;
import unnamed.SelectedImages;
import unnamed.ServiceManager;
import unnamed.StringSetHolder;
import unnamed.BaseStringUtils;

/**
 * The single chat with one peer (extra "data": the peer's number, "key_contactinfo_name": its name):
 * the chat's history, newest at the bottom, and the input bar that sends text, faces, voice and the
 * "more" panel's pictures, camera shots, talk and snap pictures, files and locations, as the group
 * chat does; a long press's "more" opens the forward and delete bar. Sent messages join the list
 * when they are first reported (draft) and change as their status changes; the peer's messages
 * join as they arrive and are answered with a read receipt. Opening the chat clears its unread
 * count.
 */
public class IMMessageListActivity extends BaseActivity implements SIXmppReceiveMessageListener,
        SIXmppSendMessageListener, View.OnClickListener, MessageActionHandler.ActionHost,
        ChatManager.ThreadChangeListener {

    public String onconId;
    public String name;
    public final ArrayList<SIXmppMessage> messages = new ArrayList<SIXmppMessage>();
    public ChatTypes conversation;
    public SIXmppChat chat;

    public View contentLayout;
    public View copyMoreLayout;
    public TitleView titleView;
    public IMMessageInputBar inputBar;
    public IMMessageListView messageListView;
    public MessageListAdapter messageAdapter;
    public BlockChecker sipController;
    public PacketPoolPopView packetPoolPopView;
    private final Handler uiHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onconId = getIntent().getStringExtra("data");
        if (TextUtils.isEmpty(onconId)) {
            finish();
            return;
        }
        // a page's openChat (MyyuleSurface) puts the peer encrypted with accountKey, others plain
        onconId = CryptoUtil.decodeString(onconId, AppConstants.accountKey);
        name = getIntent().getStringExtra("key_contactinfo_name");
        if (TextUtils.isEmpty(name)) {
            name = ChatManager.getInstance().getContactDao().getDisplayName(onconId);
        }
        conversation = ChatManager.getInstance().threads.get(onconId);
        if (conversation == null) {
            conversation = new ChatTypes(onconId, name, new ArrayList<SIXmppMessage>(), ChatTypes.ChatType.P2P);
            ChatManager.getInstance().addThread(onconId, conversation);
        }
        chat = ServiceManager.getInstance().getChatManager().createChat(onconId);
        sipController = new BlockChecker(this);

        setContentView(R.layout.app_im_message);
        contentLayout = findViewById(R.id.contentLayout);
        copyMoreLayout = findViewById(R.id.copymorelayout);
        findViewById(R.id.txt_forward).setOnClickListener(this);
        findViewById(R.id.tex_del).setOnClickListener(this);
        titleView = (TitleView) findViewById(R.id.title);
        titleView.setTitle(name);
        inputBar = (IMMessageInputBar) findViewById(R.id.im_message__input_layout);
        messageListView = (IMMessageListView) findViewById(R.id.im_message__list);
        inputBar.setContentView(contentLayout);
        inputBar.setSIPController(sipController);
        inputBar.setPublicAccountController(new PublicAccountManager(this));
        inputBar.bind(ChatTypes.ChatType.P2P, onconId, name, messages, true);
        inputBar.setListView(messageListView);

        messageListView.chatType = ChatTypes.ChatType.P2P;
        messageListView.initMessages(onconId, messages);
        messageAdapter = new MessageListAdapter(this, sipController, onconId, name, messages, ChatTypes.ChatType.P2P);
        messageListView.setAdapter(messageAdapter);
        messageListView.setOnTouchListener(new InputBarTouchListener(inputBar, titleView));
        messageListView.scrollToBottom();

        ServiceManager.getInstance().connection.addReceivedMessageListener(this);
        ServiceManager.getInstance().connection.addSendMessageListener(this);
        ChatManager.getInstance().getChangeListeners().add(this);
        packetPoolPopView = (PacketPoolPopView) findViewById(R.id.im_message_packetpool_pop);
    }

    @Override
    public void onResume() {
        super.onResume();
        MessageManager.getInstance().enterChat(onconId);
        if (conversation.unreadCount.get() > 0) {
            MessageManager.getInstance().clearUnread(conversation);
        }
        String draft = ChatCacheManager.getInstance().getDraft(onconId);
        if (!TextUtils.isEmpty(draft)) {
            inputBar.setText(draft);
            inputBar.setTextSelection(draft.length());
        }
        inputBar.addTextWatcher();
        // the peer's packets still to open, as the group chat shows its group's
        packetPoolPopView.loadPackets(ChatTypes.ChatType.P2P, onconId);
    }

    @Override
    public void onPause() {
        inputBar.removeTextWatcher();
        MessageManager.getInstance().leaveChat(onconId);
        ChatCacheManager.getInstance().drafts.put(onconId, inputBar.getText());
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (messageListView != null) {
            ServiceManager.getInstance().connection.removeReceivedMessageListener(this);
            ServiceManager.getInstance().connection.removeSendMessageListener(this);
            if (ChatManager.isInitialized()) {
                ChatManager.getInstance().getChangeListeners().remove(this);
            }
            messageListView.release();
            packetPoolPopView.removeListener();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && copyMoreLayout != null && copyMoreLayout.getVisibility() == View.VISIBLE) {
            exitSelectionMode();
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK && inputBar != null && inputBar.hidePanels()) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.common_title_TV_left) {
            finish();
        } else if (v.getId() == R.id.tex_del) {
            for (SIXmppMessage m : new ArrayList<SIXmppMessage>(messageAdapter.checkedMessages.values())) {
                messages.remove(m);
                ChatManager.getInstance().deleteMessage(onconId, m.id);
            }
            exitSelectionMode();
        } else if (v.getId() == R.id.txt_forward) {
            if (messageAdapter.checkedMessages.isEmpty()) {
                toastToMessage(getString(R.string.select_one_above));
            } else if (messageAdapter.hasNonSelectableContent()) {
                BaseStringUtils.showConfirmDialog(this, R.string.special_msg_tip, R.string.dialog_bak, R.string.ok, false,
                        new ConfirmCallback() {
                            @Override
                            public void onCancel() {
                            }

                            @Override
                            public void onConfirm() {
                                forward();
                            }
                        });
            } else {
                forward();
            }
        }
    }

    /** The checked messages go to the chats picked on the chat picker (launch 25); its result is 112233. */
    private void forward() {
        Intent intent = new Intent(this, ContactMsgCenterActivity.class);
        intent.putExtra("launch", 25);
        intent.putExtra("SelectDataMap", (Serializable) messageAdapter.checkedMessages);
        startActivityForResult(intent, 112233);
    }

    /** Selection mode (from a message's long press): the forward and delete bar instead of the input bar. */
    @Override
    public void enterSelectionMode(int position) {
        inputBar.setVisibility(View.GONE);
        copyMoreLayout.setVisibility(View.VISIBLE);
        messageAdapter.setItemChecked(true, position);
    }

    private void exitSelectionMode() {
        inputBar.setVisibility(View.VISIBLE);
        copyMoreLayout.setVisibility(View.GONE);
        messageAdapter.setItemChecked(false, -1);
        messageAdapter.checkedMessages.clear();
        messageListView.refreshList();
    }

    private static int indexOf(List<SIXmppMessage> list, String id) {
        for (int i = 0; i < list.size(); i++) {
            if (id != null && id.equals(list.get(i).id)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void receiveMessage(final String onconid, final SIXmppMessage message) {
        if (!onconId.equals(onconid)) {
            return;
        }
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                int i = indexOf(messages, message.id);
                if (i >= 0) {
                    messages.set(i, message);
                    messageListView.refreshList();
                } else {
                    messages.add(message);
                    messageListView.onMessageReceived();
                }
            }
        });
        if (message.sourceType == SIXmppMessage.SourceType.RECEIVE_MESSAGE) {
            chat.sendReadMessage(message.id);
        }
    }

    @Override
    public void viewMessage(String onconid, ArrayList<SIXmppMessage> data) {
    }

    /** The peer's nickname, once the server gave it (ContactNameManager), titles the chat its caller did not name. */
    @Override
    public void onThreadChanged(String threadID) {
        if (onconId.equals(threadID) && TextUtils.isEmpty(getIntent().getStringExtra("key_contactinfo_name"))) {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    name = ChatManager.getInstance().getContactDao().getDisplayName(onconId);
                    titleView.setTitle(name);
                }
            });
        }
    }

    @Override
    public void statusChanged(final SIXmppMessage message) {
        if (!onconId.equals(message.to)) {
            return;
        }
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                int i = indexOf(messages, message.id);
                if (i >= 0) {
                    messages.get(i).time = message.time;
                    messages.get(i).status = message.status;
                    messages.get(i).contentType = message.contentType;
                    messageListView.refreshList();
                } else if (message.needDB) {
                    messages.add(message);
                    ChatManager.getInstance().addMessage(onconId, message);
                    messageListView.onMessageSent();
                }
            }
        });
    }

    @Override
    public void statusChanged(ArrayList<SIXmppMessage> changed) {
        for (SIXmppMessage m : changed) {
            statusChanged(m);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10086 && resultCode == 10087 && data != null) {
            chat.sendLocMessage("bd09ll", data.getStringExtra("longitude"), data.getStringExtra("latitude"),
                    data.getStringExtra("addr"));
            return;
        }
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == 3 && data != null) {
            chat.sendImageMessage(data.getStringExtra("imagepath"), false);
        } else if (requestCode == 100200 && data != null && data.getExtras() != null) {
            chat.sendFileMessage(data.getExtras().getString("path"));
        } else if (requestCode == 200102) {
            // the camera's photo, or a video's first frame (Thumbnail_*.jpg beside its Video_*.mp4)
            String imagePath = StringSetHolder.values == null || StringSetHolder.values.isEmpty() ? null
                    : StringSetHolder.values.iterator().next();
            StringSetHolder.values = null;
            if (!TextUtils.isEmpty(imagePath)) {
                if (imagePath.contains("Thumbnail") && imagePath.contains(".jpg")) {
                    chat.sendVideoMessage(imagePath, imagePath.replace("Thumbnail", "Video").replace(".jpg", ".mp4"));
                } else {
                    chat.sendImageMessage(imagePath, true);
                }
            }
        } else if (requestCode == 1001 || requestCode == 1002) {
            // the picture of a talk picture (the image source dialog): camera or gallery, then its voice
            String path = requestCode == 1001 ? CameraLauncher.photoPath
                    : data == null ? null : ImageUtils.getPathFromUri(this, data.getData());
            if (requestCode == 1001 && path != null && new File(path).exists()) {
                ThumbnailUtils.createImageThumbnail(path, path, 1, false);
            }
            if (path == null || !new File(path).exists()) {
                toastToMessage(getString(R.string.camera) + getString(R.string.fail));
                return;
            }
            Intent intent = new Intent(this, SpeakImageActivity.class);
            intent.putExtra("filePath", path);
            intent.putExtra("oncon_id", onconId);
            intent.putExtra("type", "0");
            startActivityForResult(intent, 10000);
        } else if (requestCode == 10000 && data != null) {
            chat.sendTalkPicMessage(data.getStringExtra("imagepath"), data.getStringExtra("audiopath"));
        } else if (requestCode == 100100 && data != null && data.getStringExtra("imagepath") != null) {
            chat.sendSnapPicMessage(data.getStringExtra("imagepath"), data.getIntExtra("snapTime", 0));
        } else if (requestCode == 112233 && copyMoreLayout.getVisibility() == View.VISIBLE) {
            exitSelectionMode();
        } else if (requestCode == 200100) {
            List<ImageItem> selected = SelectedImages.selectedItems;
            if (selected != null) {
                for (ImageItem item : selected) {
                    if (item == null) {
                        continue;
                    }
                    if (item.hasFilePath()) {
                        if (!new File(item.name).exists()) {
                            ImageUtils.extractVideoFrame(item.filePath, item.name);
                        }
                        chat.sendVideoMessage(item.name, item.filePath);
                    } else {
                        chat.sendImageMessage(item.imagePath, item.originalSelected);
                    }
                }
                ImageCache.cache.clear();
                SelectedImages.selectedItems.clear();
            }
        }
    }
}
