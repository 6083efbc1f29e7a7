/*
 * Records audio for a JS caller and returns it as Base64 inside JSON. getRecord asks for
 * RECORD_AUDIO; on grant it opens RecordByJSActivity, on denial it calls returnRecord with an
 * empty path. returnRecord reads an existing file through getBytesFromFile and adds its extension
 * and formatted duration. It then passes the JSON and the path to the GetRecordListener. A single
 * static instance is shared until clear.
 */
package com.ralreno.core.util.js;

import android.Manifest;
import android.content.Context;
import android.content.Intent;

import com.ralreno.oncon.activity.RecordByJSActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.Serializable;

import org.json.JSONObject;

import unnamed.MessageUtils;
import unnamed.PermissionCallback;
import unnamed.PinyinUtils;
import unnamed.BaseStringUtils;

public class GetRecord implements Serializable {
    public static final long serialVersionUID = 1L;
    /**
     * Static shared instance; its context and listener are fixed by the first getInstance call
     * after the last clear.
     */
    public static GetRecord instance;
    public GetRecordListener mGetRecordListener;
    public Context ctx;


    public GetRecord(Context context, GetRecordListener voiceToTextListener) {
        ctx = context;
        mGetRecordListener = voiceToTextListener;
    }

    /**
     * Arguments are ignored once an instance exists.
     */
    public static GetRecord getInstance(Context context,
                                        GetRecordListener getRecordListener) {
        if (instance == null) {
            instance = new GetRecord(context, getRecordListener);
        }
        return instance;
    }

    public static void clear() {
        instance = null;
    }

    public void getRecord() {
        BaseStringUtils.requestPermissions(new PermissionCallback() {
            @Override
            public void onPermissionGranted(String[] grantedPermissions) {
                Intent intent = new Intent(ctx, RecordByJSActivity.class);
                ctx.startActivity(intent);
            }

            @Override
            public void onDenied(String[] deniedPermissions) {
                // Denial produces a status "0" reply through returnRecord.
                returnRecord("");
            }
        }, Manifest.permission.RECORD_AUDIO);
    }


    public void returnRecord(String filePath) {
        try {
            JSONObject jsonObject = new JSONObject();
            // Empty input gives {"status":"0"}; a non-empty path whose file does not exist gives
            // {} with no status key.
            if (PinyinUtils.isEmpty(filePath)) {
                jsonObject.put("status", "0");
            } else {
                File mfile = new File(filePath);
                String encodeResult = "";
                String fileType = "";
                // The type is the text after the last dot, e.g. "/sdcard/rec/a.amr" gives "amr"; a
                // path with no dot gives "".
                if (!BaseStringUtils.isEmpty(filePath) && filePath.lastIndexOf(".") != -1) {
                    fileType = filePath.substring(filePath.lastIndexOf(".") + 1);
                }

                if (mfile.exists()) {
                    byte[] temp = getBytesFromFile(mfile);
                    String recordTime = BaseStringUtils.formatDuration(MessageUtils.getAudioDuration(filePath));
                    // NO_WRAP keeps the encoded audio on one line for the JSON value.
                    encodeResult = new String(android.util.Base64.encode(temp, android.util.Base64.NO_WRAP));
                    jsonObject.put("content", encodeResult);
                    jsonObject.put("fileType", fileType);
                    jsonObject.put("time", recordTime);
                    jsonObject.put("filePath", filePath);
                    jsonObject.put("status", "1");
                }
            }
            // Not in a finally block: if anything above throws, the catches below swallow it and
            // the listener is not called.
            if (mGetRecordListener != null) {
                mGetRecordListener.getRecord(jsonObject.toString(), filePath);
            }
        } catch (Exception e) {
        } catch (Error err) {

        }
    }

    /**
     * Reads the whole file in 1000-byte chunks until read returns -1; a null file or an
     * IOException returns null.
     */
    public static byte[] getBytesFromFile(File f) {
        if (f == null) {
            return null;
        }
        try {
            FileInputStream stream = new FileInputStream(f);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] b = new byte[1000];
            int n;
            while ((n = stream.read(b)) != -1)
                out.write(b, 0, n);
            stream.close();
            out.close();
            return out.toByteArray();
        } catch (IOException e) {
        }
        return null;
    }

    public interface GetRecordListener {
        /**
         * The second argument receives the file path given to returnRecord.
         */
        void getRecord(String result, String content);
    }
}
