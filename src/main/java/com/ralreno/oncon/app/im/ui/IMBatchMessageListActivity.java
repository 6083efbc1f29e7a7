/*
 * Shows one batch conversation whose key is a comma-separated list of recipient ids, and lets the
 * user send to it, forward messages from it and delete messages from it. onCreate looks up the
 * thread in ChatManager, or creates and registers one. It also builds the title by joining each
 * id's display name, then wires the input bar, list view and adapter. All three share the single
 * `messages` list. Send-status callbacks and local edits change that list and then post 300 or 301
 * to `handler`, which refreshes the list view. The back key and the delete dialog leave select
 * mode, and showSelectMode enters it. The input draft is saved in onPause and restored in
 * onResume.
 */
package com.ralreno.oncon.app.im.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.activity.ImageFilterActivity;
import com.ralreno.oncon.activity.SpeakImageActivity;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.api.SIXmppSendMessageListener;
import com.ralreno.oncon.api.SIXmppThreadInfo;
import com.ralreno.oncon.api.core.im.core.OnconIMCore;
import com.ralreno.oncon.api.core.im.data.IMDataDB;
import com.ralreno.oncon.api.core.im.data.ThumbnailUtils;
import com.ralreno.oncon.app.im.contact.ContactMsgCenterActivity;
import com.ralreno.oncon.app.im.ui.common.IMMessageInputBar;
import com.ralreno.oncon.app.im.ui.common.IMMessageListView;
import com.ralreno.oncon.widget.TitleView;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import unnamed.BlockChecker;
import unnamed.CameraLauncher;
import unnamed.ChatCacheManager;
import unnamed.ChatTypes;
import unnamed.ConfirmCallback;
import unnamed.ContactNameManager;
import unnamed.ImageCache;
import unnamed.ImageItem;
import unnamed.ImageUtils;
import unnamed.InputBarTouchListener;
import unnamed.MessageActionHandler;
import unnamed.MessageListAdapter;
import unnamed.SelectedImages;
import unnamed.ServiceManager;
import unnamed.ChatManager;
import unnamed.BaseStringUtils;

