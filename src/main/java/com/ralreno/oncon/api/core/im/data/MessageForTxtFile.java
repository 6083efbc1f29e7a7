package com.ralreno.oncon.api.core.im.data;

import com.ralreno.oncon.api.util.TimeUtils;

import org.json.JSONArray;

import java.util.ArrayList;

/**
 * One message of the server's history (download_lately_msg, the archives' lines
 * time###messageId###from###to###body): send time as the server writes it, id, sender, receiver and
 * body.
 */
public class MessageForTxtFile implements Comparable<MessageForTxtFile> {

    public String time;
    public String messageId;
    public String from;
    public String to;
    public String body;

    /** The send time in ms: the server's "yyyy-MM-dd HH:mm:ss", or a number of ms; 0 if neither. */
    public long getTime() {
        long t = TimeUtils.getTimeMillis(time);
        if (t == 0 && time != null) {
            try {
                t = Long.parseLong(time.trim());
            } catch (NumberFormatException e) {
                t = 0;
            }
        }
        return t;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /** Older messages first. */
    @Override
    public int compareTo(MessageForTxtFile other) {
        return Long.compare(getTime(), other.getTime());
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    /** The ids of the downloaded messages, as report_p2p_msg_mark's receivelist marks them received. */
    public static JSONArray getReportMsgs(ArrayList<MessageForTxtFile> messages) {
        JSONArray ids = new JSONArray();
        if (messages != null) {
            for (MessageForTxtFile m : messages) {
                ids.put(m.messageId);
            }
        }
        return ids;
    }
}
