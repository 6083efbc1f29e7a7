/*
 * Drives a press-and-hold voice-record button: a press, once permissions are granted, starts an
 * iLBC recorder writing to a timestamped file, and a move or release compares the finger's screen
 * Y against the input bar's top plus a negative cancel offset to choose between cancel and send.
 * Release stops the recorder, and the recorder's completion callback either discards clips under
 * one second or hands off to finishRecording, which deletes a cancelled file or sends it to a
 * group, batch or one-to-one chat. The flags recording, startPending and cancelSend carry state
 * between the touch events and that callback. All view changes in the callback go through the
 * handler's message codes 0 to 3.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.googlecode.androidilbc.IlbcRecorder;
import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.api.SIXmppChat;
import com.ralreno.oncon.api.SIXmppGroupChat;
import com.ralreno.oncon.api.SIXmppThreadInfo;
import com.ralreno.oncon.api.core.im.core.OnconIMCore;
import com.ralreno.oncon.app.im.ui.audio.CancelSendAudioView;
import com.ralreno.oncon.app.im.ui.audio.IlbcAmplitudeView;
import com.ralreno.oncon.app.im.ui.common.IMMessageInputBar;

import java.io.File;

public class VoiceRecordTouchListener implements View.OnTouchListener {
    public IlbcRecorder recorder;
    public String recordPath;
    public Context context;
    public IlbcAmplitudeView amplitudeView;
    public CancelSendAudioView cancelView;
    public ImageView dragView;
    /**
     * posX and posY are raw screen coordinates minus the view-relative point of the first press.
     */
    public int posX;
    public int posY;
    /**
     * 偏移量
     */
    public float touchOffsetX;
    public float touchOffsetY;
    public Button recordButton;
    public IMMessageInputBar inputBar; // 文本输入框
    public SIXmppChat chat;
    public SIXmppGroupChat groupChat;
    public String targetId; // chatId
    public ChatTypes.ChatType chatType;

    /**
     * Refreshed from the input bar's global visible rect while recording, and until then left
     * empty with top 0. With top 1500 and cancelOffsetY -200, a finger at raw Y 1300 or less
     * counts as cancelling.
     */
    public Rect buttonBounds = new Rect();
    /**
     * 取消录音范围，即手指移动超出此位置认为取消录音，此值为负数，单位与buttonBounds一致
     */
    public int cancelOffsetY = -200;
    /**
     * Set on release and read by the completion callback and finishRecording to choose between
     * deleting and sending the file.
     */
    public boolean cancelSend;

    /**
     * The context is cast to Activity, so it must be one whose layout holds the mic, cancel and
     * record button views. A one-to-one chat and a group chat are both created for targetId
     * whatever the chat type.
     */
    public VoiceRecordTouchListener(Context context, IMMessageInputBar inputBar, String targetId, ChatTypes.ChatType type) {
        this.recorder = null;
        this.context = context;
        this.chatType = type;
        this.recorder = new IlbcRecorder();
        Activity activity = (Activity) context;
        this.amplitudeView = (IlbcAmplitudeView) activity.findViewById(R.id.im_message__mic);
        this.cancelView = (CancelSendAudioView) activity.findViewById(R.id.cancel_send_mic);
        this.recordButton = (Button) activity.findViewById(R.id.im_message__button_record);
        this.targetId = targetId;
        this.inputBar = inputBar;
        amplitudeView.setIlbcRecorder(recorder);
        chat = ServiceManager.getInstance().getChatManager().createChat(targetId);
        groupChat = ServiceManager.getInstance().getGroupChatManager().createChat(targetId);
    }

    /**
     * True when a new press arrives while a recording is still running. The following release then
     * skips stopRecord.
     */
    public boolean startPending = false;
    public boolean recording = false;

    /**
     * One listener instance is reused for every recording.
     */
    public RecordCompleteListener recordCompleteListener = new RecordCompleteListener();

    @Override
    public boolean onTouch(View v, MotionEvent motionEvent) {
        // Touches on other views return false so they are not consumed.
        if (v.getId() != R.id.im_message__button_record) {
            return false;
        }
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Recording starts only from the granted callback. Denial leaves every flag
                // unchanged.
                BaseStringUtils.checkPermissions(new PermissionCallback() {

                    @Override
                    public void onPermissionGranted(String[] permissions) {
                        cancelSend = false;
                        // getX and getY are relative to the button and are later subtracted from
                        // raw screen coordinates.
                        touchOffsetX = motionEvent.getX();
                        touchOffsetY = motionEvent.getY();
                        inputBar.showEndRecord();

                        if (!recording) {
                            startPending = false;
                            recording = true;
                            // Message 0 switches the amplitude view to recording and shows the
                            // pressed button background.
                            handler.sendEmptyMessage(0);
                            recordPath = MessageParser.recordDirPrefix + System.currentTimeMillis() + ".caf";
                            File parent = new File(recordPath).getParentFile();
                            // Missing parent directories are created before the recorder is given
                            // the path.
                            if (parent.exists() == false) {
                                parent.mkdirs();
                            }
                            try {
                                recorder.setSavePath(recordPath);
                                recorder.setOnRecordCompleteListener(recordCompleteListener);
                                recorder.startRecord();
                            } catch (Throwable e) {
                                recording = false;
                                handler.sendEmptyMessage(1);
                                Toast.makeText(context,
                                        context.getResources().getString(R.string.im_mic_inuse),
                                        Toast.LENGTH_LONG).show();
                                Log.error(AppConstants.defaultError, e.getMessage(), e);
                            }
                        } else {
                            startPending = true;
                        }
                    }

                    @Override
                    public void onDenied(String[] permissions) {
                    }
                }, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);

                // Returning true for the down event keeps this view receiving the move and up
                // events.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (recording) {
                    inputBar.getGlobalVisibleRect(buttonBounds);
                }
                posX = (int) (motionEvent.getRawX() - touchOffsetX);
                posY = (int) (motionEvent.getRawY() - touchOffsetY);

                if (recording) {
                    // The first move only creates the drag image. Switching between normal and
                    // delete styling begins with the next move.
                    if (dragView == null) {
                        dragView = new ImageView(context);
                        dragView.setImageResource(R.drawable.record_drag_bg);
                    } else {
                        // Same threshold as the cancel check: a raw Y at or above the line offset
                        // from the bar's top means cancel.
                        if (motionEvent.getRawY() <= buttonBounds.top + cancelOffsetY) {
                            dragView.setImageResource(R.drawable.record_drag_delbg);
                            amplitudeView.setVisibility(View.GONE);
                            cancelView.setVisibility(View.VISIBLE);
                            inputBar.showCancelRecord();
                        } else {
                            dragView.setImageResource(R.drawable.record_drag_bg);
                            amplitudeView.setVisibility(View.VISIBLE);
                            cancelView.setVisibility(View.GONE);
                            inputBar.showEndRecord();
                        }
                    }
                }

                //当移动的位置处于取消范围内，那么改变样式以提示
                if (motionEvent.getRawY() <= buttonBounds.top + cancelOffsetY) {
                    amplitudeView.showCancelState();
                    inputBar.showCancelRecord();
                } else {
                    amplitudeView.resetIfCancelled();
                    inputBar.showEndRecord();
                }

                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                try {
                    posX = (int) (motionEvent.getRawX() - touchOffsetX);
                    posY = (int) (motionEvent.getRawY() - touchOffsetY);
                    if (recording) {
                        inputBar.getGlobalVisibleRect(buttonBounds);
                    }
                    // For example, with top 1500, a release at raw Y 1250 sets cancelSend and one
                    // at 1400 clears it.
                    if (motionEvent.getRawY() <= buttonBounds.top + cancelOffsetY) {
                        cancelSend = true;
                    } else {
                        cancelSend = false;
                    }
                    cancelView.setVisibility(View.GONE);

                    // The file is sent or deleted later in RecordCompleteListener.complete, which
                    // is registered with the recorder, not here.
                    if (recording && !startPending) {
                        try {
                            recorder.stopRecord();
                        } catch (Exception e) {
                            e.printStackTrace();
                            recording = false;
                            handler.sendEmptyMessage(1);
                        }
                    }

                    inputBar.resetRecordLabel();
                } catch (Throwable e) {
                    Toast.makeText(context, context.getString(R.string.inner_error), Toast.LENGTH_LONG).show();
                }
                return true;
        }
        return false;
    }

    /**
     * A no-argument Handler is bound to the looper of the thread that builds this listener, so UI
     * work posted from the completion callback runs there. Codes: 0 starts the recording UI, 1
     * stops it, 2 resets the label, 3 finishes the amplitude view. Codes 1 and 3 both restore the
     * normal button.
     */
    public Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    amplitudeView.startRecording();
                    recordButton.setBackgroundResource(R.drawable.bg_im_msg_input_record_h);
                    break;
                case 1:
                    amplitudeView.stopRecording();
                    recordButton.setBackgroundResource(R.drawable.bg_im_msg_input_record_n);
                    break;
                case 2:
                    inputBar.resetRecordLabel();
                    break;
                case 3:
                    amplitudeView.finishRecording();
                    recordButton.setBackgroundResource(R.drawable.bg_im_msg_input_record_n);
                    break;
            }
        }

    };


    public class RecordCompleteListener implements IlbcRecorder.OnRecordCompleteListener {
        @Override
        public void complete() {
            // Duration is in milliseconds and divided as an integer, so 800 ms gives 0. Such clips
            // are deleted whatever cancelSend says, and only the UI message differs.
            if (recorder != null && (recorder.getRecordDuration() / 1000) < 1) {
                if (recordPath != null) {
                    new File(recordPath).delete();
                    recordPath = null;
                }
                recording = false;
                if (!cancelSend) {
                    handler.sendEmptyMessage(3);
                } else {
                    handler.sendEmptyMessage(1);
                }
            } else if (recorder != null && (recorder.getRecordDuration() / 1000) >= 59) {
                if (recording) {
                    inputBar.getGlobalVisibleRect(buttonBounds);
                }

                cancelSend = false;
                cancelView.setVisibility(View.GONE);
                handler.sendEmptyMessage(2);
                finishRecording(VoiceRecordTouchListener.this);
            } else {
                // Clips of 1 to 58 seconds follow the cancelSend value set on release.
                finishRecording(VoiceRecordTouchListener.this);
            }
        }
    }

    /**
     * Does nothing unless recording is true, and every branch clears it, so a second call for the
     * same clip has no effect.
     */
    public static void finishRecording(VoiceRecordTouchListener listener) {
        if (listener.recording) {
            listener.handler.sendEmptyMessage(1);

            if (listener.cancelSend) {
                // recordPath is cleared before the delete, so the callback cannot see it again.
                String path = listener.recordPath;
                listener.recordPath = null;
                if (path != null) {
                    File file = new File(path);
                    if (!file.exists()) {
                        path = null;
                    }
                    if (path != null) {
                        file.delete();
                    }
                }
                listener.recording = false;
            } else {
                String file = listener.recordPath;
                listener.recordPath = null;
                if (file != null) {
                    // A path that fails isValidPath is neither sent nor deleted.
                    file = StringUtils.isValidPath(file) ? file : null;
                    if (null != file) {
                        // Sending needs a non-empty targetId.
                        if (listener.targetId != null && !listener.targetId.equals("")) {
                            // Ordinals of two different enums are compared, so ChatTypes.ChatType
                            // must declare its constants in the same order as
                            // SIXmppThreadInfo.Type for GROUP and BATCH to match.
                            if (SIXmppThreadInfo.Type.GROUP.ordinal() == listener.chatType.ordinal()) {
                                listener.groupChat.sendAudioMessage(file);
                            } else if (SIXmppThreadInfo.Type.BATCH.ordinal() == listener.chatType.ordinal()) {
                                OnconIMCore.getInstance().sendAudioMessage(listener.targetId, file, SIXmppThreadInfo.Type.BATCH);
                            } else {
                                listener.chat.sendAudioMessage(file);
                            }
                        }
                    }
                }
                listener.recording = false;
            }
        }
    }

}
