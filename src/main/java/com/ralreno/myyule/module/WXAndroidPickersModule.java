package com.ralreno.myyule.module;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.DatePicker;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * Pickers for the Weex pages: pick chooses one of the "items" of the options, pickDate a date
 * ("yyyy-MM-dd", starting at "value"). The callback gets result "success" with data (the index or
 * the date) or result "cancel".
 */
public class WXAndroidPickersModule extends WXModule {

    @JSMethod(uiThread = true)
    public void pick(String options, final JSCallback callback) {
        try {
            JSONArray items = new JSONObject(options).optJSONArray("items");
            String[] texts = new String[items == null ? 0 : items.length()];
            for (int i = 0; i < texts.length; i++) {
                texts[i] = items.optString(i);
            }
            new AlertDialog.Builder(mWXSDKInstance.mContext)
                    .setItems(texts, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            answer(callback, "success", which);
                        }
                    })
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            answer(callback, "cancel", null);
                        }
                    }).show();
        } catch (Exception e) {
            answer(callback, "error", e.getMessage());
        }
    }

    @JSMethod(uiThread = true)
    public void pickDate(String options, final JSCallback callback) {
        Calendar c = Calendar.getInstance();
        try {
            String value = new JSONObject(options).optString("value");
            String[] parts = value.split("-");
            if (parts.length == 3) {
                c.set(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]) - 1, Integer.parseInt(parts[2]));
            }
        } catch (Exception e) {
        }
        DatePickerDialog dialog = new DatePickerDialog(mWXSDKInstance.mContext, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                answer(callback, "success", String.format("%04d-%02d-%02d", year, month + 1, day));
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                answer(callback, "cancel", null);
            }
        });
        dialog.show();
    }

    public static void answer(JSCallback callback, String result, Object data) {
        if (callback == null) {
            return;
        }
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("result", result);
        map.put("data", data);
        callback.invoke(map);
    }
}
