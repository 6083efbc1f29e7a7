// Stand-in for the iLBC voice recorder: records the microphone through MediaRecorder (AMR-NB, there is no iLBC codec here) into the save path, reports duration and loudness while recording, and calls the listener when stopped.
package com.googlecode.androidilbc;

import android.media.MediaRecorder;
import android.util.Log;

public class IlbcRecorder {

    public interface OnRecordCompleteListener {
        void complete();
    }

    private MediaRecorder recorder;
    private String savePath;
    private OnRecordCompleteListener listener;
    private long startTime;
    private long stopTime;
    private int lastAmplitude;

    public void setSavePath(String path) {
        savePath = path;
    }

    public void setOnRecordCompleteListener(OnRecordCompleteListener listener) {
        this.listener = listener;
    }

    public void startRecord() {
        MediaRecorder r = new MediaRecorder();
        try {
            r.setAudioSource(MediaRecorder.AudioSource.MIC);
            r.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            r.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            r.setOutputFile(savePath);
            r.prepare();
            r.start();
        } catch (Exception e) {
            r.release();
            throw new IllegalStateException("cannot record to " + savePath, e);
        }
        recorder = r;
        startTime = System.currentTimeMillis();
        stopTime = 0;
        lastAmplitude = 0;
    }

    public void stopRecord() {
        if (recorder == null) {
            return;
        }
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // stop() fails when nothing was captured yet; the file is then empty.
            Log.w("IlbcRecorder", "stop failed", e);
        }
        recorder.release();
        recorder = null;
        stopTime = System.currentTimeMillis();
        if (listener != null) {
            listener.complete();
        }
    }

    // Milliseconds recorded so far, or of the last recording once stopped.
    public long getRecordDuration() {
        if (startTime == 0) {
            return 0;
        }
        return (stopTime == 0 ? System.currentTimeMillis() : stopTime) - startTime;
    }

    // Peak amplitude (0..32767) since the previous call.
    public int getRecordAmplitude() {
        MediaRecorder r = recorder;
        lastAmplitude = r != null ? r.getMaxAmplitude() : 0;
        return lastAmplitude;
    }

    // The last peak amplitude in decibels (0..about 90).
    public double getVolume() {
        return lastAmplitude > 1 ? 20 * Math.log10(lastAmplitude) : 0;
    }
}
