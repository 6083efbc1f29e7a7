// Stand-in for the hold-to-record button: records the microphone through MediaRecorder (AAC in MP4) into the save path while pressed and hands the file to the listener on release (null if recording failed).
package cn.zeffectn.view.recordbutton.view;

import android.content.Context;
import android.media.MediaRecorder;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.Button;

public class RecordButton extends Button {

    public interface OnFinishedRecordListener {
        void onFinishedRecord(String audioPath);
    }

    private String savePath;
    private OnFinishedRecordListener listener;
    private MediaRecorder recorder;

    public RecordButton(Context context) {
        super(context);
    }

    public RecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSavePath(String path) {
        savePath = path;
    }

    public void setOnFinishedRecordListener(OnFinishedRecordListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setPressed(true);
                startRecording();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setPressed(false);
                finishRecording();
                return true;
            default:
                return true;
        }
    }

    private void startRecording() {
        MediaRecorder r = new MediaRecorder();
        try {
            r.setAudioSource(MediaRecorder.AudioSource.MIC);
            r.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            r.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            r.setOutputFile(savePath);
            r.prepare();
            r.start();
            recorder = r;
        } catch (Exception e) {
            Log.w("RecordButton", "cannot record to " + savePath, e);
            r.release();
        }
    }

    private void finishRecording() {
        String path = null;
        if (recorder != null) {
            try {
                recorder.stop();
                path = savePath;
            } catch (RuntimeException e) {
                Log.w("RecordButton", "recording too short", e);
            }
            recorder.release();
            recorder = null;
        }
        if (listener != null) {
            listener.onFinishedRecord(path);
        }
    }
}
