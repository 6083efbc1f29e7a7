package com.ralreno.oncon.data;

import com.ralreno.core.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务端下发的指令串：4 位指令号，后接若干 TLV 项，每项为 4 位 tag、4 位十进制长度和该长度的内容。
 * Example: "0003" + "1001" + "0002" + "ab" gives commandId "0003" and one item 1001="ab".
 */
public class ResponseMessage {

    public String commandId = "";
    public List<TlvBean> list = new ArrayList<TlvBean>();

    /**
     * A string shorter than the command id leaves commandId ""; a truncated item ends the list.
     */
    public ResponseMessage(String code) {
        if (code == null || code.length() < 4) {
            return;
        }
        commandId = code.substring(0, 4);
        int pos = 4;
        try {
            while (pos + 8 <= code.length()) {
                String tag = code.substring(pos, pos + 4);
                int len = Integer.parseInt(code.substring(pos + 4, pos + 8));
                pos += 8;
                if (pos + len > code.length()) {
                    break;
                }
                list.add(new TlvBean(tag, code.substring(pos, pos + len)));
                pos += len;
            }
        } catch (NumberFormatException e) {
            Log.e(e);
        }
    }
}