public class IMBatchMessageListActivity extends BaseActivity implements
        SIXmppSendMessageListener, MessageActionHandler.ActionHost {

    /**
     * Built in setupMessageList; its checkedMessages map holds the rows picked in select mode,
     * keyed by a string that is also used as the delete key.
     */
    public MessageListAdapter adapter;
    /**
     * True while the forward/delete bar replaces the input bar; showSelectMode sets it, and the
     * delete dialog and back key clear it.
     */
    public boolean selectMode = false;
    public TitleView titleView;
    public ContactNameManager messageManager;
    public IMMessageListView messageListView;
    public BlockChecker sipController;
    public ChatTypes thread;
    public ChatTypes.ChatType threadType;
    /**
     * Comma-separated recipient ids from the "data" extra; it keys the thread, drafts, deletes and
     * every send call.
     */
    public String onconId = "";
    public LinearLayout copyMoreLayout;
    public IMMessageInputBar inputBar;
    /**
     * Passed to the input bar, the list view and the adapter, so any change here must be followed
     * by a refresh posted to handler.
     */
    public ArrayList<SIXmppMessage> messages = new ArrayList<SIXmppMessage>();
    public String displayName = "";
    public View contentLayout;

    /**
     * Both codes only refresh the list: 301 follows addMessage and carries the message as obj, and
     * 300 follows status changes, deletion, time-zone changes and snap-time edits.
     */
    public class MessageHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 300) {
                messageListView.refresh();
            } else if (msg.what == 301) {
                messageListView.refresh();
            }
        }
    }

    /**
     * Created with the activity instance, so it is bound to the thread that builds the activity,
     * the main thread.
     */
    public MessageHandler handler = new MessageHandler();

    /**
     * Stores the message in ChatManager's copy of the thread and in the local list, then posts the
     * refresh through handler rather than touching the list view directly.
     */
    public void addMessage(SIXmppMessage msg) {
        ChatManager.getInstance().addMessage(onconId,msg);
        messages.add(msg);
        handler.obtainMessage(301, msg).sendToTarget();
    }

    /**
     * Swaps the input bar for the forward/delete bar and checks the row at position so it starts
     * selected.
     */
    @Override
    public void showSelectMode(int position) {
        inputBar.setVisibility(View.GONE);
        copyMoreLayout.setVisibility(View.VISIBLE);
        selectMode = true;
        adapter.setItemChecked(true, position);
    }

    public void exitWithAnimation() {
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before bind and the adapter are created because both receive it.
        threadType = ChatTypes.ChatType.BATCH;
        messageManager = ChatManager.getInstance().getContactDao();
        sipController = new BlockChecker(this);

        // Precondition: the "data" extra must be present, since the split below dereferences it.
        onconId = getIntent().getStringExtra("data");
        thread = ChatManager.getInstance().threads.get(onconId);

        if (getIntent().hasExtra("entrance")){
            getIntent().getStringExtra("entrance");
        }

        // Joins the display name of each id in order, for example ids "a,b" give
        // "NameOfA,NameOfB"; the separator is added only from the second id on.
        StringBuffer sb = new StringBuffer();
        int i = 0;
        for (String s : onconId.split(",")) {
            if (i > 0) {
                sb.append(",");
            }
            sb.append(messageManager.getDisplayName(s));
            i++;
        }
        displayName = sb.toString();

        if (thread == null) {// 缓存中没有找到该会话，则新建会话
            thread = new ChatTypes(onconId, displayName, new ArrayList<>(),
                    threadType);

            // Registered under the same id, so opening the same recipient list again finds this
            // thread.
            ChatManager.getInstance().addThread(onconId,thread);
        }

        setContentView(R.layout.app_im_message);
        contentLayout = findViewById(R.id.contentLayout);
        inputBar = (IMMessageInputBar) findViewById(R.id.im_message__input_layout);
        copyMoreLayout = (LinearLayout) findViewById(R.id.copymorelayout);
        TextView mForwardBtn = (TextView) findViewById(R.id.txt_forward);
        TextView mDelBtn = (TextView) findViewById(R.id.tex_del);
        inputBar.setContentView(contentLayout);
        inputBar.setSIPController(sipController);


        // The input bar receives the same messages list the adapter uses below.
        inputBar.bind(threadType, onconId, displayName, messages, false);

        this.messageListView = (IMMessageListView) findViewById(R.id.im_message__list);
        // setupMessageList needs messageListView, so it must run after the view is found here.
        inputBar.setListView(messageListView);

        setupMessageList();

        this.titleView = (TitleView) findViewById(R.id.title);
        titleView.setTitle(displayName);
        titleView.setRightImg(R.drawable.ic_more_setting);

        // Paired with the removal in onDestroy; while registered, statusChanged receives
        // send-status updates.
        ServiceManager.getInstance().messageService.addSendMessageListener(this);
        registerTimeZoneReceiver();
    }


    @Override
    public void onDestroy() {
        // The listener is detached before the list view is released, and the receiver is
        // unregistered only if it was created.
        ServiceManager.getInstance().messageService.removeSendMessageListener(this);
        messageListView.release();
        super.onDestroy();
        if (timeZoneReceiver != null) {
            unregisterReceiver(timeZoneReceiver);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Left title exits with the slide animation, and right title opens the batch settings with
        // this id list under "onconid".
        if (v.getId() == R.id.common_title_TV_left) {
            exitWithAnimation();
        } else if (v.getId() == R.id.common_title_TV_right) {
                Intent intent = new Intent(this, IMBatchSettingActivity.class);
                intent.putExtra("onconid",onconId);
                startActivity(intent);
        } else if (v.getId() == R.id.txt_forward) { // 转发
            // Forwarding needs at least one checked message. When the adapter reports content that
            // cannot be selected, the user must confirm first. Both paths open
            // ContactMsgCenterActivity with launch 25 and request code 112233.
            if (adapter.checkedMessages.size() > 0) {
                if (adapter.hasNonSelectableContent()) {
                    BaseStringUtils.showDialog(this, R.string.special_msg_tip,
                            R.string.dialog_bak, R.string.ok, false,
                            new ConfirmCallback() {
                                @Override
                                public void onConfirm() {
                                    Intent intent = new Intent(
                                            IMBatchMessageListActivity.this,
                                            ContactMsgCenterActivity.class);
                                    intent.putExtra("launch", 25);
                                    // The cast requires the runtime type of checkedMessages to be
                                    // Serializable, or it throws.
                                    intent.putExtra("SelectDataMap", (Serializable) adapter.checkedMessages);
                                    intent.putExtra("fromWhere", "group");
                                    startActivityForResult(intent, 112233);
                                }

                                @Override
                                public void onCancel() {
                                }
                            });
                } else {
                    Intent intent = new Intent(IMBatchMessageListActivity.this,
                            ContactMsgCenterActivity.class);
                    intent.putExtra("launch", 25);
                    intent.putExtra("SelectDataMap", (Serializable) adapter.checkedMessages);

                    intent.putExtra("fromWhere", "group");
                    startActivityForResult(intent, 112233);
                }
            } else {
                Toast.makeText(this,
                        getString(R.string.select_one_above),
                        Toast.LENGTH_SHORT).show();
            }
        } else if (v.getId() == R.id.tex_del) { // 删除
            // On confirm, each checked message is removed from the local list at once and deleted
            // from storage on its own background thread by its map key. Select mode is then left,
            // the map is cleared and the list is refreshed.
            BaseStringUtils.showDialog(this, R.string.del_more_tip,
                    R.string.dialog_bak, R.string.ok, false,
                    new ConfirmCallback() {
                        @Override
                        public void onConfirm() {
                            Map<String, SIXmppMessage> map = adapter.checkedMessages;
                            Iterator<Map.Entry<String, SIXmppMessage>> iterator = map.entrySet().iterator();
                            while (iterator.hasNext()) {
                                final Map.Entry<String, SIXmppMessage> entry = iterator.next();
                                final String key = entry.getKey();
                                messages.remove(entry.getValue());
                                // One thread per checked message; a failed delete is only printed,
                                // and the message stays gone from the local list.
                                new Thread() {
                                    @Override
                                    public void run() {
                                        try {
                                            ChatManager.getInstance().deleteMessage(onconId,key);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }.start();
                            }
                            inputBar.setVisibility(View.VISIBLE);
                            copyMoreLayout.setVisibility(View.GONE);
                            selectMode = false;
                            adapter.setItemChecked(selectMode, -1);
                            // Clears the adapter's own map, since map is the same object, after
                            // the loop has finished iterating it.
                            map.clear();
                            handler.sendEmptyMessage(300);
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
        }
    }

    /**
     *
     * 回调接收处理发送消息的返回值
     *
     * @see com.ralreno.oncon.api.SIXmppSendMessageListener#statusChanged(SIXmppMessage)
     */
    @Override
    public void statusChanged(SIXmppMessage msg) {
        // Matches by id, ignoring case, and copies the time on every match, but refreshes only
        // when the status differs. An unknown message is appended only if it is addressed to this
        // exact id list and flagged needDB. Any exception, such as a null id, is swallowed.
        try {
            boolean find = false;
            for (SIXmppMessage m : messages) {
                if (msg.id.equalsIgnoreCase(m.id)) {
                    find = true;
                    m.time = msg.time;
                    boolean msgChanged = false;
                    if (m.status != msg.status) {
                        m.status = msg.status;
                        msgChanged = true;
                    }

                    if (msgChanged) {
                        handler.sendEmptyMessage(300);
                    }
                    break;
                }
            }

            // to is compared with the whole comma-separated string, so a message to a subset or a
            // reordering of these ids is not added.
            if (!find && msg.to.equals(this.onconId) && msg.needDB) {
                addMessage(msg);
            }
        } catch (Exception e) {

        }
    }

    public void registerTimeZoneReceiver() {
        IntentFilter filter1 = new IntentFilter(
                "android.intent.action.TIMEZONE_CHANGED");
        registerReceiver(timeZoneReceiver, filter1);
    }


    /**
     * On a time-zone change the list is refreshed so shown message times are drawn again.
     */
    public BroadcastReceiver timeZoneReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("android.intent.action.TIMEZONE_CHANGED".equals(action)) {
                handler.sendEmptyMessage(300);
            }
        }

    };

    /**
     * Results are handled in stages. First a path is resolved from the gallery (2, 1002) or the
     * camera (1, 1001). Then the request code picks an editor to open or a message type to send in
     * batch mode. Location is handled apart, because it returns the custom code 10087 instead of
     * RESULT_OK.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            String path = null;
            if (requestCode == 2 || requestCode == 1002) {//从图库返回
                if(data!=null){
                    path = ImageUtils.getPathFromUri(this,data.getData());
                }
            } else if (requestCode == 1 || requestCode == 1001) {//从摄像头返回
                // The camera result carries no data; the file path comes from CameraLauncher's
                // static photoPath.
                path = CameraLauncher.photoPath;
                File f = new File(path);
                if (f.exists()) {
                    // Source and target are the same path, so the output is written over the
                    // captured photo.
                    ThumbnailUtils.createImageThumbnail(path, path, 1, false);
                }
                if (!f.exists()) {
                    toastToMessage(this.getString(R.string.camera)
                            + this.getString(R.string.fail));
                    return;
                }
            }

            // Multi-pick result: items with a file path are sent as video, with name as the
            // preview image, which is extracted first if missing. Other items are sent as images
            // with their originalSelected flag. The shared caches are then cleared so the next
            // pick starts empty.
            if (200100 == requestCode) {
                List<ImageItem> selectedImageList = SelectedImages.items;
                if (selectedImageList != null && selectedImageList.size() > 0) {
                    for (int index = 0; index < selectedImageList.size(); index++) {
                        ImageItem item = selectedImageList.get(index);

                        if (item != null) {
                            if (item.hasFilePath()){
                                // 发送视频
                                File f = new File(item.name);
                                if (!f.exists()) {
                                    ImageUtils.extractVideoFrame(item.filePath, item.name);
                                }
                                OnconIMCore.getInstance().sendVideoMessage(onconId,item.name,item.filePath,SIXmppThreadInfo.Type.BATCH);

                            }else {
                                // 发送图片
                                OnconIMCore.getInstance().sendImageMessage(onconId, item.imagePath,item.originalSelected,SIXmppThreadInfo.Type.BATCH);
                            }
                        }
                    }
                    ImageCache.cache.clear();
                    SelectedImages.cachedItems.clear();
                }
            }

            // Camera and gallery pictures (1, 2) go through ImageFilterActivity and return as
            // request 3. The 1001 and 1002 variants go to SpeakImageActivity and return as 10000.
            if (requestCode == 1 || requestCode == 2) {//从摄像头\图库返回,发送图片
                if (path!=null&&onconId != null&&!onconId.equals("")) {
                    String imagePath = path;
                    Intent intent = new Intent(this, ImageFilterActivity.class);
                    intent.putExtra("image_path", imagePath);
                    intent.putExtra("data", onconId);
                    startActivityForResult(intent, 3);
                }
            } else if (requestCode == 1001 || requestCode == 1002) {//编辑说图
                Intent intent = new Intent(this, SpeakImageActivity.class);
                intent.putExtra("filePath", path);
                intent.putExtra("oncon_id", onconId);
                intent.putExtra("type", "0");
                startActivityForResult(intent, 10000);
            }

            // Sends the filtered image path returned under "imagepath", never as original.
            if (requestCode == 3) {// 原图后返回发送图片
                if (resultCode == RESULT_OK) {
                    String imagePath = data.getStringExtra("imagepath");// 目的是获取上个页面的imagepath参数
                    OnconIMCore.getInstance().sendImageMessage(onconId, imagePath,false,SIXmppThreadInfo.Type.BATCH);
                }
            } else if (10000 == requestCode) { // 说图返回发送说图
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    String ImagePath = bundle.getString("imagepath");
                    String audioPath = bundle.getString("audiopath");
                    OnconIMCore.getInstance().sendTalkPicMessage(onconId, ImagePath,  audioPath,SIXmppThreadInfo.Type.BATCH);
                }
            } else if (100100 == requestCode) {
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    String imagepath = bundle.getString("imagepath");
                    int time = bundle.getInt("snapTime");
                    if (imagepath != null) {
                        OnconIMCore.getInstance().sendSnapPicMessage(onconId, imagepath, time,SIXmppThreadInfo.Type.BATCH);
                    }
                }
            } else if (101000 == requestCode) {
                if (data != null) {
                    // 阅后即焚时间按钮
                    Bundle bundle = data.getExtras();
                    int sectime = bundle.getInt("secondtime");
                    int position = bundle.getInt("position");
                    SIXmppMessage tm = (SIXmppMessage) adapter.getItem(position);
                    if (tm.sourceType == SIXmppMessage.SourceType.RECEIVE_MESSAGE) {
                        tm.snapTime = sectime;
                        IMDataDB.getInstance().updateMessage(onconId, tm);
                        handler.sendEmptyMessage(300);
                    }
                }
            } else if (100200 == requestCode) {
                List<ImageItem> selectedImageList = SelectedImages.items;
                if (selectedImageList != null && selectedImageList.size() > 0) {
                    for (int index = 0; index < selectedImageList.size(); index++) {
                        ImageItem item = selectedImageList.get(index);
                        if (item != null) {
                            //发送文件
                            if (item.hasFilePath())
                                OnconIMCore.getInstance().sendFileMessage(onconId, item.filePath,SIXmppThreadInfo.Type.BATCH);
                            else
                                OnconIMCore.getInstance().sendFileMessage(onconId, item.imagePath,SIXmppThreadInfo.Type.BATCH);
                        }
                    }
                    ImageCache.cache.clear();
                    SelectedImages.cachedItems.clear();
                }
            } else if (100900 == requestCode) {
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    String songId = bundle.getString("songId");
                    String title = bundle.getString("songName");
                    String singer = bundle.getString("singer");
                    String songPath = bundle.getString("songPath");
                    String image_oriPath = bundle.getString("bigImgPath");
                    String image_simPath = bundle.getString("smallImgPath");
                    if (!BaseStringUtils.isEmpty(songId)) {
                        OnconIMCore.getInstance().sendMusicMessage(
                                onconId, songId, title, singer, songPath, image_oriPath,
                                image_simPath,SIXmppThreadInfo.Type.BATCH);
                    } else {
                        // 歌曲不存在则退出
                        return;
                    }
                }
            }
        }
        // data must be non-null here; the coordinates are sent with the fixed coordinate-type
        // string "bd09ll".
        if (requestCode == 10086 && resultCode == 10087) {
            String longitude = data.getStringExtra("longitude");
            String latitude = data.getStringExtra("latitude");
            String addr = data.getStringExtra("addr");
            OnconIMCore.getInstance().sendLocMessage(onconId, "bd09ll",
                    longitude, latitude, addr,SIXmppThreadInfo.Type.BATCH);
        }
    }

    /**
     * The list form of the callback is ignored; only single-message updates are handled.
     */
    @Override
    public void statusChanged(ArrayList<SIXmppMessage> msg) {
    }


    /**
     * 处理返回键的方法
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (inputBar.getVisibility() == View.GONE
                    && copyMoreLayout.getVisibility() == View.VISIBLE) {
                inputBar.setVisibility(View.VISIBLE);
                copyMoreLayout.setVisibility(View.GONE);
                selectMode = false;
                adapter.setItemChecked(selectMode, -1);
                adapter.checkedMessages.clear();
            } else {
                if (!inputBar.hidePanels()) {
                    exitWithAnimation();
                }
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Guarded on onconId; the adapter shares messages, and the touch listener lets list touches
     * act on the input bar.
     */
    public void setupMessageList() {
        if (onconId != null) {
            messageListView.setThread(onconId,messages);
            adapter = new MessageListAdapter(this, sipController,
                    onconId, displayName, messages, threadType);
            messageListView.setAdapter(adapter);

            messageListView.setOnTouchListener(new InputBarTouchListener(inputBar));

        }
    }


    /**
     * Restores the draft and puts the cursor at its end; the watcher is added after setText, so
     * restoring the draft does not fire it.
     */
    @Override
    public void onResume() {
        inputBar.setText(ChatCacheManager.getInstance().getDraft(
                onconId));
        inputBar.setTextSelection(inputBar.getText().length());
        inputBar.addTextWatcher();
        super.onResume();
    }

    /**
     * Saves the current text as this id list's draft, then removes the watcher added in onResume.
     */
    @Override
    public void onPause() {
        ChatCacheManager.getInstance().drafts.put(
                onconId, inputBar.getText());
        inputBar.removeTextWatcher();
        super.onPause();
    }
}
